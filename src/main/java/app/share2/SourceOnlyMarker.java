/*
 * Marker annotation with no members, kept only in source and absent at runtime.
 */
package app.share2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnlyMarker {
}
