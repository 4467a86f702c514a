package app.applist;

import strings.StringDecoder;
import app.config.SettingsLoader;
import app.core.Action;
import app.core.FreezeConfig;
import app.hook3.ValueProvider;
import app.result.Unit;
import app.service.FrozenService;
import nep.timeline.freezer.GlobalVars;

public final class FreezeToggleAction extends Action implements ValueProvider {
    public final int mode;
    public final String packageName;
    public final FreezeConfig config;
    public final String processName;

    public FreezeToggleAction(String packageName, String processName, FreezeConfig config, int mode) {
        this.mode = mode;
        this.packageName = packageName;
        this.processName = processName;
        this.config = config;
    }

    @Override
    public final Object getValue() {
        switch (this.mode) {
            case 0:
                GlobalVars.appConfig.whiteProcessList.remove(this.packageName);
                GlobalVars.appConfig.killProcessList.remove(this.packageName);
                SettingsLoader.reload();
                FrozenService.obtainProxy().freezer(this.processName, Integer.parseInt(this.config.uid));
                return Unit.ONE;
            case 1:
                GlobalVars.appConfig.whiteProcessList.add(this.packageName);
                GlobalVars.appConfig.killProcessList.remove(this.packageName);
                SettingsLoader.reload();
                FrozenService.obtainProxy().temporaryUnfreeze(this.processName, Integer.parseInt(this.config.uid), StringDecoder.decode(new byte[]{}, new byte[]{}));
                return Unit.ONE;
            case 2:
                GlobalVars.appConfig.whiteProcessList.remove(this.packageName);
                GlobalVars.appConfig.killProcessList.remove(this.packageName);
                SettingsLoader.reload();
                FrozenService.obtainProxy().freezer(this.processName, Integer.parseInt(this.config.uid));
                return Unit.ONE;
            default:
                GlobalVars.appConfig.whiteProcessList.add(this.packageName);
                GlobalVars.appConfig.killProcessList.remove(this.packageName);
                SettingsLoader.reload();
                FrozenService.obtainProxy().temporaryUnfreeze(this.processName, Integer.parseInt(this.config.uid), StringDecoder.decode(new byte[]{}, new byte[]{}));
                return Unit.ONE;
        }
    }
}
