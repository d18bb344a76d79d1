package c.a.a.a;

/**
 * Stand-in for the language runtime's string concatenation helper (minified name c.a.a.a.a_2).
 */
public final class a_2 {
    private a_2() {
    }

    /** The two strings joined. */
    public static String a(String first, String second) {
        return first + second;
    }
}
