/*
 * Handles broadcasts according to a type fixed at construction. Type 0 ignores them, and type 1
 * flips the shared PhaseState flag, posting a StateUpdateTask only when the flag actually changes.
 * Every other type tracks screen on and off in ScreenStatus, posting doze tasks on older Android
 * versions and logging a debug message.
 */
package app.screen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.state.StateUpdateTask;

import app.process.hook.HookPhase;
import app.process.hook.ScreenStatus;
import app.process.hook.ScreenDozeTask;
import app.process.hook.PhaseState;
import app.threads.Handlers;
import app.log.LocalizedText;
import app.log.Logger;

import strings.StringDecoder;

public final class ScreenStateReceiver extends BroadcastReceiver {
    public final int type;

    public ScreenStateReceiver(int type) {
        this.type = type;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        boolean analyzeResult;

        switch (this.type) {
            case 0:
                break;

            case 1:
                // Dispatch uses the action's hash code and then confirms with equals, since
                // different strings can share a hash; a null action maps to -1 and matches no
                // case.
                switch (intent.getAction() == null ? -1 : intent.getAction().hashCode()) {
                    case 1821585647:
                        if (intent.getAction().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            // This branch always resolves to IDLE, so applyHookState is false and
                            // a task is posted only when the flag was true; repeated broadcasts
                            // therefore queue no duplicate updates.
                            HookPhase phase = HookPhase.IDLE;
                            boolean applyHookState = phase == HookPhase.ACTIVE;
                            if (PhaseState.active != applyHookState) {
                                PhaseState.active = applyHookState;
                                Handlers.suspendStateHandler.post(new StateUpdateTask((applyHookState), phase));
                            }
                        }
                        break;

                    case -301431627:
                        if (intent.getAction().equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                            // analyzeResult is always true here; as in the first case, a task is
                            // posted only when the flag really changes.
                            analyzeResult = HookPhase.ACTIVE.equals(HookPhase.ACTIVE);

                            if (!PhaseState.active) {
                                PhaseState.active = true;
                                Handlers.suspendStateHandler.post(new StateUpdateTask(analyzeResult, HookPhase.ACTIVE));
                            }
                        }
                        break;
                }

                break;
            // Any type other than 0 or 1 lands here, negative values included.
            default: {
                String action = intent.getAction();
                if (action != null) {
                    if (action.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        // The doze task is posted only below Android 10 (Q); on newer versions
                        // only the screen flag and the log are updated.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            Handlers.dozeHandler.post(new ScreenDozeTask(false));
                        }
                        if (ScreenStatus.screenOn) {
                            ScreenStatus.screenOn = false;
                        }

                        Logger.debug(LocalizedText.SCREEN_OFF.getLocalizedText());
                    } else if (action.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            Handlers.dozeHandler.post(new ScreenDozeTask(true));
                        }
                        if (!ScreenStatus.screenOn) {
                            ScreenStatus.screenOn = true;
                        }

                        Logger.debug(LocalizedText.SCREEN_ON.getLocalizedText());
                    }
                }

                break;
            }
        }
    }
}
