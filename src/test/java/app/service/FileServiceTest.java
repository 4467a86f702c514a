/*
 * Registers FileService under its decoded name and runs as uid 1000. It then drives file checks,
 * directory creation, and string reads and writes through the proxy on a temporary folder.
 */
package app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import nep.timeline.freezer.SharedState;
import nep.timeline.freezer.binders.FileInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import app.screen.BinderRegistry;
import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public final class FileServiceTest {
    @Rule
    public final SharedState state = new SharedState();
    @Rule
    public final TemporaryFolder tmp = new TemporaryFolder();

    // The app's config I/O: FileService registered in system_server (uid 1000) as HookInstaller does,
    // reached through obtainProxy: each call crosses a Parcel to the Stub and works on real files
    @Test
    public void filesThroughTheBinder() throws Exception {
        // Nothing is registered yet, so there is no proxy to hand out.
        assertNull(FileService.obtainProxy());
        BinderRegistry.register(StringDecoder.decode(new byte[0], new byte[0]), new FileService());
        ShadowProcess.setUid(1000);
        FileInterface files = FileService.obtainProxy();
        assertTrue(files instanceof FileInterface.Stub.Proxy);

        File dir = new File(tmp.getRoot(), "config");
        String path = new File(dir, "settings.json").getPath();
        // Before the directory exists there is no file, the write fails, and reading the missing
        // file gives an empty string.
        assertFalse(files.fileIsExists(dir.getPath()));
        assertFalse(files.writeString(path, "lost"));
        assertEquals("", files.readString(path));
        // makeDir is true only when it creates the directory; a second call finds it and gives
        // false.
        assertTrue(files.makeDir(dir.getPath()));
        assertFalse(files.makeDir(dir.getPath()));
        // A newline and non-ASCII text come back unchanged, and the next write replaces the
        // content rather than adding to it.
        assertTrue(files.writeString(path, "{\"proMode\":true}\n冻结"));
        assertTrue(files.fileIsExists(path));
        assertEquals("{\"proMode\":true}\n冻结", files.readString(path));
        assertTrue(files.writeString(path, "{}"));
        assertEquals("{}", files.readString(path));
    }
}
