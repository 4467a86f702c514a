/*
 * Wraps a framework notification record and the StatusBarNotification read from one of its fields
 * at construction, and reports whether that notification is sticky. Equality and hashing cover
 * both the wrapped object and the notification.
 */
package app.hook2;

import app.fragment.StringBuilderHelper;

import android.app.Notification;
import android.service.notification.StatusBarNotification;

import de.robv.android.xposed.XposedHelpers;

import strings.StringDecoder;

public final class NotificationHolder {

    public final Object target;
    public final StatusBarNotification notification;

    public NotificationHolder(Object obj) {
        this.target = obj;
        // Read once, so the notification is not refreshed if the framework record later changes.
        this.notification = (StatusBarNotification) XposedHelpers.getObjectField(obj, StringDecoder.decode(new byte[0], new byte[0]));
    }

    /**
     * True when the notification is ongoing, carries FLAG_FOREGROUND_SERVICE, or carries
     * FLAG_NO_CLEAR. E.g. flags with only FLAG_NO_CLEAR on a notification that is not ongoing
     * still give true, while none of the three gives false.
     */
    public final boolean isSticky() {
        Notification notification = this.notification.getNotification();
        boolean foregroundService = (notification.flags & Notification.FLAG_FOREGROUND_SERVICE) != 0;
        boolean noClear = (notification.flags & Notification.FLAG_NO_CLEAR) != 0;
        return (this.notification.isOngoing() || foregroundService) ? true : noClear;
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof NotificationHolder)) {
            return false;
        }
        NotificationHolder notificationHolder = (NotificationHolder) obj;
        notificationHolder.getClass();
        Object obj2 = this.target;
        Object obj3 = notificationHolder.target;
        if (obj2 == null) {
            if (obj3 != null) {
                return false;
            }
        } else if (!obj2.equals(obj3)) {
            return false;
        }
        StatusBarNotification statusBarNotification = this.notification;
        StatusBarNotification statusBarNotification2 = notificationHolder.notification;
        return statusBarNotification == null ? statusBarNotification2 == null : statusBarNotification.equals(statusBarNotification2);
    }

    /**
     * Combines the two hashes in the same order that equals checks them, using 43 for null.
     */
    public final int hashCode() {
        Object obj = this.target;
        return (((obj == null ? 43 : obj.hashCode()) + 59) * 59) + (this.notification == null ? 43 : this.notification.hashCode());
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.target);
        sb.append(StringDecoder.decode(new byte[0], new byte[0]));
        sb.append(this.notification);
        return StringBuilderHelper.appendBytesResult(new byte[0], new byte[0], sb);
    }
}
