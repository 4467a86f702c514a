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
    public final int kind;
    public final HashSet apps;

    public AppListToggleAction(HashSet hashSet, int i) {
        this.kind = i;
        this.apps = hashSet;
    }

    @Override
    public final Object apply(Object obj) {
        HashSet hashSet = this.apps;
        switch (this.kind) {
            case 0:
                if (((Boolean) obj).booleanValue()) {
                    Iterator it = hashSet.iterator();
                    Intrinsics.checkNotNullExpressionValue(it, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    while (it.hasNext()) {
                        Object next = it.next();
                        Intrinsics.checkNotNullExpressionValue(next, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String it2 = (String) next;
                        Map<String, Integer> map = GlobalVars.appSettings.locationCheckApps;
                        Intrinsics.checkNotNullExpressionValue(map, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        map.put(it2, 1);
                    }
                } else {
                    Iterator it3 = hashSet.iterator();
                    Intrinsics.checkNotNullExpressionValue(it3, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    while (it3.hasNext()) {
                        Object next2 = it3.next();
                        Intrinsics.checkNotNullExpressionValue(next2, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String it4 = (String) next2;
                        GlobalVars.appSettings.locationCheckApps.remove(it4);
                    }
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 1:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.ignoreRecordingApps.addAll(hashSet);
                } else {
                    GlobalVars.appSettings.ignoreRecordingApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 2:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.bluetoothCheckApps.addAll(hashSet);
                } else {
                    GlobalVars.appSettings.bluetoothCheckApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 3:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.ignoreBinderApps.addAll(hashSet);
                } else {
                    GlobalVars.appSettings.ignoreBinderApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 4:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.binderFreezeApps.addAll(hashSet);
                } else {
                    GlobalVars.appSettings.binderFreezeApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 5:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.absoluteApps.addAll(hashSet);
                } else {
                    GlobalVars.appSettings.absoluteApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 6:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.idleApps.addAll(hashSet);
                } else {
                    GlobalVars.appSettings.idleApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 7:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.socketApps.addAll(hashSet);
                } else {
                    GlobalVars.appSettings.socketApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 8:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.netReceiveApps.addAll(hashSet);
                } else {
                    GlobalVars.appSettings.netReceiveApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 9:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.networkCheckApps.addAll(hashSet);
                } else {
                    GlobalVars.appSettings.networkCheckApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 10:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.intervalUnfreezeApps.addAll(hashSet);
                } else {
                    GlobalVars.appSettings.intervalUnfreezeApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 11:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.backgroundIntentApps.addAll(hashSet);
                } else {
                    GlobalVars.appSettings.backgroundIntentApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            default:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.appSettings.notificationKeepApps.addAll(hashSet);
                } else {
                    GlobalVars.appSettings.notificationKeepApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
        }
    }
}
