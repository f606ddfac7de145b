/*
 * Field marker with no members; with source retention the compiler discards it and it never
 * appears at runtime.
 */
package parcel;

import android.support.annotation.RestrictTo;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.SOURCE)
public @interface ParcelIgnore {}
