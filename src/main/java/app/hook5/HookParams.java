package app.hook5;

// Where ReflectHook's method takes the uid (callbackIndex), the package (variant) and the
// background-start flag (extraIndex, -1 when it has none)
public final class HookParams {
    public final int callbackIndex;
    public final int variant;
    public final int extraIndex;

    public HookParams(int callbackIndex, int variant, int extraIndex) {
        this.callbackIndex = callbackIndex;
        this.variant = variant;
        this.extraIndex = extraIndex;
    }
}
