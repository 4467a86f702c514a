/*
 * Prints, rather than asserts, the main screen's view tree before and after its parts are set up
 * by hand, for someone running the class from the command line. A certificate is first placed on
 * the app's own package info so that the signature check has one to compare. print walks the tree
 * depth first, two spaces of indent per level. The last lines list the toolbar menu titles, the
 * selected scope index and how many apps the list holds.
 */
package nep.timeline.freezer;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: launches MainActivity as Android does and prints what the screen holds.
 * Its onCreate stops at the signature check (SettingsStore.matchesSignature), which stays in force;
 * so the screen's parts are then set up by hand on the created activity.
 *
 *     mvn -q test -Dtest=MainActivityStart
 */
@RunWith(RobolectricTestRunner.class)
public final class MainActivityStart {

    @Test
    public void start() {
        // An installed app carries its signing certificate (an arbitrary one here: the check still fails)
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        PackageInfo own = shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(packageName);
        // A certificate is filled in only when the package has none, so one set elsewhere is kept.
        if (own.signingInfo == null) {
            SigningInfo signingInfo = new SigningInfo();
            shadowOf(signingInfo).setSignatures(new Signature[]{new Signature("00")});
            own.signingInfo = signingInfo;
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // isFinishing tells whether onCreate gave up, and the latest toast holds whatever message
        // was shown by then.
        System.out.println("onCreate: finishing=" + activity.isFinishing() + ", toast=\"" + ShadowToast.getTextOfLatestToast() + "\"");
        print(activity.findViewById(android.R.id.content), "");

        // Behind the check
        activity.bindSearchField();
        activity.setupScopeSpinner();
        activity.setupAppList();
        activity.setupToolbar();
        // Idling the main looper lets work posted by the setup calls run before the second print.
        ShadowLooper.idleMainLooper();
        System.out.println("after setup:");
        print(activity.findViewById(android.R.id.content), "");
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("toolbar menu item: " + menu.getItem(i).getTitle());
        }
        // appList holds what the list load found by this point.
        System.out.println("scope: " + activity.scopeIndex + ", apps listed: " + activity.appList.size());
    }

    /**
     * One line per view: its class's simple name, then the id's resource entry name if it has an
     * id, the quoted text for a TextView, and each adapter item for an AdapterView.
     */
    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // getResourceEntryName throws for NO_ID, so views without an id print no name.
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            // An AdapterView that has no adapter yet prints no items section.
            if (adapter != null) {
                line.append(" items:");
                for (int i = 0; i < adapter.getCount(); i++) {
                    line.append(" [").append(adapter.getItem(i)).append(']');
                }
            }
        }
        System.out.println(line);
        // An AdapterView is also a ViewGroup, but its rows are already printed through the adapter
        // items, so the walk does not descend into it.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
