/*
 * Runs one of two jobs for a SettingActivity on whichever thread executes it. Mode 0 shows the
 * stored text in a toast. Any other mode posts a message through the activity's handler, fetches a
 * string, and looks for the text inside it. On a match, a digest of the text is written through
 * the file service proxy; otherwise the text goes to the clipboard. ToggleAction starts this task
 * in mode 1 on a new thread, so the fetch and write run off the caller's thread.
 */
package app.applist;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.Toast;
import android.util.Log;

import java.io.IOException;

import nep.timeline.freezer.SettingActivity;

import app.binder.freeze.HookResults;
import strings.StringDecoder;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Intrinsics;
import app.service.FileService;
import app.sort.UrlFetcher;

public final class CopyTask implements Runnable {
    /**
     * Picks the branch in run(): 0 shows the toast, and every other value runs the
     * fetch-and-compare check.
     */
    public final int mode;
    public final SettingActivity activity;
    public final String text;

    /**
     * The constructor takes its arguments in the order activity, text, mode, which differs from
     * the order the fields are declared in.
     */
    public CopyTask(SettingActivity settingActivity, String str, int n) {
        this.mode = n;
        this.activity = settingActivity;
        this.text = str;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Show the text as a toast.
                String string = StringDecoder.decode(new byte[]{}, new byte[]{});
                SettingActivity settingActivity = this.activity;
                Intrinsics.checkNotNullParameter(settingActivity, string);
                String string1 = StringDecoder.decode(new byte[]{}, new byte[]{});
                String string2 = this.text;
                Intrinsics.checkNotNullParameter(string2, string1);
                // Duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(settingActivity, string2, 1).show();
                return;
            }
            default: {
                // Compare the text with the fetched value: save it on a match, otherwise copy it to the clipboard.
                String string2 = this.text;
                Intrinsics.checkNotNullParameter(this.activity, StringDecoder.decode(new byte[]{}, new byte[]{}));
                SettingActivity settingActivity = this.activity;
                SettingActivity.postToHandler(settingActivity, StringDecoder.decode(new byte[]{}, new byte[]{}));
                try {
                    String string3 = UrlFetcher.fetch(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // These checks throw NullPointerException if the fetch returned null or the
                    // text is null; that is not an IOException, so the generic catch below handles
                    // it and copies its stack trace to the clipboard.
                    Intrinsics.checkNotNull(string3);
                    Intrinsics.checkNotNull(string2);
                    // The comparison is a case-sensitive substring test because ignoreCase is
                    // false: text "abc" matches fetched "xxabcxx" but not "XXABCXX".
                    if (StringsKt.contains(string3, string2, false)) {
                        // The stored value is the text passed through HookResults.digest with
                        // true, not the raw text. When writeString returns false, nothing is
                        // posted and the task ends silently.
                        if (FileService.obtainProxy().writeString(StringDecoder.decode(new byte[]{}, new byte[]{}), HookResults.digest(string2, true))) {
                            SettingActivity.postToHandler(settingActivity, StringDecoder.decode(new byte[]{}, new byte[]{}));
                            return;
                        }
                        return;
                    }
                    // With no match, the text itself becomes plain-text clip data for the system
                    // clipboard.
                    ClipData clipData = ClipData.newPlainText(StringDecoder.decode(new byte[]{}, new byte[]{}), string2);
                    Object systemService = settingActivity.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    Intrinsics.checkNotNull(systemService, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    ((ClipboardManager) systemService).setPrimaryClip(clipData);
                    SettingActivity.postToHandler(settingActivity, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                catch (IOException e) {
                    // I/O failures from the fetch or the write only post a message and leave the
                    // clipboard untouched.
                    SettingActivity.postToHandler(settingActivity, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
                catch (Exception exception) {
                    // Any other exception has its full stack trace copied to the clipboard before
                    // a message is posted.
                    ClipData clipData = ClipData.newPlainText(StringDecoder.decode(new byte[]{}, new byte[]{}), Log.getStackTraceString(exception));
                    Object systemService = settingActivity.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    Intrinsics.checkNotNull(systemService, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    ((ClipboardManager) systemService).setPrimaryClip(clipData);
                    SettingActivity.postToHandler(settingActivity, StringDecoder.decode(new byte[]{}, new byte[]{}));
                }
            }
        }
    }
}
