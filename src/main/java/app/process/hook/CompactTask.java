/*
 * Makes one reflective call on FreezeManager.service for a pid, then logs a localized compaction
 * success line and stamps the AppRecord's lastThawTime in epoch seconds. The call is chosen by
 * whether a binder field is set and by the SDK level. Without the binder, or above SDK 33 with no
 * matching enum constant, a static method gets pid and level. Otherwise a binder method gets the
 * pid with either an enum constant picked from the profile or the command string. Reflection
 * exceptions propagate out of run, and then neither the log nor the timestamp happens.
 */
package app.process.hook;

import android.os.Build;

import app.hook2.AppRecord;
import app.log.LocalizedText;
import app.log.Logger;

import bean.introspect.FilterPredicate;

import de.robv.android.xposed.XposedHelpers;

import java.util.Arrays;

import nep.timeline.freezer.GlobalVars;

import strings.StringDecoder;

public final class CompactTask implements Runnable {
    public final int pid;
    public final int level;
    public final AppRecord record;
    public final CompactProfile profile;
    public final String command;

    public CompactTask(int pid, int level, AppRecord record, CompactProfile profile, String command) {
        this.pid = pid;
        this.level = level;
        this.record = record;
        this.profile = profile;
        this.command = command;
    }

    @Override
    public final void run() {
        int pid = this.pid;
        int level = this.level;
        AppRecord appRecord = record;
        CompactProfile profile = this.profile;
        String command = this.command;
        Object binder = XposedHelpers.getObjectField(FreezeManager.service,
                StringDecoder.decode(new byte[] {}, new byte[] {}));
        // A null field means the binder path is unavailable, so the static method on the service
        // class takes pid and level directly.
        if (binder == null) {
            XposedHelpers.callStaticMethod(FreezeManager.service.getClass(),
                    StringDecoder.decode(new byte[] {}, new byte[] {}), pid, level);
            Logger.debug(
                    (((new StringBuilder().append(LocalizedText.COMPACT.getLocalizedText())).append(" ")).append(
                            appRecord.getDescription())).append(" ").append(LocalizedText.SUCCESS.getLocalizedText())
                    .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
                    .append(LocalizedText.TYPE.getLocalizedText())
                    .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
                    .append((((level == 0x3) ? StringDecoder.decode(new byte[] {}, new byte[] {})
                            : (level == 0x1) ? StringDecoder.decode(new byte[] {}, new byte[] {})
                                    : StringDecoder.decode(new byte[] {}, new byte[] {})))).toString());
            appRecord.lastThawTime = System.currentTimeMillis() / 1000;
        } else {
            // Above SDK 33 the binder call takes an enum constant in place of the command string.
            if (Build.VERSION.SDK_INT > 33) {
                Class<Enum> clazz = (Class<Enum>) XposedHelpers
                        .findClassIfExists(StringDecoder.decode(new byte[] {}, new byte[] {}),
                                GlobalVars.classLoader);
                Enum<?> value = null;
                if (clazz != null) {
                    Object[] values = (Object[]) clazz.getEnumConstants();
                    if (values != null) {
                        // The first enum constant accepted by FilterPredicate for this profile,
                        // with argument 1, is used; if none matches, value stays null.
                        value = (Enum) Arrays.stream(values).filter(new FilterPredicate(profile, 1))
                                .findFirst().orElse(null);
                    }
                }
                // A missing enum class, no constants, or no match all fall back to the static pid
                // and level call.
                if (value == null)
                    XposedHelpers.callStaticMethod(FreezeManager.service.getClass(),
                            StringDecoder.decode(new byte[] {}, new byte[] {}), pid, level);
                else
                    XposedHelpers.callMethod(binder, StringDecoder.decode(new byte[] {}, new byte[] {}),
                            value, pid);
            } else {
                // On SDK 33 and below the command string is passed together with the pid.
                XposedHelpers.callMethod(binder, StringDecoder.decode(new byte[] {}, new byte[] {}),
                        command, pid);
            }
            Logger.debug(
                    (((new StringBuilder().append(LocalizedText.COMPACT.getLocalizedText())).append(" ")).append(
                            appRecord.getDescription())).append(" ").append(LocalizedText.SUCCESS.getLocalizedText())
                    .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
                    .append(LocalizedText.TYPE.getLocalizedText())
                    .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
                    .append((((level == 0x3) ? StringDecoder.decode(new byte[] {}, new byte[] {})
                            : (level == 0x1) ? StringDecoder.decode(new byte[] {}, new byte[] {})
                                    : StringDecoder.decode(new byte[] {}, new byte[] {})))).toString());
            appRecord.lastThawTime = System.currentTimeMillis() / 1000;
        }
    }
}
