/*
 * Handles a tap on a share item in the red-packet share UI. For a red-packet share of item type 1
 * to 3 by a user who is not logged in, it opens the red-packet entry instead of sharing and only
 * reports the click. In every other case it builds a ShareBean from the item. It then shares
 * through ShareUtils for types 1 to 3 or opens the item's page for type 4, and reports a
 * red_me_click event with a button code for each type.
 */
package app.ui;

import android.app.Activity;

import app.activity.ShareConfig;
import app.share.ShareUtils;
import app.statistics.StatisticsReporter;
import app.webview.WebPageLauncher;

import com.mirovex.statistic.LoginSource;
import com.kg.v1.share.ShareBean;

import redpacket.RedPacketManager;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

import app.prefs3.DeviceInfo;
import app.AppContext;

import java.util.HashMap;

/**
 * 红包分享助手
 */
public class ShareHelper {

    public static void handleShareAction(Activity activity, ShareConfig.ShareItem item, boolean isRedPacketShare, int from, int shareType) {
        if (item == null) {
            return;
        }
        // Type 4 is outside this guard, so it opens its web page even for a user who is not logged
        // in.
        if (isRedPacketShare) {
            if (item.type == 1 || item.type == 2 || item.type == 3) {
                if (!KgUserInfo.getInstance().isActive()) {
                    LoginSource.Type7 loginSource7 = LoginSource.Type7.inviteFriend;
                    if (from == 112) {
                        LoginSource loginSource = LoginSource.MINE_TAB_POP;
                    }
                    // 未登录时先打开红包入口，只上报点击
                    RedPacketManager.getInstance().openRedPacket(activity, null, null, 4, null);
                    // In this branch login is always reported as 0, because it runs only for a
                    // user who is not logged in. Button codes: type 1 gives 12, type 2 gives 13,
                    // and type 3 gives 7.
                    HashMap<String, String> extra = new HashMap<>();
                    switch (item.type) {
                        default:
                            break;
                        case 1:
                            extra.put("uid", StringUtils.maskNull(KgUserInfo.getInstance().getUserId()));
                            extra.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
                            extra.put("btn", "12");
                            StatisticsReporter.sendRedMeClick("red_me_click", extra);
                            break;
                        case 2:
                            extra.put("uid", StringUtils.maskNull(KgUserInfo.getInstance().getUserId()));
                            extra.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
                            extra.put("btn", "13");
                            StatisticsReporter.sendRedMeClick("red_me_click", extra);
                            break;
                        case 3:
                            extra.put("uid", StringUtils.maskNull(KgUserInfo.getInstance().getUserId()));
                            extra.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
                            extra.put("btn", "7");
                            StatisticsReporter.sendRedMeClick("red_me_click", extra);
                            break;
                        case 4:
                            extra.put("uid", StringUtils.maskNull(KgUserInfo.getInstance().getUserId()));
                            extra.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
                            extra.put("btn", "8");
                            StatisticsReporter.sendRedMeClick("red_me_click", extra);
                            break;
                    }
                    return;
                }
            }
        }
        // The ShareBean copies title, desc, kind and imageUrl from the item, plus the caller's
        // from and shareType.
        HashMap<String, String> extra = new HashMap<>();
        ShareBean shareBean = new ShareBean().setShareTitle(item.title).setShareContent(item.desc).setFrom(from).setShareStyle(item.kind).setShareType(shareType)
                .setShareImageUrl(item.imageUrl);
        // Types 1 to 3 differ only in shareWay, which equals the type, and in the button code. An
        // unknown type builds the bean but shares and reports nothing.
        switch (item.type) {
            default:
                break;
            case 1:
                if (DebugLog.isDebug()) {
                    DebugLog.w("ShareTest", "url=" + item.jumpUrl);
                }
                // The {userId} and {udid} placeholders in jumpUrl are replaced by the current user
                // id and the device id. Example: a jumpUrl ending in ?u={userId} becomes ?u=42 for
                // user 42.
                String url1 = item.jumpUrl.replace("{userId}", KgUserInfo.getInstance().getUserId())
                        .replace("{udid}", DeviceInfo.getDeviceId(AppContext.getContext()));
                shareBean.setShareWebUrl(url1);
                if (DebugLog.isDebug()) {
                    DebugLog.w("ShareTest", "share url=" + shareBean.getShareWebUrl());
                }
                shareBean.setShareWay(1);
                ShareUtils.dispatchShare(activity, shareBean);
                extra.put("uid", StringUtils.maskNull(KgUserInfo.getInstance().getUserId()));
                extra.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
                extra.put("btn", "12");
                StatisticsReporter.sendRedMeClick("red_me_click", extra);
                break;
            case 2:
                DebugLog.d("ShareTest", "url=" + item.jumpUrl);
                String url2 = item.jumpUrl.replace("{userId}", KgUserInfo.getInstance().getUserId())
                        .replace("{udid}", DeviceInfo.getDeviceId(AppContext.getContext()));
                shareBean.setShareWebUrl(url2);
                DebugLog.d("ShareTest", "share url=" + shareBean.getShareWebUrl());
                shareBean.setShareWay(2);
                ShareUtils.dispatchShare(activity, shareBean);
                extra.put("uid", StringUtils.maskNull(KgUserInfo.getInstance().getUserId()));
                extra.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
                extra.put("btn", "13");
                StatisticsReporter.sendRedMeClick("red_me_click", extra);
                break;
            case 3:
                DebugLog.d("ShareTest", "url=" + item.jumpUrl);
                String url3 = item.jumpUrl.replace("{userId}", KgUserInfo.getInstance().getUserId())
                        .replace("{udid}", DeviceInfo.getDeviceId(AppContext.getContext()));
                shareBean.setShareWebUrl(url3);
                DebugLog.d("ShareTest", "sh are url=" + shareBean.getShareWebUrl());
                shareBean.setShareWay(3);
                ShareUtils.dispatchShare(activity, shareBean);
                extra.put("uid", StringUtils.maskNull(KgUserInfo.getInstance().getUserId()));
                extra.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
                extra.put("btn", "7");
                StatisticsReporter.sendRedMeClick("red_me_click", extra);
                break;
            case 4:
                // 打开网页
                new WebPageLauncher.ActionJumpBuilder(activity).setUrl(item.jumpUrl).setFullScreen(true).setStyle(4).build().start();

                // The type 4 web page opens with the raw jumpUrl; no placeholders are substituted.
                extra.put("uid", StringUtils.maskNull(KgUserInfo.getInstance().getUserId()));
                extra.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
                extra.put("btn", "8");
                StatisticsReporter.sendRedMeClick("red_me_click", extra);
                break;
        }
    }

}
