// Stand-in for the Xposed framework API (de.robv.android.xposed, not served by any registry):
// reflection helpers (find classes and members, call methods, read and write fields) and hook installers.
package de.robv.android.xposed;

import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XposedHelpers {
    private static final List<Class<?>> WIDENING =
            List.of(byte.class, short.class, int.class, long.class, float.class, double.class);

    private XposedHelpers() {
    }

    /** Thrown by findClass when the class is not found. */
    public static final class ClassNotFoundError extends Error {
        public ClassNotFoundError(Throwable cause) {
            super(cause);
        }
    }

    /** Wraps an exception that a method called through callMethod/callStaticMethod/newInstance threw. */
    public static final class InvocationTargetError extends Error {
        public InvocationTargetError(Throwable cause) {
            super(cause);
        }
    }

    // ---- classes

    public static Class<?> findClass(String className, ClassLoader classLoader) {
        try {
            // With a null loader this stub falls back to the class loader that loaded
            // XposedHelpers, whereas the framework uses its boot class loader. The name also goes
            // straight to Class.forName, so primitive names such as "int" throw ClassNotFoundError
            // here, while the framework's version resolves them.
            return Class.forName(className, false, classLoader != null ? classLoader : XposedHelpers.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new ClassNotFoundError(e);
        }
    }

    public static Class<?> findClassIfExists(String className, ClassLoader classLoader) {
        try {
            return findClass(className, classLoader);
        } catch (ClassNotFoundError e) {
            return null;
        }
    }

    // ---- hooks

    public static void findAndHookMethod(Class<?> clazz, String methodName, Object... parameterTypesAndCallback) {
        XC_MethodHook callback = callbackOf(parameterTypesAndCallback);
        Class<?>[] types = parameterClasses(clazz.getClassLoader(), parameterTypesAndCallback);
        try {
            Method method = clazz.getDeclaredMethod(methodName, types);
            // The hook is only recorded by XposedBridge, and this stub returns nothing, whereas
            // the framework's findAndHookMethod returns an Unhook handle for the installed hook.
            XposedBridge.hookMethod(method, callback);
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(clazz.getName() + '#' + methodName + Arrays.toString(types) + "#exact");
        }
    }

    public static void findAndHookMethod(String className, ClassLoader classLoader, String methodName,
                                         Object... parameterTypesAndCallback) {
        findAndHookMethod(findClass(className, classLoader), methodName, parameterTypesAndCallback);
    }

    public static void findAndHookConstructor(String className, ClassLoader classLoader,
                                              Object... parameterTypesAndCallback) {
        Class<?> clazz = findClass(className, classLoader);
        XC_MethodHook callback = callbackOf(parameterTypesAndCallback);
        Class<?>[] types = parameterClasses(classLoader, parameterTypesAndCallback);
        try {
            // Parameter types given as names are resolved with the classLoader argument here,
            // while the framework resolves them with the loader of the class that was found. The
            // two differ only when those loaders differ.
            XposedBridge.hookMethod(clazz.getDeclaredConstructor(types), callback);
        } catch (NoSuchMethodException e) {
            throw new NoSuchMethodError(clazz.getName() + Arrays.toString(types) + "#exact");
        }
    }

    private static XC_MethodHook callbackOf(Object[] parameterTypesAndCallback) {
        if (parameterTypesAndCallback.length == 0
                || !(parameterTypesAndCallback[parameterTypesAndCallback.length - 1] instanceof XC_MethodHook callback)) {
            throw new IllegalArgumentException("no callback defined");
        }
        return callback;
    }

    /** The parameter types before the callback: Class objects or class names. */
    private static Class<?>[] parameterClasses(ClassLoader classLoader, Object[] parameterTypesAndCallback) {
        Class<?>[] types = new Class<?>[parameterTypesAndCallback.length - 1];
        for (int i = 0; i < types.length; i++) {
            Object type = parameterTypesAndCallback[i];
            if (type instanceof Class<?> c) {
                types[i] = c;
            } else if (type instanceof String name) {
                types[i] = findClass(name, classLoader);
            } else {
                throw new IllegalArgumentException("parameter type must either be specified as Class or String");
            }
        }
        return types;
    }

    // ---- calls

    public static Object callMethod(Object obj, String methodName, Object... args) {
        return invoke(findMethodBestMatch(obj.getClass(), methodName, args), obj, args);
    }

    public static Object callStaticMethod(Class<?> clazz, String methodName, Object... args) {
        return invoke(findMethodBestMatch(clazz, methodName, args), null, args);
    }

    public static Object newInstance(Class<?> clazz, Object... args) {
        Constructor<?> constructor = bestMatch(Arrays.asList(clazz.getDeclaredConstructors()), args);
        if (constructor == null) {
            throw new NoSuchMethodError(clazz.getName() + argumentTypes(args) + "#bestmatch");
        }
        try {
            return constructor.newInstance(args);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        } catch (InvocationTargetException e) {
            throw new InvocationTargetError(e.getCause());
        } catch (InstantiationException e) {
            throw new InstantiationError(e.getMessage());
        }
    }

    private static Object invoke(Method method, Object obj, Object[] args) {
        try {
            return method.invoke(obj, args);
        } catch (IllegalAccessException e) {
            throw new IllegalAccessError(e.getMessage());
        } catch (InvocationTargetException e) {
            throw new InvocationTargetError(e.getCause());
        }
    }

    /** The most specific method named methodName, declared by clazz or a superclass, that takes args. */
    private static Method findMethodBestMatch(Class<?> clazz, String methodName, Object[] args) {
        List<Method> named = new ArrayList<>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(methodName)) {
                    named.add(m);
                }
            }
        }
        Method method = bestMatch(named, args);
        if (method == null) {
            throw new NoSuchMethodError(clazz.getName() + '#' + methodName + argumentTypes(args) + "#bestmatch");
        }
        return method;
    }

    private static <T extends Executable> T bestMatch(List<T> candidates, Object[] args) {
        T best = null;
        for (T candidate : candidates) {
            Class<?>[] types = candidate.getParameterTypes();
            if (types.length != args.length) {
                continue;
            }
            boolean fits = true;
            for (int i = 0; i < types.length && fits; i++) {
                fits = fits(types[i], args[i]);
            }
            if (fits && (best == null || moreSpecific(types, best.getParameterTypes()))) {
                best = candidate;
            }
        }
        if (best != null) {
            best.setAccessible(true);
        }
        return best;
    }

    /** Whether arg can be passed for a parameter of type (boxing and widening as Method.invoke does). */
    private static boolean fits(Class<?> type, Object arg) {
        if (arg == null) {
            return !type.isPrimitive();
        }
        if (!type.isPrimitive()) {
            return type.isInstance(arg);
        }
        Class<?> from = MethodType.methodType(arg.getClass()).unwrap().returnType();
        if (from == type) {
            return true;
        }
        int rank = from == char.class ? WIDENING.indexOf(int.class) : WIDENING.indexOf(from);
        return rank >= 0 && WIDENING.indexOf(type) >= rank;
    }

    /** a is more specific than b: each type of a differs from or can be passed as the one of b, and they differ. */
    private static boolean moreSpecific(Class<?>[] a, Class<?>[] b) {
        for (int i = 0; i < a.length; i++) {
            if (!wrap(b[i]).isAssignableFrom(wrap(a[i]))) {
                return false;
            }
        }
        return !Arrays.equals(a, b);
    }

    private static Class<?> wrap(Class<?> type) {
        return MethodType.methodType(type).wrap().returnType();
    }

    private static String argumentTypes(Object[] args) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "" : ",").append(args[i] == null ? "null" : args[i].getClass().getCanonicalName());
        }
        return sb.append(')').toString();
    }

    // ---- fields

    private interface FieldAccess {
        Object apply(Field field) throws IllegalAccessException;
    }

    /** Finds the field named fieldName in clazz or a superclass and applies access to it. */
    private static Object field(Class<?> clazz, String fieldName, FieldAccess access) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return access.apply(field);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalAccessError(e.getMessage());
            }
        }
        throw new NoSuchFieldError(clazz.getName() + '#' + fieldName);
    }

    public static Object getObjectField(Object obj, String fieldName) {
        return field(obj.getClass(), fieldName, f -> f.get(obj));
    }

    public static int getIntField(Object obj, String fieldName) {
        return (Integer) field(obj.getClass(), fieldName, f -> f.getInt(obj));
    }

    public static long getLongField(Object obj, String fieldName) {
        return (Long) field(obj.getClass(), fieldName, f -> f.getLong(obj));
    }

    public static boolean getBooleanField(Object obj, String fieldName) {
        return (Boolean) field(obj.getClass(), fieldName, f -> f.getBoolean(obj));
    }

    public static void setObjectField(Object obj, String fieldName, Object value) {
        field(obj.getClass(), fieldName, f -> {
            f.set(obj, value);
            return null;
        });
    }

    public static void setIntField(Object obj, String fieldName, int value) {
        field(obj.getClass(), fieldName, f -> {
            f.setInt(obj, value);
            return null;
        });
    }

    public static void setBooleanField(Object obj, String fieldName, boolean value) {
        field(obj.getClass(), fieldName, f -> {
            f.setBoolean(obj, value);
            return null;
        });
    }

    public static Object getStaticObjectField(Class<?> clazz, String fieldName) {
        return field(clazz, fieldName, f -> f.get(null));
    }

    public static int getStaticIntField(Class<?> clazz, String fieldName) {
        return (Integer) field(clazz, fieldName, f -> f.getInt(null));
    }

    public static void setStaticIntField(Class<?> clazz, String fieldName, int value) {
        field(clazz, fieldName, f -> {
            f.setInt(null, value);
            return null;
        });
    }

    public static void setStaticBooleanField(Class<?> clazz, String fieldName, boolean value) {
        field(clazz, fieldName, f -> {
            f.setBoolean(null, value);
            return null;
        });
    }
}
