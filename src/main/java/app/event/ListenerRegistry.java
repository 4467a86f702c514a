package app.event;

import core.HookEvent;

import java.util.ArrayList;

public abstract class ListenerRegistry {  // 注册监听器（避免重复）
    public static final ArrayList<HookListener> listeners = new ArrayList<>();
    public static void addListener(HookListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // A package's freeze begins: its processes are about to be frozen
    public static void fireStart(HookJob job) {
        for (HookListener listener : listeners.toArray(new HookListener[0])) {
            listener.onStart(job);
        }
    }

    // A package's processes were frozen (IGNORED: the package was frozen already)
    public static void fireEvent(HookJob job, HookEvent event) {
        for (HookListener listener : listeners.toArray(new HookListener[0])) {
            listener.onEvent(job, event);
        }
    }

    // A package's freeze ends: its processes were thawed
    public static void fireEnd(HookJob job) {
        for (HookListener listener : listeners.toArray(new HookListener[0])) {
            listener.onEnd(job);
        }
    }
}
