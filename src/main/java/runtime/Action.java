package runtime;

/**
 * Base of the lambda classes (Kotlin's Lambda); each subclass implements the function interface it stands for.
 */
public abstract class Action {
}
