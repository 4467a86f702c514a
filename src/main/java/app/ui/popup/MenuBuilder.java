package app.ui.popup;

import java.util.ArrayList;

import app.binding.MenuItem;
import app.hook3.ValueProvider;

/**
 * The entries of a row's popup menu, filled by the row's menu builder when the row is tapped.
 */
public final class MenuBuilder {
    public final ArrayList<MenuItem> items = new ArrayList<>();

    /**
     * Items keep the order of the calls, and a repeated name is added again rather than merged.
     */
    public static void addOption(MenuBuilder builder, String name, ValueProvider action) {
        builder.items.add(new MenuItem(name, action));
    }
}
