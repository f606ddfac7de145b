package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks an int constant that holds a dimension resource id. */
@Retention(RetentionPolicy.SOURCE)
public @interface DimenId {
}
