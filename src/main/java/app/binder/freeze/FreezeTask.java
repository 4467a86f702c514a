package app.binder.freeze;

import app.log.LocalizedText;
import app.fragment.StringBuilderHelper;
import strings.StringDecoder;

import de.robv.android.xposed.XposedHelpers;

public final class FreezeTask implements Runnable {

    public final int uid;
    public final int pid;
    public final boolean freeze;
    public final String processName;

    public FreezeTask(int u, int p, boolean f, String n) { uid = u; pid = p; freeze = f; processName = n; }

    @Override
    public final void run() {
        XposedHelpers.callStaticMethod(android.os.Process.class,
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                uid, pid, freeze);
        StringBuilder builder = new StringBuilder()
                .append((freeze ? LocalizedText.FREEZE : LocalizedText.UNFREEZE).getLocalizedText()).append(" ")
                .append(processName)
                .append(StringDecoder.decode(new byte[]{}, new byte[]{}))
                .append(uid).append(" ");
        StringBuilderHelper.appendAndReport(LocalizedText.SUCCESS, builder);
    }
}
