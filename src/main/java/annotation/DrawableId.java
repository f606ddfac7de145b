package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks an int constant that holds a drawable resource id. */
@Retention(RetentionPolicy.SOURCE)
public @interface DrawableId {
}
