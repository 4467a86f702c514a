/*
 * Runs one of several small jobs chosen by taskType, and each job casts payload to the type it
 * needs. The jobs cover UI nudges (soft keyboard, options menu, relayout), loading emoji font
 * metadata for an EmojiCompat callback, installing an Xposed method replacement, passing scheduler
 * Messages to the freeze controller, reloading settings, and running a wrapped Runnable. Every
 * task type without its own case falls to the default branch. That branch treats payload as a
 * kernel report string, splits it by marker substrings and thaws or unfreezes the apps it names.
 * Shared state is read from GlobalVars, EntryCache, AppInfoCache and PendingApps, the last under
 * its own lock.
 */
package app.freezer.dispatch;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Message;
import android.os.Trace;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.ComponentActivity;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontsContractCompat;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.MetadataRepo;

import com.alibaba.fastjson2.SharedHelpers;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import app.binder.freeze.BinderFileObserver;
import app.binder.freeze.HookResults;
import app.binder.freeze.ProcessFreezer;
import app.binder.freeze.TaskExecutor;
import app.binder.freeze.TextUtils;
import kotlin.jvm.internal.Intrinsics;
import app.config.SettingsLoader;
import app.broadcast.ModuleHookSpec;
import app.emoji.FontRequestMetadataLoader;
import app.freezer.hook.ProcessStateHook;
import app.hook.FreezeController;
import app.hook2.AppRecord;
import app.hook2.PackageRecord;
import app.log.LocalizedText;
import app.log.Logger;
import app.config.ReleaseChannel;
import app.monitor.PendingApps;
import app.process.hook.AppInfoCache;
import app.process.hook.EntryCache;
import app.sched.MessageKind;
import app.sched.PendingTask;
import app.sched.TaskScheduler;
import strings.StringDecoder;

import de.robv.android.xposed.XC_MethodReplacement;
import de.robv.android.xposed.XposedHelpers;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;

import nep.timeline.freezer.GlobalVars;

public final class TaskDispatcher implements Runnable {

    /**
     * Selects the branch in run. Values 0, 1, 4, 11, 14 and 15 to 19 have their own case. Any
     * other value, for example 2 or 12, reaches the default branch, which requires payload to be a
     * String.
     */
    public final int taskType;


    /**
     * Cast in run to the type its branch expects, so a payload of the wrong type makes run throw
     * ClassCastException.
     */
    public final Object payload;

    public TaskDispatcher(int taskType, Object payload) {
        this.taskType = taskType;
        this.payload = payload;
    }

    /**
     * Handles task type 15 by walking every pending app while holding the PendingApps set's
     * monitor, so other code that synchronizes on the set waits until every entry is handled. A
     * frozen entry is thawed through the controller of the ModuleHookSpec held as the hook's
     * target. Every entry, frozen or not, is then passed to TaskScheduler.post with 8000L.
     */
    private final void sendFreezeSignals() {
        ProcessStateHook hook = (ProcessStateHook) payload;

        HashSet<PackageRecord> lockedSet = PendingApps.pendingApps;
        synchronized (lockedSet) {
            for (PackageRecord entry : lockedSet) {
                Logger.info(entry.getUniqueKey() + " " + LocalizedText.NETWORK_UPDATE.getLocalizedText());
                if (entry.state.frozen) {
                    ((ModuleHookSpec) hook.target).controller.thaw(entry, true);
                }

                TaskScheduler.post(entry, 8000L);
            }
        }
    }

    /**
     * Handles task type 16 by performing the same log, thaw and TaskScheduler.post steps as
     * sendFreezeSignals, under the same lock.
     */
    private final void sendFreezeSignalsRetry() {
        ProcessStateHook hook = (ProcessStateHook) payload;
        HashSet<PackageRecord> lockedSet = PendingApps.pendingApps;

        synchronized (lockedSet) {
            for (PackageRecord entry : lockedSet) {
                Logger.info(entry.getUniqueKey() + " " + LocalizedText.NETWORK_UPDATE.getLocalizedText());
                if (entry.state.frozen) {
                    ((ModuleHookSpec) hook.target).controller.thaw(entry, true);
                }
                TaskScheduler.post(entry, 8000L);
            }
        }
    }

    /**
     * Handles task type 18. Settings are reloaded first, outside any lock; the owner's app list is
     * refreshed afterwards while holding the owner's monitor, which serializes the refresh with
     * other code that locks on that owner.
     */
    private final void drainQueue() {
        BinderFileObserver observer = (BinderFileObserver) payload;
        SettingsLoader.load();
        synchronized (observer.owner) {
            observer.owner.refreshAppList();
        }
    }

