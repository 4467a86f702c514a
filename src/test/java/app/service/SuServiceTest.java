package app.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.IBinder;

import nep.timeline.freezer.SharedState;
import nep.timeline.freezer.binders.SuInterface;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.freezer.AppOpsChecker;

@RunWith(RobolectricTestRunner.class)
public final class SuServiceTest {
    @Rule
    public final SharedState state = new SharedState();
    @After
    public void tearDown() {
        // freezeV2 loads the config, which the hidden names leave empty, and keeps its modes
        AppOpsChecker.proMode = null;
        AppOpsChecker.preferredMode = null;
    }

    // The module's root service: onBind gives app.service.SuService, which system_server reaches through
    // the Proxy. A failing command gives no lines; a kill reports success once the shell ran; with no
    // freezer layout among the (emptied) candidate roots the V2 freeze and thaw report failure; the V1
    // ones stop at the hidden mount-line separator
    @Test
    public void rootServiceThroughTheBinder() throws Exception {
        // onBind runs on a service Robolectric has created; the provide class hands out
        // app.service.SuService.
        IBinder binder = Robolectric.buildService(nep.timeline.freezer.provide.SuService.class).create().get()
                .onBind(new Intent());
        // asInterface returns a local binder's own object, so this checks what onBind gave.
        assertTrue(SuInterface.Stub.asInterface(binder) instanceof SuService);
        // The Proxy is built by hand so the calls go through a Parcel, as from system_server.
        SuInterface su = new SuInterface.Stub.Proxy(binder);

        // A nonzero exit status gives null, not an empty list.
        assertNull(su.exec("exit 3"));
        assertTrue(su.kill(10123, 4567));
        assertFalse(su.freezeV2(4567, 10123));
        assertFalse(su.thawV2(4567, 10123));
        // The V1 path throws here instead of reporting false.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> su.freezeV1(4567));
    }
}
