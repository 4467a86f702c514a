/*
 * Casts its argument to AppInfo and combines AppUtils.shouldHook on its packageInfo with a list
 * flag chosen by kind, returning a Boolean.
 */
package app.sort;

import android.content.Context;

import app.info.AppInfo;
import app.hook.support.AppUtils;

import java.util.function.Function;

public final class PackageCheckFunction implements Function {
    public final int kind;
    public final Context context;

    public PackageCheckFunction(Context context, int kind) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final Object apply(Object obj) {
        AppInfo info = (AppInfo) obj;
        switch (kind) {
            case 0:
                return AppUtils.shouldHook(context, info.packageInfo) && info.isBlackSystemApp;

            // Every kind except 0 takes this branch: the app must not be hooked and must be a
            // white app.
            default:
                return !AppUtils.shouldHook(context, info.packageInfo) && info.isWhiteApp;
        }
    }
}
