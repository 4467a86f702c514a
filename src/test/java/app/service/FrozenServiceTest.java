package app.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.binders.FrozenInterface;
import nep.timeline.freezer.binders.FrozenStateInterface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.hook.Engine;
import app.hook2.PackageRecord;
import app.log.LocalizedText;
import app.screen.BinderRegistry;
import app.sched.TaskScheduler;
import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public final class FrozenServiceTest {
    private static final String PACKAGE = "com.example.chat";
    private static final int UID = 10123;
    @Rule
    public final Engine engine = new Engine();
    private PackageRecord record;

    // What the blocked loaders would have given: the package's record (AppInfoCache, by user and by uid)
    // and the controller HookInstaller builds
    @Before
    public void setUp() {
        record = Engine.app(0, PACKAGE, UID);
        // Every test starts unverified, so calls are ignored until the test sets verified.
        GlobalVars.verified = false;
    }

    // The app's freeze / thaw buttons: FrozenService through its proxy schedules the freeze on the
    // scheduler 3 s ahead, a thaw drops it, a temporary thaw of a frozen package schedules the next one
    @Test
    public void freezeAndThawThroughTheBinder() throws Exception {
        BinderRegistry.register(StringDecoder.decode(new byte[0], new byte[0]), new FrozenService());
        FrozenInterface frozen = FrozenService.obtainProxy();
        assertTrue(frozen instanceof FrozenInterface.Stub.Proxy);

        frozen.freezer(PACKAGE, 0);
        assertFalse("nothing before the HWID verification passed", Engine.freezePending(record));

        GlobalVars.verified = true;
        frozen.freezer(PACKAGE, 0);
        assertTrue(Engine.freezePending(record));
        frozen.thaw(PACKAGE, 0);
        assertFalse(Engine.freezePending(record));
        // Runs whatever is queued on the scheduler's looper, so the uid calls start from an empty
        // queue.
        shadowOf(TaskScheduler.handler.getLooper()).idle();

        frozen.freezerWithUID(UID);
        assertTrue(Engine.freezePending(record));
        frozen.thawWithUID(UID);
        assertFalse(Engine.freezePending(record));
        shadowOf(TaskScheduler.handler.getLooper()).idle();

        // A package that is not frozen gets no thaw and no freeze.
        frozen.temporaryUnfreeze(PACKAGE, 0, LocalizedText.DOCUMENTS_PROVIDER.name());
        assertFalse("a package that is not frozen stays as it is", Engine.freezePending(record));
        // The record is marked frozen by hand, so temporaryUnfreeze has something to thaw.
        record.state.frozen = true;
        frozen.temporaryUnfreeze(PACKAGE, 0, LocalizedText.DOCUMENTS_PROVIDER.name());
        assertTrue(Engine.freezePending(record));
        assertFalse(record.state.frozen);
        // The pending freeze is cancelled, so the uid variant's freeze is the only one pending.
        TaskScheduler.cancelMessages(record);
        record.state.frozen = true;
        frozen.temporaryUnfreezeWithUID(UID, LocalizedText.DOCUMENTS_PROVIDER.name());
        assertTrue(Engine.freezePending(record));
        // The freeze task falls due after three seconds of looper time.
        shadowOf(TaskScheduler.handler.getLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse("the scheduler ran the freeze task", Engine.freezePending(record));
    }

    // The frozen-state label of the hooked Settings (FreezerHook): isFrozen through the Proxy it builds
    // names the wait of a frozen process; a package with no process changing state has none to name
    @Test
    public void frozenStateThroughTheBinder() throws Exception {
        BinderRegistry.register(StringDecoder.decode(new byte[0], new byte[0]), new FrozenStateService());
        // A Proxy is built over the looked-up binder, as FreezerHook does, instead of using
        // obtainProxy.
        FrozenStateInterface state = new FrozenStateInterface.Stub.Proxy(
                BinderRegistry.lookup(StringDecoder.decode(new byte[0], new byte[0])));
        record.state.frozen = true;
        // The answer is null whether verified or not and whether frozen or not, because the
        // package has no process changing state.
        assertNull(state.isFrozen(PACKAGE, 0));
        GlobalVars.verified = true;
        assertNull(state.isFrozen(PACKAGE, 0));
        record.state.frozen = false;
        assertNull(state.isFrozen(PACKAGE, 0));
    }
}
