/*
 * Declares a hook for HookBase to install, with a SystemServiceHook built with 14 and this
 * listener as its handler. Its parameter types come from the inherited getParameterTypes, and
 * install runs at the end of the constructor.
 */
package app.hook.system;

import de.robv.android.xposed.XC_MethodHook;

import app.hook.base.HookBase;

import app.hooks.system.SystemServiceHook;

import app.log.LocalizedText;

import strings.StringDecoder;

public final class SystemReadyListener extends HookBase {
    /**
     * Starts false, and nothing in this class writes it.
     */
    public boolean enabled;

    public SystemReadyListener(ClassLoader classLoader) {
        super(classLoader);
        install();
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
        // A new handler holding this listener is created on each call.
        return new SystemServiceHook(14, this);
    }

    @Override
    public final Object[] getHookParams() {
        // Unlike the other listeners' fixed arrays, the types come from the inherited
        // getParameterTypes.
        return getParameterTypes();
    }

    @Override
    public final String getMethodName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public final String getLogMessage() {
        return LocalizedText.LISTEN_SYSTEM_READY.getLocalizedText();
    }
}
