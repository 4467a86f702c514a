package app.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.binding.PageBuilder;
import app.hook.support.AppUtils;
import app.hook3.Transformer;
import app.info.PackageState;
import app.ui.popup.MenuBuilder;
import nep.timeline.freezer.GlobalVars;
import nep.timeline.freezer.Pages;
import nep.timeline.freezer.R;
import nep.timeline.freezer.SharedState;
import nep.timeline.freezer.SubActivity;
import nep.timeline.freezer.core.configs.settings.ApplicationSettings;
import runtime.FreezeConfig;
import strings.StringDecoder;

/**
 * The per-app page behind its stop: SubActivity's onCreate stops at the package lookup (MainActivityTest), so the
 * page is built as BindingAction goes on to build it, by FreezeOptionsBuilder for the constructed SubActivity, with
 * the app's key, user, targets and PackageState as BindingAction makes them (a user app outside compatible mode: the
 * targets are the app's own key). Each change saves through SettingsLoader.reload() and the FileService (Pages.saved).
 * After the save, the list switch and the process menu freeze or thaw through FrozenService, whose hidden name holds
 * the FileService: it refuses the calls as another interface's, but for the thaw, a call number it lacks and ignores.
 */
@RunWith(RobolectricTestRunner.class)
public final class AppPageTest {
    private static final String PKG = "com.example.app";

    @Rule
    public final SharedState state = new SharedState();

    private SubActivity activity;
    private ApplicationSettings apps;
    private final FreezeConfig user = new FreezeConfig();
    private String key;
    private HashSet<String> targets;

    @Before
    public void setUp() {
        // Installed before any page is built, so every save and freeze call below reaches the
        // FileService.
        Pages.fileServiceUnderHiddenName();
        activity = Robolectric.buildActivity(SubActivity.class).get();
        apps = GlobalVars.appSettings;
        user.userId = "0";
        // The StringDecoder checks for user 0 find this same key, as the isExcluded assert shows.
        key = AppUtils.appendSuffix(user.userId, PKG, true);
        // One target, the app's own key, as for a user app outside compatible mode.
        targets = new HashSet<>(Set.of(key));
    }

    // The page's rows for the app, with its own process and a push process
    private ViewGroup page(PackageState app) {
        // The ":push" process gives the page a second process row, which the process-menu test
        // looks up by label.
        app.processNames = new LinkedHashSet<>(List.of(PKG, PKG + ":push"));
        // The page gets the live settings sets, so menu changes show on its rows.
        app.whiteProcessList = apps.whiteProcessList;
        app.killProcessList = apps.killProcessList;
        PageBuilder page = new PageBuilder(PKG);
        new FreezeOptionsBuilder(app, activity, key, user, targets, PKG).apply(page);
        return Pages.show(page);
    }

    private ViewGroup row(ViewGroup rows, int label) {
        return Pages.row(rows, activity.getString(label));
    }

    // The list switch puts a user app on the white list (a system app on the black list, off the idle list) and hides
    // the app's other rows while it is listed.
    @Test
    public void listSwitchListsTheAppAndHidesItsOtherRows() throws Throwable {
        ViewGroup rows = page(new PackageState());
        View keepNet = row(rows, R.string.keep_net).getChildAt(0);
        assertEquals(View.VISIBLE, keepNet.getVisibility());
        // Listing thaws the app. The service ignores that call number, so nothing is thrown.
        Pages.saved(() -> Pages.tap(row(rows, R.string.user_white)));
        assertEquals(View.GONE, keepNet.getVisibility());
        assertEquals(Set.of(key), apps.whiteApps);
        assertTrue(StringDecoder.isExcluded(0, PKG));

        // Opened again, listed (as BindingAction reads the white list): the switch takes it off
        PackageState listed = new PackageState();
        listed.whiteApp = true;
        ViewGroup again = page(listed);
        // Unlisting freezes the app. The refused call throws SecurityException, yet the save has
        // already happened, as the asserts after show.
        Pages.saved(() -> assertThrows(SecurityException.class, () -> Pages.tap(row(again, R.string.user_white))));
        assertEquals(View.VISIBLE, row(again, R.string.keep_net).getChildAt(0).getVisibility());
        assertTrue(apps.whiteApps.isEmpty());

        PackageState system = new PackageState();
        system.systemApp = true;
        // Put on the idle list first, so the test can see black-listing take it off.
        apps.idleApps.add(key);
        ViewGroup systemRows = page(system);
        View black = row(systemRows, R.string.system_black);
        Pages.saved(() -> assertThrows(SecurityException.class, () -> Pages.tap(black)));
        assertEquals(Set.of(key), apps.blackSystemApps);
        assertTrue(apps.whiteApps.isEmpty() && apps.idleApps.isEmpty());
    }

