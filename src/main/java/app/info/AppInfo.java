package app.info;

import app.fragment.StringBuilderHelper;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

import strings.StringDecoder;

public final class AppInfo {
    public int versionCode;
    public int uid;
    public boolean isEnabled;
    public boolean isSelected;
    public int flags;
    public boolean isHidden;
    public boolean isPinned;
    public boolean isUpdatable;
    public int sortIndex;
    public boolean isChecked;
    public boolean isExpanded;
    public int position;
    public boolean isDefault;
    public boolean isVisible;
    public boolean isLocked;
    public boolean isSystem;
    public boolean isDisabled;
    public boolean isNew;
    public boolean isHeader;
    public String label;
    public String packageName;
    public int count;
    public int score;
    public Drawable icon;
    public android.content.pm.PackageInfo packageInfo;

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof AppInfo)) {
            return false;
        }
        AppInfo other = (AppInfo) o;
        if (versionCode != other.versionCode) {
            return false;
        }
        if (uid != other.uid) {
            return false;
        }
        if (isEnabled != other.isEnabled) {
            return false;
        }
        if (isSelected != other.isSelected) {
            return false;
        }
        if (flags != other.flags) {
            return false;
        }
        if (isHidden != other.isHidden) {
            return false;
        }
        if (isPinned != other.isPinned) {
            return false;
        }
        if (isUpdatable != other.isUpdatable) {
            return false;
        }
        if (sortIndex != other.sortIndex) {
            return false;
        }
        if (isChecked != other.isChecked) {
            return false;
        }
        if (isExpanded != other.isExpanded) {
            return false;
        }
        if (position != other.position) {
            return false;
        }
        if (isDefault != other.isDefault) {
            return false;
        }
        if (isVisible != other.isVisible) {
            return false;
        }
        if (isLocked != other.isLocked) {
            return false;
        }
        if (isSystem != other.isSystem) {
            return false;
        }
        if (isDisabled != other.isDisabled) {
            return false;
        }
        if (isNew != other.isNew) {
            return false;
        }
        if (isHeader != other.isHeader) {
            return false;
        }
        if (count != other.count) {
            return false;
        }
        if (score != other.score) {
            return false;
        }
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

    @Override
    public final int hashCode() {
        int result = 1;
        result = result * 59 + versionCode;
        result = result * 59 + uid;
        result = result * 59 + (isEnabled ? 79 : 97);
        result = result * 59 + (isSelected ? 79 : 97);
        result = result * 59 + flags;
        result = result * 59 + (isHidden ? 79 : 97);
        result = result * 59 + (isPinned ? 79 : 97);
        result = result * 59 + (isUpdatable ? 79 : 97);
        result = result * 59 + sortIndex;
        result = result * 59 + (isChecked ? 79 : 97);
        result = result * 59 + (isExpanded ? 79 : 97);
        result = result * 59 + position;
        result = result * 59 + (isDefault ? 79 : 97);
        result = result * 59 + (isVisible ? 79 : 97);
        result = result * 59 + (isLocked ? 79 : 97);
        result = result * 59 + (isSystem ? 79 : 97);
        result = result * 59 + (isDisabled ? 79 : 97);
        result = result * 59 + (isNew ? 79 : 97);
        result = result * 59 + (isHeader ? 79 : 97);
        result = result * 59 + count;
        result = result * 59 + score;
        result = result * 59 + (label == null ? 43 : label.hashCode());
        result = result * 59 + (packageName == null ? 43 : packageName.hashCode());
        result = result * 59 + (icon == null ? 43 : icon.hashCode());
        result = result * 59 + (packageInfo == null ? 43 : packageInfo.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        // Field labels are stored encoded and decoded at runtime.
        StringBuilder builder = new StringBuilder()
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(label)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(packageName)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(versionCode)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(icon)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(packageInfo)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(uid)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isEnabled)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isSelected)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(flags)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isHidden)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isPinned)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isUpdatable)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(sortIndex)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isChecked)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isExpanded)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(position)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isDefault)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isVisible)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isLocked)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isSystem)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isDisabled)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isNew)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(isHeader)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(count)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{})).append(score);
        return StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, builder);
    }
}
