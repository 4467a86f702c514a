package app.registry;

// The owner FreezerTask reads its controller (a FreezeController) from
public final class FieldRegistry {
    public final Object hookOptions;

    public FieldRegistry(Object hookOptions) {
        this.hookOptions = hookOptions;
    }
}
