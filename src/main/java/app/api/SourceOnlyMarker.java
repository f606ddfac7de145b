package app.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标记信息仅存于源码中；编译类不保存信息
 * */
@Retention(RetentionPolicy.SOURCE)
public @interface SourceOnlyMarker {
}
