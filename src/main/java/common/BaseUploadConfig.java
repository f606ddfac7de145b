/*
 * Declares the calls a component makes to its host: whether the host is available, typed channels
 * that pass Bundles or strings in and out, event reporting with extra parameters, and actions on
 * an Activity such as commands and login requests. It holds no state; what each type code means is
 * left to the implementation.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * 宿主与组件之间的通道：组件（预缓存等）通过它向宿主查询开关、上报事件、请求宿主动作。
 * {@code channel.ChannelManager} 把这些调用转给宿主设置进来的实现。
 */
public interface BaseUploadConfig {

    boolean isAvailable();

    Bundle contextGeneralChannel(Context context, int type, Bundle bundle);

    Bundle generalChannel(int type, Bundle bundle);

    /** 按类型取一个简单值，如 1：移动网络预缓存开关，2：预缓存开关（"true"/"false"） */
    String simpleGeneralChannel(int type);

    String simpleGeneralChannel(int subType, int type, String val);

    /** 组件上报统计事件 */
    void onEvent(String key, Map<String, String> map);

    Map<String, String> getExtraParams(Context context);

    void handleAction(Activity activity, Bundle bundle);

    void handleCommandWithExtras(Activity activity, String command, Bundle bundle);

    void requestLogin(Activity activity, int type);

    void handleCommand(Activity activity, String json);
}
