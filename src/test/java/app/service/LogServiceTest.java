/*
 * Registers LogService and redirects System.out to a buffer. Through the proxy, it checks which
 * messages are printed at print mode 1 and language mode 4, before and after the level is raised.
 */
package app.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.SharedState;
import nep.timeline.freezer.binders.LogInterface;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.screen.BinderRegistry;
import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public final class LogServiceTest {
    @Rule
    public final SharedState state = new SharedState();
    /**
     * Saved so that tearDown restores the real stream whatever the test does.
     */
    private final PrintStream out = System.out;

    @After
    public void tearDown() {
        System.setOut(out);
    }

    // Hooked apps log into system_server's Logger (here printed by the Xposed log): a LocalizedText
    // name arrives in the set log language, other text as it is, debug text only at the debug level
    @Test
    public void logThroughTheBinder() throws Exception {
        GlobalVars.globalSettings.logPrintMode = 1;
        GlobalVars.globalSettings.logLanguageMode = 4;
        BinderRegistry.register(StringDecoder.decode(new byte[0], new byte[0]), new LogService());
        LogInterface log = LogService.obtainProxy();
        assertTrue(log instanceof LogInterface.Stub.Proxy);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // UTF-8 is used on both ends so that the Japanese text can be matched.
        System.setOut(new PrintStream(printed, true, "UTF-8"));

        log.i("DEVICE_ID");
        log.e("binder died");
        log.d("quiet");
        String text = printed.toString("UTF-8");
        // With language mode 4, DEVICE_ID is printed in Japanese and the error text as sent, while
        // the debug line is dropped at the default level.
        assertTrue(text, text.contains("デバイスID") && text.contains("binder died"));
        assertFalse(text, text.contains("DEVICE_ID") || text.contains("quiet"));

        // Level mode 1 lets debug lines through.
        GlobalVars.globalSettings.logLevelMode = 1;
        log.d("loud");
        assertTrue(printed.toString("UTF-8").contains("loud"));
    }
}
