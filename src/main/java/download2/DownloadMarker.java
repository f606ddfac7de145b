package download2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 标记取值为下载相关常量的参数
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DownloadMarker {
}
