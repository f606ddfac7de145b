package app.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.kg.v1.SimpleFragmentActivity;
import com.kg.v1.share.ShareBean;
import com.kg.v1.welcome.UserProtocolActivity;

import event.UserLoginEvent;

import org.greenrobot.eventbus.EventBus;

import app.cardlist.DownloadHelper;
import com.kg.v1.ads.utils.SyvaZoHelper;
import app.download.component.DownloadCallback;
import app.share2.ShareHelper;
import app.statistics.FollowerSelectListener;
import app.user.UserHelper;
import service.ShareListener;

/**
 * The app's listener on the share facade (set by service.ServiceInitializer): the login screens' states
 * (SharingEvents.dispatchSharingState: 0 logged in, 1 and 2 cancelled or failed, 3 logged out) go out as
 * a UserLoginEvent of that type to the screens that show the session; the sharing flag follows the login.
 * openPage with a Bundle opens an address (a scheme, or a web page in the app's web screen).
 * Way 13 of shareTo (the cards' and the player's download buttons) puts the shared video in the download list.
 * share(Activity, ShareBean) is the share panel's and the player menu's 举报: it opens the report page for the
 * video (or its mark). A logged-out user's action that needs an account (onActivityAction, with the login
 * source as action) opens the login dialog; a login held back for the user protocol (notifyLoginResult) opens
 * the protocol page, which goes on to the login (or to the red packet when doLater) once agreed; the login and
 * teen-mode pages' close (handleActivity) finishes that page. getCounts gives the share panel's and the
 * up/down events the video's play time and length (as StatisticsReporter's share event reads them).
 */
public class LoginStateListener implements ShareListener {

    private boolean sharingEnabled;

    @Override
    public void setSharingEnabled(boolean enabled) {
        sharingEnabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return sharingEnabled;
    }

    @Override
    public void dispatchSharingState(int state, int code, Bundle bundle) {
        EventBus.getDefault().post(new UserLoginEvent(state));
    }

    @Override
    public void shareTo(Activity activity, int way, ShareBean shareBean, DownloadCallback downloadCallback) {
        if (way == 13) {
            DownloadHelper.downloadWithNetworkCheck(activity, shareBean.getFrom(), shareBean.getStatisticFromSource(),
                    shareBean.getChannelId(), ShareHelper.toDownloadInfoFromShare(shareBean), downloadCallback, true);
        }
    }

    @Override
    public void openPage(Activity activity, String page, Bundle bundle) {
        SyvaZoHelper.jumpUrl(activity, page, bundle, false);
    }

    @Override
    public void share(Activity activity, ShareBean shareBean) {
        Bundle extra = new Bundle();
        extra.putSerializable(ShareBean.PARAMS_ITEM, shareBean);
        SimpleFragmentActivity.startFragmentActivity(activity, SimpleFragmentActivity.PAGE_REPORT, extra);
    }

    @Override
    public void onActivityAction(Activity activity, int action, Bundle bundle) {
        UserHelper.getInstance().openUserDialog(activity, action, 0, bundle);
    }

    @Override
    public void notifyLoginResult(Context context, boolean doLater, int loginFrom) {
        UserProtocolActivity.start(context, true, doLater, loginFrom);
    }

    @Override
    public void handleActivity(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public Long[] getCounts(String key) {
        FollowerSelectListener durations = FollowerSelectListener.getInstance();
        return new Long[]{durations.getPlayDuration(key), durations.getVideoDuration(key)};
    }
}
