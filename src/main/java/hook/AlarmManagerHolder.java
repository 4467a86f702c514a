package hook;

import de.robv.android.xposed.XposedHelpers;

import strings.StringDecoder;

// The alarm manager service of system_server (AppListHook.alarmService), caught when it is built
// (VersionHook 0, SystemServiceHook 4); a frozen app's alarms are removed through it under its lock.
public final class AlarmManagerHolder {
    public final Object alarmManager;
    public final Object alarmLock;

    public AlarmManagerHolder(Object alarmManager) {
        this.alarmManager = alarmManager;
        // The lock is read once here, so later removals lock on the object the service held when
        // it was caught.
        this.alarmLock = XposedHelpers.getObjectField(alarmManager, StringDecoder.decode(new byte[]{}, new byte[]{}));
    }
}
