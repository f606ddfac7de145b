package annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a number that is expected to lie in [from, to], both ends included. */
@Retention(RetentionPolicy.SOURCE)
public @interface LongRange {
    long from() default Long.MIN_VALUE;

    long to() default Long.MAX_VALUE;
}
