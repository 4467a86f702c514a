package sequences;

import text.CharIterator;
import text.DelimiterMatcher;

/**
 * The ranges of input between the delimiters that the matcher finds, from startIndex on; with a positive limit, at
 * most limit ranges, the last one running to the end (Kotlin's DelimitedRangesSequence).
 */
public final class RangeSequence {
    public final CharSequence input;
    public final int startIndex;
    public final int limit;
    public final DelimiterMatcher matcher;

    /**
     * Nothing is checked here. CharIterator clamps startIndex into 0..input.length(). A limit of 0
     * or below means no limit, since only limit > 0 is counted.
     */
    public RangeSequence(CharSequence input, int startIndex, int limit, DelimiterMatcher matcher) {
        this.input = input;
        this.startIndex = startIndex;
        this.limit = limit;
        this.matcher = matcher;
    }

    public CharIterator iterator() {
        return new CharIterator(this);
    }
}
