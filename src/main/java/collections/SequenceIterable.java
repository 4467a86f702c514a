/*
 * Wraps a RangeSequence so it can be used in for-each loops and Iterable APIs.
 */
package collections;

import java.util.Iterator;

import ranges.Range;
import sequences.RangeSequence;

/**
 * A RangeSequence seen as an Iterable (Kotlin's Sequence.asIterable).
 */
public final class SequenceIterable implements Iterable<Range> {
    private final RangeSequence sequence;

    public SequenceIterable(RangeSequence sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator<Range> iterator() {
        // Each call asks the sequence for a new iterator and never caches one.
        return sequence.iterator();
    }
}
