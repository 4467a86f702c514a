/*
 * Builds the per-app settings page for one package. apply receives a page builder and first adds a
 * switch for whether the app is in its list, then a run of switch and click rows for per-app
 * options, then one row per process showing its kill, white or freeze mode. Each row shows its
 * current value from PackageState and gets an action object that shares the same selected set,
 * package name or config. Which rows appear depends on pro and debug mode, the other global
 * settings, the SDK level, the device mode and the freezer type. The fields are set once in the
 * constructor and are only read while the page is built.
 */
package app.applist;

import android.content.res.Resources;
import android.os.Build;

import com.alibaba.fastjson2.SharedHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.Collections;

import app.hook.support.AppUtils;
import listeners.SelectionListener;
import collections.SequenceIterable;
import app.hook3.Transformer;
import iterables.IterableHelper;
import kotlin.Unit;
import modes.FreezerType;
import modes.ProcessType;
import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.R;
import nep.timeline.freezer.SubActivity;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;
import app.ui.popup.ActionOption;
import app.ui.popup.OptionItem;
import app.ui.popup.SwitchOption;
import app.binding.BindingData;
import app.binding.PageBuilder;
import app.binding.VisibilityBinding;
import ranges.Progression;
import runtime.Action;
import kotlin.jvm.internal.Intrinsics;
import runtime.FreezeConfig;
import sequences.RangeSequence;
import app.info.LayoutHelper;
import app.info.PackageState;
import text.CharIterator;
import kotlin.text.StringsKt;
import text.Limits;
import text.DelimiterMatcher;
import strings.StringDecoder;

/**
 * Holds everything one page build needs. apply must be given a PageBuilder, and it returns
 * Unit.INSTANCE after adding every row.
 */
public final class FreezeOptionsBuilder extends Action implements Transformer {
    public final PackageState packageState;
    public final SubActivity activity;
    /**
     * Lookup key for this app, used both in the white-process grouping and in the OOM priority
     * map.
     */
    public final String key;
    public final FreezeConfig config;
    /**
     * One set shared by every row action created in apply, so all rows act on the same selection.
     */
    public final HashSet selectedApps;
    public final String packageName;

    public FreezeOptionsBuilder(PackageState packageState, SubActivity activity, String key, FreezeConfig config, HashSet selectedApps, String packageName) {
        this.packageState = packageState;
        this.activity = activity;
        this.key = key;
        this.config = config;
        this.selectedApps = selectedApps;
        this.packageName = packageName;
    }

