// Stand-in for the support library's android.support.annotation.ColorInt (served), under the shortened name
// j.k_2 that the code names; an annotation cannot hand on, so it only carries the same meaning.
package j;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int parameter, field or return value that is a packed ARGB colour value (ColorInt),
 * not a resource id. The name is the shortened one the code names; it only documents the contract.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface k_2 {
}
