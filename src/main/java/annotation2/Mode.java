/*
 * Holds int mode constants, with MODE_UNSET as -1. Source retention discards the annotation after
 * compilation.
 */
package annotation2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Mode {

    public static final int MODE_UNSET = -1;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;
}
