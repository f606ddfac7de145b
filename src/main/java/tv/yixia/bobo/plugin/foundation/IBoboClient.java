package tv.yixia.bobo.plugin.foundation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * What a plugin (game centre, live, ...) holds of the app: BbDefaultClient binds it to the app's
 * BbCenterService (inspect), tells it the plugin screen's life cycle, its statistics and questions,
 * and asks it for the user, a login, a payment or one of the app's screens.
 */
public interface IBoboClient {

    Object command(Context context, String what, Object bundle);

    String getClientName();

    int getServerVersion(Context context);

    boolean isTestEnvironment(Context context);

    boolean isDeveloperStatus(Context context);

    void inspect(Context context);

    void onClientExit(Context context);

    void onActivityCreate();

    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();

    boolean isConnectedServer();

    Bundle remoteGeneralChannel(String what, Bundle bundle);

    User remoteGetUserInfo();

    void remoteSendStatistic(String whatJson);

    void requestLogin(Context context, int type);

    void requestPay(Activity activity, String moneyType, int payType, Object orderId);

    void startHostActivity(Context context, String className, Bundle bundle, int requestCode);
}
