package app.event;

import app.binder.freeze.BinderEvent;

public interface HookListener {

    default void onStart(HookJob job) {}

    default void onEnd(HookJob job) {}

    void onEvent(HookJob job, BinderEvent event);
}
