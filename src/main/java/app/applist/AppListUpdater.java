/*
 * Applies one batch edit to a package-to-level map held in the shared GlobalVars.appSettings
 * object, then calls SettingsLoader.reload once. The constructor fixes a package set and an
 * integer mode, and getValue uses the mode to pick one of three maps: locationCheckApps,
 * foregroundCheckApps or backgroundPlayCheckApps. It then either removes every package from that
 * map or stores the same integer level for each of them. Because the maps live in global state,
 * the edit is visible to other code reading appSettings, and each further call to getValue repeats
 * it.
 */
package app.applist;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import runtime.Action;
import kotlin.jvm.internal.Intrinsics;
import app.config.SettingsLoader;
import strings.StringDecoder;
import app.hook3.ValueProvider;
import kotlin.Unit;
import nep.timeline.freezer.GlobalVars;

/**
 * Holds the arguments for a deferred settings edit; nothing changes until getValue runs, and since
 * the fields are final and the set is never modified here, the same edit can be run again.
 */
public final class AppListUpdater extends Action implements ValueProvider {
    // Selects the app list to change and whether the packages are removed or stored with a level
    public final int mode;
    /**
     * Raw set read as Strings by a cast, so a non-String element throws ClassCastException after
     * earlier packages were already changed; the set is kept as passed, so caller edits made
     * before getValue are seen.
     */
    public final HashSet packageNames;

    /**
     * Only stores its arguments; any int is accepted for mode, and a value outside 0 to 10 is not
     * rejected but falls into the default branch.
     */
    public AppListUpdater(HashSet packageNames, int mode) {
        super();
        this.mode = mode;
        this.packageNames = packageNames;
    }

