/*
 * Source-only annotation holding load-status int constants; SUCCESS is 2 and ERROR is 3, so
 * numeric order differs from declaration order.
 */
package app.feed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatusFlag {

    /**
     * 空闲状态
     */
    int STATUS_IDLE = 0;
    /**
     * 正在加载
     */
    int STATUS_LOADING = 1;
    /**
     * 数据返回错误
     */
    int STATUS_ERROR = 3;

    int STATUS_SUCCESS = 2;


}
