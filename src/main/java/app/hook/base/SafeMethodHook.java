/*
 * Base Xposed callback whose subclasses override onBefore and onAfter, both no-ops by default. The
 * final overrides call super, then the subclass method, and hand any Throwable to
 * TaskExecutor.logStackTrace.
 */
package app.hook.base;

import de.robv.android.xposed.XC_MethodHook;

import app.binder.freeze.TaskExecutor;

public abstract class SafeMethodHook extends XC_MethodHook {
    public void onAfter(MethodHookParam param) {
    }

    public void onBefore(MethodHookParam param) {
    }

    // Errors from subclasses are logged instead of propagating into the hooked method
    @Override
    public final void afterHookedMethod(MethodHookParam param) throws Throwable {
        super.afterHookedMethod(param);
        try {
            onAfter(param);
        } catch (Throwable th) {
            TaskExecutor.logStackTrace(th);
        }
    }

    @Override
    public final void beforeHookedMethod(MethodHookParam param) throws Throwable {
        super.beforeHookedMethod(param);
        try {
            onBefore(param);
        } catch (Throwable th) {
            TaskExecutor.logStackTrace(th);
        }
    }
}
