package app.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Configures a generated builder: the name of its build method and the prefix of its setter methods.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Builder {
  /**
   * @return A prefix used for the builder methods.
   * @see Builder
   */
  String withPrefix() default "with";

  /**
   * @return The name of the build method to be generated.
   * @see Builder
   */
  String buildMethod() default "build";
}
