package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks an int parameter or field that holds a drawable resource id. */
@Retention(RetentionPolicy.SOURCE)
public @interface DrawableResRef {
}
