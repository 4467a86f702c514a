package app.hook2;

import android.content.pm.ApplicationInfo;

import app.hook.support.AppUtils;
import app.process.hook.AppInfoCache;

import de.robv.android.xposed.XposedHelpers;

import strings.StringDecoder;

// A zygote-started process, read the same way as the remove hook (hook6.ProcessHook case 10) reads it:
// uid, the process id from its handle (-1 without one), the user (uid / 100000) and the package.
public final class PackageInfoHolder {
    public final int uid;
    public final int userId;
    public final int appId;
    public final String packageName;
    public final PackageRecord packageState;

    public PackageInfoHolder(Object process) {
        this.uid = XposedHelpers.getIntField(process, StringDecoder.decode(new byte[]{}, new byte[]{}));
        Object handle = XposedHelpers.getObjectField(process, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.userId = handle == null ? -1
                : (int) XposedHelpers.callMethod(handle, StringDecoder.decode(new byte[]{}, new byte[]{}));
        // Integer division by the per-user range of 100000 uids: uid 1010123 gives 10, and uid
        // 10123 gives 0.
        this.appId = uid / 100000;
        this.packageName = ((ApplicationInfo) XposedHelpers.getObjectField(process,
                StringDecoder.decode(new byte[]{}, new byte[]{}))).packageName;
        // Looked up once, at construction, so later cache changes are not seen. Both the lookup
        // and buildKey use appId, not userId.
        this.packageState = AppInfoCache.findAppInfo(appId, packageName);
    }

    public final String buildKey() {
        return AppUtils.appendIndex(appId, packageName);
    }
}
