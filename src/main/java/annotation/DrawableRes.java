package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks an int parameter, field or return value that holds a drawable resource id. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface DrawableRes {
}
