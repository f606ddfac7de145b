package j;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method that overriding methods must call through super (CallSuper).
 * The name is the shortened one the code imports; it only documents the contract.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface i_2 {
}
