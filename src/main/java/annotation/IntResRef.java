package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks an int parameter or field that holds a resource id (a string id, for the header tips). */
@Retention(RetentionPolicy.SOURCE)
public @interface IntResRef {
}
