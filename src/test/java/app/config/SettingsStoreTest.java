package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONWriter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.SharedState;
import nep.timeline.freezer.binders.FileInterface;
import nep.timeline.freezer.core.configs.settings.ApplicationSettings;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import app.screen.BinderRegistry;
import app.service.FileService;
import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public final class SettingsStoreTest {
    @Rule
    public final SharedState state = new SharedState();
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    private static void registerFiles(FileInterface.Stub files) {
        // Each test registers its own FileInterface here, and the loader's reads and writes go to
        // it.
        BinderRegistry.register(StringDecoder.decode(new byte[0], new byte[0]), files);
    }

    // system_server: the hidden directory and file names make File(dir, name) the root directory,
    // which exists; reading the hidden path fails and gives no text, so no settings are loaded, and the
    // next failure's log entry, which needs the settings' log language, stops the load
    @Test
    public void systemServerLoadStopsAtTheHiddenNames() {
        // uid 1000 makes the load run as system_server.
        ShadowProcess.setUid(1000);
        assertThrows(NullPointerException.class, SettingsLoader::load);
        // Settings stay null, so no partly loaded settings are published.
        assertNull(GlobalVars.globalSettings);
    }

    // The app's reload: saveAll writes through FileService, whose write to the hidden path fails,
    // then load finds no file there and starts from the defaults
    @Test
    public void appReloadThroughFileService() {
        registerFiles(new FileService());
        // These changes must be gone after the reload, which shows the defaults were loaded and
        // the old object was not kept.
        GlobalVars.globalSettings.proMode = true;
        GlobalVars.appSettings.whiteApps.add("0:com.example.chat");
        GlobalSettings before = GlobalVars.globalSettings;
        SettingsLoader.reload();
        assertNotSame(before, GlobalVars.globalSettings);
        assertFalse(GlobalVars.globalSettings.proMode);
        assertTrue(GlobalVars.appSettings.whiteApps.isEmpty());
    }

    // Behind the hidden paths: the JSON saveAll writes, through FileService into a file and back as
    // load reads it, gives the same settings
    @Test
    public void settingsJsonRoundTripThroughFileService() throws Exception {
        registerFiles(new FileService());
        ShadowProcess.setUid(1000);
        GlobalSettings global = new GlobalSettings();
        global.proMode = true;
        global.logLanguageMode = 4;
        global.allowBroadcastIntents.add("android.intent.action.SCREEN_ON");
        ApplicationSettings apps = new ApplicationSettings();
        apps.whiteApps.add("0:com.example.chat");
        apps.killProcessList.add("0:com.example.chat:push");
        apps.foregroundCheckApps.put("0:com.example.music", 2);
        String globalPath = new File(tmp.getRoot(), "global.json").getPath();
        String appsPath = new File(tmp.getRoot(), "apps.json").getPath();
        FileInterface files = FileService.obtainProxy();
        // Written with the same features as saveAll, so the round trip checks the stored format.
        // WriteMapNullValue keeps null fields in the text.
        assertTrue(files.writeString(globalPath, JSON.toJSONString(global, JSONWriter.Feature.PrettyFormat,
                JSONWriter.Feature.WriteMapNullValue)));
        assertTrue(files.writeString(appsPath, JSON.toJSONString(apps, JSONWriter.Feature.PrettyFormat,
                JSONWriter.Feature.WriteMapNullValue)));

        GlobalSettings global2 = JSON.parseObject(files.readString(globalPath), GlobalSettings.class);
        ApplicationSettings apps2 = JSON.parseObject(files.readString(appsPath), ApplicationSettings.class);
        assertTrue(global2.proMode);
        assertEquals(4, global2.logLanguageMode);
        assertEquals(Set.of("android.intent.action.SCREEN_ON"), global2.allowBroadcastIntents);
        assertEquals(Set.of("0:com.example.chat"), apps2.whiteApps);
        assertEquals(Set.of("0:com.example.chat:push"), apps2.killProcessList);
        assertEquals(Map.of("0:com.example.music", 2), apps2.foregroundCheckApps);
        // A collection left untouched comes back empty, not null.
        assertTrue(apps2.idleApps.isEmpty());
    }

    // A config file that is no JSON: load starts from the defaults and writes them back through the
    // FileService binder (saveAll), as the app cannot write system_server's files itself
    @Test
    public void malformedConfigIsRewrittenThroughTheBinder() {
        List<String> written = new ArrayList<>();
        // Every file is reported present, and reads return cut-off JSON, so parsing fails. Writes
        // are collected instead of reaching a file.
        registerFiles(new FileInterface.Stub() {
            @Override
            public boolean fileIsExists(String path) {
                return true;
            }

            @Override
            public boolean makeDir(String path) {
                return false;
            }

            @Override
            public String readString(String path) {
                return "{\"proMode\":";
            }

            @Override
            public boolean writeString(String path, String content) {
                // add() returns true, so each write reports success.
                return written.add(content);
            }
        });
        GlobalVars.globalSettings.proMode = true;
        // Calls store.load() directly, without SettingsLoader.load().
        SettingsLoader.store.load();
        assertFalse(GlobalVars.globalSettings.proMode);
        // The defaults themselves are written, in saveAll's format, for both the global and the
        // per-app file.
        assertTrue(written.contains(JSON.toJSONString(new GlobalSettings(), JSONWriter.Feature.PrettyFormat,
                JSONWriter.Feature.WriteMapNullValue)));
        assertTrue(written.contains(JSON.toJSONString(new ApplicationSettings(), JSONWriter.Feature.PrettyFormat,
                JSONWriter.Feature.WriteMapNullValue)));
    }
}