    @Override
    public final Object apply(Object obj) {
        // A non-PageBuilder argument fails here with ClassCastException, before any row is added.
        PageBuilder pageBuilder = (PageBuilder) obj;
        // Throws if the builder is null. The message text comes from StringDecoder.
        Intrinsics.checkNotNullParameter(pageBuilder, StringDecoder.decode(new byte[]{}, new byte[]{}));
        BindingData bindingData = pageBuilder.createBindingData();
        PackageState packageState = this.packageState;
        boolean systemApp = packageState.systemApp;
        LayoutHelper.listed = systemApp ? packageState.blackSystemApp : packageState.whiteApp;
        GlobalSettings globalSettings = GlobalVars.globalSettings;
        boolean proMode = globalSettings.proMode;
        boolean debugMode = globalSettings.debugMode;
        SubActivity subActivity = this.activity;
        String label;
        if (systemApp) {
            label = subActivity.getResources().getString(R.string.system_black);
        } else {
            label = subActivity.getResources().getString(R.string.user_white);
        }
        OptionItem optionItem = new OptionItem(label, null, 510);
        String decodedText = StringDecoder.decode(new byte[]{}, new byte[]{});
        boolean listed = LayoutHelper.listed;
        HashSet selected = this.selectedApps;
        String packageName = this.packageName;
        FreezeConfig freezeConfig = this.config;
        // The list-membership switch uses the four-argument FreezeMenuAction form, which takes the
        // package state and the selected set. The per-process rows further down use a different
        // form.
        FreezeMenuAction freezeMenuAction = new FreezeMenuAction(packageState, selected, packageName, freezeConfig);
        SelectionListener selectionListener = bindingData.bindingSend;
        pageBuilder.addToggleItem(optionItem, new SwitchOption(decodedText, listed, selectionListener, freezeMenuAction, 4), null);
        if (debugMode && SharedHelpers.getBatteryOptControlMode() == ProcessType.DEFAULT) {
            if (packageState.systemApp ? packageState.blackSystemApp : packageState.whiteApp) {
                label = subActivity.getResources().getString(R.string.allow_battery_opt);
            } else {
                label = subActivity.getResources().getString(R.string.no_battery_opt);
            }
            // Each AppListToggleAction in this method gets its own code, from 0 to 12 with no
            // repeats. This battery row uses 6.
            pageBuilder.addToggleItem(new OptionItem(label, null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), packageState.idleApp, null, new AppListToggleAction(selected, 6), 12), null);
        }
        // Each row from here on calls this transformer again with 1 for a system app or 2
        // otherwise. It casts the result to VisibilityBinding, so the transformer must return that
        // type for both inputs.
        Transformer visibility = bindingData.getRecv;
        // Rows below are shown depending on whether the app is a system app
        pageBuilder.addToggleItem(new OptionItem(subActivity.getResources().getString(R.string.keep_net), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), packageState.socketApp, null, new AppListToggleAction(selected, 7), 12), (VisibilityBinding) visibility.apply(packageState.systemApp ? 1 : 2));
        // The net-receive row depends on socketApp as it was when the page was built, not on the
        // keep-net switch above being flipped during this build.
        if (packageState.socketApp) {
            pageBuilder.addToggleItem(new OptionItem(subActivity.getResources().getString(R.string.netreceive_unfreeze), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), packageState.netReceiveApp, null, new AppListToggleAction(selected, 8), 12), (VisibilityBinding) visibility.apply(packageState.systemApp ? 1 : 2));
        }
        pageBuilder.addToggleItem(new OptionItem(subActivity.getResources().getString(R.string.network_check), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), packageState.networkCheckApp, null, new AppListToggleAction(selected, 9), 12), (VisibilityBinding) visibility.apply(packageState.systemApp ? 1 : 2));
        if (proMode) {
            pageBuilder.addToggleItem(new OptionItem(subActivity.getResources().getString(R.string.interval_unfreeze), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), packageState.intervalUnfreezeApp, null, new AppListToggleAction(selected, 10), 12), (VisibilityBinding) visibility.apply(packageState.systemApp ? 1 : 2));
        }
        // The label comes from backgroundPlayName(backgroundPlayCheck). LocationAndAppMenuAction
        // mode 2 is background play; location uses 0 and background level uses 1.
        pageBuilder.addClickItem(new OptionItem(subActivity.getResources().getString(R.string.background_play), null, 510), new ActionOption(subActivity.backgroundPlayName(packageState.backgroundPlayCheck), new LocationAndAppMenuAction(subActivity, selected, 2)), (VisibilityBinding) visibility.apply(packageState.systemApp ? 1 : 2));
        // The "process" wording appears only when pro mode is on and the global backgroundIntent
        // flag is off. Every other combination gets the "ignore process" wording.
        if (GlobalVars.globalSettings.backgroundIntent || !proMode) {
            label = subActivity.getResources().getString(R.string.background_intent_ignore_process);
        } else {
            label = subActivity.getResources().getString(R.string.background_intent_process);
        }
        pageBuilder.addToggleItem(new OptionItem(label, null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), packageState.backgroundIntentApp, null, new AppListToggleAction(selected, 11), 12), (VisibilityBinding) visibility.apply(packageState.systemApp ? 1 : 2));
        pageBuilder.addToggleItem(new OptionItem(subActivity.getResources().getString(R.string.notification_keep), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), packageState.notificationKeepApp, null, new AppListToggleAction(selected, 12), 12), (VisibilityBinding) visibility.apply(packageState.systemApp ? 1 : 2));
        // Above API 30 (Build.VERSION_CODES.R), location is a click row that opens a menu of
        // modes. On 30 and below it is a plain switch that is on only when locationCheck equals 1,
        // so any other value shows as off.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            pageBuilder.addClickItem(new OptionItem(subActivity.getResources().getString(R.string.location_check), null, 510), new ActionOption(subActivity.locationModeName(packageState.locationCheck), new LocationAndAppMenuAction(subActivity, selected, 0)), (VisibilityBinding) visibility.apply(packageState.systemApp ? 1 : 2));
        } else {
            pageBuilder.addToggleItem(new OptionItem(subActivity.getResources().getString(R.string.location_check), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), packageState.locationCheck == 1, null, new AppListToggleAction(selected, 0), 12), (VisibilityBinding) visibility.apply(packageState.systemApp ? 1 : 2));
        }
        pageBuilder.addToggleItem(new OptionItem(subActivity.getResources().getString(R.string.ignore_recording), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), packageState.ignoreRecordingApp, null, new AppListToggleAction(selected, 1), 12), (VisibilityBinding) visibility.apply(packageState.systemApp ? 1 : 2));
        // The bluetooth row is left out only when the device mode is OFFICIAL.
        if (GlobalVars.deviceMode != DeviceMode.OFFICIAL) {
            pageBuilder.addToggleItem(new OptionItem(subActivity.getResources().getString(R.string.bluetooth_check), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), packageState.bluetoothCheckApp, null, new AppListToggleAction(selected, 2), 12), (VisibilityBinding) visibility.apply(packageState.systemApp ? 1 : 2));
        }
        // The ignore-binder row needs pro mode and a freezer type other than ALTERNATE.
        if (proMode && StringDecoder.freezerType() != FreezerType.ALTERNATE) {
            pageBuilder.addToggleItem(new OptionItem(subActivity.getResources().getString(R.string.ignore_binder), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), packageState.ignoreBinderApp, null, new AppListToggleAction(selected, 3), 12), (VisibilityBinding) visibility.apply(packageState.systemApp ? 1 : 2));
        }
        boolean binderFreeze = GlobalVars.globalSettings.binderFreeze;
        String key = this.key;
        // The per-app binder-freeze row needs the global binderFreeze setting off, pro mode on and
        // API 30 or higher.
        if (!binderFreeze && proMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // groupingBy builds a new map on every call, so computeIfAbsent fills only this
                // temporary map, with KeyFunction(13) supplying the list when no white-list entry
                // groups under key. Nothing in PackageState changes.
                Object processGroup = ((Map) packageState.whiteProcessList.stream().collect(Collectors.groupingBy(new com.alibaba.fastjson2.KeyFunction(12)))).computeIfAbsent(key, new com.alibaba.fastjson2.KeyFunction(13));
                // The row is added only when the list for key has no entries.
                if (((List) processGroup).size() <= 0) {
                    pageBuilder.addToggleItem(new OptionItem(subActivity.getResources().getString(R.string.binder_freeze_process), null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), packageState.binderFreezeApp, null, new AppListToggleAction(selected, 4), 12), (VisibilityBinding) visibility.apply(packageState.systemApp ? 1 : 2));
                }
            }
        }
        // The absolute row is shown only in debug mode. Its wording flips on the global
        // absoluteFreeze flag.
        if (debugMode) {
            if (GlobalVars.globalSettings.absoluteFreeze) {
                label = subActivity.getResources().getString(R.string.absolute_ignore_app);
            } else {
                label = subActivity.getResources().getString(R.string.absolute_app);
            }
            pageBuilder.addToggleItem(new OptionItem(label, null, 510), new SwitchOption(StringDecoder.decode(new byte[]{}, new byte[]{}), packageState.absoluteApp, null, new AppListToggleAction(selected, 5), 12), (VisibilityBinding) visibility.apply(packageState.systemApp ? 1 : 2));
        }
        if (proMode && GlobalVars.globalSettings.computeOOM) {
            OptionItem oomItem = new OptionItem(subActivity.getResources().getString(R.string.oom_level), null, 510);
            // An app with no entry in oomPriorityApps falls back to 0, so it shows levelName(0),
            // and the picker starts from that same key.
            Object oomLevel = GlobalVars.appSettings.oomPriorityApps.getOrDefault(key, 0);
            Intrinsics.checkNotNullExpressionValue(oomLevel, StringDecoder.decode(new byte[]{}, new byte[]{}));
            pageBuilder.addClickItem(oomItem, new ActionOption(subActivity.levelName(((Number) oomLevel).intValue()), new LevelPickerAction(subActivity, 0, key)), (VisibilityBinding) visibility.apply(packageState.systemApp ? 1 : 2));
        }
        // The background-level row has no condition and is always added. Its label comes from
        // runningModeName(foregroundCheck).
        pageBuilder.addClickItem(new OptionItem(subActivity.getResources().getString(R.string.background_level), null, 510), new ActionOption(subActivity.runningModeName(packageState.foregroundCheck), new LocationAndAppMenuAction(subActivity, selected, 1)), (VisibilityBinding) visibility.apply(packageState.systemApp ? 1 : 2));
        // One row per process; each entry is split into its parts first
        for (String process : (Set<String>) packageState.processNames) {
            Intrinsics.checkNotNull(process);
            String[] delimiters = {};
            String delimiter;
            List parts;
            ArrayList partList;
            // Single-delimiter path: it collects each piece between matches and then the tail
            // after the last one. For example, "a:b" with ":" finds index 1, adds "a", moves start
            // to 2 and finds nothing more, then adds "b". A name with no match becomes a
            // one-element list.
            if (delimiters.length == 1 && (delimiter = delimiters[0]).length() != 0) {
                Limits.requireNonNegativeLimit(0);
                int index = StringsKt.indexOf(process, delimiter, 0, false);
                if (index != -1) {
                    partList = new ArrayList<>(10);
                    parts = partList;
                    int start = 0;
                    do {
                        partList.add(process.subSequence(start, index).toString());
                        start = delimiter.length() + index;
                        index = StringsKt.indexOf(process, delimiter, start, false);
                    } while (index != -1);
                    partList.add(process.subSequence(start, process.length()).toString());
                } else {
                    parts = Collections.singletonList(process.toString());
                }
            } else {
                Limits.requireNonNegativeLimit(0);
                List delimiterList = Arrays.asList(delimiters);
                Intrinsics.checkNotNullExpressionValue(delimiterList, "asList(...)");
                DelimiterMatcher matcher = new DelimiterMatcher(delimiterList, false);
                RangeSequence rangeSequence = new RangeSequence(process, 0, 0, matcher);
                SequenceIterable rangeIterable = new SequenceIterable(rangeSequence);
                // The list capacity comes from sizeOrDefault on the range iterable, so it may only
                // be a starting guess.
                partList = new ArrayList<>(IterableHelper.sizeOrDefault(rangeIterable));
                parts = partList;
                Iterator iterator = rangeIterable.iterator();
                while (true) {
                    CharIterator rangeIterator = (CharIterator) iterator;
                    if (!rangeIterator.hasNext()) {
                        break;
                    }
                    Progression range = rangeIterator.next();
                    // The ranges are inclusive at both ends, hence last + 1. A range with first 0
                    // and last 3 copies subSequence(0, 4), which is four characters.
                    partList.add(process.subSequence(range.first, range.last + 1).toString());
                }
            }
            // Declared inside the loop, so each process starts at white_app. It switches to freeze
            // only when the process is in neither the kill list nor the white list. Kill is
            // checked first, so a name in both lists shows kill.
            int modeRes = R.string.white_app;
            // When the split gives exactly one part, the name gets the userId suffix. The false
            // form is the shown label, and the true form is used for the list lookups and is
            // passed to the action with mode 0.
            if (parts.size() == 1) {
                String processLabel = AppUtils.appendSuffix(freezeConfig.userId, process, false);
                String fullName = AppUtils.appendSuffix(freezeConfig.userId, process, true);
                OptionItem processItem = new OptionItem(processLabel, 15.0F, 506);
                String mode;
                if (packageState.killProcessList.contains(fullName)) {
                    mode = subActivity.getResources().getString(R.string.kill);
                } else {
                    Resources resources;
                    if (packageState.whiteProcessList.contains(fullName)) {
                        resources = subActivity.getResources();
                    } else {
                        resources = subActivity.getResources();
                        modeRes = R.string.freeze;
                    }
                    mode = resources.getString(modeRes);
                }
                Intrinsics.checkNotNull(mode);
                pageBuilder.addClickItem(processItem, new ActionOption(mode, new FreezeMenuAction(subActivity, fullName, packageName, freezeConfig, 0)), (VisibilityBinding) visibility.apply(packageState.systemApp ? 1 : 2));
                // Skips the raw-name row below, so each process adds exactly one row.
                continue;
            }
            // When the split gives zero or several parts, the unsuffixed process string is used
            // for the label, for the list lookups and for the action, which gets mode 1.
            OptionItem processItem = new OptionItem(process, 15.0F, 506);
            String mode;
            if (packageState.killProcessList.contains(process)) {
                mode = subActivity.getResources().getString(R.string.kill);
            } else {
                Resources resources;
                if (packageState.whiteProcessList.contains(process)) {
                    resources = subActivity.getResources();
                } else {
                    resources = subActivity.getResources();
                    modeRes = R.string.freeze;
                }
                mode = resources.getString(modeRes);
            }
            Intrinsics.checkNotNull(mode);
            pageBuilder.addClickItem(processItem, new ActionOption(mode, new FreezeMenuAction(subActivity, process, packageName, freezeConfig, 1)), (VisibilityBinding) visibility.apply(packageState.systemApp ? 1 : 2));
        }
        return Unit.INSTANCE;
    }
}
