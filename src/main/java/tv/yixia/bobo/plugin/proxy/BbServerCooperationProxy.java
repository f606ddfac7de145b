package tv.yixia.bobo.plugin.proxy;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

import app.AppContext;
import app.log.deliver.LoggerDeliver;
import app.share.ShareUtils;
import app.share2.ShareHelper;

import debugconfig.DebugConfig;

import tv.yixia.bobo.plugin.foundation.IBbServiceBridge;
import tv.yixia.bobo.plugin.foundation.ShareBean;
import tv.yixia.bobo.plugin.foundation.User;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;

/**
 * The app's side of the plugin IPC: answers what plugin clients ask BbCenterService (the user, a share,
 * statistics, the common general-channel questions), and hands the app's login and logout to the
 * running service (the bridge, set while the service lives) so that it tells the bound clients.
 */
public class BbServerCooperationProxy {

    private static final String TAG = "BbServerCooperation";

    private static final BbServerCooperationProxy INSTANCE = new BbServerCooperationProxy();

    private volatile IBbServiceBridge bridge;

    public static BbServerCooperationProxy getInstance() {
        return INSTANCE;
    }

    /** set by the service when it is created, cleared (null) when it is destroyed */
    public void bridge(IBbServiceBridge bridge) {
        this.bridge = bridge;
    }

    /**
     * "What_Common_getVersion": the app's version code as "bb_data"; "What_Common_isTestEnv" and
     * "What_Common_isDev": a bundle when the app runs in its test environment / as a debug build, else
     * null (the client reads null as no); "bb_LifeCycleEvent" (the client's screen states): taken as it
     * is. Any other question has no answer (null).
     */
    public Bundle remoteGeneralChannel(String fromWho, String what, Bundle bundle) {
        DebugLog.d(TAG, "generalChannel fromWho = " + fromWho + "; what = " + what);
        if (TextUtils.equals(what, "What_Common_getVersion")) {
            Bundle answer = new Bundle();
            answer.putInt("bb_data", CommonUtils.getAppVersionCode(AppContext.getContext()));
            return answer;
        } else if (TextUtils.equals(what, "What_Common_isTestEnv")) {
            return DebugConfig.isTestEnv() ? new Bundle() : null;
        } else if (TextUtils.equals(what, "What_Common_isDev")) {
            return DebugLog.isDebug() ? new Bundle() : null;
        } else if (TextUtils.equals(what, "bb_LifeCycleEvent")) {
            return bundle;
        }
        return null;
    }

    /** a plugin's statistics event (JSON) goes to the app's log delivery */
    public void remoteSendStatistic(String fromWho, String whatJson) {
        if (TextUtils.isEmpty(whatJson)) {
            return;
        }
        try {
            LoggerDeliver.log(new JSONObject(whatJson));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** a plugin's share goes out by the app's share ways, as an H5 page share (type 5) */
    public void remoteRequestShare(String fromWho, ShareBean shareBean) {
        if (shareBean == null) {
            return;
        }
        com.kg.v1.share.ShareBean bean = new com.kg.v1.share.ShareBean()
                .setShareTitle(shareBean.shareTitle)
                .setShareWebUrl(shareBean.shareWebUrl)
                .setShareImageUrl(shareBean.shareThumbUrl)
                .setShareType(5)
                .setShareWay(shareBean.shareWay)
                .setFrom(shareBean.from)
                .setShareContent(shareBean.shareContent)
                .setShareId(shareBean.shareId)
                .setContentId(shareBean.contentId);
        ShareUtils.dispatchShare(AppContext.getContext(), bean);
    }

    /** the signed-in user, or null when nobody is signed in */
    public User remoteGetUserInfo(String fromWho) {
        return ShareHelper.toUser(KgUserInfo.getInstance());
    }

    /** the app's login (with the user's stored profile) or logout, for the bound plugin clients */
    public void outerNotifyServiceUserLoginEvent(boolean isLogin, User user, String profs) {
        IBbServiceBridge current = bridge;
        if (current != null) {
            current.outerNotifyServiceUserLoginEvent(isLogin, user, profs);
        }
    }
}
