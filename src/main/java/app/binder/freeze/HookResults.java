package app.binder.freeze;

import app.hook.FreezeController;
import app.hook2.AppRecord;
import app.log.LocalizedText;
import app.log.Logger;
import app.process.hook.ProcessRegistry;
import app.service.SuService;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Timer;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.binders.SuInterface;

import strings.StringDecoder;

// Helpers of the hooks and the engine: the root service's interface, file and hidden-byte reading,
// method lookup, results for frozen apps, and the licence digest.
public final class HookResults {
    // The root service (provide.SuService) once bound; set and cleared by SuServiceConnection
    public static SuInterface suInterface;
    /**
     * Non-null only once bindService has returned true. A failed bind leaves it null, so a later
     * init tries again.
     */
    private static SuServiceConnection connection;
    // Lazily read ActivityManager constants
    public static Integer cachedValue;
    public static Integer pendingTopState;

    // Binds the module's root service from the given context, once
    public static synchronized void init(Context context) {
        // A null context, or a bind already made, returns without binding.
        if (context == null || connection != null) return;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(GlobalVars.class.getPackage().getName(),
                nep.timeline.freezer.provide.SuService.class.getName()));
        SuServiceConnection serviceConnection = new SuServiceConnection();
        if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            connection = serviceConnection;
        }
    }

    // Polls the binder log for the controller (android binder release channels)
    public static void install(FreezeController controller) {
        GlobalVars.binderSyncEnabled = true;
        // Daemon timer: the first poll runs at once, then one every 1000 ms. Nothing here keeps
        // the timer, so it cannot be cancelled from here.
        new Timer(true).schedule(new SyncPollTask(controller), 0L, 1000L);
    }

    // The text of a file; through the root shell when useShell is set
    public static String readFileContent(String path, boolean useShell) {
        if (useShell) {
            // A null result from the shell reads as empty text, the same as a failed direct read.
            List lines = new SuService().exec("cat " + path);
            return lines == null ? "" : String.join("\n", lines);
        }
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            TaskExecutor.logStackTrace(e);
            return "";
        }
    }

    // Hidden bytes and text go through the one decoder, which applies no key
    public static byte[] decodeBytes(byte[] data) {
        // Decoded text is encoded again as UTF-8 bytes.
        return StringDecoder.decode(data, new byte[0]).getBytes(StandardCharsets.UTF_8);
    }

    public static String decodeString(String text, boolean trim) {
        String decoded = StringDecoder.decode(text.getBytes(StandardCharsets.UTF_8), new byte[0]);
        return trim ? decoded.trim() : decoded;
    }

    // The parameter types of the method of cls with this name whose parameters begin with the given
    // ones (classes or class names), taking the overload with the most parameters; else the given ones
    public static Object[] findMethod(Class<?> cls, String methodName, Object... params) {
        // A null class returns the given params unchanged.
        if (cls == null) return params;
        Method best = null;
        for (Method method : cls.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(methodName) || types.length < params.length) continue;
            boolean matches = true;
            for (int i = 0; i < params.length && matches; i++) {
                // A Class must equal the parameter type exactly. A String is compared with the
                // binary name, e.g. "java.lang.String", or "[I" for int[].
                matches = params[i] instanceof Class ? types[i] == params[i] : types[i].getName().equals(params[i]);
            }
            // A longer overload replaces a shorter one. Between equal lengths the first found
            // stays, and getDeclaredMethods has no fixed order.
            if (matches && (best == null || best.getParameterTypes().length < types.length)) {
                best = method;
            }
        }
        return best == null ? params : best.getParameterTypes();
    }

    // Skips the hooked call (an ANR report) when its process is frozen
    public static void setResult(XC_MethodHook.MethodHookParam param, Object processRecord) {
        AppRecord record = ProcessRegistry.findAppRecord(processRecord);
        // Frozen means not idle with stateChanging set. setResult(null) skips the original method.
        if (record != null && !record.isIdle() && record.stateChanging) {
            Logger.debug(record.getDescription() + " " + LocalizedText.BLOCKED_ANR.getLocalizedText());
            param.setResult(null);
        }
    }

    // Runs whileFrozen when the process is frozen, otherwise proceed
    public static void handleFrozen(AppRecord record, Runnable proceed, Runnable whileFrozen, String reason) {
        // The same frozen test as setResult.
        if (!record.isIdle() && record.stateChanging) {
            Logger.debug(record.getDescription() + " " + reason);
            whileFrozen.run();
        } else {
            proceed.run();
        }
    }

    // An ActivityManager constant returned for a blocked start or bind, read once
    public static int getCachedValue() {
        Integer value = cachedValue;
        if (value == null) {
            try {
                // Any failure, such as a missing field, caches 0, so the lookup runs at most once
                // per stored value.
                value = XposedHelpers.getStaticIntField(ActivityManager.class, StringDecoder.decode(new byte[]{}, new byte[]{}));
            } catch (Throwable th) {
                value = 0;
            }
            // Not synchronized: two threads may both look the field up, and both store the same
            // result.
            cachedValue = value;
        }
        return value;
    }

    // The licence token of a value (HWID or device id): its digest as hex. No token without the
    // hidden algorithm: then null, which equals no stored text.
    public static String digest(String value, boolean upperCase) {
        try {
            // An unknown algorithm name throws NoSuchAlgorithmException, which returns null below.
            MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, new byte[]{}));
            byte[] hash = messageDigest.digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                // b & 0xff keeps bytes above 127 positive: byte -1 gives "ff". Each byte gives two
                // characters, so a 32-byte hash gives 64.
                builder.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            TaskExecutor.logStackTrace(e);
            return null;
        }
    }
}
