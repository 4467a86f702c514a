package app.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Represents the ModeOf annotation, used to specify the mode of an element.
 * It specifies the mode of an element using the {@link Mode} enum class.
 *
 * @see Mode
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ModeOf {
  Mode value() default Mode.DEFAULT;
}
