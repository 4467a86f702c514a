/*
 * Supplies a hooked call's result from one of its own arguments before the call runs. Mode 0 reads
 * a named field off the argument at argumentIndex, and any other mode uses that argument itself. A
 * non-null value is handed to HookResults.setResult, while a null argument or null field leaves
 * the call as it was.
 */
package app.hook.args;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import app.hook.base.SafeMethodHook;

import app.binder.freeze.HookResults;

import strings.StringDecoder;

public final class ArgHook extends SafeMethodHook {
    public final int mode;
    /**
     * Unboxed in onBefore, so it must be non-null and within param.args' bounds, or the hook
     * throws.
     */
    public final Integer argumentIndex;

    public ArgHook(int mode, Integer argumentIndex) {
        this.mode = mode;
        this.argumentIndex = argumentIndex;
    }
    @Override
    public final void onBefore(XC_MethodHook.MethodHookParam param) {
        final Integer index = this.argumentIndex;
        switch (mode) {
            case 0: {
                final Object arg = param.args[index.intValue()];
                if (arg != null) {
                    // The field name is decoded on every call, and getObjectField throws
                    // NoSuchFieldError if the argument's class lacks that field.
                    final Object processRecord = XposedHelpers.getObjectField(
                            arg,
                            StringDecoder.decode(
                                    new byte[]{},
                                    new byte[]{}
                            )
                    );
                    if (processRecord != null) {
                        HookResults.setResult(param, processRecord);
                    }
                }
                return;
            }
            default: {
                final Object arg = param.args[index.intValue()];
                if (arg != null) {
                    HookResults.setResult(param, arg);
                }
                return;
            }
        }
    }
}
