/*
 * Starts player, article, album, profile, web, mini-program, publishing and reader screens from
 * static entry points. openPlayer always targets FriendsPlayerActivity, while the two item-based
 * methods pick FriendsPlayerLanActivity for landscape items; all three merge the caller's Bundle
 * last so its keys replace those set before it. handleScheme walks a parsed SyvaZoInfo through an
 * ordered chain of checks in which the first matching field decides the target, and returns
 * whether a target matched.
 */
package syvazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import annotation.NonNull;
import annotation.Nullable;

import app.AppContext;
import feature.FeatureSwitch;
import app.zalrezo.PlayerLaunchParams;
import plugin.PluginLoader;
import reader.ReaderCenter;
import service.ServiceLocator;
import app.social.SocialLogin;
import app.toast.PromptHolder;
import app.upload.UploadManager;
import app.webview.WebPageLauncher;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.daldevik.friends.FriendsPlayerActivity;
import com.daldevik.friends.FriendsPlayerLanActivity;
import com.kg.v1.ads.utils.SyvaZoHelper;
import com.kg.v1.friends.BbFriendDetailsActivity;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.news.BbNewsDetailsActivity;
import com.kg.v1.news.photo.PhotoDetailActivity;

import tv.yixia.bobo.moments.pub.ui.PublishMsgActivity;
import tv.yixia.component.third.net.utils.HttpUtils;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class SyvaZoLauncher {

    public static void openPlayer(@NonNull Activity activity, @NonNull String mediaId, boolean autoEnterComment, @Nullable Bundle params) {
        if (activity == null || TextUtils.isEmpty(mediaId)) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(activity, FriendsPlayerActivity.class);
        intent.putExtra("FriendsPlayMediaId", mediaId);
        intent.putExtra("FriendsAutoEnterComment", autoEnterComment);
        // putExtras runs last, so a key in params such as FriendsAutoEnterComment replaces the
        // value set above.
        if (params != null) {
            intent.putExtras(params);
        }
        activity.startActivity(intent);
    }

    public static void openPlayerWithItem(@NonNull Context context, @NonNull BbMediaItem mediaItem, boolean autoEnterComment, boolean isDotFlicker, @Nullable Bundle params) {
        if (context == null || mediaItem == null) {
            return;
        }

        Intent intent = new Intent();
        // Landscape items open the landscape player; all others the portrait one.
        if (mediaItem.isLandscapePlay()) {
            intent.setClass(context, FriendsPlayerLanActivity.class);
        } else {
            intent.setClass(context, FriendsPlayerActivity.class);
        }
        // Starting an activity from a context that is not an Activity, such as an application
        // context, needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        //对原始来源做备份
        BbMediaItem copyItem = new BbMediaItem(mediaItem);
        // The setters act on the new instance: it keeps the caller's from-source as its origin
        // source and takes 54 as its own from-source; the caller's item is not touched by these
        // setters.
        copyItem.setStatisticOriginFromSource(mediaItem.getStatisticFromSource());
        copyItem.setStatisticFromSource(54);

        intent.putExtra("params_mediaitem", copyItem);
        intent.putExtra("FriendsAutoEnterComment", autoEnterComment);
        // Only this entry point sends the dot-flicker flag.
        intent.putExtra("FriendsPlayDotMark", isDotFlicker);

        if (params != null) {
            intent.putExtras(params);
        }
        context.startActivity(intent);
    }


    public static void openPlayerWithAnimation(@NonNull Activity activity, @NonNull BbMediaItem mediaItem, boolean autoEnterComment, @Nullable View cover, @Nullable Bundle params) {
        if (activity == null || mediaItem == null) {
            return;
        }

        Intent intent = new Intent();

        // With a cover view, its on-screen position and size are sent with withAnimation true;
        // without one no animation keys are set.
        if (cover != null) {
            int[] location = new int[2];
            // getLocationOnScreen fills location with x at index 0 and y at index 1.
            cover.getLocationOnScreen(location);
            Bundle bundle = new Bundle();
            bundle.putBoolean("withAnimation", true);
            bundle.putInt("locationX", location[0]);
            bundle.putInt("locationY", location[1]);
            bundle.putInt("width", cover.getWidth());
            bundle.putInt("height", cover.getHeight());
            intent.putExtras(bundle);
        }

        if (mediaItem.isLandscapePlay()) {
            intent.setClass(activity, FriendsPlayerLanActivity.class);
        } else {
            intent.setClass(activity, FriendsPlayerActivity.class);
        }

        //对原始来源做备份
        BbMediaItem copyItem = new BbMediaItem(mediaItem);
        copyItem.setStatisticOriginFromSource(mediaItem.getStatisticFromSource());
        copyItem.setStatisticFromSource(54);

        intent.putExtra("FriendsAutoEnterComment", autoEnterComment);
        // No FLAG_ACTIVITY_NEW_TASK is added here, because an Activity starts the intent.
        intent.putExtra("params_mediaitem", copyItem);

        if (params != null) {
            intent.putExtras(params);
        }
        activity.startActivity(intent);
    }


    /**
     * Branches are tried in order and only the first matching one runs; e.g. an info with both an
     * article id and an album id opens the article. Returns true when a branch matched, and false
     * when none did or when the plugin loader is missing.
     */
    public static boolean handleScheme(@NonNull Activity activity, @NonNull SyvaZoHelper.SyvaZoInfo syvaZoInfo){
        boolean result = false;
        if (activity == null || syvaZoInfo == null) {
            return false;
        }
        result = true;
        if (!TextUtils.isEmpty(syvaZoInfo.fromSchemeBfArticleId)) {
            //表示是波粉文章
            BbMediaItem targetItem = new BbMediaItem();
            targetItem.setMediaId(syvaZoInfo.fromSchemeBfArticleId);
            BbFriendDetailsActivity.start(activity, targetItem, 0);
        } else if (!TextUtils.isEmpty(syvaZoInfo.fromSchemeBfVideoId) && !FeatureSwitch.useUnifiedPlayer()) {
            openPlayer(activity, syvaZoInfo.fromSchemeBfVideoId, false, null);
        } else if (!TextUtils.isEmpty(syvaZoInfo.fromSchemeArticleId)) {
            //表示是动态的文章
            BbMediaItem targetItem = new BbMediaItem();
            targetItem.setMediaId(syvaZoInfo.fromSchemeArticleId);
            targetItem.setStatisticFromSource(9);
            BbNewsDetailsActivity.launch(activity, targetItem);
        } else if (!TextUtils.isEmpty(syvaZoInfo.fromSchemeAlbumId)) {
            //表示是动态的图集
            BbMediaItem targetItem = new BbMediaItem();
            targetItem.setMediaId(syvaZoInfo.fromSchemeAlbumId);
            targetItem.setStatisticFromSource(9);
            PhotoDetailActivity.startPhotoDetail(activity, targetItem);
        } else if ((!TextUtils.isEmpty(syvaZoInfo.fromSchemeBfVideoId) && FeatureSwitch.useUnifiedPlayer())
                || !TextUtils.isEmpty(syvaZoInfo.fromSchemeVideoId)) {

            PlayerLaunchParams.Builder builder = null;

            BbMediaItem targetItem = new BbMediaItem();
            if(!TextUtils.isEmpty(syvaZoInfo.fromSchemeBfVideoId)) {
                targetItem.setMediaId(syvaZoInfo.fromSchemeBfVideoId);
            }else{
                targetItem.setMediaId(syvaZoInfo.fromSchemeVideoId);
            }

            targetItem.setAutoPlay(syvaZoInfo.isAutoPlay);
            targetItem.setmSchemeBackChannelId(syvaZoInfo.schemeBackChannelId);
            targetItem.setStatisticFromSource(9);
            // A fromSource of 3 marks the item as coming from the welcome scheme.
            targetItem.setFromWelcomeScheme(syvaZoInfo.fromSource == 3);
            builder = new PlayerLaunchParams.Builder(activity)
                    .setOpenPlayer(true)
                    .setMediaItem(targetItem)
                    .setParamsForUi(syvaZoInfo.fromSchemeCommentId)
                    .setSendCommand(syvaZoInfo.isJumpToCommentArea)
                    .setSchemeParamsForUi(syvaZoInfo.schemeFromPageName);
            // The builder carries the item, the comment id, the comment-jump flag and the page
            // name into buildVideoModel.
            builder.build().buildVideoModel();

        } else if (!TextUtils.isEmpty(syvaZoInfo.fromSchemeBoBoId)) {
            //用户模型
            BbMediaUser user = new BbMediaUser();
            user.setUserId(syvaZoInfo.fromSchemeBoBoId);
            UserBaseSwipeActivity.openUserProfileNoBundle(activity, user,
                    false, true, true);
        } else if (!TextUtils.isEmpty(syvaZoInfo.fromSchemeWebviewPath)) {
            //在这里配置跳转至webview的 目标path
            new WebPageLauncher.ActionJumpBuilder(activity)
                    .setPath(syvaZoInfo.fromSchemeWebviewPath)
                    .setType(0)
                    .setFlag(false)
                    .build().start();
        } else if (!TextUtils.isEmpty(syvaZoInfo.fromSchemeMusicHome)) {
            //在这里配置跳转至音乐详情<<<音乐模型>>>
            UserBaseSwipeActivity.startUserPage(activity, (BbMediaUser) null, syvaZoInfo.fromSchemeMusicHome);
        } else if (!TextUtils.isEmpty(syvaZoInfo.fromSchemeMiniProgramId)) {
            //调起微信小程序
            if (TextUtils.isEmpty(syvaZoInfo.fromSchemeMiniProgramTarget)
                    || "1".equals(syvaZoInfo.fromSchemeMiniProgramTarget)) {
                // The mini program launches only when the target is empty or "1"; any other target
                // shows the upgrade toast. The runtime type goes through StringUtils.toInt with 0
                // as its fallback argument.
                SocialLogin
                        .getInstance(activity)
                        .launchMiniProgram(syvaZoInfo.fromSchemeAppClientWxId,
                                syvaZoInfo.fromSchemeMiniProgramId,
                                syvaZoInfo.fromSchemeMiniProgramPath,
                                StringUtils.toInt(syvaZoInfo.fromSchemeMiniProgramRuntimeType, 0));
            } else {
                PromptHolder.getInstance().showToast(AppContext.getContext(), AppContext.getContext().getString(R.string.kg_need_upgrade_app_client_tip));
            }
        } else if (!TextUtils.isEmpty(syvaZoInfo.fromSchemeUserChannelId)) {
            UserBaseSwipeActivity.startVideoPlayer(activity,
                    syvaZoInfo.fromSchemeUserChannelId,
                    syvaZoInfo.fromSchemeUserChannelInsertId,
                    syvaZoInfo.fromSchemeUserChannelBroadcastOrderId,
                    9);
        } else if(!TextUtils.isEmpty(syvaZoInfo.fromSchemeWxPublicId)) {
            SocialLogin.getInstance(activity).jumpToBizProfile(syvaZoInfo.fromSchemeWxPublicId);
        } else if (!TextUtils.isEmpty(syvaZoInfo.fromSchemeQQId)) {
            SocialLogin.getInstance(activity).openQqQrScan(activity, syvaZoInfo.fromSchemeQQId);
        } else if (syvaZoInfo.fromSchemeCallShootPluginType > 0) {
            //拍摄
            UploadManager.getInstance().registerUploadCallbacks();
            // Upload callbacks are registered before the loader lookup, so they stay registered
            // even when a missing loader makes the method return false.
            PluginLoader pluginLoader = (PluginLoader) ServiceLocator.getInstance().getService("component.bobo.plugin.load");
            if (pluginLoader == null) {
                return false;
            }

            // Types 1 and 2 are passed to openPublish as they are and 3 opens PublishMsgActivity;
            // a type above 3 opens nothing yet still returns true.
            if (syvaZoInfo.fromSchemeCallShootPluginType == 1) {
                pluginLoader.openPublish(activity, 1);
            } else if (syvaZoInfo.fromSchemeCallShootPluginType == 2) {
                pluginLoader.openPublish(activity, 2);
            } else if (syvaZoInfo.fromSchemeCallShootPluginType == 3) {
                //发布动态
                Intent intent = PublishMsgActivity.createIntent(activity);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }

        } else if (syvaZoInfo.toReaderCenter) {
            //跳转至 阅读中心
            Bundle b = new Bundle();
            // The URL's query parameters are copied first and bookId is put after them, so it
            // replaces any bookId taken from the URL.
            if (!TextUtils.isEmpty(syvaZoInfo.originalUrl)) {
                b.putAll(HttpUtils.createQueryParamsFormUrlWithBundle(syvaZoInfo.originalUrl));
            }
            b.putString("bookId", syvaZoInfo.readerCenterBookId);
            ReaderCenter.getInstance().openReader(activity, b);
        } else if (syvaZoInfo.toApp) {
            //表示需要跳转到APP内部某个页面
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(syvaZoInfo.originalUrl)) {
                bundle.putAll(HttpUtils.createQueryParamsFormUrlWithBundle(syvaZoInfo.originalUrl));
            }
            // The URL's query parameters travel in the bundle handed over with toAppPageDef.
            SyvaZoHelper.openAppPage(activity, syvaZoInfo.toAppPageDef, bundle);
        }else{
            // No field matched, so nothing opened and false is returned.
            result = false;
        }
        return result;
    }
}
