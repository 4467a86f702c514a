package app.hook;

import java.util.ArrayList;

import app.applist.SettingAction;

/**
 * One binding of a page: the rows (VisibilityBinding) that show or hide on the value sent to it.
 */
public final class BindingHost {
    public final Object tag;
    public final ArrayList bindings = new ArrayList();
    /**
     * Every host shares the same SettingAction.SPLIT_PARSER instance.
     */
    public final Object recvCallbacks = SettingAction.SPLIT_PARSER;

    /**
     * The int tag is boxed and stored as an Object.
     */
    public BindingHost(int tag) {
        this.tag = tag;
    }
}
