package app.log;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import strings.StringDecoder;

/**
 * Tests begin behind Logger's start: its static block reads a system property whose key is hidden (empty), which
 * throws, so the class never starts. This gives the tests the Logger that start would have given: its two fields
 * set as the class sets them, without the banner lines.
 */
@Implements(Logger.class)
public final class ShadowLogger {

    /**
     * Runs in place of Logger's static block. Both fields are set before any test reaches Logger,
     * because otherwise they would stay null.
     */
    @Implementation
    protected static void __staticInitializer__() throws ReflectiveOperationException {
        set("TIME_FORMAT", new SimpleDateFormat(StringDecoder.decode(new byte[0], new byte[0]), Locale.CHINA));
        set("LOG_FILE", new File(StringDecoder.decode(new byte[0], new byte[0]), StringDecoder.decode(new byte[0], new byte[0])));
    }

    /**
     * Writes a private static field of Logger by name. A renamed field fails here with
     * NoSuchFieldException.
     */
    private static void set(String name, Object value) throws ReflectiveOperationException {
        Field field = Logger.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
