package strings;

import java.nio.charset.StandardCharsets;

/**
 * The tree's string helper. {@code decode} returns the data bytes as text; it applies no key.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(byte[] data, byte[] key) {
        return new String(data, StandardCharsets.UTF_8);
    }

    // ---- general helpers ----

    // ---- settings, mode and state helpers ----
}
