package app.monitor;

import java.util.HashSet;

/**
 * A static shared HashSet of pending apps, held for other code.
 */
public abstract class PendingApps {
    public static final HashSet pendingApps = new HashSet<>();
}
