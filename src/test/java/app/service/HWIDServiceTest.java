package app.service;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.SharedState;
import nep.timeline.freezer.binders.HWIDInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.screen.BinderRegistry;
import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public final class HWIDServiceTest {
    @Rule
    public final SharedState state = new SharedState();

    // The settings page asks system_server for the device id (SettingHandler): none before the id is
    // read, and none after, as the digest's algorithm name is hidden data that names no algorithm
    @Test
    public void deviceIdThroughTheBinder() throws Exception {
        // The service is registered in this process, yet obtainProxy still hands out a Proxy.
        BinderRegistry.register(StringDecoder.decode(new byte[0], new byte[0]), new HWIDService());
        HWIDInterface hwid = HWIDService.obtainProxy();
        assertTrue(hwid instanceof HWIDInterface.Stub.Proxy);
        // No id has been read yet, so there is nothing to return.
        assertNull(hwid.getHWID());
        GlobalVars.hardwareId = "0123456789abcdef";
        // Setting the id does not change what the caller sees.
        assertNull(hwid.getHWID());
    }
}
