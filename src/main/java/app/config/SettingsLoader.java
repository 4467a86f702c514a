package app.config;

import com.alibaba.fastjson2.OooO00o_2;
import com.alibaba.fastjson2.OooO0Oo_2;

import java.io.File;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.core.configs.settings.ApplicationSettings;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

import app.binder.freeze.HookResults;

import app.util.AppUtils;

import app.files.SettingsFile;

import strings.StringDecoder;

public abstract class SettingsLoader {
    public static final SettingsStore store = new SettingsStore();

    public static void load() {
        SettingsStore settingsStore = store;
        try {
            if (!new File(StringDecoder.decode(new byte[]{}, new byte[]{}), settingsStore.certHash).exists()) {
                GlobalVars.globalSettings = new GlobalSettings();
                settingsStore.save();
            } else {
                boolean fallback = !AppUtils.isAvailable();
                GlobalVars.globalSettings = OooO00o_2.OooO00o(GlobalSettings.class, HookResults.readText(StringDecoder.decode(new byte[]{}, new byte[]{}), fallback));
            }

            if (!new File(StringDecoder.decode(new byte[]{}, new byte[]{}), settingsStore.expectedHash).exists()) {
                GlobalVars.appSettings = new ApplicationSettings();
                settingsStore.save();
            } else {
                boolean fallback = !AppUtils.isAvailable();
                GlobalVars.appSettings = OooO00o_2.OooO00o(ApplicationSettings.class, HookResults.readText(StringDecoder.decode(new byte[]{}, new byte[]{}), fallback));
            }
        } catch (OooO0Oo_2 j) {
            GlobalVars.globalSettings = new GlobalSettings();
            settingsStore.save();

            GlobalVars.appSettings = new ApplicationSettings();
            settingsStore.save();
        }
    }

    public static void loadVerified() {
        SettingsStore settingsStore = store;
        try {
            SettingsFile hookResourceC = new SettingsFile(StringDecoder.decode(new byte[]{}, new byte[]{}), settingsStore.certHash);
            if (!hookResourceC.hasEntry("")) {
                GlobalVars.globalSettings = new GlobalSettings();
                settingsStore.save();
            } else {
                GlobalVars.globalSettings = OooO00o_2.OooO00o(GlobalSettings.class, HookResults.readSettingsFile(hookResourceC));
            }

            SettingsFile hookResourceX = new SettingsFile(StringDecoder.decode(new byte[]{}, new byte[]{}), settingsStore.expectedHash);
            if (!hookResourceX.hasEntry("")) {
                GlobalVars.appSettings = new ApplicationSettings();
                settingsStore.save();
            } else {
                GlobalVars.appSettings = OooO00o_2.OooO00o(ApplicationSettings.class, HookResults.readSettingsFile(hookResourceX));
            }
        } catch (OooO0Oo_2 ignored) {
            GlobalVars.globalSettings = new GlobalSettings();
            GlobalVars.appSettings = new ApplicationSettings();
            settingsStore.save();
        }
    }

    public static void reload() {
        SettingsStore.saveAll();
        store.load();
    }
}
