// Stand-in for the support library's android.support.annotation.CallSuper (served), under the shortened name
// j.i_2 that the code imports; an annotation cannot hand on, so it only carries the same meaning.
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
