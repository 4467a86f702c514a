package app.binder.freeze;

import app.freezer.dispatch.OomLimit;

// OOM priority of a frozen app (ApplicationSettings.oomPriorityApps: 0 low = LEVEL_THREE, 1 medium = LEVEL_ONE,
// 2 high = LEVEL_TWO). The bands are Android's OOM adj values (ProcessList): PREVIOUS_APP_ADJ 700, SERVICE_B_ADJ 800,
// CACHED_APP_MIN_ADJ 900, CACHED_APP_LMK_FIRST_ADJ 950, CACHED_APP_MAX_ADJ 999. The main (or persistent) process
// takes the primary band, the other processes the band above it.
public enum PriorityLevel {
    /**
     * Each secondary band starts one above its primary's end, e.g. 800–899 and then 900–949.
     * LEVEL_THREE's secondary ends at 999.
     */
    LEVEL_ONE(new OomLimit(800, 899), new OomLimit(900, 949)),
    LEVEL_TWO(new OomLimit(700, 799), new OomLimit(800, 899)),
    LEVEL_THREE(new OomLimit(900, 949), new OomLimit(950, 999));

    public final OomLimit primaryLimit;
    public final OomLimit secondaryLimit;

    PriorityLevel(OomLimit primaryLimit, OomLimit secondaryLimit) {
        this.primaryLimit = primaryLimit;
        this.secondaryLimit = secondaryLimit;
    }
}
