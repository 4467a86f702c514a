/*
 * Exercises the main screen through MainScreen's helpers: first the launch that stops at the
 * signature check, then a screen whose parts are set up by hand behind that check. The search text
 * and the scope spinner each set a field and reload the list. The tests read that list once settle
 * has run the main looper and the activity's executor. The user service is registered under the
 * hidden name only in the tests that need apps listed. Taps on a row and on the toolbar's settings
 * item are checked through the intent they start.
 */
package nep.timeline.freezer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public final class MainActivityTest {
    @Rule
    public final SharedState state = new SharedState();

    @After
    public void tearDown() {
        // The fetcher map is static, so a registration left in place would carry into later tests
        // in the same runtime.
        MainScreen.userServiceUnderHiddenName(false);
    }

    @Test
    public void startRefusesAtSignatureCheckAndScreenPartsSetUpBehindIt() throws Exception {
        MainActivity activity = MainScreen.created();
        assertTrue(activity.isFinishing());
        assertEquals(1, ShadowToast.shownToastCount());
        // The refused start returns before the list is built, so no adapter exists yet.
        assertNull(activity.appAdapter);

        activity = MainScreen.behindCheck();
        ListView list = activity.findViewById(R.id.app_list);
        assertSame(activity.appAdapter, list.getAdapter());
        // The spinner has three scope entries. Entry 2 lists system apps and entry 1 lists user
        // apps, as scopeSpinnerSetsScopeAndReloads shows.
        assertEquals(3, ((Spinner) activity.findViewById(R.id.app_scope)).getAdapter().getCount());
        assertEquals(R.id.settings, ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().getItem(0).getItemId());
        // The resume's list load stops at the hidden user service name: nothing is listed
        assertTrue(activity.appList.isEmpty());
    }

    @Test
    public void searchBoxSetsQueryAndReloads() throws Exception {
        MainActivity activity = MainScreen.behindCheck();
        MainScreen.userServiceUnderHiddenName(true);
        MainScreen.install("a.alpha", "Alpha", false);
        MainScreen.install("a.beta", "Beta", false);

        ((EditText) activity.findViewById(R.id.search_txt)).setText("ALP");
        // setText fires the search binding, and settle waits for the load queued on the executor,
        // so appList is final here.
        MainScreen.settle(activity);
        assertEquals("ALP", activity.pendingQuery);
        // The upper-case query still selects a.alpha alone, so the match ignores case, and Beta is
        // filtered out.
        assertEquals(List.of("a.alpha"), MainScreen.packages(activity));
        assertEquals(1, activity.appAdapter.getCount());
    }

    @Test
    public void scopeSpinnerSetsScopeAndReloads() throws Exception {
        MainActivity activity = MainScreen.behindCheck();
        MainScreen.userServiceUnderHiddenName(true);
        MainScreen.install("a.user", "User", false);
        MainScreen.install("a.system", "System", true);
        Spinner scope = activity.findViewById(R.id.app_scope);

        // Selection 2 lists only the app installed with FLAG_SYSTEM.
        scope.setSelection(2);
        MainScreen.settle(activity);
        assertEquals(2, activity.scopeIndex);
        assertEquals(List.of("a.system"), MainScreen.packages(activity));

        scope.setSelection(1);
        MainScreen.settle(activity);
        assertEquals(1, activity.scopeIndex);
        // Other installed packages, such as the test app itself, may also be listed under scope 1,
        // so these checks use contains rather than equality.
        assertTrue(MainScreen.packages(activity).contains("a.user"));
        assertFalse(MainScreen.packages(activity).contains("a.system"));
    }

    @Test
    public void tappingAnAppOpensItsPage() throws Exception {
        MainActivity activity = MainScreen.behindCheck();
        MainScreen.userServiceUnderHiddenName(true);
        MainScreen.install("a.alpha", "Alpha", false);
        ((EditText) activity.findViewById(R.id.search_txt)).setText("Alpha");
        MainScreen.settle(activity);

        ListView list = activity.findViewById(R.id.app_list);
        // Position 0 is the only app the "Alpha" search leaves in the list.
        list.performItemClick(null, 0, 0);
        // getNextStartedActivity returns the intent without launching it, so the page is built
        // from that intent below.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubActivity.class.getName(), intent.getComponent().getClassName());
        // The page reads its three extras under hidden keys, which are one and the same key: the last put, the user id
        assertEquals("0", intent.getStringExtra(MainScreen.HIDDEN));

        // The page opens: its constructor loads the settings (as the settings page does, SettingActivityTest);
        // onCreate (BindingAction) asks PackageService for the package, under the hidden name that holds the
        // FileService: refused, and so is the report of that failure to LogService, under the same name
        Pages.fileServiceUnderHiddenName();
        ActivityController<SubActivity> page = Robolectric.buildActivity(SubActivity.class, intent);
        // setup runs create and the rest of the lifecycle, and the refused binder call comes out
        // of it as a SecurityException.
        assertThrows(SecurityException.class, page::setup);
    }

    @Test
    public void toolbarSettingsItemOpensSettingsPage() throws Exception {
        MainActivity activity = MainScreen.behindCheck();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);

        // performIdentifierAction returns true only when the item's action was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.settings, 0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
    }
}
