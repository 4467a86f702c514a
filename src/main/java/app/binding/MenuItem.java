package app.binding;

import app.hook3.ValueProvider;

/**
 * One entry of a row's popup menu: its label and the action run when it is picked.
 */
public final class MenuItem {
    public final String name;
    public final ValueProvider action;

    /**
     * There are no checks, so a null action is stored as given.
     */
    public MenuItem(String name, ValueProvider action) {
        this.name = name;
        this.action = action;
    }
}
