/*
 * Static helpers for the video player screen. They launch PlayerActivityV2 for a single video or a
 * playlist, keep two small process-wide LRU caches, read decoding and pre-cache switches from user
 * preferences and remote config, check connectivity, share a local video file, and send
 * fire-and-forget POST reports. Playlists longer than 40 items are kept in the static videoList
 * while the Intent carries only the selected item. Play statistics whose POST fails are saved as
 * StatisticsDeliverModel rows. uploadSavedRecord later resends them, deleting a row on success or
 * raising its retry count on failure.
 */
package app.account;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanveto.push.PushClient;
import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.daldevik.simpleplayer.PlayerActivityV2;
import com.kg.v1.player.model.VideoModel;

import app.AppContext;
import app.business.ActivityStack;
import app.db2.StatisticsDeliverModel;
import app.download.component.DownloadManager2;
import app.zalrezo.PlayDataCenter;
import app.playback.PlayerFactory;
import app.precache3.PreCacheManager;
import service.ServiceLocator;
import app.toast.PromptHolder;
import app.video.PlayerCallbackProxy;
import debugconfig.DebugConfig;
import app.api2.WebUrls;
import player.AppEnvironment;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.utils.StringUtils;

//播放页功能
public class PlayerHelper {
    public static final String TAG = "PlayerExtrasBusiness";

    /**
     * Process-wide static handoff lists. They are replaced only when a caller passes a non-empty
     * list, so older contents can remain after later launches.
     */
    public static List<BbMediaItem> mediaItems;
    public static List<VideoModel> videoList;

    /**
     * Shared by every caller in the process. Both caches are cleared together only by clearCaches.
     */
    public static IndexCache indexCache = new IndexCache();
    public static BooleanLruCache flagCache = new BooleanLruCache();

    /**
     * Lists of more than 40 items skip Intent serialization: the whole list goes to the static
     * videoList and only the item at index travels as "playParams". For example, 50 items with
     * index 3 send item 3 alone, while 40 items send the full list plus "playParamsListIndex".
     * index must be a valid position in list.
     */
    public static void launchPlayerList(Activity context, List<VideoModel> list, int index, int requestCode) {
        if (list.size() > 40) {
            VideoModel temp = list.get(index);
            videoList = new ArrayList<>(list);
            Intent intent = new Intent(context, PlayerActivityV2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("playParams", temp);
            context.startActivityForResult(intent, requestCode);
            context.overridePendingTransition(0, 0);
        }else {
            Intent intent = new Intent(context, PlayerActivityV2.class);
            intent.putExtra("playParamsList", (Serializable) list);
            intent.putExtra("playParamsListIndex", index);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivityForResult(intent, requestCode);
            context.overridePendingTransition(0, 0);
        }
    }

    /**
     * Returns 0 both for an empty key and for a key that is missing or was evicted, so callers
     * cannot tell a stored 0 from "no entry".
     */
    public static int getCachedIndex(String key) {
        if (!TextUtils.isEmpty(key)) {
            Integer i = indexCache.get(key);
            return i != null ? i : 0;
        }
        return 0;
    }

    /**
     * Only whether the key is present matters; the stored Boolean is never read.
     */
    public static boolean hasCachedFlag(@NonNull String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        return flagCache.get(key) != null;
    }

    /**
     * Always stores true, so a flag is either present or absent. Once more than the cache's
     * capacity of keys is marked, the least recently used ones silently disappear.
     */
    public static void markCachedFlag(@NonNull String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        flagCache.put(key, true);
    }

    public static void clearCaches() {
        indexCache.evictAll();
        flagCache.evictAll();
    }

    /**
     * Always shows the "no connection" prompt when the network is off.
     */
    public static boolean checkNetwork() {
        return checkNetworkStatus(true);
    }


    /**
     * Hardware decoding is never used below Android M.
     */
    public static boolean isHardwareDecodeEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // A stored value of -1 means the user never chose. In that case the remote key
        // "mediaDecodeTypeForMp4" decides, defaulting to 2. For example, preference -1 with config
        // 2 gives type 2, which falls through to the device check.
        final int decodeType = AppPreferences.getInstance().getInt("play_setting_user_decoder_type", -1);
        // 用户未设置时使用配置下发的解码类型
        final int type = decodeType == -1
                ? ConfigManager.getInstance().getInt("mediaDecodeTypeForMp4", 2)
                : decodeType;
        // Only type 1 forces hardware decoding. Every other value defers to what the device
        // reports.
        if (type == 1) {
            return true;
        }
        return AppEnvironment.getDevice().isHardwareDecode();
    }

