package d.e.b;

/**
 * Stand-in for the language runtime's null checks and equality (minified name d.e.b.a_2).
 */
public final class a_2 {
    private a_2() {
    }

    /** Null-safe equality. */
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Throws IllegalStateException when a value that may not be null is null. */
    public static void a(Object value, String name) {
        if (value == null) {
            throw new IllegalStateException(name + " must not be null");
        }
    }

    /** Throws for a parameter of that name that was given null. */
    public static void a(String param) {
        throw new IllegalArgumentException("Parameter " + param + " must not be null");
    }

    /** Throws NullPointerException. */
    public static void a() {
        throw new NullPointerException();
    }
}