    // Every other switch (pro and debug mode show them all) puts the app's key on its own list and takes it off
    // again; the hooks look the app up under that key.
    @Test
    public void switchesAddAndRemoveTheAppKey() throws Throwable {
        // Pro and debug mode show every switch row.
        GlobalVars.globalSettings.proMode = GlobalVars.globalSettings.debugMode = true;
        // keeping its network (socket list) on, as BindingAction reads it, shows the receive-unfreeze row
        PackageState app = new PackageState();
        app.socketApp = true;
        apps.socketApps.add(key);
        ViewGroup rows = page(app);
        List<Set<String>> lists = Arrays.asList(apps.ignoreRecordingApps, apps.bluetoothCheckApps,
                apps.ignoreBinderApps, apps.binderFreezeApps, apps.absoluteApps, apps.idleApps, apps.netReceiveApps,
                apps.networkCheckApps, apps.intervalUnfreezeApps, apps.backgroundIntentApps, apps.notificationKeepApps);
        for (boolean on : new boolean[]{true, false}) {
            // Only rows whose value view is a Switch are tapped. The other rows are not switches.
            for (int i = 1; i < rows.getChildCount(); i++) {
                ViewGroup row = (ViewGroup) rows.getChildAt(i);
                if (Pages.value(row) instanceof Switch) {
                    Pages.saved(() -> Pages.tap(row));
                }
            }
            for (Set<String> list : lists) {
                assertEquals(on ? Set.of(key) : Set.of(), list);
            }
            // The socket switch starts on, so each pass leaves it in the opposite state to the
            // other lists.
            assertEquals(on ? Set.of() : Set.of(key), apps.socketApps);
            if (on) {
                assertTrue(StringDecoder.isBinderExempt(0, PKG) && StringDecoder.allowsSocketUnfreeze(0, PKG)
                        && StringDecoder.checksNetwork(0, PKG));
            }
        }

        // The location switch (before Android 12, a menu after) stores level 1 or nothing
        Pages.saved(() -> new AppListToggleAction(targets, 0).apply(true));
        assertEquals(Integer.valueOf(1), apps.locationCheckApps.get(key));
        Pages.saved(() -> new AppListToggleAction(targets, 0).apply(false));
        assertFalse(apps.locationCheckApps.containsKey(key));
    }

    // The level menus (LocationAndAppMenuAction's location, background and background-play menus, LevelPickerAction's
    // OOM levels): each entry stores its level, the first removes the key.
    @Test
    public void levelMenusStoreTheLevel() throws Throwable {
        checkLevels(new LocationAndAppMenuAction(activity, targets, 0), apps.locationCheckApps);
        checkLevels(new LocationAndAppMenuAction(activity, targets, 1), apps.foregroundCheckApps);
        checkLevels(new LocationAndAppMenuAction(activity, targets, 2), apps.backgroundPlayCheckApps);
        checkLevels(new LevelPickerAction(activity, 0, key), apps.oomPriorityApps);
    }

    private void checkLevels(Transformer menu, Map<String, Integer> levels) throws Throwable {
        MenuBuilder entries = new MenuBuilder();
        menu.apply(entries);
        // Going from the last entry down means each step changes the stored value. With three
        // entries this stores 2, then 1, then entry 0 removes the key.
        for (int level = entries.items.size() - 1; level >= 0; level--) {
            Pages.saved(entries.items.get(level).action::getValue);
            assertEquals(level == 0 ? null : Integer.valueOf(level), levels.get(key));
        }
    }

    // A process row's menu (FreezeMenuAction 0): freeze (neither list), kill list or white list, by the process's key.
    @Test
    public void processMenuMovesTheProcessBetweenLists() throws Throwable {
        String process = AppUtils.appendSuffix(user.userId, PKG + ":push", true);
        MenuBuilder menu = new MenuBuilder();
        new FreezeMenuAction(activity, process, PKG, user, 0).apply(menu);
        Set<String> only = Set.of(process);

        // Entry 2 is the white list. The list is saved before the refused call throws.
        Pages.saved(() -> assertThrows(SecurityException.class, menu.items.get(2).action::getValue));
        assertEquals(only, apps.whiteProcessList);
        assertTrue(apps.killProcessList.isEmpty());
        assertTrue(StringDecoder.isWhiteProcess(0, PKG + ":push"));

        // Entry 1 is the kill list. It throws nothing, and the process leaves the white list.
        Pages.saved(menu.items.get(1).action::getValue);
        assertEquals(only, apps.killProcessList);
        assertTrue(apps.whiteProcessList.isEmpty());
        // the process's row says so
        assertEquals(activity.getString(R.string.kill), Pages.value(Pages.row(page(new PackageState()),
                AppUtils.appendSuffix(user.userId, PKG + ":push", false))).getText().toString());

        // Entry 0 is freeze. It leaves the process on neither list.
        Pages.saved(() -> assertThrows(SecurityException.class, menu.items.get(0).action::getValue));
        assertTrue(apps.killProcessList.isEmpty() && apps.whiteProcessList.isEmpty());
    }
}