    @Override
    public final void run() {
        String prefix;
        switch (taskType) {
            // Shows the soft keyboard for the payload View, using the input method service taken
            // from the view's own context.
            case 0 -> {
                View v = (View) payload;
                InputMethodManager imm =
                        (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(v, 0);
            }
            case 1 -> ((ComponentActivity) payload).invalidateOptionsMenu();
            // Loads emoji font metadata and reports the outcome to the loader's callback: onLoaded
            // on success or onFailed for any Throwable, with cleanUp called afterwards on both
            // paths.
            case 4 -> {
                var emojiCompat = (FontRequestMetadataLoader) payload;
                synchronized (emojiCompat.lock) {
                    // With no callback there is nothing to report to, so the work is skipped. The
                    // check is made under the loader's lock.
                    if (emojiCompat.callback == null) return;
                }
                try {

                    FontsContractCompat.FontInfo result = emojiCompat.retrieveFontInfo();
                    int resultCode = result.getResultCode();
                    if (resultCode == 2) synchronized (emojiCompat.lock) {
                    }
                    // Any result code other than 0, for example 1, becomes a RuntimeException
                    // whose text ends in (1), and the catch below turns it into an onFailed
                    // report.
                    if (resultCode != 0) throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");

                    MetadataRepo loaderResult;
                    // The outer trace section is closed in the finally below even when building
                    // the typeface throws, which keeps the begin and end calls paired.
                    Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                    try {

                        FontRequestEmojiCompatConfig.FontProviderHelper typefaceBuilder = emojiCompat.fontProviderHelper;
                        Context ctx = emojiCompat.context;
                        // Dereferences the helper, so a null helper throws NullPointerException
                        // here, and that exception is also routed to onFailed.
                        typefaceBuilder.getClass();

                        // Builds the typeface from the single fetched FontInfo, with no
                        // cancellation signal and style 0.
                        Typeface typeface = TypefaceCompat.createFromFontInfo(ctx, null, new FontsContractCompat.FontInfo[]{result}, 0);
                        MappedByteBuffer buf = SharedHelpers.mapUriToBuffer(emojiCompat.context, result.getUri());
                        // MetadataRepo.create needs both the typeface and the memory-mapped font
                        // file, so a missing one fails the load.
                        if (buf == null || typeface == null)
                            throw new RuntimeException("Unable to open file.");

                        Trace.beginSection("EmojiCompat.MetadataRepo.create");
                        try {
                            loaderResult = MetadataRepo.create(typeface, buf);
                        } finally {
                            Trace.endSection();
                        }

                    } finally {
                        Trace.endSection();
                    }

                    // The callback is read again under the lock and used only if it is still
                    // non-null.
                    synchronized (emojiCompat.lock) {
                        EmojiCompat.MetadataRepoLoaderCallback cb = emojiCompat.callback;
                        if (cb != null) cb.onLoaded(loaderResult);
                    }
                    emojiCompat.cleanUp();
                } catch (Throwable err) {
                    // Catching Throwable rather than Exception means errors raised while loading
                    // the font also reach onFailed instead of escaping the runnable.
                    synchronized (emojiCompat.lock) {
                        EmojiCompat.MetadataRepoLoaderCallback cb = emojiCompat.callback;
                        if (cb != null) cb.onFailed(err);
                    }
                    emojiCompat.cleanUp();
                }
            }
            // Asks the text field inside the payload TextInputLayout to lay out again.
            case 11 -> ((TextInputLayout) payload).getEditText().requestLayout();
            case 14 -> {
                // Class and method names are decoded at run time. The method is looked up in the
                // payload ClassLoader, takes one int[] argument, and is replaced so that it
                // returns null without running its body.
                String cls = StringDecoder.decode(new byte[]{}, new byte[]{});
                String method = StringDecoder.decode(new byte[]{}, new byte[]{});
                XposedHelpers.findAndHookMethod(cls, (ClassLoader) payload, method, new Object[]{int[].class, XC_MethodReplacement.returnConstant(null)});

            }
            case 15 -> sendFreezeSignals();
            case 16 -> sendFreezeSignalsRetry();
            case 17 -> {
                // Dispatches a scheduler Message by comparing what with MessageKind ordinals:
                // PRIMARY submits work to the freeze controller and SECONDARY thaws with false.
                // Any other what value is ignored, as is an obj that is neither a PendingTask nor
                // a PackageRecord.
                Message m = (Message) payload;
                int what = m.what;
                Object obj = m.obj;

                if (obj instanceof PendingTask task) {
                    if (what == MessageKind.PRIMARY.ordinal()) {
                        SharedHelpers.freezeController.submit(task);
                    } else if (what == MessageKind.SECONDARY.ordinal()) {
                        SharedHelpers.freezeController.thaw(task.record, false);
                    }
                } else if (obj instanceof PackageRecord task) {
                    if (what == MessageKind.PRIMARY.ordinal()) {
                        // A bare PackageRecord is wrapped in a PendingTask built with false, 0 and
                        // 0L, so submit receives the same type as in the branch above.
                        SharedHelpers.freezeController.submit(new PendingTask(task, false, 0, 0L));
                    } else if (what == MessageKind.SECONDARY.ordinal()) {
                        SharedHelpers.freezeController.thaw(task, false);
                    }
                }

            }
            case 18 -> drainQueue();

            case 19 -> {
                // Runs an arbitrary Runnable and logs any Throwable it throws, so a failing task
                // does not propagate out of this run.
                Runnable task = (Runnable) payload;
                try {
                    task.run();
                } catch (Throwable t) {
                    TaskExecutor.logStackTrace(t);
                }

            }

            default -> {
                // The report string is split with substringBetween using decoded delimiters. The
                // trimmed text between the first pair selects one of three report kinds, and a
                // marker that matches none of them is ignored.
                String msg = (String) payload;
                prefix = TextUtils.substringBetween(msg, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
                String marker = prefix.trim();
                if (marker.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // Binder 事件通知
                    String detail = TextUtils.substringBetween(msg, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})).trim();
                    // Each numeric field is the digits found between its own pair of delimiters,
                    // parsed by parseDigits.
                    int pid = TextUtils.parseDigits(TextUtils.substringBetween(msg, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
                    int priority = TextUtils.parseDigits(TextUtils.substringBetween(msg, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
                    // uid is later used as the EntryCache key, while flags is the value passed to
                    // getUidPackages below.
                    Integer uid = TextUtils.parseDigits(TextUtils.substringBetween(msg, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
                    int flags = TextUtils.parseDigits(TextUtils.substringBetween(msg, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
                    // Returns without action when either side holds. The left side holds when pid
                    // is non-zero and detail differs from a decoded string. The right side holds
                    // when the channel is not KERNEL and either priority lies in 1001..1999 or the
                    // channel is not KERNEL_ONLY_SYSTEM. On KERNEL only the left side can stop the
                    // report. On KERNEL_ONLY_SYSTEM the right side reduces to the range check:
                    // priority 1500 returns, while 2000 goes on.
                    if (pid != 0 && !detail.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) || StringDecoder.getReleaseChannel() != ReleaseChannel.KERNEL && ((priority > 1000 && priority <= 1999) || StringDecoder.getReleaseChannel() != ReleaseChannel.KERNEL_ONLY_SYSTEM))
                        return;
                    AppRecord rec;
                    // A record is looked up only when the message contains a decoded substring.
                    // Otherwise rec stays null and the fallback below handles the report.
                    if (!msg.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        rec = null;
                    } else {
                        rec = EntryCache.entries.get(uid);
                    }
                    // With a cached record and compatible mode off, only that record's package is
                    // unfrozen, and only while its state is changing and the package is not exempt
                    // for its user. Otherwise every non-null, non-exempt package for the flags
                    // value is unfrozen with the same reason text.
                    if (rec != null && !GlobalVars.globalSettings.compatibleMode){
                        if (rec.stateChanging) {
                            String pkg = rec.packageName;
                            if (!StringDecoder.isBinderExempt(rec.userId, pkg)) {
                                String reason = LocalizedText.RECEIVED_KERNEL_SYNC_BINDER.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + LocalizedText.TYPE.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + detail;
                                SharedHelpers.freezeController.unfreezePackage(rec.getOrCreateRecord(), reason);
                            }
                        }
                    } else {
                        ArrayList<PackageRecord> pkgs = AppInfoCache.getUidPackages(flags);
                        // A null or empty list means no known package, so nothing is unfrozen.
                        if (pkgs == null || pkgs.isEmpty()) return;
                        for (PackageRecord p : pkgs) {
                            if (p == null) continue;
                            String pkg = p.packageName;
                            if (StringDecoder.isBinderExempt(p.userId, pkg)) continue;
                            String reason = LocalizedText.RECEIVED_KERNEL_SYNC_BINDER.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + LocalizedText.TYPE.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + detail;
                            SharedHelpers.freezeController.unfreezePackage(p, reason);
                        }
                    }

                } else if (marker.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                        && !GlobalVars.signalReportDisabled
                        && StringDecoder.decode(new byte[]{}, new byte[]{}).equals(HookResults.digest(GlobalVars.identity, true))) {
                    // 内核信号上报
                    GlobalVars.kernelSignalReceived = true;
                    // Reached only when the marker matches, signal reporting is enabled and the
                    // identity digest equals a decoded value. Here pid goes to unfreezeUid and uid
                    // goes to the EntryCache lookup.
                    int pid = TextUtils.parseDigits(TextUtils.substringBetween(msg, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
                    Integer uid = TextUtils.parseDigits(TextUtils.substringBetween(msg, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
                    // If the message lacks the decoded substring, or no cached record exists for
                    // uid, the report falls back to unfreezeUid with 3000L and the signal reason.
                    if (!msg.contains(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                        SharedHelpers.freezeController.unfreezeUid(pid, 3000L, LocalizedText.KERNEL_REPORT_SIGNAL.getLocalizedText());
                        return;
                    }
                    AppRecord rec = EntryCache.entries.get(uid);
                    if (rec == null) {
                        SharedHelpers.freezeController.unfreezeUid(pid, 3000L, LocalizedText.KERNEL_REPORT_SIGNAL.getLocalizedText());
                        return;
                    }
                    // The pid is copied before thawing so the error messages below report the
                    // value seen at this point.
                    int recordPid = rec.pid;

                    // When the process name equals the package name, the whole package is
                    // unfrozen. For another process of the package, only that process is thawed
                    // directly, and only when it is not idle and its state is changing; otherwise
                    // it is left alone.
                    if (rec.processName.equals(rec.packageName)) {
                        FreezeController freezeController = SharedHelpers.freezeController;
                        freezeController.unfreezePackage(rec.getOrCreateRecord(), LocalizedText.KERNEL_REPORT_SIGNAL.getLocalizedText());
                    } else if (!rec.isIdle() && rec.stateChanging) {
                        FreezeController freezeController = SharedHelpers.freezeController;
                        try {
                            // lets the undeclared FileNotFoundException be caught
                            if (false) {
                                throw (FileNotFoundException) null;
                            }
                            ProcessFreezer freezer = freezeController.processFreezer;

                            // Thaws the single process through the controller's ProcessFreezer
                            // rather than unfreezing the package, and logs the record description
                            // with the reason after success.
                            freezer.thawProcess(rec);
                            String message = rec.getDescription() + " " + LocalizedText.KERNEL_REPORT_SIGNAL.getLocalizedText();
                            Logger.info(message);
                        } catch (FileNotFoundException e) {
                            // FileNotFoundException gets its own message using the
                            // PROCESS_DIED_OR_NOT_SUPPORTED text. Any other Exception is logged
                            // with the EXCEPTION text and then its stack trace.
                            Logger.error(LocalizedText.THAW.getLocalizedText() + " " + rec.getDescription() + StringDecoder.decode(new byte[]{}, new byte[]{}) + recordPid + StringDecoder.decode(new byte[]{}, new byte[]{}) + rec.curState + " " + LocalizedText.FAILED.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + LocalizedText.PROCESS_DIED_OR_NOT_SUPPORTED.getLocalizedText());
                        } catch (Exception e) {
                            Logger.error(LocalizedText.THAW.getLocalizedText() + " " + rec.getDescription() + StringDecoder.decode(new byte[]{}, new byte[]{}) + recordPid + StringDecoder.decode(new byte[]{}, new byte[]{}) + rec.curState + " " + LocalizedText.FAILED.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}) + LocalizedText.EXCEPTION.getLocalizedText() + StringDecoder.decode(new byte[]{}, new byte[]{}));
                            TaskExecutor.logStackTrace(e);

                        }
                    }
                } else if (marker.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                    // Socket 数据通知
                    if (GlobalVars.socketReportDisabled)
                        return;
                    // Socket reports use only the uid field. This branch does nothing when socket
                    // reporting is disabled or when no packages are known for that uid.
                    Integer uid = TextUtils.parseDigits(TextUtils.substringBetween(msg, StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})));
                    ArrayList<PackageRecord> pkgs = AppInfoCache.getUidPackages(uid);
                    if (pkgs == null || pkgs.isEmpty()) return;
                    for (PackageRecord p : pkgs) {
                        if (p == null) continue;
                        String pkg = p.packageName;
                        // The binder branch skips exempt packages, whereas this one unfreezes only
                        // the packages that allowsSocketUnfreeze accepts for their user.
                        if (!StringDecoder.allowsSocketUnfreeze(p.userId, pkg)) continue;
                        SharedHelpers.freezeController.unfreezePackage(p, LocalizedText.RECEIVED_KERNEL_SOCKET_DATA.getLocalizedText());
                    }
                }
            }
        }
    }
}
