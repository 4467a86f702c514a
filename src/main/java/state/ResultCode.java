package state;

// ApplicationSettings.foregroundCheckApps: 0 top app, 1 direct app, 2 foreground service
public enum ResultCode {
    DEFAULT,
    ONE,
    TWO
}
