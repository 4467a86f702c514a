/*
 * Holds one constant, NONE, assigned zero in a static initializer.
 */
package app.process.hook;

public abstract class Defaults {
    public static final int NONE;

    static {
        NONE = 0;
    }
}
