/*
 * Casts its argument to AppInfo and returns one Boolean flag selected by kind.
 */
package app.sort;

import app.info.AppInfo;

import java.util.function.Function;

/** Reads the AppInfo flag chosen by kind; always false when negate is set. */
public final class FlagSelector implements Function {
    public final int kind;
    public final boolean negate;

    public FlagSelector(int kind, boolean negate) {
        this.kind = kind;
        this.negate = negate;
    }

    /**
     * An argument that is not an AppInfo throws ClassCastException.
     */
    public final Object apply(Object obj) {
        AppInfo info = (AppInfo) obj;
        switch (kind) {
            case 0:
                return !negate && info.isAbsoluteApp;

            case 1:
                return !negate && info.isBinderFreezeApp;

            // Any kind other than 0 or 1, including negative values, reads isBackgroundIntentApp.
            default:
                return !negate && info.isBackgroundIntentApp;
        }
    }
}
