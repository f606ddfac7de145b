/*
 * Share-kind constants (default 0, link 1, image 2), with a marker annotation that is kept only in
 * source and not in compiled classes.
 */
package app.login;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ShareType {
    public static final int SHARE_TYPE_DEFAULT = 0;
    public static final int SHARE_TYPE_LINK = 1;
    public static final int SHARE_TYPE_IMAGE = 2;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ShareTypeDef {
    }
}
