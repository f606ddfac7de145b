package app.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 见SourceOnlyAnnotationOne的描述
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnlyAnnotationTwo {
}
