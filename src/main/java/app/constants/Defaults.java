/*
 * Holds constants: a public default int of 0 and a private array of symbol characters.
 */
package app.constants;

public abstract class Defaults {
    public static final int DEFAULT_VALUE = 0;

    private static final char[] DEFAULT_TOP_SYMBOL
            = "+#&.-_'".toCharArray();
}
