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

public final class FreezeTask implements Runnable {
    public final int uid;
    public final int action;
    public final AppRecord record;
    public final ProcessFilter filter;
    public final String key;

    public FreezeTask(int uid, int action, AppRecord record, ProcessFilter filter, String key) {
        this.uid = uid;
        this.action = action;
        this.record = record;
        this.filter = filter;
        this.key = key;
    }

    @Override
    public final void run() {
        int id = uid;
        int type = action;
        AppRecord appRecord = record;
        ProcessFilter filter = this.filter;
        String processName = key;
        Object binder = XposedHelpers.getObjectField(FreezeManager.service,
                StringDecoder.decode(new byte[] {}, new byte[] {}));
        if (binder == null) {
            XposedHelpers.callStaticMethod(FreezeManager.service.getClass(),
                    StringDecoder.decode(new byte[] {}, new byte[] {}), id, type);
            Logger.debug(
                    (((new StringBuilder().append(LocalizedText.COMPACT.getLocalizedText())).append(" ")).append(
                            appRecord.getDescription())).append(" ").append(LocalizedText.SUCCESS.getLocalizedText())
                    .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
                    .append(LocalizedText.TYPE.getLocalizedText())
                    .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
                    .append((((type == 0x3) ? StringDecoder.decode(new byte[] {}, new byte[] {})
                            : (type == 0x1) ? StringDecoder.decode(new byte[] {}, new byte[] {})
                                    : StringDecoder.decode(new byte[] {}, new byte[] {})))).toString());
            appRecord.lastThawTime = System.currentTimeMillis() / 1000;
        } else {
            if (Build.VERSION.SDK_INT > 33) {
                Class<Enum> clazz = (Class<Enum>) XposedHelpers
                        .findClassIfExists(StringDecoder.decode(new byte[] {}, new byte[] {}),
                                GlobalVars.classLoader);
                Enum<?> value = null;
                if (clazz != null) {
                    Object[] values = (Object[]) clazz.getEnumConstants();
                    if (values != null) {
                        value = (Enum) Arrays.stream(values).filter(new FilterPredicate(filter, 1))
                                .findFirst().orElse(null);
                    }
                }
                if (value == null)
                    XposedHelpers.callStaticMethod(FreezeManager.service.getClass(),
                            StringDecoder.decode(new byte[] {}, new byte[] {}), id, type);
                else
                    XposedHelpers.callMethod(binder, StringDecoder.decode(new byte[] {}, new byte[] {}),
                            value, id);
            } else {
                XposedHelpers.callMethod(binder, StringDecoder.decode(new byte[] {}, new byte[] {}),
                        processName, id);
            }
            Logger.debug(
                    (((new StringBuilder().append(LocalizedText.COMPACT.getLocalizedText())).append(" ")).append(
                            appRecord.getDescription())).append(" ").append(LocalizedText.SUCCESS.getLocalizedText())
                    .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
                    .append(LocalizedText.TYPE.getLocalizedText())
                    .append(StringDecoder.decode(new byte[] {}, new byte[] {}))
                    .append((((type == 0x3) ? StringDecoder.decode(new byte[] {}, new byte[] {})
                            : (type == 0x1) ? StringDecoder.decode(new byte[] {}, new byte[] {})
                                    : StringDecoder.decode(new byte[] {}, new byte[] {})))).toString());
            appRecord.lastThawTime = System.currentTimeMillis() / 1000;
        }
    }
}
