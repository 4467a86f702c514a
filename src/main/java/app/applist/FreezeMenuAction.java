/*
 * Builds per-app popup menus and applies the per-app list switch, as one Action class whose
 * behaviour is picked by mode. Modes 0 and 1 come from the SubActivity constructor and fill a
 * MenuBuilder with three options; each option is an action object that runs later, when it is
 * chosen. Any other mode, normally 2 from the PackageState constructor, takes a Boolean switch
 * state and edits the shared list sets in GlobalVars.appSettings. It then calls
 * SettingsLoader.reload and asks the frozen service proxy to freeze or thaw the package.
 */
package app.applist;

import android.os.RemoteException;

import java.io.Serializable;
import java.util.HashSet;

import strings.StringDecoder;
import app.config.SettingsLoader;
import runtime.Action;
import kotlin.jvm.internal.Intrinsics;
import runtime.FreezeConfig;
import app.hook3.Transformer;
import app.info.PackageState;
import kotlin.Unit;
import app.service.FrozenService;
import app.ui.popup.MenuBuilder;
import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.R;
import nep.timeline.freezer.SubActivity;

/**
 * What context and payload hold depends on mode, so the casts in apply only succeed when the
 * constructor that matches the mode was used.
 */
public final class FreezeMenuAction extends Action implements Transformer {
    public final int mode;
    public final FreezeConfig config;
    public final String packageName;
    /**
     * A String in modes 0 and 1, and a HashSet of list entries in the default mode.
     */
    public final Serializable payload;
    /**
     * A SubActivity in modes 0 and 1, and a PackageState in the default mode.
     */
    public final Object context;

    /**
     * Only modes 0 and 1 fit this constructor: any other mode reaches the default branch, whose
     * cast of context to PackageState fails for a SubActivity.
     */
    public FreezeMenuAction(SubActivity activity, String packageName, String payload, FreezeConfig config, int mode) {
        this.mode = mode;
        this.context = activity;
        this.packageName = packageName;
        this.payload = payload;
        this.config = config;
    }

    /**
     * Fixes mode at 2, so apply always takes the Boolean branch; hashSet holds the entries added
     * to or removed from the lists.
     */
    public FreezeMenuAction(PackageState packageState, HashSet hashSet, String packageName, FreezeConfig config) {
        this.mode = 2;
        this.context = packageState;
        this.payload = hashSet;
        this.packageName = packageName;
        this.config = config;
    }

    @Override
    public final Object apply(Object obj) {
        // Returns Unit.INSTANCE on every path; obj must be a MenuBuilder for modes 0 and 1 and a
        // Boolean for the rest, and a null builder fails the Intrinsics check at once.
        switch (this.mode) {
            case 0:
                MenuBuilder builder = (MenuBuilder) obj;
                Intrinsics.checkNotNullParameter(builder, StringDecoder.decode(new byte[]{}, new byte[]{}));
                SubActivity subActivity = (SubActivity) this.context;
                String freezeLabel = subActivity.getResources().getString(R.string.freeze);
                Intrinsics.checkNotNullExpressionValue(freezeLabel, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // this.packageName goes into FreezeToggleAction's first slot, which it stores as
                // processName, and payload goes into its packageName slot; mode 0 hands out toggle
                // modes 0 and 1 and kill code 3.
                MenuBuilder.addOption(builder, freezeLabel, new FreezeToggleAction(this.packageName, (String) this.payload, this.config, 0));
                String killLabel = subActivity.getResources().getString(R.string.kill);
                Intrinsics.checkNotNullExpressionValue(killLabel, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(builder, killLabel, new OomPriorityAction(3, this.packageName));
                String whiteLabel = subActivity.getResources().getString(R.string.white_app);
                Intrinsics.checkNotNullExpressionValue(whiteLabel, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(builder, whiteLabel, new FreezeToggleAction(this.packageName, (String) this.payload, this.config, 1));
                return Unit.INSTANCE;
            case 1:
                MenuBuilder builder2 = (MenuBuilder) obj;
                Intrinsics.checkNotNullParameter(builder2, StringDecoder.decode(new byte[]{}, new byte[]{}));
                SubActivity subActivity2 = (SubActivity) this.context;
                String freezeLabel2 = subActivity2.getResources().getString(R.string.freeze);
                Intrinsics.checkNotNullExpressionValue(freezeLabel2, StringDecoder.decode(new byte[]{}, new byte[]{}));
                // Same three options as mode 0, but with toggle modes 2 and 3 and kill code 4.
                MenuBuilder.addOption(builder2, freezeLabel2, new FreezeToggleAction(this.packageName, (String) this.payload, this.config, 2));
                String killLabel2 = subActivity2.getResources().getString(R.string.kill);
                Intrinsics.checkNotNullExpressionValue(killLabel2, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(builder2, killLabel2, new OomPriorityAction(4, this.packageName));
                String whiteLabel2 = subActivity2.getResources().getString(R.string.white_app);
                Intrinsics.checkNotNullExpressionValue(whiteLabel2, StringDecoder.decode(new byte[]{}, new byte[]{}));
                MenuBuilder.addOption(builder2, whiteLabel2, new FreezeToggleAction(this.packageName, (String) this.payload, this.config, 3));
                return Unit.INSTANCE;
            default:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                HashSet hashSet = (HashSet) this.payload;
                PackageState packageState = (PackageState) this.context;
                // When switched on, a system app's entries join blackSystemApps and leave
                // idleApps, and a user app's entries join whiteApps; the service then thaws a user
                // app and freezes a system app.
                if (booleanValue) {
                    if (packageState.systemApp) {
                        GlobalVars.appSettings.blackSystemApps.addAll(hashSet);
                    } else {
                        GlobalVars.appSettings.whiteApps.addAll(hashSet);
                    }
                    if (packageState.systemApp) {
                        GlobalVars.appSettings.idleApps.removeAll(hashSet);
                    }
                    // The lists are edited before reload and the service call comes last; a
                    // RemoteException from the call is swallowed, so the list change stays even
                    // when the service cannot be reached.
                    SettingsLoader.reload();
                    try {
                        if (!packageState.systemApp) {
                            // config.userId must parse as a decimal int, because a
                            // NumberFormatException from Integer.parseInt is not covered by the
                            // RemoteException catch.
                            FrozenService.obtainProxy().thaw(this.packageName, Integer.parseInt(this.config.userId));
                        } else {
                            FrozenService.obtainProxy().freezer(this.packageName, Integer.parseInt(this.config.userId));
                        }
                    } catch (RemoteException ignored) {
                    }
                } else {
                    // Switching off mirrors the on branch: entries leave blackSystemApps or
                    // whiteApps, a user app's entries also leave idleApps, and the service freezes
                    // a user app and thaws a system app.
                    if (packageState.systemApp) {
                        GlobalVars.appSettings.blackSystemApps.removeAll(hashSet);
                    } else {
                        GlobalVars.appSettings.whiteApps.removeAll(hashSet);
                    }
                    if (!packageState.systemApp) {
                        GlobalVars.appSettings.idleApps.removeAll(hashSet);
                    }
                    SettingsLoader.reload();
                    try {
                        if (packageState.systemApp) {
                            FrozenService.obtainProxy().thaw(this.packageName, Integer.parseInt(this.config.userId));
                        } else {
                            FrozenService.obtainProxy().freezer(this.packageName, Integer.parseInt(this.config.userId));
                        }
                    } catch (RemoteException ignored) {
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
