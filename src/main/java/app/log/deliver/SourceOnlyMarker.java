/*
 * Marker annotation retained only in source, so reflection cannot see it at runtime.
 */
package app.log.deliver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnlyMarker {
}
