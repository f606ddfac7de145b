/*
 * Field annotation carrying one int value; source retention drops it at compile time, so
 * reflection cannot read it.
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
public @interface ParcelField {

    int value();
}
