package ranges;

/**
 * A closed range of ints, first..last (Kotlin's IntRange).
 */
public final class Range extends Progression {
    /**
     * Both ends are included, so first..first-1 is the empty range that CharIterator builds.
     */
    public Range(int first, int last) {
        super(first, last);
    }
}
