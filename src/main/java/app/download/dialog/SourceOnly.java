/*
 * Marker annotation kept only in source code and discarded by the compiler.
 */
package app.download.dialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnly {
}
