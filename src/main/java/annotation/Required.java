package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a parameter the method cannot do without (a context to read resources from): callers
 * must pass one. It only documents the contract; nothing checks it at run time.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Required {
}
