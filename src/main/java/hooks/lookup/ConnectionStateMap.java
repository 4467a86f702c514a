/*
 * A plain HashMap subclass with no members of its own, so it behaves exactly as a HashMap.
 */
package hooks.lookup;

import java.util.HashMap;

public final class ConnectionStateMap extends HashMap {}
