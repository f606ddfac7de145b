// Stand-in for Kotlin's kotlin.jvm.JvmOverloads (kotlin-stdlib, served), under the shortened name jo.f_2
// that the code imports on constructors that Kotlin compiled with default arguments; an annotation
// cannot hand on, so it only carries the same meaning.
package jo;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a constructor or method that is one of the overloads generated for default arguments
 * (JvmOverloads). The name is the shortened one the code imports; it only documents the origin.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface f_2 {
}
