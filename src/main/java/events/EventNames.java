/*
 * Source-retention annotation type used here as a holder for user and bookmark event-name strings;
 * the annotation is discarded at compile time, but the constants remain usable.
 */
package events;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
//事件名称
public @interface EventNames
{
    //用户登录
    String USER_LOGIN = "userLogin";
    //用户退出登录
    String USER_LOGOUT = "userLogout";
    //用户信息更新
    String USER_UPDATE = "userUpdate";
    //通知添加书签成功。
    String ADD_BOOK_SUCCESS = "addBookSuccess";
    //通知删除书签成功
    String DEL_BOOK_SUCCESS = "delBookSuccess";
}