    /**
     * Returns false below Jelly Bean.
     */
    public static boolean isTsSupported() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // A config value of -1 disables TS playback outright.
            if (ConfigManager.getInstance().getInt("checkPhoneIsSupportTs", 0) == -1) {
                return false;
            } else {
                // Otherwise TS stays allowed while the recorded try count is at most 3. For
                // example, a count of 3 returns true and 4 returns false.
                return ConfigManager.getInstance().getInt("checkPhoneIsSupportTsTryTime", 0) <= 3;
            }
        }
        return false;
    }

    public static boolean isPreCacheEnabled() {
        boolean enabled;
        // Inside the player process the decision comes from local config and preferences.
        // Elsewhere it asks the pre-cache service, and a missing service counts as disabled.
        if (AppEnvironment.isPlayerProcess()) {
            enabled = isPreCacheMp4Enabled();
        } else {
            PreCacheManager preCacheManager = (PreCacheManager) ServiceLocator.getInstance().getService("component.bobo.preCache");
            enabled = preCacheManager != null && preCacheManager.isPreCaching();
        }

        // Whatever the source, pre-caching is reported only when soft decoding is also enabled.
        return enabled && PlayerFactory.isSoftDecodeEnabled();
    }

    public static boolean isPreCacheMp4Enabled() {
        // The debug override, when switched on, wins over both the remote switch and the user
        // preference.
        if (DebugConfig.isEnabled() && DebugConfig.isOverrideOn()) {
            return DebugConfig.getOverrideValue();
        }
        boolean m = ConfigManager.getInstance().getBoolean("kg_mp4_switch", false);
        // The remote switch gates everything: when it is off the method returns false whatever the
        // user chose. When it is on, the user preference decides and defaults to true.
        if (m) {
            return AppPreferences.getInstance().getBoolean("play_setting_pre_cache_mp4", true);
        }
        return m;
    }

    /**
     * Returns without a request when id is empty. A null or empty recType is sent as an empty
     * string.
     */
    public static void reportVideoClick(String id, String recType) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("videoId", id);
        params.put("recType", TextUtils.isEmpty(recType) ? "" : recType);
        // Posts to the path constant favoriteVideoDelete.
        PostRequest request = NetGo
                .post(WebUrls.V1ApiPaths.favoriteVideoDelete)
                .requestType(2)
                .addParams(params);
        // A null callback means the result, success or failure, is discarded.
        request.enqueue(null);
    }

    public static boolean isLiveVideo(VideoModel videoModel) {
        // Media type 2 marks a live video. A null model counts as not live.
        return videoModel != null && videoModel.getMediaType() == 2;
    }

    /**
     * Uses request code 0 and no extra flags. The call reaches startPlayerInternal, which starts
     * nothing unless ActivityStack allows it.
     */
    public static void startPlayer(Context context, VideoModel videoModel) {
        startPlayerWithRequestCode(context, videoModel, 0);
    }

    public static void startPlayerWithRequestCode(Context context, VideoModel videoModel, int requestCode) {
        startPlayerInternal(context, videoModel, requestCode, null, 0);
    }

    public static void startPlayerWithFlags(Context context, VideoModel videoModel, int requestCode, int flags) {
        startPlayerInternal(context, videoModel, requestCode, null, flags);
    }

    public static void startPlayerWithExtras(Context context, VideoModel videoModel, int requestCode, Bundle extras) {
        startPlayerInternal(context, videoModel, requestCode, extras, 0);
    }

    public static void startPlayerInternal(Context context, VideoModel videoModel, int requestCode, @Nullable Bundle extras, int flags) {
        // When ActivityStack.popIfTopMatches returns false, no activity is started at all.
        // videoModel must be non-null, since its id is read first.
        if (!ActivityStack.popIfTopMatches(videoModel.getVideoId())) {
            return;
        }

        Intent intent = new Intent(context, PlayerActivityV2.class);
        intent.putExtra("playParams", videoModel);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // Caller extras are merged after "playParams", so an extra with that key replaces the
        // video model.
        if (extras != null) {
            intent.putExtras(extras);
        }

        // An Activity context uses startActivityForResult with requestCode and ignores flags.
        // Other contexts cannot receive a result, so requestCode is unused there.
        if (!(context instanceof Activity)) {
            // A positive flags value is added instead of FLAG_ACTIVITY_NEW_TASK, not alongside it.
            if (flags > 0) {
                intent.addFlags(flags);
                context.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } else {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * A null or empty list leaves the matching static field holding whatever an earlier launch
     * stored.
     */
    public static void startPlayerWithPlaylist(Context context, VideoModel videoModel, List<BbMediaItem> mediaItemList, List<VideoModel> playlist) {
        if (mediaItemList != null && !mediaItemList.isEmpty()) {
            mediaItems = new ArrayList<>(mediaItemList);
        }

        if (playlist != null && !playlist.isEmpty()) {
            videoList = new ArrayList<>(playlist);
        }

        Intent intent = new Intent(context, PlayerActivityV2.class);
        intent.putExtra("playParams", videoModel);
        // Always adds FLAG_ACTIVITY_NEW_TASK, even when context is an Activity, and never asks for
        // a result.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Empty keys are skipped, so getCachedIndex keeps returning 0 for them.
     */
    public static void putCachedIndex(String key, int index) {
        if (!TextUtils.isEmpty(key)) {
            indexCache.put(key, index);
        }
    }

    public static void removeCachedFlag(@NonNull String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        flagCache.remove(key);
    }

    public static void reportPlayStats(String id, String cid, String recType, String version, int playTime, String oriRecType) {

        // Declared final so the failure callback can serialize the same map for a later retry.
        final HashMap<String, String> params = new HashMap<>();
        params.put("videoId", id);
        params.put("contentId", cid);
        params.put("recType", TextUtils.isEmpty(recType) ? "" : recType);
        // oriRecType falls back to the raw recType argument, not to the empty-string form used for
        // "recType".
        params.put("oriRecType", TextUtils.isEmpty(oriRecType) ? recType : oriRecType);
        // The play time is sent under the key "source".
        params.put("source", String.valueOf(playTime));

        PostRequest bbRequest = NetGo
                .post(WebUrls.V1ApiPaths.downloadHistoryAdd)
                .requestType(2)
                .addParams(params);
        // Success needs no action. Only failure is handled, by saving the request for later.
        bbRequest.enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
            }

            @Override
            public void onFailure(NetException e) {
                // 上报失败时保存下来，稍后重新上报
                StatisticsDeliverModel deliverModel = new StatisticsDeliverModel();
                // Stores the request parameters as JSON. uploadSavedRecord turns that JSON back
                // into the same parameter map.
                deliverModel.setJson(new JSONObject(params).toString());
                // State 5 marks the row as a failed play report.
                deliverModel.setState(5);
                try {
                    // Failure to save is only logged, so that report is lost.
                    deliverModel.save();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });
    }

    //重新上报失败时缓存的记录
    public static void uploadSavedRecord(final StatisticsDeliverModel record) {
        // Empty JSON or JSON that parses to no parameters returns early and leaves the record
        // untouched, neither deleted nor counted as a retry.
        if (TextUtils.isEmpty(record.getJson())) {
            return;
        }

        Map<String, String> params = StringUtils.getMapForJson(record.getJson());
        if (params == null || params.isEmpty()) {
            return;
        }
        PostRequest bbRequest = NetGo
                .post(WebUrls.V1ApiPaths.downloadHistoryAdd)
                .requestType(2)
                .addParams(params);
        bbRequest.enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                // The row is removed only after the server accepts it.
                record.delete();
            }

            @Override
            public void onFailure(NetException e) {
                // Failure increments the retry count and persists it. This method never deletes a
                // row on failure.
                record.setRetryCount(record.getRetryCount() + 1);
                record.update();
            }
        });
    }

    public static void postDefaultPlayList(Map<String, String> params, StringCallback listener) {
        // Returns early for null or empty maps, which also guarantees each builder below ends in
        // at least one "|" for the substring to trim.
        if (params == null || params.isEmpty()) {
            return;
        }

        StringBuilder lst = new StringBuilder();
        StringBuilder clst = new StringBuilder();
        // Keys and values are appended in one pass, so the nth entry of "list" matches the nth
        // entry of "clist". For example, a->"1", b->"" gives list "a|b" and clist "1|". The order
        // of entries follows the map's own iteration order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            lst.append(entry.getKey()).append("|");
            clst.append(TextUtils.isEmpty(entry.getValue()) ? "" : entry.getValue()).append("|");
        }

        Map<String, String> requestParams = new HashMap<>();
        // substring(0, length - 1) drops the single trailing "|" left by the loop.
        requestParams.put("list", lst.toString().substring(0, lst.length() - 1));
        requestParams.put("clist", clst.toString().substring(0, clst.length() - 1));
        // Posts to the playList path with request type 0, unlike the report methods, which use
        // type 2.
        PostRequest request = NetGo
                .post(WebUrls.V1ApiPaths.playList)
                .requestType(0)
                .addParams(requestParams);
        request.enqueue(listener);
    }

    public static void reportVideoAction(@NonNull String id, @Nullable String recType, boolean select) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // select true posts to favoriteVideoAdd through reportVideoRec. false posts to
        // favoriteVideoDelete through reportVideoClick.
        if (select) {
            reportVideoRec(id, recType);
        } else {
            reportVideoClick(id, recType);
        }
    }

    public static void reportVideoRec(String id, String recType) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("videoId", id);
        params.put("recType", TextUtils.isEmpty(recType) ? "" : recType);
        PostRequest request = NetGo
                .post(WebUrls.V1ApiPaths.favoriteVideoAdd)
                .requestType(2)
                .addParams(params);
        request.enqueue(null);
    }

    public static void postPlayList(String url, Map<String, String> params, StringCallback listener) {
        if (params == null || params.isEmpty()) {
            return;
        }

        StringBuilder lst = new StringBuilder();
        StringBuilder clst = new StringBuilder();
        // Uses the same list/clist pipe encoding as postDefaultPlayList. The URL comes from the
        // caller and no requestType is set.
        Set<String> keys = params.keySet();
        for (String key : keys) {
            lst.append(key).append("|");
            clst.append(TextUtils.isEmpty(params.get(key)) ? "" : params.get(key)).append("|");
        }

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("list", lst.toString().substring(0, lst.length() - 1));
        requestParams.put("clist", clst.toString().substring(0, clst.length() - 1));
        PostRequest request = NetGo.post(url).addParams(requestParams);
        request.enqueue(listener);
    }

    public static void shareVideo(Context context, String path) {
        // Nothing happens for a null context, an empty path or a file that does not exist.
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        try {
            File file = new File(path);
            if (file.exists()) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                Uri uri = Uri.fromFile(file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Always opens the system chooser. Any exception, including the activity not being
                // found, is swallowed.
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_choice)));
            }
        } catch (Exception ignored) {

        }
    }

    public static void shareVideoToComponent(Context context, String path, String pkg, String shareActivity) {
        // All four arguments must be non-empty, otherwise nothing is sent and there is no
        // fallback.
        if (context == null || TextUtils.isEmpty(path)
                || TextUtils.isEmpty(pkg) || TextUtils.isEmpty(shareActivity)) {
            return;
        }
        try {
            File file = new File(path);
            if (file.exists()) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Targets the named package and activity directly instead of showing a chooser.
                ComponentName componentName = new ComponentName(pkg, shareActivity);
                shareIntent.setComponent(componentName);
                shareIntent.setType("video/*");
                Uri uri = Uri.fromFile(file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(shareIntent);
            }
        } catch (Exception e) {
            // Any exception, for example when the target activity is not installed, falls back to
            // the chooser through shareVideo.
            shareVideo(context, path);
        }
    }

    public static List<ResolveInfo> queryShareTargets(Context context) {
        // Uses the same action, category and MIME type as shareVideo, so the result lists the apps
        // that chooser can offer.
        Intent share = new Intent(Intent.ACTION_SEND, null);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        share.setType("video/*");
        PackageManager packageManager = context.getPackageManager();
        return packageManager.queryIntentActivities(share, 0);
    }

    public static int getVideoStateFromItem(PlayDataCenter item) {
        // Returns 0 when there is no item or no active video.
        if (item == null || item.getActiveVideo() == null) {
            return 0;
        }

        VideoModel model = item.getActiveVideo();
        return getVideoState(model);
    }

    public static int getVideoState(VideoModel model) {
        // 0 means a local video or a download value of 0. model must be non-null.
        if (model.getVideoType() == VideoType.LocalVideo || model.getDownload() == 0) {
            return 0;
        }

        DownloadManager2 dm = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        // Returns 2 when the download service reports the video id as installed, and 1 otherwise,
        // including when the service is missing.
        return dm != null && dm.isInstalled(model.getVideoId()) ? 2 : 1;
    }

    public static boolean checkNetworkStatus(boolean showTip) {
        // Only NetworkStatus.OFF counts as no network. Every other status returns true.
        if (NetWorkTypeUtils.getNetworkStatus(AppContext.getContext()) == NetWorkTypeUtils.NetworkStatus.OFF) {
            if (showTip) {
                PromptHolder.getInstance().show(AppContext.getContext(),
                        AppContext.getContext().getString(R.string.net_tip_no_connect));
            }
            return false;
        }

        return true;
    }

    /**
     * 结束播放页并返回结果
     *
     * @param activity The player activity to finish
     */
    @Deprecated
    public static void finishWithResult(Activity activity) {
        // The player callback proxy is attached to the activity only while the push client reports
        // itself not visible.
        if (!PushClient.shared().isVisible()) {
            PlayerCallbackProxy.getInstance().attachContext(activity);
        }
        // Result code 200 is set before finishing, so the launching activity's onActivityResult
        // receives it.
        activity.setResult(200);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /**
     * A video may turn to landscape when it is at least as wide as it is high (sizes not known yet
     * count as wide).
     */
    public static boolean isLandscapeSupported(VideoModel videoModel) {
        return videoModel != null && videoModel.getVideoWidth() >= videoModel.getVideoHeight();
    }

    /**
     * These four methods return constants and read no state.
     */
    public static boolean isSupportedNow() {
        return true;
    }

    public static boolean isNotSupported() {
        return false;
    }

    public static boolean isAlwaysEnabled() {
        return true;
    }

    public static boolean isAlwaysDisabled() {
        return false;
    }
}
