/*
 * Runs one of three actions on the value it is given, chosen by the kind fixed at construction.
 * Kind 0 unlocks a Lock. Kind 1 reflectively calls a decoded method name on HookState.handler with
 * the Integer and 0. Any other kind calls a decoded method name with the Integer alone.
 */
package app.monitor;

import app.process.hook.HookState;

import de.robv.android.xposed.XposedHelpers;

import strings.StringDecoder;

import java.util.concurrent.locks.Lock;
import java.util.function.Consumer;

public final class ActionConsumer implements Consumer {
    public final int kind;

    public ActionConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public final void accept(Object value) {
        // Only kind 0 casts the value to Lock; every other kind casts it to Integer, so a
        // mismatched value throws ClassCastException.
        switch (kind) {
            case 0:
                ((Lock) value).unlock();
                return;
            case 1:
                Integer arg = (Integer) value;
                String methodName = StringDecoder.decode(new byte[]{},
                        new byte[]{});
                XposedHelpers.callMethod(HookState.handler, methodName, arg, 0);
                return;
            default:
                arg = (Integer) value;
                methodName = StringDecoder.decode(new byte[]{},
                        new byte[]{});
                XposedHelpers.callMethod(HookState.handler, methodName, arg);
        }
    }
}
