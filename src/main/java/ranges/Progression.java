package ranges;

/**
 * The ints from first to last, step 1 (Kotlin's IntProgression).
 */
public class Progression {
    public final int first;
    public final int last;

    /**
     * Nothing checks that first <= last. With last < first the progression holds no ints.
     */
    public Progression(int first, int last) {
        this.first = first;
        this.last = last;
    }
}
