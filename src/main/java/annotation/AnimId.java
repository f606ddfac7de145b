package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks an int constant that holds an animation resource id. */
@Retention(RetentionPolicy.SOURCE)
public @interface AnimId {
}
