/*
 * Writes tagged log lines at debug, info, warn and error levels, and on class initialization logs
 * one batch of environment details. Each level adds its localized prefix and goes through log,
 * which reads the print mode from AppOpsChecker. That mode decides whether a message is dropped,
 * queued on the log handler thread or written at once to the Xposed log. Because the static block
 * calls info, the first use of this class also emits the Android version, device mode, build,
 * kernel and debug-mode lines.
 */
package app.log;

import app.freezer.AppOpsChecker;
import app.hook.TaskRunnable;
import app.threads.Handlers;

import android.os.Build;

import de.robv.android.xposed.XposedBridge;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import nep.timeline.freezer.GlobalVars;
import app.text.StringBuilders;
import strings.StringDecoder;
import app.fragment.StringBuilderHelper;

public abstract class Logger {
    /**
     * Timestamp format built with Locale.CHINA, so formatted dates do not depend on the device's
     * default locale.
     */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(StringDecoder.decode(new byte[0], new byte[0]), Locale.CHINA);

    public static final File LOG_FILE = new File(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0]));

    static {
        String androidVersionDescription;
        // SDK levels 28 to 35 each map to a fixed description; any other level falls to the
        // default branch, which builds a description that includes the raw SDK number.
        switch (Build.VERSION.SDK_INT) {
            case 28:
                androidVersionDescription = StringDecoder.decode(new byte[0], new byte[0]);
                break;
            case 29:
                androidVersionDescription = StringDecoder.decode(new byte[0], new byte[0]);
                break;
            case 30:
                androidVersionDescription = StringDecoder.decode(new byte[0], new byte[0]);
                break;
            case 31:
                androidVersionDescription = StringDecoder.decode(new byte[0], new byte[0]);
                break;
            case 32:
                androidVersionDescription = StringDecoder.decode(new byte[0], new byte[0]);
                break;
            case 33:
                androidVersionDescription = StringDecoder.decode(new byte[0], new byte[0]);
                break;
            case 34:
                androidVersionDescription = StringDecoder.decode(new byte[0], new byte[0]);
                break;
            case 35:
                androidVersionDescription = StringDecoder.decode(new byte[0], new byte[0]);
                break;
            default:
                StringBuilder builder = new StringBuilder();
                StringBuilderHelper.appendBytesAndInt(new byte[0], new byte[0], builder, Build.VERSION.SDK_INT);
                androidVersionDescription = StringBuilderHelper.appendBytesResult(new byte[0], new byte[0], builder);
                break;
        }
        info(LocalizedText.ANDROID_VERSION.getLocalizedText() +
                StringDecoder.decode(new byte[0], new byte[0]) + androidVersionDescription);

        StringBuilder builder = new StringBuilder();
        builder.append(StringDecoder.decode(new byte[0], new byte[0]))
                .append(GlobalVars.deviceMode.name().toUpperCase())
                .append(StringDecoder.decode(new byte[0], new byte[0]))
                .append(LocalizedText.VERSION.getLocalizedText())
                .append(StringDecoder.decode(new byte[0], new byte[0]))
                .append(StringDecoder.decode(new byte[0], new byte[0]));
        // The appended integer is the constant 26 and does not come from the device.
        StringBuilderHelper.appendBytesAndInt(new byte[0], new byte[0], builder, 26);
        info(builder.append(StringDecoder.decode(new byte[0], new byte[0])).toString());
        // Device, model and brand are joined with single spaces on one info line.
        info(Build.DEVICE + " " + Build.MODEL + " " + Build.BRAND);
        info(LocalizedText.KERNEL_VERSION.getLocalizedText() +
                StringDecoder.decode(new byte[0], new byte[0]) + System.getProperty(StringDecoder.decode(new byte[0], new byte[0])));
        info(LocalizedText.DEBUG_MODE.getLocalizedText() + StringDecoder.decode(new byte[0], new byte[0]) + GlobalVars.globalSettings.debugMode);
    }

    public static void debug(String message) {
        // Debug output appears only when logLevelMode is exactly 1; any other value maps to
        // NORMAL, and the message is dropped.
        if ((GlobalVars.globalSettings.logLevelMode == 1 ? LogLevel.DEBUG : LogLevel.NORMAL) == LogLevel.DEBUG) {
            log(LocalizedText.DEBUG.getLocalizedText(), message);
        }
    }

    public static void error(String message) {
        log(LocalizedText.ERROR.getLocalizedText(), message);
    }

    public static void errorWithException(String message, Throwable th) {
        // The line is built as the message, a space, the localized FAILED text, a separator and
        // the throwable's message; a throwable with no message adds the text "null", and a null
        // throwable throws NullPointerException.
        error(StringBuilders.concat(message, " ")
                .append(LocalizedText.FAILED.getLocalizedText())
                .append(StringDecoder.decode(new byte[0], new byte[0]))
                .append(th.getMessage())
                .toString());
    }

    public static void info(String message) {
        log(LocalizedText.INFO.getLocalizedText(), message);
    }

    public static void warn(String message) {
        log(LocalizedText.WARN.getLocalizedText(), message);
    }

    public static void log(String prefix, String message) {
        // With the OFF mode set, every level is silent, including the startup lines from the
        // static block.
        if (AppOpsChecker.getLogPrintMode() == LogPrintMode.OFF) {
            return;
        }

        if (AppOpsChecker.getLogPrintMode() == LogPrintMode.ASYNC) {
            // In asynchronous mode the prefix and message are wrapped in a TaskRunnable with code
            // 12 and posted to the log handler, so the writing happens later on that handler's
            // thread.
            Handlers.logHandler.post(new TaskRunnable(prefix, 12, message));
        } else if (AppOpsChecker.getLogPrintMode() == LogPrintMode.XPOSED) {
            // In Xposed mode the line is written at once, with the prefix in upper case; a mode
            // that is neither OFF, ASYNC nor XPOSED writes nothing.
            XposedBridge.log(StringDecoder.decode(new byte[0], new byte[0])
                    + prefix.toUpperCase()
                    + StringDecoder.decode(new byte[0], new byte[0])
                    + message);
        }
    }

    public static void warnWithException(String message, Throwable th) {
        // Builds the same failure text as errorWithException but logs it at warn level.
        warn(StringBuilders.concat(message, " ")
                .append(LocalizedText.FAILED.getLocalizedText())
                .append(StringDecoder.decode(new byte[0], new byte[0]))
                .append(th.getMessage())
                .toString());
    }
}
