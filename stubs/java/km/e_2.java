// Stand-in for RxJava 2's io.reactivex.annotations.NonNull under the shortened name km.e_2 that the
// renamed Rx code imports; an annotation cannot hand on, so it only carries the same meaning.
package km;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a parameter or return value that is never null (NonNull).
 * The name is the shortened one the code imports; it only documents the contract.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface e_2 {
}
