package com.yixia.annotation.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Whether calling the route method opens its screen at once (true, the default without this
 * annotation) or only hands back the RouterCall (false), whose intent the caller uses.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RouteFlag {
    boolean value();
}
