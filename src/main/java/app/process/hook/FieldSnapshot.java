/*
 * Captures an object-valued field of a target object once, at construction, and keeps it beside
 * the target. The earlier value can then be compared or printed after clearField has set that same
 * field to null on the live target. Equality and hashing use both the target and the captured
 * value.
 */
package app.process.hook;

import strings.StringDecoder;

import app.fragment.StringBuilderHelper;

import de.robv.android.xposed.XposedHelpers;

public final class FieldSnapshot {
    public final Object target;
    public final Object value;

    public FieldSnapshot(Object target) {
        this.target = target;
        // The field is read only here, so later writes to it on the target do not change this
        // snapshot.
        this.value = XposedHelpers.getObjectField(target, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public final void clearField() {
        // Only the live field on the target is nulled; the captured value in this snapshot stays
        // as it was.
        XposedHelpers.setObjectField(this.target, StringDecoder.decode(new byte[]{}, new byte[]{}), null);
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (!(object instanceof FieldSnapshot)) {
            return false;
        } else {
            FieldSnapshot other = (FieldSnapshot)object;
            other.getClass();
            Object $target = this.target;
            Object $otherTarget = other.target;
            // Targets are compared first and values second, both null-safely, so two snapshots
            // holding null in both fields are equal.
            if ($target == null) {
                if ($otherTarget != null) {
                    return false;
                }
            } else if (!$target.equals($otherTarget)) {
                return false;
            }

            Object $value = this.value;
            Object $otherValue = other.value;
            if ($value == null) {
                if ($otherValue != null) {
                    return false;
                }
            } else if (!$value.equals($otherValue)) {
                return false;
            }

            return true;
        }
    }

    @Override
    public final int hashCode() {
        // With both fields null this gives (1*59+43)*59+43 = 6061.
        int result = 1;
        Object $target = this.target;
        result = result * 59 + ($target == null ? 43 : $target.hashCode());
        Object $value = this.value;
        result = result * 59 + ($value == null ? 43 : $value.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        builder.append(this.target);
        builder.append(StringDecoder.decode(new byte[]{}, new byte[]{}));
        builder.append(this.value);
        return StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, builder);
    }
}
