package app.process.hook;

import app.screen.ScreenStateReceiver;

public abstract class HookState2 {
    public static final ScreenStateReceiver gate = new ScreenStateReceiver(2);
    public static boolean enabled = true;
}
