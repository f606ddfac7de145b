package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * The project's copy of the support library's API-level marker: the annotated element may only be
 * called on the given API level or higher (given as {@code api} or as the value).
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface RequiresApi {
    int value() default 1;

    int api() default 1;
}
