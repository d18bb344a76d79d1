/*
 * Splits the input into the ranges between matches, but builds the whole list each time iterator()
 * is called, whereas the Kotlin runtime yields ranges lazily.
 */
package kotlin.text;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.IntRange;
import kotlin.sequences.Sequence;

/**
 * Stand-in for the runtime's delimited ranges, which the runtime keeps private to its package: the
 * ranges of the input between the matches that the matcher finds, at most limit of them (0 for no
 * limit).
 */
public final class DelimitedRanges implements Sequence<IntRange> {
    private final CharSequence input;
    private final int startIndex;
    private final int limit;
    private final Function2<CharSequence, Integer, Pair<Integer, Integer>> matcher;

    public DelimitedRanges(CharSequence input, int startIndex, int limit, Function2<CharSequence, Integer, Pair<Integer, Integer>> matcher) {
        this.input = input;
        this.startIndex = startIndex;
        this.limit = limit;
        this.matcher = matcher;
    }

    @Override
    public Iterator<IntRange> iterator() {
        List<IntRange> ranges = new ArrayList<>();
        int start = startIndex;
        int searchFrom = startIndex;
        Pair<Integer, Integer> match;
        while ((limit == 0 || ranges.size() < limit - 1) && searchFrom <= input.length() && (match = matcher.invoke(input, searchFrom)) != null) {
            ranges.add(new IntRange(start, match.getFirst() - 1));
            start = match.getFirst() + match.getSecond();
            // An empty match is taken once at each index.
            searchFrom = start + (match.getSecond() == 0 ? 1 : 0);
        }
        ranges.add(new IntRange(start, input.length() - 1));
        return ranges.iterator();
    }
}
