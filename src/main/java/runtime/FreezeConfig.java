package runtime;

/**
 * A String that the page's lambdas share with the code that made them (Kotlin's Ref.ObjectRef): the page's user id.
 */
public final class FreezeConfig {
    /**
     * Null until set. The page's lambdas share this object, so they see later assignments.
     */
    public String userId;
}
