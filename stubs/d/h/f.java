package d.h;

import java.util.List;

/**
 * Stand-in for the language runtime's split matcher (minified name d.h.f): given the input and an
 * index, the next match of any delimiter at or after it, as {index, length}, or null.
 */
public final class f implements d.e.a.a_2<CharSequence, Integer, int[]> {
    private final List<String> delimiters;
    private final boolean ignoreCase;

    public f(List<String> delimiters, boolean ignoreCase) {
        this.delimiters = delimiters;
        this.ignoreCase = ignoreCase;
    }

    @Override
    public int[] a(CharSequence input, Integer from) {
        int[] match = null;
        for (String delimiter : delimiters) {
            int index = g.a(input, delimiter, from, ignoreCase);
            if (index != -1 && (match == null || index < match[0])) {
                match = new int[]{index, delimiter.length()};
            }
        }
        return match;
    }
}
