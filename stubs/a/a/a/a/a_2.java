package a.a.a.a;

/**
 * Stand-in for the language runtime's string equality helper (minified name a.a.a.a.a_2).
 */
public final class a_2 {
    private a_2() {
    }

    /** Null-safe string equality, optionally ignoring case. */
    public static boolean a(String first, String second, boolean ignoreCase) {
        if (first == null || second == null) {
            return first == second;
        }
        return ignoreCase ? first.equalsIgnoreCase(second) : first.equals(second);
    }
}
