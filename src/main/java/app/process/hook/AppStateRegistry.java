package app.process.hook;

import java.util.HashMap;
import java.util.LinkedHashSet;

public abstract class AppStateRegistry {
    public static final HashMap stateMap = new HashMap<>();
    public static final LinkedHashSet pendingPackages = new LinkedHashSet<>();
}
