/*
 * Declares a hook for HookBase to install. It has no parameter types, a version value of -1, and a
 * handler that is a FreezerHook built with 16. The class and method names come from StringDecoder,
 * and install runs as the last step of the constructor.
 */
package app.hook.service;

import de.robv.android.xposed.XC_MethodHook;

import app.hook.base.HookBase;

import app.freezer.hooks.FreezerHook;

import app.log.LocalizedText;

import strings.StringDecoder;

public final class HansServiceListener extends HookBase {

    public HansServiceListener(ClassLoader classLoader) {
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
        // A new FreezerHook is created on each call rather than shared.
        return new FreezerHook(16);
    }

    @Override
    public final Object[] getHookParams() {
        return new Object[0];
    }

    @Override
    public final String getMethodName() {
        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public final String getLogMessage() {
        return LocalizedText.LISTEN_HANS_SERVICE.getLocalizedText();
    }
}
