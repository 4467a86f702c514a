/*
 * Replaces a hooked method so that it returns Boolean.FALSE without running. Each mode records the
 * first receiver seen in FreezeManager.service, and mode 0 also clears a boolean field on the
 * receiver when it is set. If that work throws, the error is logged and the original method runs
 * instead, with its own exception passed on unwrapped.
 */
package app.hook.system;

import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.InvocationTargetException;

import app.binder.freeze.TaskExecutor;

import app.process.hook.FreezeManager;

import strings.StringDecoder;

public final class ClearFlagHook extends XC_MethodReplacement {
    public final int mode;

    public ClearFlagHook(int mode) {
        this.mode = mode;
    }

    public final void applyHook(final MethodHookParam param) {
        switch (mode) {
            case 0: {
                // Remember the first hooked instance, then clear its flag
                final Object service = param.thisObject;
                // The unlocked check skips the lock once a service is stored, and the second check
                // under the lock stops two first callers from both writing.
                if (FreezeManager.service == null) {
                    synchronized (FreezeManager.class) {
                        if (FreezeManager.service == null) {
                            FreezeManager.service = service;
                        }
                    }
                }
                // The check and the clear run under the FreezeManager class lock, so other code
                // locking that class cannot interleave between them.
                synchronized (FreezeManager.class) {
                    // If the field is missing or not boolean this throws, and replaceHookedMethod
                    // then falls back to the original method.
                    if (XposedHelpers.getBooleanField(service, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        XposedHelpers.setObjectField(
                                service,
                                StringDecoder.decode(new byte[]{}, new byte[]{}),
                                Boolean.FALSE
                        );
                    }
                }
                return;
            }
            default:
                // Only remember the first hooked instance
                if (FreezeManager.service == null) {
                    synchronized (FreezeManager.class) {
                        final Object service = param.thisObject;
                        if (FreezeManager.service == null) {
                            FreezeManager.service = service;
                        }
                    }
                }
                return;
        }
    }


    @Override
    public final Object replaceHookedMethod(final MethodHookParam param) throws Throwable {
        try {
            applyHook(param);
            // When applyHook completes, the caller always gets FALSE and the original method is
            // not run.
            return Boolean.FALSE;
        } catch (Throwable throwable) {
            TaskExecutor.logStackTrace(throwable);
            try {
                // The original runs with the same receiver and arguments, so a failed hook still
                // gives the caller a real result.
                return XposedBridge.invokeOriginalMethod(param.method, param.thisObject, param.args);
            } catch (InvocationTargetException e) {
                // invokeOriginalMethod wraps the original's exception, and rethrowing its target
                // hands that exception to the caller unchanged.
                throw e.getTargetException();
            }
        }
    }
}
