/*
 * Runs one per-process list change chosen from a popup menu, then tells the frozen service to act
 * on the package. getValue reads the mode fixed at construction. Modes 0 and 2 take the process
 * off both whiteProcessList and killProcessList and freeze the package. Mode 1 and any other mode
 * put the process on whiteProcessList, take it off killProcessList and request a temporary
 * unfreeze. Every path reloads settings after the list edit and before the service call.
 */
package app.applist;

import android.os.RemoteException;

import strings.StringDecoder;
import app.config.SettingsLoader;
import runtime.Action;
import runtime.FreezeConfig;
import app.hook3.ValueProvider;
import kotlin.Unit;
import app.service.FrozenService;
import nep.timeline.freezer.GlobalVars;

/**
 * Modes 0 and 2 behave alike, as do 1 and 3; FreezeMenuAction picks which pair to use from its own
 * menu mode.
 */
public final class FreezeToggleAction extends Action implements ValueProvider {
    public final int mode;
    public final String processName;
    public final FreezeConfig config;
    public final String packageName;

    public FreezeToggleAction(String processName, String packageName, FreezeConfig config, int mode) {
        this.mode = mode;
        this.processName = processName;
        this.packageName = packageName;
        this.config = config;
    }

    @Override
    public final Object getValue() {
        // A RemoteException from the service is ignored on every path, so the list edit and reload
        // stand even if the call fails; userId must be a decimal int or parseInt throws out of
        // getValue.
        switch (this.mode) {
            case 0:
                GlobalVars.appSettings.whiteProcessList.remove(this.processName);
                GlobalVars.appSettings.killProcessList.remove(this.processName);
                SettingsLoader.reload();
                try {
                    FrozenService.obtainProxy().freezer(this.packageName, Integer.parseInt(this.config.userId));
                } catch (RemoteException ignored) {
                }
                return Unit.INSTANCE;
            case 1:
                GlobalVars.appSettings.whiteProcessList.add(this.processName);
                GlobalVars.appSettings.killProcessList.remove(this.processName);
                SettingsLoader.reload();
                try {
                    FrozenService.obtainProxy().temporaryUnfreeze(this.packageName, Integer.parseInt(this.config.userId), StringDecoder.decode(new byte[]{}, new byte[]{}));
                } catch (RemoteException ignored) {
                }
                return Unit.INSTANCE;
            case 2:
                GlobalVars.appSettings.whiteProcessList.remove(this.processName);
                GlobalVars.appSettings.killProcessList.remove(this.processName);
                SettingsLoader.reload();
                try {
                    FrozenService.obtainProxy().freezer(this.packageName, Integer.parseInt(this.config.userId));
                } catch (RemoteException ignored) {
                }
                return Unit.INSTANCE;
            default:
                GlobalVars.appSettings.whiteProcessList.add(this.processName);
                GlobalVars.appSettings.killProcessList.remove(this.processName);
                SettingsLoader.reload();
                try {
                    FrozenService.obtainProxy().temporaryUnfreeze(this.packageName, Integer.parseInt(this.config.userId), StringDecoder.decode(new byte[]{}, new byte[]{}));
                } catch (RemoteException ignored) {
                }
                return Unit.INSTANCE;
        }
    }
}
