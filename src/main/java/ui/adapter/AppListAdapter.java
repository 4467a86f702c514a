/*
 * Binds each AppInfo to a reused app_item row, showing its icon, label, package name and a set of
 * status tags. One system-like flag (a system app, an IgnoreList entry or a module-signed package)
 * decides which tags apply. Global settings are read on every bind, so a change shows on the next
 * redraw. The chosen scan tag follows a fixed priority, and an extra marker appears when the app
 * has any further configuration.
 */
package ui.adapter;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.R;

import app.info.AppInfo;
import ignore.IgnoreList;
import app.hook.support.AppUtils;
import strings.StringDecoder;

public final class AppListAdapter extends ArrayAdapter<AppInfo> {

    /**
     * Same layout as the one given to the superclass, and used to inflate new rows.
     */
    public final int layoutId;

    public AppListAdapter(Context context, List<AppInfo> mAppInfoList) {
        super(context, R.layout.app_item, mAppInfoList);
        layoutId = R.layout.app_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppInfo appInfo = getItem(position);
        // convertView 为空时加载布局
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        // A null item returns the view as it is, without rebinding its fields.
        if (appInfo == null) return convertView;
        ImageView iconImageView = convertView.findViewById(R.id.app_icon);
        TextView titleTextView = convertView.findViewById(R.id.app_name);
        TextView packageTextView = convertView.findViewById(R.id.package_name);
        TextView whiteTag = convertView.findViewById(R.id.white_app);
        TextView blackTag = convertView.findViewById(R.id.black_app);
        TextView batteryTag = convertView.findViewById(R.id.battery_opt);
        boolean isWhiteApp = appInfo.isWhiteApp;
        boolean isBlackSystemApp = appInfo.isBlackSystemApp;
        // Battery tag: white=true with black=false hides it whatever the idle state; white=false
        // with idle=true shows it.
        boolean whiteOnly = !isBlackSystemApp && isWhiteApp;
        batteryTag.setVisibility(whiteOnly || !appInfo.isIdleApp ? GONE : VISIBLE);
        PackageInfo info = appInfo.packageInfo;
        ApplicationInfo applicationInfo = info.applicationInfo;
        Context context = getContext();
        // Stays false when there is no context or no ApplicationInfo, so such rows count as user
        // apps.
        boolean systemLike = false;
        if (context != null && applicationInfo != null) {
            boolean systemApp = AppUtils.isSystemApp(applicationInfo);
            if (!systemApp) {
                // A non-system package still counts as system-like if it is listed in IgnoreList
                // or carries the module signature.
                systemLike = IgnoreList.packages.contains(applicationInfo.packageName)
                        || AppUtils.hasModuleSignature(context, applicationInfo);
            } else systemLike = true;
        }
        // The white tag shows only for user apps, and the black tag only for system-like apps, so
        // at most one of them is visible.
        whiteTag.setVisibility(isWhiteApp && !systemLike ? VISIBLE : GONE);
        blackTag.setVisibility(isBlackSystemApp && systemLike ? VISIBLE : GONE);

        // 扫描标识显示逻辑
        boolean absolute = GlobalVars.globalSettings.absoluteFreeze;
        boolean binderFreezeAll = GlobalVars.globalSettings.binderFreeze && GlobalVars.globalSettings.proMode;
        TextView scanTag = convertView.findViewById(R.id.app_background);

        // System-like apps show tags when black-listed, and user apps only when not white-listed:
        // systemLike=false with white=true gives false.
        boolean shown = isBlackSystemApp;
        if (!systemLike) {
            if (!isWhiteApp) {
                shown = true;
            } else {
                shown = false;
            }
        }
        // Checked in priority order, and only the first match sets the label; when none matches,
        // the tag is hidden.
        if (appInfo.backgroundPlayCheck != 0) {
            // 检测应用播放媒体
            scanTag.setText(R.string.background_play);
            scanTag.setVisibility(shown ? VISIBLE : GONE);
        } else if (appInfo.locationCheck != 0) {                         // 定位监测
            scanTag.setText(R.string.location_check);
            scanTag.setVisibility(shown ? VISIBLE : GONE);
        } else if (appInfo.isAbsoluteApp) {                              // 绝对
            // The global absolute-freeze setting switches which label an absolute app shows.
            scanTag.setText(absolute ? R.string.absolute_ignore_short_app : R.string.absolute_app);
            scanTag.setVisibility(shown ? VISIBLE : GONE);
        } else if (appInfo.foregroundCheck == 1) {                            // 直接
            scanTag.setText(R.string.direct_app);
            scanTag.setVisibility(shown ? VISIBLE : GONE);
        } else if (appInfo.foregroundCheck == 2) {                            // 前台服务
            scanTag.setText(R.string.foreground_service);
            scanTag.setVisibility(shown ? VISIBLE : GONE);
        } else scanTag.setVisibility(GONE);

        TextView otherConfig = convertView.findViewById(R.id.other_config);
        // 存在其他配置时进行提示
        boolean hasData = appInfo.whiteProcessCount + appInfo.killProcessCount > 0;
        // Because && binds tighter than ||, the binder-freeze flag counts only while the global
        // binder-freeze-plus-pro-mode switch is off, and background intent only when
        // backgroundPlayCheck is 0.
        boolean hasAnyConfig = hasData || appInfo.isSocketApp
                || appInfo.isIgnoreRecordingApp || appInfo.isIntervalUnfreezeApp
                || appInfo.isBinderFreezeApp && !binderFreezeAll
                || appInfo.isBackgroundIntentApp && appInfo.backgroundPlayCheck == 0
                || appInfo.isNotificationKeepApp
                || appInfo.isBluetoothCheckApp || appInfo.isNetworkCheckApp
                || appInfo.oomPriority != 0;
        otherConfig.setVisibility(shown && hasAnyConfig ? VISIBLE : GONE);
        iconImageView.setImageDrawable(appInfo.icon);
        // 设置应用名称和包名
        titleTextView.setText(appInfo.label);
        String pkgName = appInfo.packageName;
        // For users other than 0, the user id and a decoded separator are put in front of the
        // package name.
        if (appInfo.userId != 0) {
            packageTextView.setText(appInfo.userId + StringDecoder.decode(new byte[]{}, new byte[]{}) + pkgName);
        } else packageTextView.setText(pkgName);
        return convertView;
    }
}
