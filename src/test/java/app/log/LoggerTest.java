package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.threads.Handlers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.SharedState;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The logger writes as the settings say: to its file on its own thread (0), to the framework log (1) or not at all
// (2); debug lines only at level 1; labels and texts in the log language. The framework log (the stand-in's
// XposedBridge.log) goes to System.out.
@RunWith(RobolectricTestRunner.class)
public final class LoggerTest {
    @Rule
    public final SharedState state = new SharedState();
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final PrintStream out = System.out;
    private final GlobalSettings settings = new GlobalSettings();

    @Before
    public void captureTheFrameworkLog() {
        GlobalVars.globalSettings = settings;
        // Mode 2 writes nothing. The warm-up line and the idle run before the redirect, so setup
        // output stays out of the buffer.
        settings.logPrintMode = 2;
        Logger.info("");
        shadowOf(Handlers.logHandler.getLooper()).idle();
        System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
    }

    @After
    public void restore() {
        System.setOut(out);
    }

    private String logged() {
        String text = log.toString(StandardCharsets.UTF_8);
        // Resetting means each assertion sees only the lines written since the last read.
        log.reset();
        return text;
    }

    @Test
    public void writesInTheModeAndAtTheLevelTheSettingsSay() {
        settings.logPrintMode = 1;
        Logger.info("started");
        Logger.debug("details");
        // Debug is dropped at the default level. A line is the level label followed directly by
        // the text, with no separator.
        assertEquals("INFOstarted\n", logged());
        settings.logLevelMode = 1;
        Logger.debug("details");
        assertEquals("DEBUGdetails\n", logged());

        settings.logPrintMode = 2;
        Logger.error("lost");
        assertEquals("", logged());

        // to the file, on the log thread: its path is hidden, so the line falls back to the framework log
        settings.logPrintMode = 0;
        Looper looper = Handlers.logHandler.getLooper();
        // While paused, the log thread holds the queued line, so nothing is captured until the
        // looper is idled.
        shadowOf(looper).pause();
        try {
            Logger.warn("queued");
            assertEquals("", logged());
            shadowOf(looper).idle();
        } finally {
            shadowOf(looper).unPause();
        }
        // The fallback line has text before " WARN", so only its tail is matched.
        assertTrue(logged().contains(" WARNqueued\n"));
    }

    @Test
    public void writesInTheLanguageTheSettingsSay() {
        settings.logPrintMode = 1;
        // The array index is the language mode, 0 to 4; modes 1 and 2 give the same label and
        // text.
        String[] info = {"INFO", "信息", "信息", "資訊", "情報"};
        String[] thread = {"thread updated", "线程更新", "線程更新", "執行緒更新", "スレッド更新"};
        for (int mode = 0; mode < 5; mode++) {
            settings.logLanguageMode = mode;
            Logger.info(LocalizedText.THREAD_UPDATED.getLocalizedText());
            assertEquals(info[mode] + thread[mode] + "\n", logged());
        }
        // no Japanese text given: Japanese shows the Traditional one
        assertEquals("獲取安卓活動服務", LocalizedText.GET_ANDROID_ACTIVITY_SERVICE.getLocalizedText());
        // An unknown mode, 9, falls back to English.
        settings.logLanguageMode = 9;
        assertEquals("event updated", LocalizedText.EVENT_UPDATED.getLocalizedText());
        settings.logLanguageMode = 1;
        // Different texts stay distinct within one language.
        assertNotEquals(LocalizedText.THREAD_UPDATED.getLocalizedText(), LocalizedText.EVENT_UPDATED.getLocalizedText());
    }
}
