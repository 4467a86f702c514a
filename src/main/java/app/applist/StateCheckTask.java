package app.applist;

import android.os.RemoteException;

import java.io.IOException;

import app.binder.freeze.HookResults;
import app.binder.freeze.SyncEnvironment;
import app.config.SettingsLoader;
import app.netlink.ReportReader;
import app.service.FileService;
import app.service.HWIDService;
import app.sort.UrlFetcher;

import strings.StringDecoder;

/**
 * Checks run in the background, by kind.
 * 0: the app, once the network is validated: the device's verification, as the settings page's switch runs
 *    it (CopyTask 1), without its messages: the verified list is fetched and, when it holds this device's
 *    HWID, the token is written.
 * 1: system_server, once the hooks are installed, when the kernel's reports are wanted: their reader.
 * 2: system_server, after the config folder was deleted: the folder and the config files are made again
 *    (SettingsLoader.load writes the defaults for missing files), as the watcher does when it starts.
 */
public final class StateCheckTask implements Runnable {
    public final int kind;

    public StateCheckTask(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                try {
                    String hwid = HWIDService.obtainProxy().getHWID();
                    // A null or empty HWID skips the fetch and writes nothing.
                    if (hwid != null && hwid.length() > 0
                            && UrlFetcher.fetch(StringDecoder.decode(new byte[]{}, new byte[]{})).contains(hwid)) {
                        // The token is the upper-case hex digest of the HWID, as
                        // HookResults.digest(hwid, true) gives it.
                        FileService.obtainProxy().writeString(StringDecoder.decode(new byte[]{}, new byte[]{}), HookResults.digest(hwid, true));
                    }
                } catch (IOException | RemoteException ignored) {
                }
                // A failed fetch or a dead service leaves the token unwritten, with no message.
                return;

            case 1:
                new ReportReader().start();
                return;

            default:
                // The folders come first, so load has somewhere to write the default files.
                SyncEnvironment.ensureDirectories();
                SettingsLoader.load();
        }
    }
}
