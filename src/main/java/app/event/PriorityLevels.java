package app.event;

import app.hook.dispatch.ActionDispatcher;
import app.hook.dispatch.NetMonitorHandler;

public abstract class PriorityLevels {
    public static final ActionDispatcher LEVEL_ONE = new ActionDispatcher(1);

    public static final ActionDispatcher LEVEL_THREE = new ActionDispatcher(3);

    public static final NetMonitorHandler LEVEL_NONE = new NetMonitorHandler();

    public static final ActionDispatcher LEVEL_TWO = new ActionDispatcher(2);

    public static final ActionDispatcher LEVEL_ZERO = new ActionDispatcher(0);
}
