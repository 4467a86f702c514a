package app.state;

// ApplicationSettings.locationCheckApps: 0 close, 1 only high accuracy, 2 only lower accuracy, 3 all
public enum ResultStatus {
    /**
     * The order of the constants must follow the setting values, 0 first.
     */
    NONE,
    HIGH_ACCURACY,
    LOW_ACCURACY,
    ALL
}
