/*
 * Static holder for shared references; only service and serviceMap are set here.
 */
package app.process.hook;

import de.robv.android.xposed.XposedHelpers;

import java.util.Map;
import java.util.function.Consumer;

import strings.StringDecoder;

public abstract class HookState {
    public static Boolean bootFlag;
    public static Consumer<Integer> listener;
    public static volatile Object packageManager;
    public static volatile Object activityManager;
    public static volatile Object handler;
    public static volatile Object service;
    public static volatile Object settings;
    public static Map<Integer, String> serviceMap;

    public static synchronized void initialize(Object binder) {
        // Only the first binder is kept and later calls are ignored; serviceMap is read once, from
        // that binder's field.
        if (service == null) {
            service = binder;
            serviceMap = (Map<Integer, String>) XposedHelpers.getObjectField(binder,
                    StringDecoder.decode(new byte[] {}, new byte[] {}));
        }
    }
}
