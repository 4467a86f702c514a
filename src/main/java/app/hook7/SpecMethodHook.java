/*
 * Runs hook-specific work around a hooked method, chosen by the integer kind given at construction
 * together with the spec object that holds the state. Kinds 0, 1 and 2 act before the call and
 * kind 3 acts after it. The spec is cast to the type that matches the kind, so a caller must pair
 * each kind with the right subclass of HookBase or a ClassCastException follows.
 */
package app.hook7;

import android.content.Context;

import app.binder.freeze.SignalHookHandler;
import app.broadcast.ModuleHookSpec;
import app.hook.base.HookBase;
import app.hook.base.SafeMethodHook;
import app.screen.BinderRegistry;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import hooks.mode.ModeHook;
import hooks.version.VersionHook;
import strings.StringDecoder;

import java.util.HashMap;

public final class SpecMethodHook extends SafeMethodHook {
    public final int kind;
    public final HookBase spec;

    public SpecMethodHook(HookBase spec, int kind) {
        this.kind = kind;
        this.spec = spec;
    }

    @Override
    public void onAfter(XC_MethodHook.MethodHookParam param) {
        // onAfter acts only for kind 3; all other kinds return at once.
        if (this.kind != 3) {
            return;
        }
        Context context = (Context) param.thisObject;
        ModeHook modeHook = (ModeHook) this.spec;
        // The enabled flag makes this setup run only once: it collects the binders and runs the
        // callback for the first non-null context, and later calls do nothing.
        if (!modeHook.enabled && context != null) {
            modeHook.enabled = true;
            BinderRegistry.collectBinders(context);
            modeHook.callback.accept(context);
        }
    }

    @Override
    public void onBefore(XC_MethodHook.MethodHookParam param) {
        HookBase hookBase = this.spec;
        switch (this.kind) {
            case 0:
                Integer num = (Integer) param.args[0];
                // This call throws a NullPointerException when the first argument is null, so a
                // null never gets into the map.
                num.getClass();
                VersionHook versionHook = (VersionHook) hookBase;
                // The HashMap in the spec's state records each number it has seen, so the
                // reflective call runs only the first time a given number arrives and a repeated
                // number is skipped.
                if (!((HashMap) versionHook.state).containsKey(num)) {
                    ((HashMap) versionHook.state).put(num, Boolean.TRUE);
                    XposedHelpers.callMethod(XposedHelpers.getObjectField(param.thisObject, StringDecoder.decode(new byte[0], new byte[0])), StringDecoder.decode(new byte[0], new byte[0]), num, Boolean.TRUE);
                    return;
                }
                return;
            case 1:
                // Kinds 1 and 2 both pass the call to the same kill-signal handler with the spec's
                // controller.
                SignalHookHandler.onKillSignal(param, ((ModuleHookSpec) hookBase).controller);
                return;
            case 2:
                SignalHookHandler.onKillSignal(param, ((ModuleHookSpec) hookBase).controller);
                return;
            default:
                return;
        }
    }
}
