// Stand-in for the support library's android.support.annotation.UiThread (served), under the shortened name
// j.t0_2 that the code imports; an annotation cannot hand on, so it only carries the same meaning.
package j;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method or constructor that must run on the UI thread (UiThread).
 * The name is the shortened one the code imports; it only documents the contract.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface t0_2 {
}
