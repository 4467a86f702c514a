/*
 * Environment helpers for binder sync: creating two working directories, moving a temporary file
 * onto its final name, and choosing one of three result strings describing binder support. The
 * choice depends on the configured mode, the SDK level and, as a last resort, a reflectively
 * called static boolean method of a class loaded through the given class loader.
 */
package app.binder.freeze;

import app.config.Mode;
import app.log.LocalizedText;
import app.fragment.StringBuilderHelper;
import strings.StringDecoder;

import android.os.Build;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.io.File;

public abstract class SyncEnvironment {

    public static final String oldResult = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String oneResult = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String twoResult = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String BINDER_DIR = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String BINDER_TMP = StringDecoder.decode(new byte[]{}, new byte[]{});

    /**
     * The second directory is attempted only if the first exists or was created; a failure on
     * either is logged through XposedBridge without throwing.
     */
    public static void ensureDirectories() {
        File d1 = new File(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!d1.exists() && !d1.mkdir()) {
            StringBuilder builder = new StringBuilder()
                    .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .append(LocalizedText.ERROR.getLocalizedText());
            XposedBridge.log(StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, builder));
            return;
        }
        File d2 = new File(StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!d2.exists() && !d2.mkdir()) {
            StringBuilder builder = new StringBuilder()
                    .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .append(LocalizedText.ERROR.getLocalizedText());
            XposedBridge.log(StringBuilderHelper.appendBytesResult(new byte[]{}, new byte[]{}, builder));
        }
    }

    /**
     * Deletes the target first so the rename can take its place; both results are ignored, so a
     * failed rename can leave nothing at the target name.
     */
    public static void renameLegacyFile() {
        File oldFile = new File(StringDecoder.decode(new byte[]{}, new byte[]{}), BINDER_TMP);
        File newFile = new File(StringDecoder.decode(new byte[]{}, new byte[]{}), BINDER_DIR);
        try {
            newFile.delete();
            oldFile.renameTo(newFile);
        } catch (Exception ignored) {}
    }

    /**
     * Example: NATIVE mode gives oldResult; MODERN gives twoResult on R or later but falls through
     * to oneResult below R; COMPAT gives oneResult. Any other mode on R or later takes oldResult
     * when the reflected call returns true, else oneResult.
     */
    public static String getBinderSupport(ClassLoader cl) {
        if (StringDecoder.getMode() == Mode.NATIVE) return oldResult;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && StringDecoder.getMode() == Mode.MODERN) return twoResult;
        if (StringDecoder.getMode() == Mode.COMPAT) return oneResult;
        // Short-circuit evaluation means the reflected class is never looked up below R.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                (Boolean) XposedHelpers.callStaticMethod(XposedHelpers.findClass(StringDecoder.decode(new byte[]{}, new byte[]{}), cl),
                        StringDecoder.decode(new byte[]{}, new byte[]{}), new Object[0]))
            return oldResult;
        return oneResult;
    }
}
