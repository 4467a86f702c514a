/*
 * Holds one app's process-management settings for one user: boolean flags, integer check values,
 * kill and white process counts, plus the label, package name, icon and PackageInfo used to show
 * it. All fields are public and mutable, so callers fill in and change them directly. equals and
 * hashCode both cover all 25 fields in the same order, which keeps them consistent with each
 * other, and toString writes each field after a decoded label.
 */
package app.info;

import app.fragment.StringBuilderHelper;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import strings.StringDecoder;

/**
 * Being final means the instanceof test in equals never meets a subclass that could make equality
 * asymmetric.
 */
public final class AppInfo {
    public int userId;
    public int oomPriority;
    public boolean isWhiteApp;
    public boolean isBlackSystemApp;
    public int foregroundCheck;
    public boolean isAbsoluteApp;
    public boolean isIntervalUnfreezeApp;
    public boolean isBinderFreezeApp;
    public int backgroundPlayCheck;
    public boolean isBackgroundIntentApp;
    public boolean isNotificationKeepApp;
    public int locationCheck;
    public boolean isIgnoreRecordingApp;
    public boolean isBluetoothCheckApp;
    public boolean isIgnoreBinderApp;
    public boolean isSocketApp;
    public boolean isNetReceiveApp;
    public boolean isNetworkCheckApp;
    public boolean isIdleApp;
    public String label;
    public String packageName;
    public int killProcessCount;
    public int whiteProcessCount;
    /**
     * The icon and packageInfo take part in equals and hashCode like the settings do, through
     * their own equals and hashCode. Two records with identical settings but different icon or
     * PackageInfo objects can therefore compare unequal.
     */
    public Drawable icon;
    public android.content.pm.PackageInfo packageInfo;

    /**
     * A null argument fails the instanceof test and returns false. All primitive fields are
     * compared before any String or object equals runs.
     */
    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AppInfo)) {
            return false;
        }
        AppInfo other = (AppInfo) o;
        if (userId != other.userId) {
            return false;
        }
        if (oomPriority != other.oomPriority) {
            return false;
        }
        if (isWhiteApp != other.isWhiteApp) {
            return false;
        }
        if (isBlackSystemApp != other.isBlackSystemApp) {
            return false;
        }
        if (foregroundCheck != other.foregroundCheck) {
            return false;
        }
        if (isAbsoluteApp != other.isAbsoluteApp) {
            return false;
        }
        if (isIntervalUnfreezeApp != other.isIntervalUnfreezeApp) {
            return false;
        }
        if (isBinderFreezeApp != other.isBinderFreezeApp) {
            return false;
        }
        if (backgroundPlayCheck != other.backgroundPlayCheck) {
            return false;
        }
        if (isBackgroundIntentApp != other.isBackgroundIntentApp) {
            return false;
        }
        if (isNotificationKeepApp != other.isNotificationKeepApp) {
            return false;
        }
        if (locationCheck != other.locationCheck) {
            return false;
        }
        if (isIgnoreRecordingApp != other.isIgnoreRecordingApp) {
            return false;
        }
        if (isBluetoothCheckApp != other.isBluetoothCheckApp) {
            return false;
        }
        if (isIgnoreBinderApp != other.isIgnoreBinderApp) {
            return false;
        }
        if (isSocketApp != other.isSocketApp) {
            return false;
        }
        if (isNetReceiveApp != other.isNetReceiveApp) {
            return false;
        }
        if (isNetworkCheckApp != other.isNetworkCheckApp) {
            return false;
        }
        if (isIdleApp != other.isIdleApp) {
            return false;
        }
        if (killProcessCount != other.killProcessCount) {
            return false;
        }
        if (whiteProcessCount != other.whiteProcessCount) {
            return false;
        }
        // Null-safe comparison: two null labels match, while null against non-null does not. The
        // three references after it follow the same pattern.
        if (label == null ? other.label != null : !label.equals(other.label)) {
            return false;
        }
        if (packageName == null ? other.packageName != null : !packageName.equals(other.packageName)) {
            return false;
        }
        if (icon == null ? other.icon != null : !icon.equals(other.icon)) {
            return false;
        }
        if (packageInfo == null ? other.packageInfo != null : !packageInfo.equals(other.packageInfo)) {
            return false;
        }
        return true;
    }

    /**
     * The result depends on mutable fields, so changing an instance while it is in a hash-based
     * set or used as a map key leaves it filed under its old hash.
     */
    @Override
    public final int hashCode() {
        int result = 1;
        // Each step multiplies the running value by 59 and adds the next field. For userId 0 and
        // oomPriority 2, the first two steps give 1*59+0 = 59, then 59*59+2 = 3483. Int overflow
        // simply wraps around, which only changes the hash value.
        result = result * 59 + userId;
        result = result * 59 + oomPriority;
        // A boolean adds 79 when true and 97 when false, so flipping any flag changes the hash.
        result = result * 59 + (isWhiteApp ? 79 : 97);
        result = result * 59 + (isBlackSystemApp ? 79 : 97);
        result = result * 59 + foregroundCheck;
        result = result * 59 + (isAbsoluteApp ? 79 : 97);
        result = result * 59 + (isIntervalUnfreezeApp ? 79 : 97);
        result = result * 59 + (isBinderFreezeApp ? 79 : 97);
        result = result * 59 + backgroundPlayCheck;
        result = result * 59 + (isBackgroundIntentApp ? 79 : 97);
        result = result * 59 + (isNotificationKeepApp ? 79 : 97);
        result = result * 59 + locationCheck;
        result = result * 59 + (isIgnoreRecordingApp ? 79 : 97);
        result = result * 59 + (isBluetoothCheckApp ? 79 : 97);
        result = result * 59 + (isIgnoreBinderApp ? 79 : 97);
        result = result * 59 + (isSocketApp ? 79 : 97);
        result = result * 59 + (isNetReceiveApp ? 79 : 97);
        result = result * 59 + (isNetworkCheckApp ? 79 : 97);
        result = result * 59 + (isIdleApp ? 79 : 97);
        result = result * 59 + killProcessCount;
        result = result * 59 + whiteProcessCount;
        // A null reference adds 43 instead of calling hashCode, which matches equals treating two
        // nulls as equal.
        result = result * 59 + (label == null ? 43 : label.hashCode());
        result = result * 59 + (packageName == null ? 43 : packageName.hashCode());
        result = result * 59 + (icon == null ? 43 : icon.hashCode());
        result = result * 59 + (packageInfo == null ? 43 : packageInfo.hashCode());
        return result;
    }

    /**
     * Fields are appended in a fixed order that starts with label, packageName and userId, unlike
     * the equals order. StringBuilder.append writes a null reference as "null" and writes the icon
     * and PackageInfo through their toString.
     */
    @Override
    public final String toString() {
        // Field labels are stored encoded and decoded at runtime.
        StringBuilder builder = new StringBuilder()
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(label)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(packageName)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(userId)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(icon)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(packageInfo)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(oomPriority)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isWhiteApp)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isBlackSystemApp)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(foregroundCheck)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isAbsoluteApp)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isIntervalUnfreezeApp)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isBinderFreezeApp)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(backgroundPlayCheck)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isBackgroundIntentApp)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isNotificationKeepApp)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(locationCheck)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isIgnoreRecordingApp)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isBluetoothCheckApp)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isIgnoreBinderApp)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isSocketApp)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isNetReceiveApp)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isNetworkCheckApp)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isIdleApp)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(killProcessCount)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(whiteProcessCount);
        // The filled builder goes to StringBuilderHelper together with two further byte arrays,
        // and that call's return value is the string this method returns.
        return StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, builder);
    }
}
