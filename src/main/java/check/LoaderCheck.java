package check;

import de.robv.android.xposed.XposedHelpers;

import strings.StringDecoder;

// Whether the hooked process's framework has the class that tells which signature variant it uses
public abstract class LoaderCheck {
    public static boolean test(ClassLoader classLoader) {
        // findClassIfExists returns null rather than throwing, so a missing class gives false.
        return XposedHelpers.findClassIfExists(StringDecoder.decode(new byte[]{}, new byte[]{}), classLoader) != null;
    }
}
