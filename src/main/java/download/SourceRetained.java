/*
 * Marker annotation kept only in source; the compiler discards it.
 */
package download;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceRetained {

}
