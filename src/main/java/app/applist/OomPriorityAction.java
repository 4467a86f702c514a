/*
 * Applies one choice to one package in the shared settings when getValue is called, then calls
 * SettingsLoader.reload. Kinds 0 to 2 set the package's oomPriorityApps entry, and every other
 * kind moves the package from whiteProcessList to killProcessList.
 */
package app.applist;

import java.util.Map;

import nep.timeline.freezer.GlobalVars;

import app.config.SettingsLoader;
import app.hook3.ValueProvider;
import kotlin.Unit;
import runtime.Action;
import kotlin.jvm.internal.Intrinsics;
import strings.StringDecoder;

// Applies the chosen setting for one package; kind selects the setting.
public final class OomPriorityAction extends Action implements ValueProvider {
    public final int kind;
    public final String packageName;

    public OomPriorityAction(int kind, String packageName) {
        this.kind = kind;
        this.packageName = packageName;
    }

    @Override
    public final Object getValue() {
        String packageName = this.packageName;
        switch (this.kind) {
            // Kind 0 removes the entry instead of storing 0, so the lowest level is shown by
            // absence. Kinds 1 and 2 store their own number and overwrite any earlier value.
            case 0:
                GlobalVars.appSettings.oomPriorityApps.remove(packageName);
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 1:
                Map<String, Integer> map2 = GlobalVars.appSettings.oomPriorityApps;
                Intrinsics.checkNotNullExpressionValue(map2, StringDecoder.decode(new byte[]{}, new byte[]{}));
                map2.put(packageName, 1);
                SettingsLoader.reload();
                return Unit.INSTANCE;
            case 2:
                Map<String, Integer> map3 = GlobalVars.appSettings.oomPriorityApps;
                Intrinsics.checkNotNullExpressionValue(map3, StringDecoder.decode(new byte[]{}, new byte[]{}));
                map3.put(packageName, 2);
                SettingsLoader.reload();
                return Unit.INSTANCE;
            // The package is removed from whiteProcessList before it is added to killProcessList.
            // A package that was not on the white list is still added.
            case 3:
                GlobalVars.appSettings.whiteProcessList.remove(packageName);
                GlobalVars.appSettings.killProcessList.add(packageName);
                SettingsLoader.reload();
                return Unit.INSTANCE;
            default:
                GlobalVars.appSettings.whiteProcessList.remove(packageName);
                GlobalVars.appSettings.killProcessList.add(packageName);
                SettingsLoader.reload();
                return Unit.INSTANCE;
        }
    }
}
