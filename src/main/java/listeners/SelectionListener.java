package listeners;

import app.binding.BindingAction;
import app.hook.BindingHost;

/**
 * Sends a value to every row bound to its BindingHost, which shows or hides them. The kind is not
 * used.
 */
public final class SelectionListener {
    public final BindingHost host;

    public SelectionListener(int kind, BindingHost host) {
        this.host = host;
    }

    public final void onSelected(Object value) {
        // Builds a fresh action on every call, always with kind 1 and the same host.
        new BindingAction(1, host).apply(value);
    }
}
