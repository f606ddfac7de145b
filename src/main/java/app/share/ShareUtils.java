/*
 * Static helpers that build share URLs, fill in their placeholders and send a ShareBean to a share
 * target chosen by its share way code. dispatchShare first asks ShareConfigManager for share
 * config, then in the callback maps codes 1 to 7 to wrappers, and each wrapper calls a launch
 * method. The {source} placeholder is filled at launch time with a digit per channel: 1 or 2 for
 * the two Weixin ways, 8 for system share and 9 for copy link. Other placeholders are filled by
 * replaceUrlPlaceholders when buildShareUrl builds the URL. The clipboard is reached through the
 * application context.
 */
package app.share;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.kg.v1.share.ShareBean;

import app.AppContext;
import app.login.ShareAvailability;
import app.login.StatisticsHelper;
import app.prefs3.ConfigManager;
import app.prefs3.DeviceInfo;
import app.toast.PromptHolder;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.bbuser.share.QQShareActivity;
import video.yixia.tv.bbuser.share.SinaShareActivity;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class ShareUtils {

    public static void shareToWeixin(Context context, ShareBean shareBean, boolean isFriend) {
        launchWeixinShare(context, shareBean, isFriend);
    }

    public static void shareToQQ(Context context, ShareBean shareBean, boolean isQzone) {
        launchQQShare(context, shareBean, isQzone);
    }

    public static void copyLinkAction(Context context, ShareBean shareBean) {
        copyShareUrl(context, shareBean);
    }

    public static void copyShareUrl(Context context, ShareBean bean) {//复制分享链接

        if (!TextUtils.isEmpty(bean.getShareWebUrl())) {
            // The replaced URL is stored back into the bean, so a later share with the same bean
            // finds no {source} left.
            bean.setShareWebUrl(bean.getShareWebUrl().replace("{source}", "9"));
        }

        if (TextUtils.isEmpty(bean.getShareWebUrl())) {
            // A toast is shown when there is no URL to copy.
            PromptHolder.getInstance().showText(context, context.getString(R.string.kg_share_not_support));
        } else {
            copyToClipboard(bean.getShareWebUrl());
        }
    }

    public static String getShareTitleText(Context context, final ShareBean shareBean) {

        String titleText = shareBean.getShareTitle();

        //分享人
        if (!TextUtils.isEmpty(shareBean.getShareTitle())) {
            // Only user-home shares whose title does not already start with the fixed prefix are
            // wrapped in the kg_share_user_tip string; every other title is returned as it is.
            if (shareBean.getShareType() == ShareBean.TYPE_SHARE_USER_HOME && !titleText.startsWith("\u63a8\u8350\u3010")) {
                titleText = AppContext.getContext().getString(R.string.kg_share_user_tip, shareBean.getShareTitle());
            }
        }   // 分享人结束

        return titleText;

    }


    public static void dispatchShare(final Context context, final ShareBean bean) {

        if (bean == null) {
            return;
        }

        // The switch runs on the bean passed to the callback. A code outside 1 to 7 does nothing;
        // 3 goes to launchQQShare with isQzone true and 4 with false.
        ShareConfigManager.getInstance().fetchShareConfig(bean, new ShareConfigManager.ShareCallback() {
            @Override
            public void onResult(ShareBean shareBean) {
                if (shareBean.getShareWay() == 1) {
                    shareToWeixin(context, shareBean, true);
                } else if (shareBean.getShareWay() == 2) {
                    shareToWeixin(context, shareBean, false);
                } else if (shareBean.getShareWay() == 3) {
                    shareToQQ(context, shareBean, true);
                } else if (shareBean.getShareWay() == 4) {
                    shareToQQ(context, shareBean, false);
                } else if (shareBean.getShareWay() == 5) {
                    shareToSina(context, shareBean);
                } else if (shareBean.getShareWay() == 6) {
                    shareViaSystem(context, shareBean);
                } else if (shareBean.getShareWay() == 7) {
                    copyLinkAction(context, shareBean);
                }
            }
        });

    }

    public static void shareToSina(Context context, ShareBean shareBean) {
        launchSinaShare(context, shareBean);
    }


    public static void shareViaSystem(Context context, ShareBean shareBean) {
        launchSystemShare(context, shareBean);
    }

    public static void launchSinaShare(Context context, ShareBean shareBean) {
        if (shareBean == null || context == null) {
            return;
        }

        try {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity; any
            // Throwable is caught and only printed.
            Intent intent = new Intent(context, SinaShareActivity.class);
            intent.putExtra("params_sharebean", shareBean);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            StatisticsHelper.initTracking(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void launchSystemShare(Context context, ShareBean shareBean) {

        if (shareBean == null) {
            return;
        }

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        final ShareBean bean = shareBean;

        // Ad shares send only the web URL, with {source} left as it is. Other shares send the
        // title, content and URL on separate lines. Example: title "T", empty content and URL
        // "x?s={source}" give "T\nx?s=8".
        if (bean.getShareType() == ShareBean.TYPE_SHARE_AD) {
            intent.putExtra(Intent.EXTRA_TEXT, bean.getShareWebUrl());
        } else {
            StringBuilder strBuffer = new StringBuilder();

            String titleText = getShareTitleText(context, bean);

            strBuffer.append(titleText);
            if (!TextUtils.isEmpty(bean.getShareContent())) {
                strBuffer.append("\n");
                strBuffer.append(bean.getShareContent());
            }
            if (!TextUtils.isEmpty(bean.getShareWebUrl())) {
                strBuffer.append("\n");
                strBuffer.append(bean.getShareWebUrl().replace("{source}", "8"));
            }
            intent.putExtra(Intent.EXTRA_TEXT, strBuffer.toString());
        }

        Intent chooserIntent = Intent.createChooser(intent, context.getString(R.string.share_choice));
        // A toast is shown when safeStartActivity reports that the chooser could not start.
        if (!IntentUtils.safeStartActivity(context, chooserIntent)) {
            PromptHolder.getInstance().showText(context, context.getString(R.string.app_not_install));
        }

    }

    public static void launchQQShare(Context context, final ShareBean shareBean,
                                      boolean isQzone) {

        // The missing-app check runs only when the context is an Activity; a true result stops the
        // share before the bean is checked.
        if (context instanceof Activity && ShareAvailability.showQqMissingToast((Activity) context)) {
            return;
        }

        if (shareBean == null) {
            return;
        }

        Intent intent = new Intent(context, QQShareActivity.class);
        // Qzone is sent as 1 and the other QQ way as 2.
        intent.putExtra("QQShare_way", isQzone ? 1 : 2);
        intent.putExtra("params_sharebean", shareBean);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        StatisticsHelper.setTrackingEnabled(context, isQzone);
    }

    public static String buildShareUrl(ShareBean bean) {

        String uri;

        // Picks the base URL by share type: video-like types read kuaiGengShareVideoUri and user
        // home reads kuaiGengShareUserUri, each with a built-in default. Comment shares read
        // kuaiGengShareCommentUri with an empty default, and any other type uses the bean's own
        // web URL.
        if (bean.getShareType() == ShareBean.TYPE_SHARE_VIDEO || bean.getShareType() == ShareBean.TYPE_SHARE_GRAPHIC || bean.getShareType() == ShareBean.TYPE_SHARE_GRAPHIC_SET || bean.getShareType() == ShareBean.TYPE_SHARE_BB_FRIENDS || bean.getShareType() == ShareBean.TYPE_SHARE_USER_CHANNEL) {
            uri = ConfigManager.getInstance().getString("kuaiGengShareVideoUri",
                    "https://a.app.qq.com/o/simple.jsp?pkgname=tv.yixia.bobo&ckey=CK1379352072782");
        } else if (bean.getShareType() == ShareBean.TYPE_SHARE_USER_HOME) {
            uri = ConfigManager.getInstance().getString("kuaiGengShareUserUri",
                    "https://a.app.qq.com/o/simple.jsp?pkgname=tv.yixia.bobo&ckey=CK1379352072782");
        } else if (bean.getShareType() == ShareBean.TYPE_SHARE_COMMENT) {
            uri = ConfigManager.getInstance().getString("kuaiGengShareCommentUri","");
        } else {
            uri = bean.getShareWebUrl();
        }

        if (TextUtils.isEmpty(uri)) {
            // An empty base gives an empty result, which share() in ShareDialog2 treats as no URL.
            return "";
        }

        if (TextUtils.isEmpty(uri)) {
            uri = ConfigManager.getInstance().getString("kuaiGengShareVideoUri",
                    "https://a.app.qq.com/o/simple.jsp?pkgname=tv.yixia.bobo&ckey=CK1379352072782");
        }

        uri = replaceUrlPlaceholders(uri, bean);

        return uri;
    }

    public static void launchWeixinShare(Context context, ShareBean shareBean, boolean isFriend) {

        if (shareBean == null) {
            return;
        }

        // The pending share is recorded as 1 for a friend and 2 for the timeline before the share
        // starts.
        StatisticsHelper.setPendingShare(isFriend ? 1 : 2, shareBean);

        String url = shareBean.getShareWebUrl();

        WeixinShareController controller = new WeixinShareController(context);
        // {source} is filled for every type except ad, answer-live and TYPE_SHARE_INVIDE, and only
        // when there is a URL; the result is written back into the bean.
        if ((shareBean.getShareType() != ShareBean.TYPE_SHARE_AD) &&
                (shareBean.getShareType() != ShareBean.TYPE_SHARE_ANSWERLIVE)
                && (shareBean.getShareType() != ShareBean.TYPE_SHARE_INVIDE)
                && url != null) {
            shareBean.setShareWebUrl(url.replace("{source}", isFriend ? "1" : "2"));
        }
        // The Weixin share type is 0 for a friend and 1 for the timeline.
        shareBean.setWeixinShareType(!isFriend ? 1 : 0);
        controller.share(shareBean);
        StatisticsHelper.setStatisticsEnabled(context, !isFriend);
    }

    public static String replaceUrlPlaceholders(String placeholderstr, ShareBean bean) {
        if (TextUtils.isEmpty(placeholderstr)) {
            return "";
        }

        // Each placeholder is replaced only when it is present. An empty video or user id becomes
        // an empty string. {cmtId} is replaced only when the bean has a comment id; otherwise it
        // stays in the URL as written.
        if (placeholderstr.contains("{videoId}")) {
            placeholderstr = placeholderstr.replace("{videoId}",
                    TextUtils.isEmpty(bean.getVideoId()) ? "" : bean.getVideoId());
        }
        if (placeholderstr.contains("{userId}")) {
            placeholderstr = placeholderstr.replace("{userId}",
                    TextUtils.isEmpty(bean.getUid()) ? "" : bean.getUid());
        }
        if (placeholderstr.contains("{shareuid}")) {
            placeholderstr = placeholderstr.replace("{shareuid}",
                    !TextUtils.isEmpty(KgUserInfo.getInstance().getUserId())
                            ? KgUserInfo.getInstance().getUserId() : "");
        }
        if (placeholderstr.contains("{cmtId}")) {
            if (!TextUtils.isEmpty(bean.getCmtId())) {
                placeholderstr = placeholderstr.replace("{cmtId}",
                        StringUtils.maskNull(bean.getCmtId()));

            }
        }

        if (placeholderstr.contains("udid")) {
            placeholderstr = placeholderstr.replace("{udid}",
                    StringUtils.maskNull(DeviceInfo.getDeviceId(AppContext.getContext())));
        }
        return placeholderstr;
    }

    /**
     * 负责文本内容的复制
     *
     * @param text 要复制的文本内容
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void copyToClipboard(final String text) {

        if (TextUtils.isEmpty(text)) {
            return;
        }

        // From API 11 the content ClipboardManager is used with a ClipData labelled "label"; older
        // versions use the text ClipboardManager.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) AppContext
                    .getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("label",
                    text);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clip = (android.text.ClipboardManager) AppContext
                    .getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(text);
        }
        // The success toast appears only after a non-empty text has been copied.
        PromptHolder.getInstance().showTextRes(AppContext.getContext(), R.string.kg_share_copy_success);
    }
}
