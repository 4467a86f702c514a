/*
 * Handles clicks on the main screen's toolbar menu by item id: the settings item starts
 * SettingActivity from the main activity and reports the click as handled, while any other item
 * returns false and is left unhandled.
 */
package toolbar;

import android.content.Intent;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import nep.timeline.freezer.MainActivity;
import nep.timeline.freezer.R;
import nep.timeline.freezer.SettingActivity;

/** The main screen's toolbar menu: its settings item opens the settings page. */
public final class ToolbarMenuListener implements Toolbar.OnMenuItemClickListener {
    public final MainActivity activity;

    // kind: not used
    public ToolbarMenuListener(int kind, MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.settings) {
            activity.startActivity(new Intent(activity, SettingActivity.class));
            return true;
        }
        return false;
    }
}
