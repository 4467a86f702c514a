package app.event;

import java.util.ArrayList;

public abstract class ListenerRegistry {  // 注册监听器（避免重复）
    public static final ArrayList<HookListener> listeners = new ArrayList<>();
    public static void addListener(HookListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
