package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Nullness marker of the project: the value is never null (a list handed to a callback is empty,
 * not null). It only documents the contract; nothing checks it at run time.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface NeverNull {
}
