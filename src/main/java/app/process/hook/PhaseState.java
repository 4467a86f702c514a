/*
 * Shared phase receiver, built with 0x1, and an active flag.
 */
package app.process.hook;

import app.screen.ScreenStateReceiver;

public abstract class PhaseState {
    public static final ScreenStateReceiver receiver = new ScreenStateReceiver(0x1);
    public static boolean active = false;
}
