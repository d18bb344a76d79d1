package d.h;

import d.f.c_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the language runtime's delimited ranges (minified name d.h.a_2): the ranges of the
 * input between the matches that the matcher finds, at most limit of them (0 for no limit).
 */
public final class a_2 {
    private final CharSequence input;
    private final int startIndex;
    private final int limit;
    private final d.e.a.a_2<CharSequence, Integer, int[]> matcher;

    public a_2(CharSequence input, int startIndex, int limit, d.e.a.a_2<CharSequence, Integer, int[]> matcher) {
        this.input = input;
        this.startIndex = startIndex;
        this.limit = limit;
        this.matcher = matcher;
    }

    public Iterator<c_2> iterator() {
        List<c_2> ranges = new ArrayList<>();
        int start = startIndex;
        int searchFrom = startIndex;
        int[] match;
        while ((limit == 0 || ranges.size() < limit - 1) && (match = matcher.a(input, searchFrom)) != null) {
            ranges.add(new c_2(start, match[0] - 1));
            start = match[0] + match[1];
            // An empty match is taken once at each index.
            searchFrom = start + (match[1] == 0 ? 1 : 0);
        }
        ranges.add(new c_2(start, input.length() - 1));
        return ranges.iterator();
    }
}
