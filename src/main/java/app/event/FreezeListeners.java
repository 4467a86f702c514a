/*
 * Holds five shared handler instances, created once when the class loads: four ActionDispatchers
 * told apart only by the kind number each is built with (0 to 3), and one NetMonitorHandler.
 */
package app.event;

import app.hook.dispatch.ActionDispatcher;
import app.hook.dispatch.NetMonitorHandler;

public abstract class FreezeListeners {
    public static final ActionDispatcher BINDER_NOTIFIER = new ActionDispatcher(1);

    public static final ActionDispatcher WAKE_LOCK_RELEASER = new ActionDispatcher(3);

    public static final NetMonitorHandler NET_MONITOR = new NetMonitorHandler();

    public static final ActionDispatcher JOB_CANCELLER = new ActionDispatcher(2);

    public static final ActionDispatcher ALARM_REMOVER = new ActionDispatcher(0);
}