    /**
     * Runs the edit chosen by mode and returns Unit.INSTANCE from every branch. Modes 0, 4 and 7
     * remove packages from the location, foreground and background-play maps; 1 to 3 store levels
     * 1 to 3 in the location map; 5 and 6 store 1 and 2 in the foreground map; 8 to 10 store 1 to
     * 3 in the background-play map. For example, mode 6 with {"a","b"} leaves foregroundCheckApps
     * mapping both a and b to 2.
     */
    @Override
    public final Object getValue() {
        HashSet set = this.packageNames;
        switch (this.mode) {
            // Removing a package that is absent leaves the map unchanged, so this branch needs no
            // presence check before each removal.
            case 0: {
                Iterator iterator = set.iterator();
                // Intrinsics.checkNotNull throws NullPointerException when its first argument is
                // null, so every branch stops here rather than iterating a null iterator.
                Intrinsics.checkNotNull(iterator, StringDecoder.decode(new byte[]{}, new byte[]{}));
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    // A null element fails here, before the String cast, and any packages already
                    // handled in this loop stay changed.
                    Intrinsics.checkNotNull(element, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String packageName = (String) element;
                    // The map is read from appSettings on every pass instead of being held in a
                    // local, so each removal goes to whatever map appSettings holds at that
                    // moment.
                    GlobalVars.appSettings.locationCheckApps.remove(packageName);
                }

                // Called once after the whole loop rather than per package, and still called when
                // the set is empty and nothing changed.
                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 1: {
                Iterator iterator = set.iterator();
                Intrinsics.checkNotNull(iterator, StringDecoder.decode(new byte[]{}, new byte[]{}));
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    Intrinsics.checkNotNull(element, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String packageName = (String) element;
                    // The map reference is fetched and checked inside the loop, so with an empty
                    // set the check never runs, while a null map fails on the first package.
                    Map<String, Integer> locationCheckApps = GlobalVars.appSettings.locationCheckApps;
                    Intrinsics.checkNotNull(locationCheckApps, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // put replaces any earlier level for the package, so a package already stored
                    // with 3 ends with 1 after this mode.
                    locationCheckApps.put(packageName, 1);
                }

                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 2: {
                Iterator iterator = set.iterator();
                Intrinsics.checkNotNull(iterator, StringDecoder.decode(new byte[]{}, new byte[]{}));
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    Intrinsics.checkNotNull(element, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String packageName = (String) element;
                    Map<String, Integer> locationCheckApps = GlobalVars.appSettings.locationCheckApps;
                    Intrinsics.checkNotNull(locationCheckApps, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Same pattern as mode 1 with level 2; the int literal is autoboxed to Integer
                    // for the map.
                    locationCheckApps.put(packageName, 2);
                }

                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 3: {
                Iterator iterator = set.iterator();
                Intrinsics.checkNotNull(iterator, StringDecoder.decode(new byte[]{}, new byte[]{}));
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    Intrinsics.checkNotNull(element, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String packageName = (String) element;
                    Map<String, Integer> locationCheckApps = GlobalVars.appSettings.locationCheckApps;
                    Intrinsics.checkNotNull(locationCheckApps, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Level 3 is the highest value the location map receives in this class.
                    locationCheckApps.put(packageName, 3);
                }

                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 4: {
                Iterator iterator = set.iterator();
                Intrinsics.checkNotNull(iterator, StringDecoder.decode(new byte[]{}, new byte[]{}));
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    Intrinsics.checkNotNull(element, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String packageName = (String) element;
                    // Mirrors mode 0 for the foreground map; a package absent from the map is
                    // skipped silently by remove.
                    GlobalVars.appSettings.foregroundCheckApps.remove(packageName);
                }

                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 5: {
                Iterator iterator = set.iterator();
                Intrinsics.checkNotNull(iterator, StringDecoder.decode(new byte[]{}, new byte[]{}));
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    Intrinsics.checkNotNull(element, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String packageName = (String) element;
                    Map<String, Integer> foregroundCheckApps = GlobalVars.appSettings.foregroundCheckApps;
                    Intrinsics.checkNotNull(foregroundCheckApps, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Stores level 1 in the foreground map, overwriting a prior 2 for the same
                    // package.
                    foregroundCheckApps.put(packageName, 1);
                }

                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 6: {
                Iterator iterator = set.iterator();
                Intrinsics.checkNotNull(iterator, StringDecoder.decode(new byte[]{}, new byte[]{}));
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    Intrinsics.checkNotNull(element, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String packageName = (String) element;
                    Map<String, Integer> foregroundCheckApps = GlobalVars.appSettings.foregroundCheckApps;
                    Intrinsics.checkNotNull(foregroundCheckApps, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Level 2 is the highest value this class writes to the foreground map.
                    foregroundCheckApps.put(packageName, 2);
                }

                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 7: {
                Iterator iterator = set.iterator();
                Intrinsics.checkNotNull(iterator, StringDecoder.decode(new byte[]{}, new byte[]{}));
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    Intrinsics.checkNotNull(element, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String packageName = (String) element;
                    // Mirrors modes 0 and 4 for the background-play map.
                    GlobalVars.appSettings.backgroundPlayCheckApps.remove(packageName);
                }

                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 8: {
                Iterator iterator = set.iterator();
                Intrinsics.checkNotNull(iterator, StringDecoder.decode(new byte[]{}, new byte[]{}));
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    Intrinsics.checkNotNull(element, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String packageName = (String) element;
                    Map<String, Integer> backgroundPlayCheckApps = GlobalVars.appSettings.backgroundPlayCheckApps;
                    Intrinsics.checkNotNull(backgroundPlayCheckApps, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Stores level 1 in the background-play map; as in the other put branches,
                    // duplicate packages cannot occur because the source is a set.
                    backgroundPlayCheckApps.put(packageName, 1);
                }

                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 9: {
                Iterator iterator = set.iterator();
                Intrinsics.checkNotNull(iterator, StringDecoder.decode(new byte[]{}, new byte[]{}));
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    Intrinsics.checkNotNull(element, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String packageName = (String) element;
                    Map<String, Integer> backgroundPlayCheckApps = GlobalVars.appSettings.backgroundPlayCheckApps;
                    Intrinsics.checkNotNull(backgroundPlayCheckApps, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Level 2 for the background-play map.
                    backgroundPlayCheckApps.put(packageName, 2);
                }

                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            case 10: {
                Iterator iterator = set.iterator();
                Intrinsics.checkNotNull(iterator, StringDecoder.decode(new byte[]{}, new byte[]{}));
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    Intrinsics.checkNotNull(element, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String packageName = (String) element;
                    Map<String, Integer> backgroundPlayCheckApps = GlobalVars.appSettings.backgroundPlayCheckApps;
                    Intrinsics.checkNotNull(backgroundPlayCheckApps, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Level 3 for the background-play map.
                    backgroundPlayCheckApps.put(packageName, 3);
                }

                SettingsLoader.reload();
                return Unit.INSTANCE;
            }
            // Catches every mode other than 0 to 10, including negatives; for example mode 11 or
            // -1 both store level 4 in the background-play map.
            default: {
                Iterator iterator = set.iterator();
                Intrinsics.checkNotNull(iterator, StringDecoder.decode(new byte[]{}, new byte[]{}));
                while (iterator.hasNext()) {
                    Object element = iterator.next();
                    Intrinsics.checkNotNull(element, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    String packageName = (String) element;
                    Map<String, Integer> backgroundPlayCheckApps = GlobalVars.appSettings.backgroundPlayCheckApps;
                    Intrinsics.checkNotNull(backgroundPlayCheckApps, StringDecoder.decode(new byte[]{}, new byte[]{}));
                    // Level 4 is written only by this default branch, so it is the only path that
                    // gives a package this value.
                    backgroundPlayCheckApps.put(packageName, 4);
                }

                SettingsLoader.reload();
                // Unit.INSTANCE is the same singleton in every branch, so the result carries no
                // information about which mode ran.
                return Unit.INSTANCE;
            }
        }
    }

}
