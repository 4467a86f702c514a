package app.hook5;

import android.os.Build;

import app.freezer.hook.ProcessStateHook;
import app.hook.FreezeController;
import app.hook.base.HookBase;
import app.log.LocalizedText;

import de.robv.android.xposed.XC_MethodHook;

import strings.StringDecoder;

// Service bind (variant 0) and start (variant 1): the method's signature changes between SDKs, so it
// is looked up by name and its arguments are found by their types (paramHolder, null if not found).
public final class ReflectHook extends HookBase {
    public final FreezeController controller;
    public final int variant;
    public Object paramHolder;

    public ReflectHook(ClassLoader classLoader, FreezeController controller, int variant) {
        super(classLoader);
        this.controller = controller;
        this.variant = variant;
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
    public final String getMethodName() {
        return variant == 0 ? StringDecoder.decode(new byte[]{}, new byte[]{}) : StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public final Object[] getHookParams() {
        Object[] types = getParameterTypes();
        // Set as a side effect of handing out the types, so paramHolder stays null until
        // getHookParams has run.
        paramHolder = findParams(types);
        return types;
    }

    // The uid follows the calling pid (the first two adjacent ints), the package is the first String
    // after it, the flag the first boolean after that (above SDK 33 the first object other than a
    // String, which holds the flag)
    private static HookParams findParams(Object[] types) {
        if (types == null) return null;
        int uidIndex = -1;
        // Example: (IBinder, int, int, String, boolean) gives uidIndex 2, packageIndex 3 and, up
        // to SDK 33, flagIndex 4.
        for (int i = 1; i < types.length && uidIndex == -1; i++) {
            if (types[i - 1] == int.class && types[i] == int.class) uidIndex = i;
        }
        int packageIndex = -1;
        // With no adjacent ints uidIndex stays -1, this loop never runs, and null is returned.
        for (int i = uidIndex + 1; uidIndex != -1 && i < types.length && packageIndex == -1; i++) {
            if (types[i] == String.class) packageIndex = i;
        }
        if (packageIndex == -1) return null;
        int flagIndex = -1;
        // When no flag is found it stays -1, and the params are still returned.
        for (int i = packageIndex + 1; i < types.length && flagIndex == -1; i++) {
            Class<?> type = (Class<?>) types[i];
            if (Build.VERSION.SDK_INT > 33 ? !type.isPrimitive() && type != String.class : type == boolean.class) flagIndex = i;
        }
        return new HookParams(uidIndex, packageIndex, flagIndex);
    }

    @Override
    public final XC_MethodHook getHook() {
        // Bind uses ProcessStateHook mode 3, start uses mode 6.
        return new ProcessStateHook(this, variant == 0 ? 3 : 6);
    }

    @Override
    public final String getLogMessage() {
        return variant == 0 ? LocalizedText.LISTEN_CREATE_SERVICE.getLocalizedText() : LocalizedText.LISTEN_START_SERVICE.getLocalizedText();
    }
}
