/*
 * Installs one Xposed hook on a method or constructor that each subclass selects through its
 * abstract answers. install runs hook, which reads the minimum SDK, the parameter types, the
 * callback, the method name and the class name, then installs the hook. It resolves the target
 * either through Xposed's lookup by parameter types or by scanning declared members, then logs
 * success through logResult. Any failure is caught in install and logged, except for
 * HansServiceListener instances. invokeOriginal lets hook callbacks call the unhooked method.
 */
package app.hook.base;

import android.os.Build;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import strings.StringDecoder;

import app.hook.service.HansServiceListener;

import app.log.Logger;

import app.log.LocalizedText;

public abstract class HookBase {
    public final ClassLoader classLoader;

    public HookBase(ClassLoader loader) {
        this.classLoader = loader;
    }

    // Called as the last statement of each subclass constructor, once the fields that select the target are set
    public final void install() {
        try {
            hook();
        } catch (Throwable th) {
            // isNested is true only for HansServiceListener subclasses, so their hook failures
            // leave no log entry.
            if (!isNested()) {
                XposedBridge.log(StringDecoder.decode(new byte[0], new byte[0]) + LocalizedText.FAILED_TO_HOOK.getLocalizedText() + " " + getLogMessage());
                Logger.error(LocalizedText.FAILED_TO_HOOK.getLocalizedText() + " " + getLogMessage());
            }
        }
    }

    /**
     * Calls the unhooked method with the hooked call's receiver and arguments. The
     * InvocationTargetException wrapper is stripped so callers see the method's own exception,
     * rethrown unchecked through sneakyThrow.
     */
    public static Object invokeOriginal(XC_MethodHook.MethodHookParam param) {
        try {
            try {
                return XposedBridge.invokeOriginalMethod(param.method, param.thisObject, param.args);
            } catch (InvocationTargetException e) {
                throw e.getTargetException();
            }
        } catch (Throwable th) {
            // sneakyThrow never returns, and the throw here only lets the statement compile as a
            // return path.
            throw sneakyThrow(th);
        }
    }

    public boolean isNested() {
        return this instanceof HansServiceListener;
    }

    /**
     * Returns the parameter types of the first declared method in the getDeclaredMethods array
     * whose name matches getMethodName. It returns null when the class is not found or no name
     * matches, so it can pick a different overload than hook, which takes the last match.
     */
    public final Object[] getParameterTypes() {
        String className = getClassName();
        String methodName = getMethodName();
        Class targetClass = XposedHelpers.findClassIfExists(className, this.classLoader);
        if (targetClass == null) return null;
        for (Method method : targetClass.getDeclaredMethods()) {
            if (method.getName().equals(methodName)) {
                return method.getParameterTypes();
            }
        }
        return null;
    }

    public abstract int getSdkVersion();

    public abstract String getClassName();

    public abstract XC_MethodHook getHook();

    public abstract Object[] getHookParams();

    public abstract String getMethodName();

    public final void hook() {
        int sdkVersion = getSdkVersion();
        // A value of -1 means no minimum. For example, getSdkVersion returning 31 on SDK 30 skips
        // the hook without any log.
        if (sdkVersion != -1 && Build.VERSION.SDK_INT < sdkVersion) {
            return;
        }
        Object[] hookParams = getHookParams();
        XC_MethodHook hook = getHook();
        // A null callback returns silently, so no success log is written.
        if (hook == null) {
            return;
        }
        String methodName = getMethodName();
        String className = getClassName();
        ClassLoader loader = this.classLoader;
        if (hookParams != null) {
            // Xposed's findAndHook calls expect the callback as the last vararg, after the
            // parameter types. The list is copied because Arrays.asList is fixed-size and cannot
            // take the add.
            ArrayList<Object> args = new ArrayList<>(Arrays.asList(hookParams));
            args.add(hook);
            // A null method name means a constructor is the target.
            if (methodName == null) {
                XposedHelpers.findAndHookConstructor(className, loader, args.toArray());
            } else {
                XposedHelpers.findAndHookMethod(className, loader, methodName, args.toArray());
            }
        } else if (methodName == null) {
            Class<?> targetClass = XposedHelpers.findClass(className, loader);
            // Without parameter types, the first entry of the declared constructors array is
            // hooked.
            Constructor<?> constructor = targetClass.getDeclaredConstructors()[0];
            if (constructor != null) {
                XposedBridge.hookMethod(constructor, hook);
            } else {
                throw new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}).concat(targetClass.getName()));
            }
        } else {
            Class<?> targetClass = XposedHelpers.findClass(className, loader);
            Method[] declaredMethods = targetClass.getDeclaredMethods();
            // The last declared method with a matching name is hooked
            Method target = null;
            for (Method method : declaredMethods) {
                if (method.getName().equals(methodName)) {
                    target = method;
                }
            }
            if (target == null) {
                throw new NullPointerException(StringDecoder.decode(new byte[0], new byte[0]) + methodName + StringDecoder.decode(new byte[0], new byte[0]) + targetClass.getName());
            }
            XposedBridge.hookMethod(target, hook);
        }
        // Reached only after a hook was installed. Any throw above skips this and lands in
        // install's catch.
        logResult();
    }

    public void logResult() {
        String displayString = getLogMessage();
        // A null log message suppresses the success log.
        if (displayString != null) {
            XposedBridge.log(StringDecoder.decode(new byte[0], new byte[0]).concat(displayString));
            Logger.info(displayString);
        }
    }

    public abstract String getLogMessage();

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
