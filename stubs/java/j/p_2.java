// Stand-in for the support library's android.support.annotation.DrawableRes (served), under the
// shortened name j.p_2 that the code imports; an annotation cannot hand on, so it only carries the
// same meaning.
package j;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int parameter, field or return value that holds a drawable resource id (DrawableRes).
 * The name is the shortened one the code imports; it only documents the contract.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface p_2 {
}
