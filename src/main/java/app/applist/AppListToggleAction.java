package app.applist;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import nep.timeline.freezer.GlobalVars;

import app.config.SettingsLoader;
import app.hook3.Transformer;
import app.result.Unit;
import runtime.Action;
import runtime.Assert;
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
                    Assert.checkValueNotNull(it, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    while (it.hasNext()) {
                        Object next = it.next();
                        Assert.checkValueNotNull(next, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String it2 = (String) next;
                        Map<String, Integer> map = GlobalVars.config.locationCheckApps;
                        Assert.checkValueNotNull(map, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        map.put(it2, 1);
                    }
                } else {
                    Iterator it3 = hashSet.iterator();
                    Assert.checkValueNotNull(it3, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    while (it3.hasNext()) {
                        Object next2 = it3.next();
                        Assert.checkValueNotNull(next2, StringDecoder.decode(new byte[]{}, new byte[]{}));
                        String it4 = (String) next2;
                        GlobalVars.config.locationCheckApps.remove(it4);
                    }
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 1:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.config.ignoreRecordingApps.addAll(hashSet);
                } else {
                    GlobalVars.config.ignoreRecordingApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 2:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.config.bluetoothCheckApps.addAll(hashSet);
                } else {
                    GlobalVars.config.bluetoothCheckApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 3:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.config.ignoreBinderApps.addAll(hashSet);
                } else {
                    GlobalVars.config.ignoreBinderApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 4:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.config.binderFreezeApps.addAll(hashSet);
                } else {
                    GlobalVars.config.binderFreezeApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 5:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.config.absoluteApps.addAll(hashSet);
                } else {
                    GlobalVars.config.absoluteApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 6:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.config.idleApps.addAll(hashSet);
                } else {
                    GlobalVars.config.idleApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 7:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.config.socketApps.addAll(hashSet);
                } else {
                    GlobalVars.config.socketApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 8:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.config.netReceiveApps.addAll(hashSet);
                } else {
                    GlobalVars.config.netReceiveApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 9:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.config.networkCheckApps.addAll(hashSet);
                } else {
                    GlobalVars.config.networkCheckApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 10:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.config.intervalUnfreezeApps.addAll(hashSet);
                } else {
                    GlobalVars.config.intervalUnfreezeApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 11:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.config.backgroundIntentApps.addAll(hashSet);
                } else {
                    GlobalVars.config.backgroundIntentApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
            default:
                if (((Boolean) obj).booleanValue()) {
                    GlobalVars.config.notificationKeepApps.addAll(hashSet);
                } else {
                    GlobalVars.config.notificationKeepApps.removeAll(hashSet);
                }
                SettingsLoader.reload();
                return Unit.INSTANCE;
        }
    }
}
