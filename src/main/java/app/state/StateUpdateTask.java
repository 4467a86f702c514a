package app.state;

import app.process.hook.HookPhase;

import nep.timeline.freezer.GlobalVars;

// The state receiver (PhaseState.receiver) changed phase: the freezer is suspended while it is idle
public final class StateUpdateTask implements Runnable {
    public final boolean active;
    public final HookPhase phase;

    public StateUpdateTask(boolean active, HookPhase phase) {
        this.active = active;
        this.phase = phase;
    }

    @Override
    public final void run() {
        // Only active decides: false suspends the freezer and true resumes it.
        GlobalVars.freezerSuspended = !active;
    }
}
