/*
 * Callback contract for job events; only onEvent must be implemented, start and end default to
 * no-ops.
 */
package app.event;

import core.HookEvent;

public interface HookListener {

    default void onStart(HookJob job) {}

    default void onEnd(HookJob job) {}

    void onEvent(HookJob job, HookEvent event);
}
