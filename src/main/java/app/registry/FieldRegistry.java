package app.registry;

// The owner FreezerTask reads its controller (a FreezeController) from
public final class FieldRegistry {
    /**
     * Set once. It is typed as Object, so readers cast it.
     */
    public final Object controller;

    public FieldRegistry(Object controller) {
        this.controller = controller;
    }
}
