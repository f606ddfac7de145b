package compat;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Nullness marker of the project (the value may be null), the code's own copy of the support
 * library's null annotations. It only documents the contract; nothing checks it at run time.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface CanBeNull {
}
