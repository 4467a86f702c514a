package app.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The ParameterNames annotation is used to indicate the names of the parameters of a method.
 * The parameter names can be provided using the "parameterNames" attribute.
 * The specified parameter names can be accessed at runtime using reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ParameterNames {
  String[] parameterNames() default {};
}
