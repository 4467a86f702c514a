package ignore;

import java.util.HashSet;
import java.util.Set;

/**
 * The package lists that the app list and the hooks leave alone.
 */
public final class IgnoreList {
    /** Packages treated as system apps: never frozen, kept on the idle whitelist. */
    public static final Set<String> packages = new HashSet<>();

    /** Packages left out of the app list and never frozen. */
    public static final Set<String> excludedPackages = new HashSet<>();

    private static final Set<String> ignored = new HashSet<>();

    private IgnoreList() {
    }

    /**
     * A null name gives false, because HashSet accepts a null lookup.
     */
    public static boolean isIgnored(String packageName) {
        return ignored.contains(packageName);
    }
}
