// Stand-in for the Xposed framework API (de.robv.android.xposed, not served by any registry).
// A plain JVM cannot intercept calls, so hookMethod records each hook and runHooked lets the caller
// (the host example, tests) run a recorded member with its callbacks, as the framework would.
package de.robv.android.xposed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class XposedBridge {
    /** The Xposed API level that this stand-in implements. */
    private static final int API_VERSION = 82;

    private static final Map<Member, List<XC_MethodHook>> hooks = new ConcurrentHashMap<>();

    private XposedBridge() {
    }

    public static int getXposedVersion() {
        return API_VERSION;
    }

    public static synchronized void log(String text) {
        // This stub prints to standard output, whereas Xposed writes to the Android log under the
        // tag Xposed.
        System.out.println(text);
    }

    public static synchronized void log(Throwable t) {
        t.printStackTrace(System.out);
    }

    /** Records callback for method (a Method or Constructor). */
    public static void hookMethod(Member method, XC_MethodHook callback) {
        // This stub records hooks on abstract or interface methods, which Xposed rejects, and it
        // returns no Unhook.
        if (!(method instanceof Method) && !(method instanceof Constructor)) {
            throw new IllegalArgumentException("Only methods and constructors can be hooked: " + method);
        }
        if (callback == null) {
            throw new IllegalArgumentException("callback must not be null");
        }
        hooks.computeIfAbsent(method, m -> new CopyOnWriteArrayList<>()).add(callback);
    }

    /** The members that have at least one recorded hook. */
    public static Set<Member> getHookedMembers() {
        return hooks.keySet();
    }

    /**
     * Runs method as if it were called while hooked: the before callbacks in the order they were recorded,
     * the original member unless a callback set a result or throwable, then the after callbacks in reverse.
     * Returns the result or throws the throwable that the callbacks leave. For a constructor the new
     * instance becomes thisObject of the after callbacks and is returned.
     */
    public static Object runHooked(Member method, Object thisObject, Object... args) throws Throwable {
        List<XC_MethodHook> callbacks = new ArrayList<>(hooks.getOrDefault(method, List.of()));
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam(method, thisObject, args);
        int ran = 0;
        while (ran < callbacks.size()) {
            try {
                callbacks.get(ran++).beforeHookedMethod(param);
            } catch (Throwable t) {
                log(t);
                param.setResult(null);
                param.returnEarly = false;
                continue;
            }
            if (param.returnEarly) {
                break;
            }
        }
        if (!param.returnEarly) {
            try {
                Object result = invokeOriginalMethod(method, param.thisObject, param.args);
                if (method instanceof Constructor) {
                    param.thisObject = result;
                    result = null;
                }
                param.setResult(result);
            } catch (InvocationTargetException e) {
                param.setThrowable(e.getCause());
            }
        }
        while (ran > 0) {
            Object lastResult = param.result;
            Throwable lastThrowable = param.throwable;
            try {
                callbacks.get(--ran).afterHookedMethod(param);
            } catch (Throwable t) {
                log(t);
                if (lastThrowable == null) {
                    param.setResult(lastResult);
                } else {
                    param.setThrowable(lastThrowable);
                }
            }
        }
        if (param.throwable != null) {
            throw param.throwable;
        }
        return method instanceof Constructor ? param.thisObject : param.result;
    }

    /**
     * Calls the original member, bypassing its hooks. A constructor cannot run again on an existing
     * object in a plain JVM, so for one a new instance is made and returned (thisObject is ignored).
     */
    public static Object invokeOriginalMethod(Member method, Object thisObject, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        if (args == null) {
            args = new Object[0];
        }
        if (method instanceof Method m) {
            m.setAccessible(true);
            return m.invoke(thisObject, args);
        }
        if (method instanceof Constructor<?> c) {
            c.setAccessible(true);
            try {
                return c.newInstance(args);
            } catch (InstantiationException e) {
                throw new InstantiationError(e.getMessage());
            }
        }
        throw new IllegalArgumentException("method must be of type Method or Constructor");
    }
}
