package app.process.hook;

import app.screen.ScreenStateReceiver;

public abstract class SharedState {
    public static final ScreenStateReceiver limiter = new ScreenStateReceiver(0x1);
    public static boolean initialized = false;
}
