package app.process.hook;

// The phase the state receiver (PhaseState.receiver) reports
public enum HookPhase {
    IDLE,
    ACTIVE
}
