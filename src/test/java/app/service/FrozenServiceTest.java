package app.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;

import com.alibaba.fastjson2.o000000o_2;

import java.time.Duration;

import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.binders.FrozenInterface;
import nep.timeline.freezer.binders.FrozenStateInterface;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.hook.FreezeController;
import app.hook2.AppListHook;
import app.hook2.ObjectSupplier;
import app.hook2.PackageRecord;
import app.log.LocalizedText;
import app.process.hook.AppInfoCache;
import app.screen.BinderRegistry;
import app.sched.MessageKind;
import app.sched.TaskScheduler;
import app.sort.CopyOnWriteSet;
import app.sort.LockedMap;
import strings.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public final class FrozenServiceTest {
    private static final String PACKAGE = "com.example.chat";
    private static final int UID = 10123;
    private PackageRecord record;

    // What the blocked loaders would have given: the package's record (AppInfoCache, by user and by uid)
    // and the controller HookInstaller builds
    @Before
    public void setUp() {
        ApplicationInfo info = new ApplicationInfo();
        info.packageName = PACKAGE;
        info.uid = UID;
        record = new PackageRecord(0, PACKAGE, info);
        LockedMap<String, PackageRecord> user = new LockedMap<>();
        user.put(PACKAGE, record);
        AppInfoCache.appInfos.put(0, user);
        CopyOnWriteSet<PackageRecord> byUid = new CopyOnWriteSet<>(new ObjectSupplier(0));
        byUid.add(record);
        AppInfoCache.uidPackages.put(UID, byUid);
        o000000o_2.OooO0o_2 = new FreezeController(new AppListHook(), null, 19, false);
        // the AppListHook's config load found no settings under the hidden names (J1)
        GlobalVars.globalSettings = new GlobalSettings();
    }

    @After
    public void tearDown() {
        TaskScheduler.cancelMessages(record);
        AppInfoCache.appInfos.remove(0);
        AppInfoCache.uidPackages.remove(UID);
        o000000o_2.OooO0o_2 = null;
        GlobalVars.verified = false;
        GlobalVars.globalSettings = new GlobalSettings();
        BinderRegistry.binders.clear();
    }

    private boolean freezePending() {
        return TaskScheduler.handler.hasMessages(MessageKind.PRIMARY.ordinal(), record);
    }

    // The app's freeze / thaw buttons: FrozenService through its proxy schedules the freeze on the
    // scheduler 3 s ahead, a thaw drops it, a temporary thaw of a frozen package schedules the next one
    @Test
    public void freezeAndThawThroughTheBinder() throws Exception {
        BinderRegistry.register(StringDecoder.decode(new byte[0], new byte[0]), new FrozenService());
        FrozenInterface frozen = FrozenService.obtainProxy();
        assertTrue(frozen instanceof FrozenInterface.Stub.Proxy);

        frozen.freezer(PACKAGE, 0);
        assertFalse("nothing before the HWID verification passed", freezePending());

        GlobalVars.verified = true;
        frozen.freezer(PACKAGE, 0);
        assertTrue(freezePending());
        frozen.thaw(PACKAGE, 0);
        assertFalse(freezePending());
        shadowOf(TaskScheduler.handler.getLooper()).idle();

        frozen.freezerWithUID(UID);
        assertTrue(freezePending());
        frozen.thawWithUID(UID);
        assertFalse(freezePending());
        shadowOf(TaskScheduler.handler.getLooper()).idle();

        frozen.temporaryUnfreeze(PACKAGE, 0, LocalizedText.DOCUMENTS_PROVIDER.name());
        assertFalse("a package that is not frozen stays as it is", freezePending());
        record.state.frozen = true;
        frozen.temporaryUnfreeze(PACKAGE, 0, LocalizedText.DOCUMENTS_PROVIDER.name());
        assertTrue(freezePending());
        assertFalse(record.state.frozen);
        TaskScheduler.cancelMessages(record);
        record.state.frozen = true;
        frozen.temporaryUnfreezeWithUID(UID, LocalizedText.DOCUMENTS_PROVIDER.name());
        assertTrue(freezePending());
        shadowOf(TaskScheduler.handler.getLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse("the scheduler ran the freeze task", freezePending());
    }

    // The frozen-state label of the hooked Settings (FreezerHook): isFrozen through the Proxy it builds
    // names the wait of a frozen process; a package with no process changing state has none to name
    @Test
    public void frozenStateThroughTheBinder() throws Exception {
        BinderRegistry.register(StringDecoder.decode(new byte[0], new byte[0]), new FrozenStateService());
        FrozenStateInterface state = new FrozenStateInterface.Stub.Proxy(
                BinderRegistry.lookup(StringDecoder.decode(new byte[0], new byte[0])));
        record.state.frozen = true;
        assertNull(state.isFrozen(PACKAGE, 0));
        GlobalVars.verified = true;
        assertNull(state.isFrozen(PACKAGE, 0));
        record.state.frozen = false;
        assertNull(state.isFrozen(PACKAGE, 0));
    }
}
