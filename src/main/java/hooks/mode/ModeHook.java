/*
 * Hooks one of two targets, chosen by the mode passed to the constructor. Mode 0 uses a decoded
 * class with a SystemServiceHook, and any other mode targets android.app.Application with a
 * SpecMethodHook. The constructor sets the mode and callback before install(), so the switches in
 * the overrides see the final mode.
 */
package hooks.mode;

import android.app.Application;

import de.robv.android.xposed.XC_MethodHook;

import java.util.function.Consumer;

import app.hook.base.HookBase;

import app.hooks.system.SystemServiceHook;

import app.hook7.SpecMethodHook;

import strings.StringDecoder;

public final class ModeHook extends HookBase {

    public final int mode;
    /**
     * Public and not final, so code outside this class can change this flag after construction; it
     * starts out false.
     */
    public boolean enabled = false;
    public final Consumer callback;

    public ModeHook(final ClassLoader classLoader, Consumer callback, final int mode) {
        super(classLoader);

        this.mode = mode;
        this.callback = callback;
        install();
    }

    @Override public final int getSdkVersion() {
        switch (mode) {
            case 0:
            default:
                break;
        }

        // The switch above has no effect, so -1 is returned for every mode.
        return -1;
    }

    @Override
    public final String getClassName() {
        switch (mode) {
            case 0:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            default:
                // Every nonzero mode, negative ones included, targets the Application class by its
                // type name rather than a decoded string.
                return Application.class.getTypeName();
        }
    }

    @Override
    public final XC_MethodHook getHook() {
        switch (mode) {

            case 0: {

                return new SystemServiceHook(1, this);
            }

            default:
                {

                // Each call returns a new SpecMethodHook with selector 3.
                return new SpecMethodHook(this, 3);
            }
        }
    }

    @Override
    public final Object[] getHookParams() {
        switch (mode) {
            case 0:
                return new Object[]{};

            default:
            {

            return new Object[]{};
            }
        }
    }

    @Override
    public final String getMethodName() {
        switch (mode) {
            case 0:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            default:
                return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    @Override
    public final String getLogMessage() {
        // Both branches return null, so no mode gives a log message.
        switch (mode) {
            case 0:
                return null;
            default:
                return null;
        }
    }
}
