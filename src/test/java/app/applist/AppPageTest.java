package app.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.binding.BindingData;
import app.binding.PageBuilder;
import app.binding.VisibilityBinding;
import app.hook.support.AppUtils;
import app.info.LayoutHelper;
import app.info.PackageState;
import app.screen.BinderRegistry;
import app.service.FileService;
import app.service.FrozenService;
import app.ui.popup.Callback;
import app.ui.popup.OptionItem;
import app.ui.popup.SwitchOption;
import cn.fkj233.ui.activity.fragment.MIUIFragment;
import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.core.configs.settings.ApplicationSettings;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;
import runtime.FreezeConfig;
import strings.StringDecoder;

/**
 * The per-app page's switches and menus. SubActivity stops in its constructor at the first save (SettingActivityTest),
 * so BindingAction never builds the page: the tests begin behind it, with the app's key, user and PackageState as
 * BindingAction makes them (a user app outside compatible mode: the targets are the app's own key). Each change saves
 * through SettingsLoader.reload(), which stops as on the settings page (SettingsMenuTest).
 */
@RunWith(RobolectricTestRunner.class)
public final class AppPageTest {
    private static final String PKG = "com.example.app";

    private ApplicationSettings apps;
    private String key;
    private HashSet<String> targets;
    private FreezeConfig user;

    @Before
    public void setUp() {
        BinderRegistry.binders.clear();
        BinderRegistry.register(StringDecoder.decode(new byte[]{}, new byte[]{}), new FileService());
        GlobalVars.globalSettings = new GlobalSettings();
        apps = GlobalVars.appSettings = new ApplicationSettings();
        user = new FreezeConfig();
        user.userId = "0";
        key = AppUtils.appendSuffix(user.userId, PKG, true);
        targets = new HashSet<>(Collections.singleton(key));
    }

    private static void saveStops(ThrowingRunnable change) {
        assertThrows(LinkageError.class, change);
    }

