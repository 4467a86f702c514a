/*
 * Provides a click listener whose onClick does nothing.
 */
package app.ui.popup;

import android.view.View;

public final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
