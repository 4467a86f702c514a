/*
 * Decides how an incoming broadcast, or a start request aimed at a frozen app, should affect that
 * app's freeze state. dispatch first classifies the intent action, then finds the target package
 * records and either thaws them or hands them to FreezeController.unfreezePackage with a reason
 * string. Records are found by uid when compatibleMode is on, and by user id plus package name
 * otherwise. checkPolicy combines a global setting with a per-app list and returns a
 * FreezeSwitchAction, unfreezing along the way when allowed. Both methods read shared settings
 * from GlobalVars and records from AppInfoCache.
 */
package app.binder.freeze;

import android.content.Intent;

import app.applist.DeviceMode;
import app.process.hook.AppInfoCache;
import strings.StringDecoder;
import app.hook.FreezeController;
import app.log.Logger;
import app.hook2.PackageRecord;
import app.sched.TaskScheduler;
import app.hook.support.AppUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

public abstract class BroadcastDispatcher {

    /**
     * Matched with endsWith and checked before the two exact actions, so a suffix match takes
     * precedence over them.
     */
    public static final String ACTION_SUFFIX =
            StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ACTION_EXACT_A =
            StringDecoder.decode(new byte[]{}, new byte[]{});

    public static final String ACTION_EXACT_B =
            StringDecoder.decode(new byte[]{}, new byte[]{});

    public static void dispatch(FreezeController freezeCtrl, Intent intent, String packageName, int userId, int uid) {
        ActionType actionType;

        String action = intent.getAction();

        // Intents with no action are ignored.
        if (action == null)
            return;

        // NONE acts as the no-match value that is tested below to leave early.
        ActionType type = ActionType.NONE;

        if (action.endsWith(ACTION_SUFFIX)) {
            actionType = ActionType.SUFFIX;
        } else if (action.equals(ACTION_EXACT_A)) {
            actionType = ActionType.EXACT_A;
        } else if (action.equals(ACTION_EXACT_B)) {
            actionType = ActionType.EXACT_B;
        } else {
            Set<String> allowedIntents = GlobalVars.globalSettings.allowBroadcastIntents;
            // When the setting is null or the device is in DEFAULT mode, an empty set is used, so
            // no action can be classified as ALLOWED.
            if (allowedIntents == null || GlobalVars.deviceMode == DeviceMode.DEFAULT) {
                allowedIntents = new HashSet<>();
            }
            actionType = allowedIntents.contains(action) ? ActionType.ALLOWED : type;
        }

        if (actionType == type)
            return;

        GlobalSettings settings = GlobalVars.globalSettings;
        // With both ignorePushBroadcasts and proMode on, SUFFIX, EXACT_A and EXACT_B matches are
        // dropped and only ALLOWED actions continue.
        if (settings.ignorePushBroadcasts && settings.proMode) {
            if (actionType != ActionType.ALLOWED)
                return;
        }

        // ALLOWED reasons carry the raw action after the type's prefix and a decoded constant; the
        // other types use the prefix alone.
        String fullAction = (actionType == ActionType.ALLOWED) ?
                actionType.prefix + StringDecoder.decode(new byte[]{}, new byte[]{}) + action : actionType.prefix;

        if (GlobalVars.globalSettings.compatibleMode) {
            // In compatible mode the lookup is by uid only, so packageName and userId are not
            // used.
            ArrayList<PackageRecord> packageInfos = AppInfoCache.getUidPackages(uid);

            if (packageInfos == null || packageInfos.isEmpty())
                return;

            // Only the first non-null record of the uid is handled.
            for (Iterator<PackageRecord> iterator = packageInfos.iterator(); iterator.hasNext(); ) {
                PackageRecord info = iterator.next();

                if (info == null)
                    continue;

                // EXACT_A thaws the record and logs it only if it is frozen, then in either case
                // posts the record to TaskScheduler with a 10000 ms delay; every other type goes
                // through unfreezePackage with the reason string.
                if (actionType == ActionType.EXACT_A) {
                    if (info.state.frozen) {
                        Logger.info(info.getUniqueKey() + " " + fullAction);
                        freezeCtrl.thaw(info, true);
                    }
                    TaskScheduler.post(info, 10000L);
                } else {
                    freezeCtrl.unfreezePackage(info, fullAction);
                }
                return;
            }
            return;
        }

        // An unknown user/package pair ends the dispatch silently.
        PackageRecord info = AppInfoCache.findAppInfo(userId, packageName);

        if (info == null)
            return;

        if (actionType == ActionType.EXACT_A) {
            if (info.state.frozen) {
                Logger.info(info.getUniqueKey() + " " + fullAction);
                freezeCtrl.thaw(info, true);
            }
            TaskScheduler.post(info, 10000L);
        } else {
            freezeCtrl.unfreezePackage(info, fullAction);
        }
    }

    /**
     * Results: NONE if no record is found; SKIP if a frozen record is not unfrozen. FREEZE is
     * returned after an unfreeze, and also for a non-frozen record outside compatible mode. KEEP
     * is returned in compatible mode when no record of the uid is frozen.
     */
    public static FreezeSwitchAction checkPolicy(FreezeController freezeCtrl, String packageName, int uid, boolean dispatch, StartReason processInfo) {
        // Android user id from the uid, for example 1010123 / 100000 = user 10.
        int userId = uid / 100000;

        GlobalSettings settings = GlobalVars.globalSettings;
        // Intents are controlled by default when backgroundIntent is set or when proMode is off.
        boolean intentControl = settings.backgroundIntent || !settings.proMode;

        String betaKey = AppUtils.appendIndex(userId, packageName);
        // Being in the per-app list inverts the global default, so the result is true when exactly
        // one of the two holds. For example, with intentControl true, a listed app gets false.
        boolean policyAllows = intentControl != GlobalVars.appSettings.backgroundIntentApps.contains(betaKey);

        if (GlobalVars.globalSettings.compatibleMode) {
            ArrayList<PackageRecord> packageInfos = AppInfoCache.getUidPackages(uid);

            if (packageInfos == null || packageInfos.isEmpty())
                return FreezeSwitchAction.NONE;

            // Each frozen record overwrites the result, so the last frozen record in the list
            // decides it; if no record is frozen, the result stays KEEP.
            FreezeSwitchAction type = FreezeSwitchAction.KEEP;

            for (Iterator<PackageRecord> iterator = packageInfos.iterator(); iterator.hasNext(); ) {
                PackageRecord packageInfo = iterator.next();
                if (packageInfo == null)
                    continue;

                if (packageInfo.state.frozen) {
                    // Unfreezing needs both the policy and the caller's dispatch flag; either one
                    // alone yields SKIP.
                    if (policyAllows && dispatch) {
                        freezeCtrl.unfreezePackage(packageInfo, processInfo.tag);
                        type = FreezeSwitchAction.FREEZE;
                    } else {
                        type = FreezeSwitchAction.SKIP;
                    }
                }
            }

            return type;
        } else {
            PackageRecord packageInfo = AppInfoCache.findAppInfo(userId, packageName);
            if (packageInfo == null)
                return FreezeSwitchAction.NONE;

            // A record that is not frozen returns FREEZE without any call to the controller.
            if (!packageInfo.state.frozen)
                return FreezeSwitchAction.FREEZE;

            if (policyAllows && dispatch) {
                freezeCtrl.unfreezePackage(packageInfo, processInfo.tag);
                return FreezeSwitchAction.FREEZE;
            }
            return FreezeSwitchAction.SKIP;
        }
    }
}
