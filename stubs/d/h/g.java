package d.h;

/**
 * Stand-in for the language runtime's string search (minified name d.h.g).
 */
public final class g {
    private g() {
    }

    /** Index of string in text at or after from, or -1. */
    public static int a(CharSequence text, String string, int from, boolean ignoreCase) {
        String source = text.toString();
        for (int i = Math.max(from, 0); i + string.length() <= source.length(); i++) {
            if (source.regionMatches(ignoreCase, i, string, 0, string.length())) {
                return i;
            }
        }
        return -1;
    }
}
