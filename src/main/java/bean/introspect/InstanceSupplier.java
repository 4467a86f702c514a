/*
 * Supplies new instances through one constructor, which is made accessible once when the supplier
 * is built. Any failure while creating an instance is rethrown as JSONException.
 */
package bean.introspect;

import com.alibaba.fastjson2.JSONException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.function.Supplier;

public final class InstanceSupplier implements Supplier {
    public final Constructor constructor;
    public final Class declaringClass;
    public final boolean plainConstructible;

    public InstanceSupplier(Constructor ctor) {
        ctor.setAccessible(true);
        this.constructor = ctor;
        declaringClass = ctor.getDeclaringClass();
        // Class.newInstance is used only for a public no-argument constructor declared in a public
        // class.
        plainConstructible = ctor.getParameterCount() == 0
                && Modifier.isPublic(ctor.getModifiers())
                && Modifier.isPublic(declaringClass.getModifiers());
    }

    @Override
    public final Object get() {
        Constructor ctor = this.constructor;
        try {
            if (plainConstructible) {
                return declaringClass.newInstance();
            }
            if (ctor.getParameterCount() == 1) {
                // A one-parameter constructor is called with a single null argument.
                return ctor.newInstance(new Object[1]);
            }
            // Reflection treats a null argument array as no arguments, which works only for
            // constructors without parameters.
            return ctor.newInstance((Object[]) null);
        } catch (Throwable e) {
            throw new JSONException("create instance error", e);
        }
    }
}
