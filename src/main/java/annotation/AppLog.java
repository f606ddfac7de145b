package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks an int parameter that holds an attribute resource id (a view's default style attribute). */
@Retention(RetentionPolicy.SOURCE)
public @interface AppLog {
}
