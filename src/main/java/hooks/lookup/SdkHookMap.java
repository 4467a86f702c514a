package hooks.lookup;

import java.util.HashMap;

public final class SdkHookMap extends HashMap {}
