package app.hook4;

import de.robv.android.xposed.XC_MethodHook;

// Answers a broadcast call in place of the original while its process is frozen:
// kind 0 a delivery that returns boolean (not delivered), kind 1 a void call (skipped).
public final class HookResultRunnable implements Runnable {
    public final XC_MethodHook.MethodHookParam param;
    public final int kind;

    public HookResultRunnable(XC_MethodHook.MethodHookParam param, int kind) {
        this.param = param;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            // Setting a result before the original method runs makes Xposed skip that method.
            case 0:
                param.setResult(Boolean.FALSE);
                return;
            // Any kind other than 0 answers null, as for a void method.
            default:
                param.setResult(null);
                return;
        }
    }
}
