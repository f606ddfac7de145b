// Stand-in for the support library's android.support.annotation.RequiresApi (served), under the shortened name
// j.k0_2 that the code imports; an annotation cannot hand on, so it only carries the same meaning.
package j;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks code that may only run on the given API level or higher (RequiresApi).
 * The name is the shortened one the code imports; it only documents the contract.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface k0_2 {

    /** The lowest API level, as api. */
    int api() default 1;
}
