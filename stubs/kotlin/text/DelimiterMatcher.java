/*
 * Returns the earliest match of any delimiter at or after the index as (index, length), or null if
 * none matches.
 */
package kotlin.text;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.functions.Function2;

/**
 * Stand-in for the runtime's split matcher, which the runtime keeps private to its package: given the
 * input and an index, the next match of any delimiter at or after it, as (index, length), or null.
 */
public final class DelimiterMatcher implements Function2<CharSequence, Integer, Pair<Integer, Integer>> {
    private final List<String> delimiters;
    private final boolean ignoreCase;

    public DelimiterMatcher(List<String> delimiters, boolean ignoreCase) {
        this.delimiters = delimiters;
        this.ignoreCase = ignoreCase;
    }

    @Override
    public Pair<Integer, Integer> invoke(CharSequence input, Integer from) {
        Pair<Integer, Integer> match = null;
        for (String delimiter : delimiters) {
            int index = StringsKt.indexOf(input, delimiter, from, ignoreCase);
            if (index != -1 && (match == null || index < match.getFirst())) {
                match = new Pair<>(index, delimiter.length());
            }
        }
        return match;
    }
}
