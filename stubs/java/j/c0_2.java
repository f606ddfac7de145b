// Stand-in for the support library's android.support.annotation.MainThread (served), under the shortened name
// j.c0_2 that the code imports; an annotation cannot hand on, so it only carries the same meaning.
package j;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a method (or every method of a type) that is called on the main thread only (MainThread).
 * The name is the shortened one the code imports; it only documents the contract.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface c0_2 {
}
