/*
 * Declares a nested hook on a method taking five ints, a String and an int, handled by a
 * SystemServiceHook that is given this listener. The listener carries the controller and
 * signalReport flag. When its result is logged, it raises three GlobalVars flags before the base
 * logging runs.
 */
package app.hook.service;

import app.hook.FreezeController;

import de.robv.android.xposed.XC_MethodHook;

import java.util.Set;

import nep.timeline.freezer.GlobalVars;

import app.hooks.system.SystemServiceHook;

import app.hook.base.HookBase;

import app.log.LocalizedText;

import strings.StringDecoder;

public final class UnfreezeKernelListener extends HookBase {
    /**
     * Set.of builds an immutable set of boxed Integers and rejects duplicates at construction, so
     * a lookup with a Long or other boxed type will not match.
     */
    public final Set<Object> monitoredCodes = Set.of(
        1, 4, 3
    );
    public final FreezeController controller;
    public final boolean signalReport;

    public UnfreezeKernelListener(ClassLoader classLoader, FreezeController controller, boolean signalReport) {
        super(classLoader);
        this.controller = controller;
        this.signalReport = signalReport;
        // install runs only after controller and signalReport are assigned, so a hook built from
        // this during install sees both set.
        install();
    }

    @Override
    public final boolean isNested() {
        return true;
    }

    @Override
    public final int getSdkVersion() {
        return -1;
    }

    @Override
    public final String getClassName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public final XC_MethodHook getHook() {
        // The handler receives this listener, which is how it can reach controller, signalReport
        // and monitoredCodes.
        return new SystemServiceHook(21, this);
    }

    @Override
    public final Object[] getHookParams() {
        // Seven types in order: five ints, a String, then an int. Changing the order or count
        // describes a different method.
        return new Object[] {
            int.class, int.class, int.class,
            int.class, int.class, String.class, int.class
        };
    }

    @Override
    public final String getMethodName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public final void logResult() {
        // Each of the three flags ends up true whatever its earlier value, and all are set before
        // super.logResult runs.
        if (!GlobalVars.hansUnfreezeHooked) {
            GlobalVars.hansUnfreezeHooked = true;
        }
        if (!GlobalVars.kernelUnfreezeHooked) {
            GlobalVars.kernelUnfreezeHooked = true;
        }
        if (!GlobalVars.hansListenerHooked) {
            GlobalVars.hansListenerHooked = true;
        }
        super.logResult();
    }

    @Override
    public final String getLogMessage() {
        return LocalizedText.LISTEN_HANS_UNFREEZE_FOR_KERNEL.getLocalizedText();
    }
}
