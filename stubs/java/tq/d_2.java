// Stand-in for the support library's android.support.annotation.NonNull (served), under the shortened name
// tq.d_2 that the code imports; an annotation cannot hand on, so it only carries the same meaning.
package tq;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a parameter, field or return value that is never null (NonNull).
 * The name is the shortened one the code imports; it only documents the contract.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface d_2 {
}
