package modes;

// GlobalSettings.batteryOptControlMode: 0 disable, 1 full, 2 all whitelist
public enum ProcessType {
    /**
     * Ordinals 0 to 2 line up with the values listed above, so keep this order.
     */
    DEFAULT,
    ONE,
    TWO
}
