/*
 * Reacts to VPN state strings for one package. A vpnType in vpnUpSet marks the package connected
 * and thaws it. A vpnType in vpnDownSet marks it disconnected and hands it to TaskScheduler after
 * 3 s. Protected packages are ignored.
 */
package app.monitor;

import app.hook.FreezeController;
import app.hook2.PackageRecord;
import app.hook2.SettingsState;
import app.log.LocalizedText;
import app.log.Logger;
import app.sched.TaskScheduler;

import java.util.Set;

public abstract class VpnStateHandler {
    /**
     * vpnType strings that count as a connection; vpnDownSet holds those that count as a
     * disconnection.
     */
    public static final Set vpnUpSet;

    public static final Set vpnDownSet;

    static {
        Object[] upStates = {};
        vpnUpSet = Set.of(upStates[0]);
        Object[] downStates = {};
        vpnDownSet = Set.of(downStates[0], downStates[1]);
    }

    public static void handle(FreezeController controller, PackageRecord record, String vpnType) {
        if (record.isProtected()) return;

        if (vpnUpSet.contains(vpnType)) {
            SettingsState state = record.state;
            boolean changed = false;
            synchronized (state) {
                if (!state.vpnConnected) {
                    state.vpnConnected = true;
                    changed = true;
                }
            }
            // The changed flag lets the log and thaw run outside the lock, and only on a real
            // false-to-true transition.
            if (changed) {
                Logger.debug(
                        record.getUniqueKey()
                                + " "
                                + LocalizedText.CONNECTED_VPN.getLocalizedText()
                );
                controller.thaw(record, false);
            }
        }

        // 断开 VPN
        if (vpnDownSet.contains(vpnType)) {
            SettingsState state = record.state;
            synchronized (state) {
                // Returning under the lock means a repeated disconnect, or one without a prior
                // connect, never schedules.
                if (!state.vpnConnected) return;
                state.vpnConnected = false;
            }
            Logger.debug(
                    record.getUniqueKey()
                            + " "
                            + LocalizedText.DISCONNECTED_VPN.getLocalizedText()
            );
            TaskScheduler.schedule(record, 3000L);
        }
    }
}
