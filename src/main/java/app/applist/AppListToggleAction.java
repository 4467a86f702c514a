/*
 * Turns a Boolean from a toggle into membership changes for a fixed group of packages in one of
 * the shared collections under GlobalVars.appSettings. Each instance holds a package set and a
 * kind number, and apply casts its argument to Boolean. True adds every package to the chosen
 * collection and false removes them, and SettingsLoader.reload is then called. Kind 0 targets the
 * locationCheckApps map, kinds 1 to 11 each target a different collection, and any other kind
 * reaches notificationKeepApps. The shared settings object is changed in place, so all instances
 * with the same kind write to the same collection.
 */
package app.applist;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import nep.timeline.freezer.GlobalVars;

import app.config.SettingsLoader;
import app.hook3.Transformer;
import kotlin.Unit;
import runtime.Action;
import kotlin.jvm.internal.Intrinsics;
import strings.StringDecoder;

// Adds the apps to, or removes them from, the list that kind selects.
public final class AppListToggleAction extends Action implements Transformer {
    /**
     * Chooses the target collection. 0 is locationCheckApps, 1 to 11 match the cases below, and
     * every other value, negatives included, reaches the default branch.
     */
    public final int kind;
    /**
     * Package names to add or remove. The constructor stores the caller's set itself, so later
     * edits to that set change what the next apply call touches. In case 0 each element is cast to
     * String, so a non-String element throws ClassCastException there.
     */
    public final HashSet apps;

    public AppListToggleAction(HashSet apps, int kind) {
        this.kind = kind;
        this.apps = apps;
    }

    /**
     * obj must be a non-null Boolean because each branch unboxes it; null or another type throws
     * before any collection is changed. Every path returns Unit.INSTANCE.
     */
    @Override
    public final Object apply(Object obj) {
        HashSet apps = this.apps;
        switch (this.kind) {
            case 0:
                // The location list is a map rather than a set, so this branch loops over the
                // packages itself. Enabling stores each package with the value 1, and put
                // overwrites, so a package already mapped to another value is reset to 1.
                if (((Boolean) obj).booleanValue()) {
                    Iterator iterator = apps.iterator();
                    Intrinsics.checkNotNullExpressionValue(iterator, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        Intrinsics.checkNotNullExpressionValue(next, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String packageName = (String) next;
                        Map<String, Integer> locationCheckApps = GlobalVars.appSettings.locationCheckApps;
                        Intrinsics.checkNotNullExpressionValue(locationCheckApps, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        locationCheckApps.put(packageName, 1);
                    }
                } else {
                    // Disabling removes each package's key. Packages not in the map are skipped,
                    // and an empty apps set leaves the map unchanged.
                    Iterator iterator = apps.iterator();
                    Intrinsics.checkNotNullExpressionValue(iterator, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        Intrinsics.checkNotNullExpressionValue(next, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String packageName = (String) next;
                        GlobalVars.appSettings.locationCheckApps.remove(packageName);
                    }
                }
                // reload runs only after the collection has been changed, so it sees the new
                // contents; an exception thrown inside the loop skips it.
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 1:
                if (((Boolean) obj).booleanValue()) {
                    // addAll and removeAll handle the whole set in one call. Names absent from the
                    // list are skipped by removeAll, and an empty apps set changes nothing but
                    // still triggers reload.
                    GlobalVars.appSettings.ignoreRecordingApps.addAll(apps);
                } else {
                    GlobalVars.appSettings.ignoreRecordingApps.removeAll(apps);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 2:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.bluetoothCheckApps.addAll(apps);
                } else {
                    GlobalVars.appSettings.bluetoothCheckApps.removeAll(apps);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 3:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.ignoreBinderApps.addAll(apps);
                } else {
                    GlobalVars.appSettings.ignoreBinderApps.removeAll(apps);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 4:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.binderFreezeApps.addAll(apps);
                } else {
                    GlobalVars.appSettings.binderFreezeApps.removeAll(apps);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 5:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.absoluteApps.addAll(apps);
                } else {
                    GlobalVars.appSettings.absoluteApps.removeAll(apps);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 6:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.idleApps.addAll(apps);
                } else {
                    GlobalVars.appSettings.idleApps.removeAll(apps);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 7:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.socketApps.addAll(apps);
                } else {
                    GlobalVars.appSettings.socketApps.removeAll(apps);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 8:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.netReceiveApps.addAll(apps);
                } else {
                    GlobalVars.appSettings.netReceiveApps.removeAll(apps);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 9:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.networkCheckApps.addAll(apps);
                } else {
                    GlobalVars.appSettings.networkCheckApps.removeAll(apps);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 10:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.intervalUnfreezeApps.addAll(apps);
                } else {
                    GlobalVars.appSettings.intervalUnfreezeApps.removeAll(apps);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 11:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.backgroundIntentApps.addAll(apps);
                } else {
                    GlobalVars.appSettings.backgroundIntentApps.removeAll(apps);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            // Any kind not matched above, for example 12 or -1, edits notificationKeepApps.
            default:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.notificationKeepApps.addAll(apps);
                } else {
                    GlobalVars.appSettings.notificationKeepApps.removeAll(apps);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
        }
    }
}
