// Stand-in for the support library's android.support.annotation.IntRange (served), under the shortened name
// j.x_2 that the code imports; an annotation cannot hand on, so it only carries the same meaning.
package j;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int or long value that lies between from and to, both inclusive (IntRange).
 * The name is the shortened one the code imports; it only documents the contract.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface x_2 {

    long from() default Long.MIN_VALUE;

    long to() default Long.MAX_VALUE;
}
