package j;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a parameter, field or return value that may be null (Nullable).
 * The name is the shortened one the code imports; it only documents the contract.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface g0_2 {
}
