package state;

// GlobalSettings.preferV2Mode: 0 auto, 1 prefer V2
public enum ProcessState {
    AUTO,
    PREFER_V2
}
