/*
 * Applied to a MenuBuilder, fills the binder-mode menu in ascending mode order and returns
 * Unit.INSTANCE, as a Kotlin function type expects.
 */
package common;

import app.applist.FreezeModeAction;
import app.applist.ModeOption;
import app.hook3.Transformer;
import kotlin.Unit;
import app.ui.popup.MenuBuilder;
import nep.timeline.freezer.SettingActivity;
import runtime.Action;

/**
 * Fills the sync-binder-thaw menu: binderMode 0 (auto) to 7 (disable). The system-only modes 1 to 3 are
 * offered in pro mode; without it modes 4 to 6 carry their labels (SettingActivity.getThawModeLabel).
 */
public final class BinderModeHandler extends Action implements Transformer {
    public final SettingActivity activity;
    public final boolean proMode;

    public BinderModeHandler(SettingActivity activity, boolean proMode) {
        this.activity = activity;
        this.proMode = proMode;
    }

    @Override
    public final Object apply(Object obj) {
        MenuBuilder menu = (MenuBuilder) obj;
        SettingActivity activity = this.activity;
        // Modes 0 to 6 use FreezeModeAction kind mode + 17, so mode 4 uses kind 21.
        MenuBuilder.addOption(menu, activity.getThawModeLabel(0, proMode), new FreezeModeAction(activity, 17));
        // Without pro mode the menu has five entries (modes 0, 4, 5, 6, 7); with it, eight.
        if (proMode) {
            // This branch runs only in pro mode, so true is passed to the label lookup directly.
            MenuBuilder.addOption(menu, activity.getThawModeLabel(1, true), new FreezeModeAction(activity, 18));
            MenuBuilder.addOption(menu, activity.getThawModeLabel(2, true), new FreezeModeAction(activity, 19));
            MenuBuilder.addOption(menu, activity.getThawModeLabel(3, true), new FreezeModeAction(activity, 20));
        }
        MenuBuilder.addOption(menu, activity.getThawModeLabel(4, proMode), new FreezeModeAction(activity, 21));
        MenuBuilder.addOption(menu, activity.getThawModeLabel(5, proMode), new FreezeModeAction(activity, 22));
        MenuBuilder.addOption(menu, activity.getThawModeLabel(6, proMode), new FreezeModeAction(activity, 23));
        // Mode 7 uses the shared BINDER_MODE_DISABLE option, not a FreezeModeAction.
        MenuBuilder.addOption(menu, activity.getThawModeLabel(7, proMode), ModeOption.BINDER_MODE_DISABLE);
        return Unit.INSTANCE;
    }
}
