package component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * The upload component's way to its host (publish.PublisherProxy forwards each call to the
 * delegate the host sets): whether uploads are enabled, general channels by type, simple values by
 * operation, statistics events, the host's common request parameters, and host actions (launch a
 * page, share, an activity's event, ask for login).
 */
public interface BaseUploadConfig {

    boolean isEnabled();

    Bundle generalChannelWithContext(Context context, int type, Bundle data);

    Bundle generalChannel(int operation, Bundle params);

    String simpleGeneralChannel(int operation);

    String simpleGeneralChannel(int operation, int channelCode, String data);

    void sendEvent(String content, Map<String, String> params);

    Map<String, String> getCommonParams(Context context);

    void launch(Activity context, Bundle bundle);

    void share(Activity activity, String shareText, Bundle data);

    void onActivityEvent(Activity activity, String eventName);

    void requestLogin(Activity activity, int position);
}
