/*
 * Runnable that reflectively invokes a static method on android.os.Process with the stored pid,
 * uid and freeze flag, then reports a localized freeze or unfreeze message naming the process and
 * pid with a success suffix.
 */
package app.binder.freeze;

import app.log.LocalizedText;
import app.fragment.StringBuilderHelper;
import strings.StringDecoder;

import de.robv.android.xposed.XposedHelpers;

public final class LegacyFreezeTask implements Runnable {

    public final int pid;
    public final int uid;
    /**
     * Passed unchanged to the reflective call and also selects the freeze or unfreeze wording of
     * the report.
     */
    public final boolean freeze;
    public final String processName;

    public LegacyFreezeTask(int pid, int uid, boolean freeze, String processName) { this.pid = pid; this.uid = uid; this.freeze = freeze; this.processName = processName; }

    @Override
    public final void run() {
        // An exception from this reflective call propagates out of run, so the success report is
        // written only when the call returns normally.
        XposedHelpers.callStaticMethod(android.os.Process.class,
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                pid, uid, freeze);
        StringBuilder builder = new StringBuilder()
                .append((freeze ? LocalizedText.FREEZE : LocalizedText.UNFREEZE).getLocalizedText()).append(" ")
                .append(processName)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .append(pid).append(" ");
        StringBuilderHelper.appendAndReport(LocalizedText.SUCCESS, builder);
    }
}
