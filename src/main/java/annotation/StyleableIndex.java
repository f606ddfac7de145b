package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks an int constant that holds a position within a styleable attribute array, not a resource id. */
@Retention(RetentionPolicy.SOURCE)
public @interface StyleableIndex {
}