    private static void tap(View frame) {
        long now = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    // FreezeOptionsBuilder's first rows: the list switch sends its state to the page's binding, which hides the app's
    // other rows while a user app is whitelisted, and puts the app's key in the white list (black list for a system app).
    @Test
    public void listSwitchListsTheAppAndHidesItsOtherRows() {
        PackageState state = new PackageState();
        LayoutHelper.loaded = state.debuggable;
        PageBuilder page = new PageBuilder(PKG);
        BindingData binding = page.createBindingData();
        FreezeMenuAction list = new FreezeMenuAction(state, targets, PKG, user);
        page.addToggleItem(new OptionItem("list", null, 510),
                new SwitchOption("", LayoutHelper.loaded, binding.bindingSend, list, 4), null);
        VisibilityBinding other = (VisibilityBinding) binding.getRecv.apply(state.systemApp ? 1 : 2);
        page.addToggleItem(new OptionItem("keep net", null, 510),
                new SwitchOption("", state.upgraded, null, new AppListToggleAction(targets, 7), 12), other);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout column = new LinearLayout(host);
        host.setContentView(column);
        MIUIFragment fragment = new MIUIFragment(column);
        for (Object entry : page.entries) {
            MIUIFragment.OooO0O0(fragment, (Callback) entry);
        }
        View listFrame = column.getChildAt(0);
        assertEquals(View.VISIBLE, other.view.getVisibility());

        saveStops(() -> tap(listFrame));
        assertEquals(View.GONE, other.view.getVisibility());
        assertEquals(Collections.singleton(key), apps.whiteApps);
        assertTrue(StringDecoder.isExcluded(0, PKG));

        // A listener that throws leaves the Switch refusing further changes, so the way back is sent by hand
        binding.bindingSend.onSelected(false);
        saveStops(() -> list.apply(false));
        assertEquals(View.VISIBLE, other.view.getVisibility());
        assertTrue(apps.whiteApps.isEmpty());

        PackageState system = new PackageState();
        system.systemApp = true;
        apps.idleApps.add(key);
        saveStops(() -> new FreezeMenuAction(system, targets, PKG, user).apply(true));
        assertEquals(Collections.singleton(key), apps.blackSystemApps);
        assertTrue(apps.whiteApps.isEmpty() && apps.idleApps.isEmpty());
    }

    // Each switch adds the app's key to its own list and removes it again; the hooks look it up under the same key.
    @Test
    public void switchesAddAndRemoveTheAppKey() {
        List<Set<String>> lists = Arrays.asList(apps.ignoreRecordingApps, apps.bluetoothCheckApps, apps.ignoreBinderApps,
                apps.binderFreezeApps, apps.absoluteApps, apps.idleApps, apps.socketApps, apps.netReceiveApps,
                apps.networkCheckApps, apps.intervalUnfreezeApps, apps.backgroundIntentApps, apps.notificationKeepApps);
        for (int kind = 1; kind <= 12; kind++) {
            AppListToggleAction toggle = new AppListToggleAction(targets, kind);
            saveStops(() -> toggle.apply(true));
            assertEquals("kind " + kind, Collections.singleton(key), lists.get(kind - 1));
        }
        assertTrue(StringDecoder.isBinderExempt(0, PKG) && StringDecoder.isManaged(0, PKG)
                && StringDecoder.allowsSocketUnfreeze(0, PKG) && StringDecoder.isRestricted(0, PKG));
        for (int kind = 1; kind <= 12; kind++) {
            AppListToggleAction toggle = new AppListToggleAction(targets, kind);
            saveStops(() -> toggle.apply(false));
            assertTrue("kind " + kind, lists.get(kind - 1).isEmpty());
        }

        // The location switch (before Android 12) stores level 1 or nothing
        saveStops(() -> new AppListToggleAction(targets, 0).apply(true));
        assertEquals(Integer.valueOf(1), apps.locationCheckApps.get(key));
        saveStops(() -> new AppListToggleAction(targets, 0).apply(false));
        assertFalse(apps.locationCheckApps.containsKey(key));
    }

    // The level menus (LocationAndAppMenuAction's entries, LevelPickerAction's OOM entries): level 0 removes the key.
    @Test
    public void levelMenusStoreTheLevel() {
        checkLevels(apps.locationCheckApps, 0, 3);
        checkLevels(apps.foregroundCheckApps, 4, 2);
        checkLevels(apps.backgroundPlayCheckApps, 7, 4);
        for (int level = 2; level >= 0; level--) {
            saveStops(new OomPriorityAction(level, key)::getValue);
            assertEquals(level == 0 ? null : Integer.valueOf(level), apps.oomPriorityApps.get(key));
        }
    }

    private void checkLevels(Map<String, Integer> levels, int firstMode, int topLevel) {
        for (int level = topLevel; level >= 0; level--) {
            saveStops(new AppListUpdater(targets, firstMode + level)::getValue);
            assertEquals("mode " + (firstMode + level), level == 0 ? null : Integer.valueOf(level), levels.get(key));
        }
    }

    // A process row's menu: white list, kill list, or freeze (neither). The lists hold the process's key. Registered
    // under the same (hidden) name, the FrozenService binder is also what the save's FileService lookup finds: the
    // write is refused as a call to the wrong interface, so the FrozenService call after the save is not reached.
    @Test
    public void processRowsMoveTheProcessBetweenLists() {
        BinderRegistry.binders.clear();
        BinderRegistry.register(StringDecoder.decode(new byte[]{}, new byte[]{}), new FrozenService());
        String process = AppUtils.appendSuffix(user.userId, PKG + ":push", true);
        Set<String> only = Collections.singleton(process);

        assertThrows(SecurityException.class, new FreezeToggleAction(process, PKG, user, 1)::getValue);
        assertEquals(only, apps.whiteProcessList);
        assertTrue(apps.killProcessList.isEmpty());
        assertTrue(StringDecoder.isWhiteProcess(0, PKG + ":push"));

        assertThrows(SecurityException.class, new OomPriorityAction(3, process)::getValue);
        assertEquals(only, apps.killProcessList);
        assertTrue(apps.whiteProcessList.isEmpty());

        assertThrows(SecurityException.class, new FreezeToggleAction(process, PKG, user, 0)::getValue);
        assertTrue(apps.killProcessList.isEmpty() && apps.whiteProcessList.isEmpty());
    }
}
