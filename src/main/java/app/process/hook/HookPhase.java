package app.process.hook;

// The phase the state receiver (SharedState.limiter) reports
public enum HookPhase {
    IDLE,
    ACTIVE
}
