package nep.timeline.freezer;

import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.function.ThrowingRunnable;
import org.robolectric.Robolectric;

import app.binding.PageBuilder;
import app.screen.BinderRegistry;
import app.service.FileService;
import app.ui.popup.Callback;
import cn.fkj233.ui.activity.fragment.MIUIFragment;
import nep.timeline.freezer.core.configs.settings.ApplicationSettings;
import nep.timeline.freezer.core.configs.settings.GlobalSettings;

/** The settings and per-app pages as the tests meet them (not a test itself). */
public final class Pages {

    /**
     * The binders the app collects from system_server (BinderRegistry.collectBinders) stand under their names, which
     * are hidden: one and the same name. Here it holds the FileService, which the pages load and save settings with.
     */
    public static void fileServiceUnderHiddenName() {
        // A new FileService under the one shared name, so every lookup by a hidden name gets it.
        BinderRegistry.register(MainScreen.HIDDEN, new FileService());
    }

    /** The rows a created page shows (MIUIActivity's scrolling column). */
    public static ViewGroup rows(Activity page) {
        // content's first child is the ScrollView, and its single child is the column of rows.
        ScrollView scroll = (ScrollView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) scroll.getChildAt(0);
    }

    /** A page built by the tree's own builder, shown as MIUIActivity shows it, in a created activity. */
    public static ViewGroup show(PageBuilder page) {
        // A plain created Activity serves only as the context and window for the column.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout column = new LinearLayout(host);
        host.setContentView(column);
        MIUIFragment fragment = new MIUIFragment(column);
        for (Object entry : page.entries) {
            // Entries are added in the builder's order; one that is not a Callback fails the cast.
            MIUIFragment.OooO0O0(fragment, (Callback) entry);
        }
        return column;
    }

    /** The row that shows the label, or null. */
    public static ViewGroup row(ViewGroup rows, String label) {
        // The first match wins; only direct children of rows can be returned.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), label)) {
                return (ViewGroup) rows.getChildAt(i);
            }
        }
        return null;
    }

    /** What a row shows after its label: its value, or its switch. */
    public static TextView value(ViewGroup row) {
        // The row's first child holds the label at index 0 and the value or switch at index 1.
        return (TextView) ((ViewGroup) row.getChildAt(0)).getChildAt(1);
    }

    private static boolean shows(View view, String label) {
        if (view instanceof TextView) {
            // contentEquals compares across CharSequence types, so a Spanned label equals the
            // String given.
            return label.contentEquals(((TextView) view).getText());
        }
        // The instanceof test in the condition ends the loop at once for views that are neither
        // TextView nor ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), label)) {
                return true;
            }
        }
        return false;
    }

    /** A finger's tap on a row: rows act on the touch's release. */
    public static void tap(View row) {
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at the same time and point (0, 0); the row acts on the UP.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Runs a change that saves through SettingsLoader.reload(): saveAll's write to the hidden path fails, and load
     * finds nothing there and starts from the defaults. It is given back what it would have read: what was saved.
     */
    public static void saved(ThrowingRunnable change) throws Throwable {
        // The objects loaded before the change; the reload replaces both fields.
        GlobalSettings global = GlobalVars.globalSettings;
        ApplicationSettings apps = GlobalVars.appSettings;
        change.run();
        // A new object shows the change went through the reload.
        assertNotSame(global, GlobalVars.globalSettings);
        // The kept objects hold the change's edits, so putting them back stands for reading what
        // was saved.
        GlobalVars.globalSettings = global;
        GlobalVars.appSettings = apps;
    }
}
