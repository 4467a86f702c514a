/*
 * Keeps a process-wide map from names to binders, filled by explicit registration or by copying
 * every binder from the extras of a sticky broadcast. Lookups cast the stored value to IBinder and
 * return null for unknown names.
 */
package app.screen;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;

import strings.StringDecoder;

public abstract class BinderRegistry {
    public static final HashMap binders = new HashMap();

    public static void register(String name, Binder binder) {
        binders.put(name, binder);
    }

    public static IBinder lookup(String name) {
        return (IBinder) binders.get(name);
    }

    /**
     * registerReceiver returns the current sticky intent for the action, if one exists, and its
     * binder extras are copied in, replacing entries with the same keys. The type 0 receiver stays
     * registered but ignores later broadcasts.
     */
    public static void collectBinders(Context context) {
        IntentFilter binderFilter = new IntentFilter();
        binderFilter.addAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Intent cachedBinderResult = context.registerReceiver(new ScreenStateReceiver(0), binderFilter);
        if (cachedBinderResult == null) return;

        Bundle binderBundle = cachedBinderResult.getExtras();
        if (binderBundle == null) return;

        for (String key : binderBundle.keySet())
            binders.put(key, binderBundle.getBinder(key));
    }
}
