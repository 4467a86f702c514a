/*
 * Installs hooks into one of three target processes, or loads a dex file, depending on the hook id
 * fixed at construction. When called with a Context, ids 0, 1 and 2 log a start message, construct
 * a HookProfile or FreezerHookSpec with the stored class loader, then log success. Any Throwable
 * from those steps goes to the Xposed log, and a null Context does nothing. Every other id reads
 * the argument as a Path and hands the file to AppUtils.loadDex when its extension matches a
 * decoded string.
 */
package app.freezer.hooks;

import android.content.Context;

import de.robv.android.xposed.XposedBridge;

import java.nio.file.Path;
import java.util.function.Consumer;

import app.binder.freeze.TaskExecutor;

import app.service.LogService;

import app.log.LocalizedText;
import hook.HookProfile;
import app.killer.FreezerHookSpec;
import app.hook.support.AppUtils;
import strings.StringDecoder;

public final class AppHookLoader implements Consumer {

    /**
     * Chooses the branch taken in accept and so decides whether the argument must be a Context or
     * a Path.
     */
    public final int hookId;

    /**
     * Handed to every hook constructor and to loadDex, so one instance always works against the
     * same loader.
     */
    public final ClassLoader classLoader;

    public AppHookLoader(int hookId, ClassLoader classLoader) {
        this.hookId = hookId;
        this.classLoader = classLoader;
    }

    @Override
    public void accept(Object o) {
        ClassLoader classLoader = this.classLoader;
        switch (hookId) {
            case 0 -> {
                Context context = ((Context) o);
                // A null Context skips the branch silently, with no log entry.
                if (context != null) {
                    try {
                        // The proxy is checked before each message, so hooking still runs when no
                        // log service is available.
                        if (LogService.obtainProxy() != null) {
                            LogService.obtainProxy().i(String.valueOf(LocalizedText.START_HOOKING_DOCUMENTS_UI));
                        }
                        // The new instance is not kept, and the success message below is logged
                        // only if this constructor returns without throwing.
                        new HookProfile(0, classLoader);
                        if (LogService.obtainProxy() != null) {
                            LogService.obtainProxy().i(String.valueOf(LocalizedText.DOCUMENTS_UI_HOOK_SUCCESS));
                        }
                    } catch (Throwable throwable) {
                        // Catching Throwable keeps a failed hook from escaping accept; a decoded
                        // message is logged first, then the throwable itself.
                        XposedBridge.log(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        XposedBridge.log(throwable);
                    }
                }
            }

            case 1 -> {
                Context context = ((Context) o);
                if (context != null) {
                    try {
                        if (LogService.obtainProxy() != null) {
                            LogService.obtainProxy().i(String.valueOf(LocalizedText.START_HOOKING_MIUI_HOME));
                        }
                        new HookProfile(1, classLoader);
                        if (LogService.obtainProxy() != null) {
                            LogService.obtainProxy().i(String.valueOf(LocalizedText.MIUI_HOME_HOOK_SUCCESS));
                        }
                    } catch (Throwable throwable) {
                        XposedBridge.log(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        XposedBridge.log(throwable);
                    }
                }
            }

            case 2 -> {
                Context context = ((Context) o);
                if (context != null) {
                    try {
                        if (LogService.obtainProxy() != null) {
                            LogService.obtainProxy().i(String.valueOf(LocalizedText.START_HOOKING_SYSTEM_UI));
                        }
                        // This branch builds a FreezerHookSpec with argument 13 instead of a
                        // HookProfile.
                        new FreezerHookSpec(13, classLoader);
                        if (LogService.obtainProxy() != null) {
                            LogService.obtainProxy().i(String.valueOf(LocalizedText.SYSTEM_UI_HOOK_SUCCESS));
                        }
                    } catch (Throwable throwable) {
                        XposedBridge.log(StringDecoder.decode(new byte[]{}, new byte[]{}));
                        XposedBridge.log(throwable);
                    }
                }
            }

            default -> {
                // Every hook id other than 0, 1 and 2 arrives here, so the argument must be a Path
                // or the cast throws.
                Path pathReference = (Path) o;
                String fileName = pathReference.getFileName().toString(); // 获取文件名
                // If the decoded separator does not occur, lastIndexOf gives -1, substring starts
                // at 0, and the whole file name is compared as the extension.
                String extension = fileName.substring(fileName.lastIndexOf(StringDecoder.decode(new byte[]{}, new byte[]{})) + 1); // 提取扩展名
                if (extension.equalsIgnoreCase(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    try {
                        AppUtils.loadDex(pathReference.toFile(), classLoader);
                    } catch (ClassNotFoundException e) {
                        TaskExecutor.logStackTrace(e);
                    }
                }
            }
        }
    }
}
