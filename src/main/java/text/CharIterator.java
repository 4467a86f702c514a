/*
 * Produces the ranges of a RangeSequence lazily, one per call, through a small state machine.
 * hasNext and next compute a range only when none is pending, and next clears it so the following
 * call searches on from where the last delimiter ended. Each delimiter found closes the range
 * before it; when none is found or the limit is reached, a final range runs to the end of the
 * input and the search index becomes -1, so iteration stops after it.
 */
package text;

import java.util.Iterator;
import java.util.NoSuchElementException;

import ranges.Range;
import sequences.RangeSequence;

/**
 * Walks the ranges of a RangeSequence (the iterator of Kotlin's DelimitedRangesSequence).
 */
public final class CharIterator implements Iterator<Range> {
    private final RangeSequence sequence;
    // -1 not computed yet, 0 done, 1 nextItem is ready
    private int nextState = -1;
    private int currentStartIndex;
    private int nextSearchIndex;
    private Range nextItem;
    private int counter;

    public CharIterator(RangeSequence sequence) {
        this.sequence = sequence;
        // The start is clamped into 0..length, so a negative start begins at 0 and a start past
        // the end begins at the end.
        this.currentStartIndex = Math.min(Math.max(sequence.startIndex, 0), sequence.input.length());
        this.nextSearchIndex = currentStartIndex;
    }

    private void calcNext() {
        if (nextSearchIndex < 0) {
            nextState = 0;
            nextItem = null;
            return;
        }
        int length = sequence.input.length();
        int[] match = null;
        // counter counts ranges produced: with limit 2, the first call searches and the second
        // skips the search, so the second range runs to the end; a search index past the length
        // also ends the search.
        if (!(sequence.limit > 0 && ++counter >= sequence.limit) && nextSearchIndex <= length) {
            match = sequence.matcher.find(sequence.input, nextSearchIndex);
        }
        if (match == null) {
            // Ranges are inclusive, so when the current start equals the length the last range is
            // empty.
            nextItem = new Range(currentStartIndex, length - 1);
            nextSearchIndex = -1;
        } else {
            nextItem = new Range(currentStartIndex, match[0] - 1);
            currentStartIndex = match[0] + match[1];
            // After an empty delimiter the search moves one past it, or the same position would
            // match again endlessly; a match {3, 0} sets start 3 and search 4.
            nextSearchIndex = currentStartIndex + (match[1] == 0 ? 1 : 0);
        }
        nextState = 1;
    }

    @Override
    public boolean hasNext() {
        if (nextState == -1) {
            calcNext();
        }
        return nextState == 1;
    }

    @Override
    public Range next() {
        if (nextState == -1) {
            calcNext();
        }
        // State 0 means calcNext found nothing more because the last range was already returned.
        if (nextState == 0) {
            throw new NoSuchElementException();
        }
        Range result = nextItem;
        nextItem = null;
        nextState = -1;
        return result;
    }
}
