/*
 * Hooks one system-service method whose class name depends on the SDK level, so that app state
 * changes can be observed. The constructor fills a per-instance connection-state table whose keys
 * and values depend on the device mode. It then stores the controller and calls install() last, so
 * every field is set before installation runs. The other overrides supply the class, method,
 * parameter list, hook object and log text, and all of them are picked by SDK level or fixed
 * values. Instances also share a static concurrent cache.
 */
package hooks.lookup;

import android.os.Build;

import de.robv.android.xposed.XC_MethodHook;

import java.util.concurrent.ConcurrentHashMap;

import nep.timeline.freezer.GlobalVars;

import app.hook.FreezeController;

import app.applist.DeviceMode;

import app.hook.base.HookBase;

import app.hooks.system.SystemServiceHook;

import app.log.LocalizedText;

import strings.StringDecoder;

public final class ServiceHook extends HookBase {

    /**
     * One map is shared by every instance and thread; ConcurrentHashMap allows concurrent access
     * without outside locking, and 256 is only the initial capacity.
     */
    public static final ConcurrentHashMap cache = new ConcurrentHashMap<>(256);

    public final ConnectionStateMap connectionStates;

    public final FreezeController controller;

    public ServiceHook(final ClassLoader classLoader, final FreezeController controller) {
        super(classLoader);
        this.connectionStates = new ConnectionStateMap();

        // A local alias keeps the table-filling calls below short; it refers to the same object as
        // the field.
        final var connectionStates = this.connectionStates;

        // The connection states differ depending on the device mode
        if (GlobalVars.deviceMode == DeviceMode.OFFICIAL) {

            // OFFICIAL mode makes five puts with the values 2, 1, 2, 23 and 23, so two keys can
            // map to the same state.
            connectionStates.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 2);
            connectionStates.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
            connectionStates.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 2);
            connectionStates.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 23);
            connectionStates.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 23);
        } else {

            // Any mode other than OFFICIAL makes six puts with the values 1 through 6, one per
            // key.
            connectionStates.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 1);
            connectionStates.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 2);
            connectionStates.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 3);
            connectionStates.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 4);
            connectionStates.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 5);
            connectionStates.put(StringDecoder.decode(new byte[]{}, new byte[]{}), 6);
        }

        // The controller is assigned before install(), so it is already set when installation
        // runs.
        this.controller = controller;
        install();
    }

    @Override public final int getSdkVersion() {
        return -1;
    }

    @Override
    public final String getClassName() {

        // A level above 28 means SDK 29 or later, which selects the first class name; SDK 28 and
        // below uses the second.
        if (Build.VERSION.SDK_INT > 28) {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        } else {
            return StringDecoder.decode(new byte[]{}, new byte[]{});
        }
    }

    @Override
    public final XC_MethodHook getHook() {

        // A new SystemServiceHook with selector 5 is built on every call and is given this
        // instance.
        return new SystemServiceHook(5, this);
    }

    @Override
    public final Object[] getHookParams() {

        // There are four SDK bands: 32 and above, exactly 31, 29 to 30, and 28 or below, which
        // falls through to the final return.
        if (Build.VERSION.SDK_INT > 31) {
            return new Object[]{};
        } else if (Build.VERSION.SDK_INT > 30) {
            return new Object[]{};
        } else if (Build.VERSION.SDK_INT > 28) {
            return new Object[]{};
        }

        return new Object[]{};
    }

    @Override
    public final String getMethodName() {

        return StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    @Override
    public final String getLogMessage() {
                return LocalizedText.LISTEN_APP_STATE_CHANGE.getLocalizedText();
    }
}
