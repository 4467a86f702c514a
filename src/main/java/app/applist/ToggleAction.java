/*
 * Handles a toggle callback: when built with enabled false, apply starts CopyTask in mode 1 for
 * the stored text on a new thread. Otherwise it starts nothing, and it returns Unit.INSTANCE
 * either way.
 */
package app.applist;

import nep.timeline.freezer.SettingActivity;

import app.hook3.Transformer;
import kotlin.Unit;
import runtime.Action;

public final class ToggleAction extends Action implements Transformer {
    public final boolean enabled;
    public final SettingActivity activity;
    public final String text;

    public ToggleAction(boolean bl, SettingActivity settingActivity, String string) {
        this.enabled = bl;
        this.activity = settingActivity;
        this.text = string;
    }

    @Override
    public final Object apply(Object object) {
        ((Boolean)object).booleanValue();
        if (!this.enabled) {
            new Thread((Runnable)new CopyTask(this.activity, this.text, 1)).start();
        }
        return Unit.INSTANCE;
    }
}
