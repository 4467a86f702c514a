/*
 * Covers the report path in three steps. ReportReader.split cuts a buffer into message texts,
 * run() logs its setup failures, and TaskDispatcher acts on no report while the identity token's
 * digest is null.
 */
package app.netlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.binder.freeze.HookResults;
import app.freezer.dispatch.TaskDispatcher;
import app.hook2.PackageRecord;
import app.log.LocalizedText;
import app.hook.Engine;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import nep.timeline.freezer.GlobalVars;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The kernel's reports come in netlink messages; the reader hands the text of each to TaskDispatcher's default case.
@RunWith(RobolectricTestRunner.class)
public final class ReportReaderTest {
    @Rule
    public final Engine engine = new Engine(true);

    /**
     * Writes a 16-byte header before the text: the total length, two shorts, then the ints 1 and
     * 0. It then moves to the next 4-byte boundary; the 18-byte signal text below gives length 34
     * and a 36-byte step.
     */
    private static void message(ByteBuffer buffer, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        int start = buffer.position();
        buffer.putInt(16 + bytes.length).putShort((short) 0).putShort((short) 0).putInt(1).putInt(0).put(bytes);
        buffer.position(start + ((16 + bytes.length + 3) & ~3));
    }

    @Test
    public void splitsABufferIntoTheTextsOfItsMessages() {
        ByteBuffer buffer = ByteBuffer.allocate(256).order(ByteOrder.nativeOrder());
        message(buffer, "type=Binder,target=10131");
        message(buffer, "type=Signal,dst=1\0");
        message(buffer, "");
        // The first three messages take 40, 36 and 16 bytes, so the fourth starts at 92 and the
        // flipped limit is 136. Claiming 200 bytes for it runs past that limit, and split returns
        // only the three texts before it, with the NUL trimmed and the empty text kept.
        int cut = buffer.position();
        message(buffer, "type=Network,target=10131");
        buffer.putInt(cut, 200);
        buffer.flip();
        assertEquals(List.of("type=Binder,target=10131", "type=Signal,dst=1", ""), ReportReader.split(buffer));
    }

    @Test
    public void readerStopsWhereTheHiddenSocketSetupStopsIt() {
        new ReportReader().run();
        GlobalVars.globalSettings.netlinkUnit = 22;
        new ReportReader().run();
        assertTrue(engine.log().contains(LocalizedText.FAILED_TO_FIND_RE_KERNEL_UNIT.getLocalizedText()));
        assertTrue(engine.log().contains(LocalizedText.RE_KERNEL_MODULE_NOT_INSTALL.getLocalizedText()));
    }

    @Test
    public void reportsAreRefusedWithoutTheIdentityToken() throws Exception {
        PackageRecord app = Engine.running("com.example.chat", 10131);
        app.setFrozen(true);
        GlobalVars.appSettings.netReceiveApps.add(app.getUniqueKey());
        GlobalVars.identity = "device";

        // This is a precondition: the digest of this identity is null, so every report below meets
        // a null digest.
        assertNull(HookResults.digest(GlobalVars.identity, true));
        for (String text : new String[]{"type=Signal,dst_pid=1234,dst=10131", "type=Network,target=10131",
                "type=Binder,from_pid=1,target_pid=1234,target=10131"}) {
            new TaskDispatcher(20, text).run();
        }
        assertFalse(GlobalVars.kernelSignalReceived);
        assertTrue(app.state.frozen);
        assertFalse(Engine.freezePending(app));
    }
}
