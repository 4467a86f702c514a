// Stand-in for the Xposed framework API (de.robv.android.xposed, not served by any registry):
// the callback that XposedBridge runs before and after a hooked member.
package de.robv.android.xposed;

import java.lang.reflect.Member;
import java.util.HashMap;

/**
 * This stub has no priorities: callbacks run in the order they were recorded, whereas Xposed
 * orders them by priority.
 */
public abstract class XC_MethodHook {
    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
    }

    public static final class MethodHookParam {
        public Member method;
        public Object thisObject;
        public Object[] args;
        Object result;
        Throwable throwable;
        boolean returnEarly;
        private HashMap<String, Object> objectExtras;

        MethodHookParam(Member method, Object thisObject, Object[] args) {
            this.method = method;
            this.thisObject = thisObject;
            this.args = args;
        }

        public Object getResult() {
            return result;
        }

        /** Sets the result; in a before callback this skips the original member. */
        public void setResult(Object result) {
            this.result = result;
            this.throwable = null;
            this.returnEarly = true;
        }

        /** Makes the hooked member throw; in a before callback this skips the original member. */
        public void setThrowable(Throwable throwable) {
            this.throwable = throwable;
            this.result = null;
            this.returnEarly = true;
        }

        public synchronized Object getObjectExtra(String key) {
            return objectExtras == null ? null : objectExtras.get(key);
        }

        public synchronized void setObjectExtra(String key, Object o) {
            if (objectExtras == null) {
                objectExtras = new HashMap<>();
            }
            objectExtras.put(key, o);
        }
    }
}
