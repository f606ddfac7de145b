package app.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 这是一个只在源码和编译期有效的注解，编译成class后会丢失。
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnlyAnnotationOne {
}
