/*
 * Maps a value to an int: a list's size when kind is 0, otherwise a stack trace element's line
 * number.
 */
package bean.introspect;

import java.util.List;
import java.util.function.ToIntFunction;

public final class IntExtractor implements ToIntFunction {
    // 0: list size, otherwise: stack trace line number
    public final int kind;

    public IntExtractor(int kind) {
        this.kind = kind;
    }

    @Override
    public final int applyAsInt(Object value) {
        switch (kind) {
            case 0:
                return ((List<?>) value).size();
            default:
                // Any non-zero kind lands here, and a value of another type fails the cast.
                return ((StackTraceElement) value).getLineNumber();
        }
    }
}
