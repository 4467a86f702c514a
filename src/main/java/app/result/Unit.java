package app.result;

/**
 * Kotlin's Unit under the name its callers use; its one value is {@link OooO0Oo_2#OooO0OO} ("kotlin.Unit").
 */
public final class Unit {

    public static final OooO0Oo_2 INSTANCE = OooO0Oo_2.OooO0OO;
    public static final OooO0Oo_2 ONE = INSTANCE;

    private Unit() {
    }
}
