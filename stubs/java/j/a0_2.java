// Stand-in for the support library's android.support.annotation.LayoutRes (served), under the shortened name
// j.a0_2 that the code imports; an annotation cannot hand on, so it only carries the same meaning.
package j;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int return value, parameter or field that is a layout resource id (LayoutRes).
 * The name is the shortened one the code imports; it only documents the contract.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface a0_2 {
}
