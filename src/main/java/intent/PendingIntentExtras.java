package intent;

import android.content.ComponentName;

import de.robv.android.xposed.XposedHelpers;

import strings.StringDecoder;

// The accessibility service connection passed to the hooked add/remove call (SystemServiceHook 2/3)
public final class PendingIntentExtras {
    public final Object connection;

    public PendingIntentExtras(Object connection) {
        this.connection = connection;
    }

    // The service's component, which names its app
    public final ComponentName getResolvedComponentName() {
        // The field is read on each call, not cached; a value that is not a ComponentName throws
        // ClassCastException.
        return (ComponentName) XposedHelpers.getObjectField(connection, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
