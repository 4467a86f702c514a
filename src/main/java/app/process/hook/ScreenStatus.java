/*
 * Shared screen receiver, built with 2, and a screen-on flag starting true.
 */
package app.process.hook;

import app.screen.ScreenStateReceiver;

public abstract class ScreenStatus {
    public static final ScreenStateReceiver receiver = new ScreenStateReceiver(2);
    public static boolean screenOn = true;
}
