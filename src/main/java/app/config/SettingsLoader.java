/*
 * Loads the global and per-application settings into GlobalVars from JSON, falling back to freshly
 * constructed defaults when a file is absent or cannot be parsed. Defaults are persisted at once,
 * so the next load finds a file. Both entry points share the single static store: load reads files
 * directly, while reload first writes the current settings out through the file service and then
 * reads them back through it.
 */
package app.config;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONException;

import java.io.File;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.core.configs.settings.ApplicationSettings;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

import app.binder.freeze.HookResults;

import app.hook.support.AppUtils;

import strings.StringDecoder;

public abstract class SettingsLoader {
    public static final SettingsStore store = new SettingsStore();

    public static void load() {
        SettingsStore settingsStore = store;
        try {
            // When this file is absent, a default GlobalSettings is created and written
            // immediately by save rather than left only in memory.
            if (!new File(StringDecoder.decode(new byte[]{}, new byte[]{}), settingsStore.certHash).exists()) {
                GlobalVars.globalSettings = new GlobalSettings();
                settingsStore.save();
            } else {
                // The second argument to readFileContent is true exactly when the code is not
                // running in the system server.
                boolean useShell = !AppUtils.isSystemServer();
                GlobalVars.globalSettings = JSON.parseObject(HookResults.readFileContent(StringDecoder.decode(new byte[]{}, new byte[]{}), useShell), GlobalSettings.class);
            }

            if (!new File(StringDecoder.decode(new byte[]{}, new byte[]{}), settingsStore.expectedHash).exists()) {
                GlobalVars.appSettings = new ApplicationSettings();
                settingsStore.save();
            } else {
                boolean useShell = !AppUtils.isSystemServer();
                GlobalVars.appSettings = JSON.parseObject(HookResults.readFileContent(StringDecoder.decode(new byte[]{}, new byte[]{}), useShell), ApplicationSettings.class);
            }
        } catch (JSONException j) {
            GlobalVars.globalSettings = new GlobalSettings();
            settingsStore.save();

            GlobalVars.appSettings = new ApplicationSettings();
            settingsStore.save();
        }
    }

    /**
     * Order matters: saveAll persists the in-memory settings before store.load reads them back, so
     * unsaved changes survive the reload.
     */
    public static void reload() {
        SettingsStore.saveAll();
        store.load();
    }
}
