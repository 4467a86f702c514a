package app.freezer.dispatch;

// OOM adj band of a priority level: adj = min(rank in the level + increment, max)
public final class OomLimit {
    /**
     * With increment 100 and max 200, rank 0 gives 100 and rank 150 gives 200.
     */
    public final int increment;
    public final int max;

    public OomLimit(int increment, int max) {
        this.increment = increment;
        this.max = max;
    }
}
