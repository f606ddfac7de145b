package app.gamecenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.kg.v1.ads.utils.SyvaZoHelper;
import com.kg.v1.share.ShareBean;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import annotation.Nullable;
import app.statistics.StatisticsReporter;
import app.user.UserHelper;
import app.util6.AppUtils2;
import feature.FeatureSwitch;
import gamecenter.GameCenterDelegate;
import share.ShareManager;
import tv.yixia.component.third.net.bb.BbNetPublicParams;
import video.yixia.tv.bbuser.extra.KgUserInfo;

/**
 * The app's side of the game centre, the delegate GameCenterCooperation hands the host's part to:
 * login through the app's login dialog, game plugins from the app's plugin framework, the signed-in
 * user (category 5) and the app's request parameters, its statistics, pages and share panel.
 */
public class GameCenterHostDelegate implements GameCenterDelegate {

    /** Before the game centre runs, the signed-in user is fetched again. */
    @Override
    public void prepare(Context activity) {
        UserHelper.getInstance().syncUserData();
    }

    @Override
    public PluginInfo findPluginInfo(String gameId) {
        return RePlugin.getPluginInfo(gameId);
    }

    @Override
    public PluginInfo findPluginInfo(String gameId, String gameVersion) {
        PluginInfo info = RePlugin.getPluginInfo(gameId);
        return info != null && TextUtils.equals(String.valueOf(info.getVersion()), gameVersion) ? info : null;
    }

    @Override
    public void handleGame(String gameId) {
        RePlugin.preload(gameId);
    }

    /** Teen mode keeps the game centre closed. */
    @Override
    public boolean isAvailable() {
        return !FeatureSwitch.isRestrictedMode();
    }

    @Override
    public Bundle hostChannel(Context context, int category, Bundle bundle) {
        return generalChannel(category, bundle);
    }

    @Override
    public Bundle generalChannel(int category, Bundle bundle) {
        String answer = simpleGeneralChannel(category);
        if (answer == null) {
            return null;
        }
        Bundle retval = new Bundle();
        retval.putString("data", answer);
        return retval;
    }

    @Override
    public void requestLogin(Activity activity, int requestCode) {
        UserHelper.getInstance().openUserDialog(activity, -1, requestCode, null);
    }

    @Override
    public String simpleGeneralChannel(int category) {
        return simpleGeneralChannel(category, 0, null);
    }

    /** Category 5, the user: the app's signed-in user as the game centre's user info; none when logged out. */
    @Override
    public String simpleGeneralChannel(int category, int arg, String json) {
        if (category != 5 || !AppUtils2.isLoggedIn()) {
            return null;
        }
        Map<String, Object> user = new HashMap<>();
        user.put("userId", KgUserInfo.getInstance().getUserId());
        user.put("nickName", KgUserInfo.getInstance().getNickName());
        user.put("faceUrl", KgUserInfo.getInstance().getUserIcon());
        return new JSONObject(user).toString();
    }

    @Override
    public void reportEvent(String eventName, Map<String, String> arg) {
        StatisticsReporter.onEvent(eventName, arg);
    }

    /** The page that data's "url" names, with data as its extras. */
    @Override
    public void openWithData(Activity activity, Bundle data) {
        SyvaZoHelper.jumpUrl(activity, data.getString("url"), data, false);
    }

    @Override
    public void onContextEvent(Context context, int type) {
        reportEvent("game_center_event", Collections.singletonMap("type", String.valueOf(type)));
    }

    /** An action is a link of the app: its page opens. */
    @Override
    public void handleAction(Activity activity, String action) {
        handleActionWithExtras(activity, action, null);
    }

    /** "share" and "invite" (ShareBundles' bundle) open the app's share panel; other actions open as links. */
    @Override
    public void handleActionWithExtras(Activity activity, String action, Bundle extras) {
        if (("share".equals(action) || "invite".equals(action)) && extras != null) {
            ShareManager.getInstance().share(activity, extras.getInt("shareWay"), new ShareBean()
                    .setShareTitle(extras.getString("title")).setShareContent(extras.getString("description"))
                    .setShareImageUrl(extras.getString("img")).setShareWebUrl(extras.getString("url")));
        } else {
            SyvaZoHelper.jumpUrl(activity, action, extras, false);
        }
    }

    /** The app's own request parameters (device, user id and token) for the game pages' requests. */
    @Override
    public Map<String, String> getExtraParams(@Nullable Context context) {
        return BbNetPublicParams.getPublicRequestParamsForPostStringType();
    }
}
