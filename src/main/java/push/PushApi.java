package push;

import java.util.HashMap;

import api.RelateResponse;
import api.ServerResult;
import app.api2.WebUrls;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;

/**
 * The device's global push switch on the server: {@code disturb} is the chosen push level
 * (the settings page's "push_notify_ctrl" value).
 */
public final class PushApi {

    private PushApi() {
    }

    public static void request(int disturb, String tag, JavaBeanCallback<ServerResult<RelateResponse>> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("disturb", String.valueOf(disturb));
        NetGo.post(WebUrls.V1ApiPaths.globalPushSwitch)
                .addObjectParams(params)
                .tag(tag)
                .requestType(0)
                .enqueue(callback);
    }
}
