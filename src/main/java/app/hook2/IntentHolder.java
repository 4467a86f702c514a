package app.hook2;

import de.robv.android.xposed.XposedHelpers;

import strings.StringDecoder;

// A broadcast record on its way to a receiver (SystemServiceHook 22, KeyUpdateTask): while the
// receiver's process is frozen, its delivery at an index is marked with the framework's state.
public final class IntentHolder {
    public final Object record;

    public IntentHolder(Object record) {
        this.record = record;
    }

    // Sets the receiver's delivery state at the index to the constant of the record's class
    public final void applyIntValue(Integer index, ClassLoader classLoader) {
        // The array is changed in place, so the record itself sees the new state. index must be
        // non-null and within bounds, or unboxing or the store throws.
        int[] delivery = (int[]) XposedHelpers.getObjectField(record, StringDecoder.decode(new byte[]{}, new byte[]{}));
        delivery[index] = XposedHelpers.getStaticIntField(XposedHelpers.findClass(StringDecoder.decode(new byte[]{}, new byte[]{}), classLoader),
                StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
