/*
 * Decides which feed items get cached ahead of playback or reading and hands them to one of two
 * backends. When AppEnvironment reports ACOS enabled, video URLs go to ACOSPreLoadWrapper;
 * otherwise models are queued on the PreCacheComponent found through ServiceLocator. The article,
 * video and audio paths each check a config switch or the player pre-cache flag, then a shared
 * static storage-full flag. Once that flag is set, it stops all three paths until resetSdCardFull
 * or destroy. Expired video URLs are fetched again through PreCacheManager, and UrlCallback routes
 * the fresh results to the same backend.
 */
package app.precache4;

import android.content.Context;
import android.text.TextUtils;

import com.lanveto.media.ACOSPreLoadWrapper;
import com.mirovex.v3.model.BbArticleItem;
import com.mirovex.v3.model.BbVideoPlayUrl;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.mirovex.v3.model.media.BbMediaUser;
import com.kg.v1.skin.SkinChangeHelper;

import app.AppContext;
import channel.ChannelManager;
import app.PlaybackFlags;
import app.account.PlayerHelper;
import app.common.DownloadUtils;
import app.component.AppLike;
import service.ServiceLocator;
import screen.ScreenSize;
import player.PlayerConfigManager;
import app.media2.MediaUtils;
import app.precache3.PreCacheComponent;
import app.precache3.PreCacheModel;
import app.prefs3.AppContextProvider;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.statistics.StatisticsReporter;
import time.TimeUtils;
import player.AppEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class PreCacheController {

    private static final String TAG = "PreCacheController";
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_ARTICLE = 4;
    public static final int TYPE_AUDIO = 5;
    /**
     * 格式化参数 参数url uid 网络状态 平台 版本号 夜间模式 字体大小 dpi 和 大图开关
     */
    private static final String PARAM_FORMAT = "%1$s&bobouid=%2$s&netstate=%3$s&os=%4$s&version=%5$s&dayModel=%6$s&fontSize=%7$s&dpi=%8$s&showbigpic=%9$s";

    // 判断是否SD卡空间已满
    private static boolean sdCardFull = false;

    /**
     * Created lazily by getListener and reused for every expired-URL request made from
     * preCacheVideos.
     */
    private UrlCallback listener;

    /**
     * Holds the singleton; the instance is built when this holder class is first loaded, so JVM
     * class initialization covers its creation.
     */
    private static class InstanceHolder {
        private static PreCacheController instance = new PreCacheController();

        static PreCacheController getInstance() {
            return instance;
        }

        static PreCacheController setInstance(PreCacheController preCacheController) {
            instance = preCacheController;
            return InstanceHolder.instance;
        }
    }

    /**
     * Returns the holder's instance. The null check under the lock replaces it only if it has
     * become null, and checking again inside the lock stops two threads from both creating one.
     */
    public static PreCacheController getInstance() {
        if (InstanceHolder.getInstance() == null) {
            synchronized (PreCacheController.class) {
                if (InstanceHolder.getInstance() == null) {
                    InstanceHolder.setInstance(new PreCacheController());
                }
            }
        }
        return InstanceHolder.getInstance();
    }

    private PreCacheController() {
    }

    /**
     * Only hands the context to AppEnvironment and ChannelManager; nothing is stored on this
     * object.
     */
    public void init(Context context) {
        AppEnvironment.getInstance().init(context);
        ChannelManager.getInstance().setContext(context);
    }

    /**
     * Besides shutting down AppEnvironment and notifying the pre-cache component, this clears the
     * storage-full flag so the next session checks free space again.
     */
    public void destroy() {
        AppEnvironment.getInstance().destroy();
        AppLike appLike = ServiceLocator.getInstance().getAppLike("component.bobo.preCache");
        if (appLike != null) {
            appLike.onAppDestroy();
        }
        resetSdCardFull();
    }

    /**
     * Does nothing when player pre-cache is disabled. Under ACOS the engine is paused; otherwise
     * the component is released, and a missing component is skipped.
     */
    public void pauseCache() {
        if (!PlayerHelper.isPreCacheEnabled()) {
            return;
        }
        if (AppEnvironment.isAcosEnabled()) {
            AppEnvironment.getInstance().pause();
        } else {
            PreCacheComponent preCacheComponent = (PreCacheComponent) ServiceLocator.getInstance().getService("component.bobo.preCache");
            if(preCacheComponent != null) preCacheComponent.release();
        }
    }

    /**
     * Only the ACOS backend is fed here; with ACOS off, the models go nowhere. Each model's video
     * URI is passed in list order without filtering.
     */
    public void preLoadItems(final List<PreCacheModel> models) {
        if (!PlayerHelper.isPreCacheEnabled()) {
            return;
        }
        if (models == null || models.isEmpty()) {
            return;
        }
        if (AppEnvironment.isAcosEnabled()) {
            ArrayList<String> urls = new ArrayList<>();
            for (PreCacheModel model : models) {
                urls.add(model.getVideoUri());
            }
            ACOSPreLoadWrapper.getInstance().executePreLoad(urls);
        }
    }

    /**
     * Articles are queued before videos, and each path applies its own switches and filters to the
     * same list.
     */
    public void preCacheMedia(final List<BbMediaItem> mediaItemList) {
        if (mediaItemList == null || mediaItemList.isEmpty()) {
            return;
        }
        preCacheArticles(mediaItemList);
        preCacheVideos(mediaItemList);
    }

    /**
     * 音频预加载
     */
    public void preCacheAudio(List<BbMediaMark> markList) {
        // Audio pre-cache depends only on this remote switch, not on the player pre-cache flag
        // that the video path uses.
        if (!ConfigManager.getInstance().getBoolean("kg_dot_audio_switch", false)) {
            return;
        }
        if (markList != null && !markList.isEmpty()) {

            // Once storage has been found low, the sticky flag ends later calls early without
            // querying storage again.
            if (sdCardFull ||
                    DownloadUtils.isStorageLow(AppContext.getContext())) {
                sdCardFull = true;
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "preCache isSDFull");
                }
                return;
            }

            List<PreCacheModel> mediaList = new ArrayList<>();

            for (BbMediaMark bbMediaMark : markList) {
                if (bbMediaMark.getMarkType() == 2
                        || bbMediaMark.getMarkType() == 4) {
                    // Only mark types 2 and 4 reach this check, and the bound is strict: 179999 ms
                    // passes, 180000 ms does not.
                    if (bbMediaMark.getAudiodur() < 180000) { // 小于3分钟的作预加载
                        String audioUrl = bbMediaMark.getAudiourl();  //音频地址
                        if (!TextUtils.isEmpty(audioUrl)) {
                            PreCacheModel preCacheModel = new PreCacheModel(2); // 音频类型
                            preCacheModel.setVideoId(bbMediaMark.getMarkId());
                            preCacheModel.setVideoUri(audioUrl);
                            mediaList.add(preCacheModel);
                        }
                    }
                }
            }

            // An empty list is still handed to the component when no mark qualifies.
            PreCacheComponent preCacheComponent = (PreCacheComponent) ServiceLocator.getInstance().getService("component.bobo.preCache");
            if(preCacheComponent != null) preCacheComponent.addToQueue(mediaList);
        }
    }

    /**
     * 文章预加载缓存
     */
    private void preCacheArticles(final List<BbMediaItem> mediaItemList) {
        ConfigManager configManager = ConfigManager.getInstance();
        //预加载开关
        if (!configManager.getBoolean("kg_article_switch", false)) {
            return;
        }
        if (mediaItemList == null || mediaItemList.isEmpty()) {
            return;
        }
        // Same sticky storage check as the audio path, without the statistic that the video path
        // sends.
        if (sdCardFull ||
                DownloadUtils.isStorageLow(AppContext.getContext())) {
            sdCardFull = true;
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "preCache isSDFull");
            }
            return;
        }

        List<PreCacheModel> mediaList = new ArrayList<>();
        // 循环取列表中文章的url，和  Id, 未做循环去重
        for (int i = 0, size = mediaItemList.size(); i < size; i++) {
            BbMediaItem mediaItem = mediaItemList.get(i);
            // Items that are not articles, or that lack basic info, an article body or an id, are
            // skipped.
            if (mediaItem == null || mediaItem.getBbMediaBasic() == null ||
                    mediaItem.getMediaType() != BbMediaItem.MEDIA_ITEM_ARTICLE) {
                continue;
            }
            BbArticleItem bbArticleItem = mediaItem.getBbArticleItem(); // 获取文章实体
            BbMediaUser bbMediaUser = mediaItem.getBbMediaUser(); // 获取文章作者信息
            String videoId = mediaItem.getMediaId(); // 获取文章id
            if (bbArticleItem == null || TextUtils.isEmpty(videoId)) {
                continue;
            }
            // Items from statistic source 238 need no author. All other items are skipped when
            // they have no author user id, because that id goes into the built URL.
            if (mediaItem.getStatisticFromSource() != 238 &&
                    (bbMediaUser == null || StringUtils.isEmpty(bbMediaUser.getUserId()))) {
                continue;
            }
            String videoUri;
            // Source 238 keeps the display URL unchanged; other sources get query parameters from
            // buildPlayUrl with the stored font size, which defaults to 1.
            if (mediaItem.getStatisticFromSource() == 238) {
                videoUri = bbArticleItem.getDisplayUrl();
            } else {
                videoUri = buildPlayUrl(AppContext.getContext(),
                        bbArticleItem.getDisplayUrl(),
                        bbMediaUser.getUserId(),
                        AppPreferences.getInstance().getInt("bb_news_details_font_size", 1));

            }
            if (!TextUtils.isEmpty(videoUri)) {
                PreCacheModel preCacheModel = new PreCacheModel(1); // 文章类型
                preCacheModel.setVideoId(videoId);
                preCacheModel.setVideoUri(videoUri);
                mediaList.add(preCacheModel);
            }
        }

        // Articles are queued only through the component and never go to the ACOS backend.
        PreCacheComponent preCacheComponent = (PreCacheComponent) ServiceLocator.getInstance()
                .getService("component.bobo.preCache");
        if(preCacheComponent != null) preCacheComponent.addToQueue(mediaList);
    }

    private void preCacheVideos(final List<BbMediaItem> mediaItemList) {
        if (!PlayerHelper.isPreCacheEnabled()) {
            return;
        }
        if (mediaItemList == null || mediaItemList.isEmpty()) {
            return;
        }
        boolean isAllow = false; // 标识是否允许 播放器的预加载
        // On Wi-Fi the network check is skipped. Off Wi-Fi, both the global mobile pre-cache flag
        // and the backend's own permission are needed: under ACOS that comes from AppEnvironment,
        // otherwise the component must exist and be running.
        if (!NetWorkTypeUtils.judgeWifi(AppContext.getContext())) {
            if (AppEnvironment.isAcosEnabled()) {
                isAllow = AppEnvironment.getInstance().isMobilePreCacheAllowed();
            } else {
                PreCacheComponent preCacheComponent = (PreCacheComponent) ServiceLocator.getInstance()
                        .getService("component.bobo.preCache");
                isAllow = preCacheComponent != null && preCacheComponent.isRunning();
            }

            if (!PlaybackFlags.mobileNetPreCacheEnabled || !isAllow) {
                if (DebugLog.isDebug()) {
                    DebugLog.w(TAG, "preCache not is allow network");
                }
                return;
            }
        }

        // The statistic is sent only by the call that first detects low storage; after that, the
        // flag alone makes this return.
        if (sdCardFull ||
                DownloadUtils.isStorageLow(AppContext.getContext())) {
            if (!sdCardFull) {
                HashMap<String, String> map = new HashMap<>();
                map.put("from", "3");
                map.put("proxy", "");
                StatisticsReporter.sendStatistic("mp4PreCacheErr", map);
            }
            sdCardFull = true;
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "preCache isSDFull");
            }
            return;
        }

        List<PreCacheModel> mediaList = new ArrayList<>(); // 准备预加载列表
        List<String> timeoutIds = new ArrayList<>();  // 准备 超时的预加载ID 列表
        // 循环当前列表，获取视频地址，Id ，预加载缓存
        for (int i = 0, size = mediaItemList.size(); i < size; i++) {
            BbMediaItem mediaItem = mediaItemList.get(i);
            if (mediaItem == null || mediaItem.getBbMediaBasic() == null) {
                continue;
            }
            if (mediaItem.getMediaType() != BbMediaItem.MEDIA_ITEM_VIDEO && mediaItem.getMediaType() != BbMediaItem.MEDIA_ITEM_FRIEND_VIDEO) {
                continue;
            }
            String mediaId = mediaItem.getMediaId();
            if (TextUtils.isEmpty(mediaId) || mediaId.startsWith("file://")) {
                continue;
            }

            BbVideoPlayUrl videoPlayUrl = MediaUtils.getVideoPlayUrl(mediaItem);
            // Expiry is checked twice: first on the URL taken from the item, then on the one held
            // in PreCacheManager's cache. A cached URL that is also expired is evicted.
            boolean isOutTime = isUrlExpired(videoPlayUrl); // 播放Url 是否过期
            if (DebugLog.isDebug()) DebugLog.d(TAG, "first check timeout: " + isOutTime);
            if (isOutTime) {
                CacheEntry cacheEntry = PreCacheManager.getInstance().getCached(mediaId);
                if (cacheEntry != null) {
                    videoPlayUrl = cacheEntry.getVideoUrl();
                    isOutTime = isUrlExpired(videoPlayUrl);
                    if (DebugLog.isDebug()) DebugLog.d(TAG, "second check timeout: " + isOutTime);

                    if (isOutTime) {
                        PreCacheManager.getInstance().removeFromCache(mediaId);
                    }
                }
            }

            // Expired ids are fetched again below. A valid URL is queued only if its format is
            // mp4, and other formats are dropped. The model id comes from the URL object, not from
            // the item.
            if (isOutTime) {
                timeoutIds.add(mediaId);// 表示该视频已经超时,从新获取URL
            } else {
                if (videoPlayUrl != null && TextUtils.equals("mp4", videoPlayUrl.getFormat())) {
                    PreCacheModel preCacheModel = new PreCacheModel(0);// 视频类型
                    preCacheModel.setVideoId(videoPlayUrl.getMediaId());
                    preCacheModel.setVideoUri(videoPlayUrl.getUrl());
                    preCacheModel.setVideoName(mediaItem.getBbMediaBasic().getTitle()); // 获取预加载的名称
                    preCacheModel.setLength(videoPlayUrl.getFileSize());
                    mediaList.add(preCacheModel);
                }
            }
        }

        // 老的请求全部取消
        PreCacheManager.getInstance().cancelRequests();

        // Under ACOS only the URIs leave this method; the component path keeps each model's name
        // and length.
        if (AppEnvironment.isAcosEnabled()) {
            ArrayList<String> urls = new ArrayList<>();
            for (PreCacheModel model : mediaList) {
                urls.add(model.getVideoUri());
            }
            ACOSPreLoadWrapper.getInstance().executePreLoad(urls);
        } else {
            PreCacheComponent preCacheComponent = (PreCacheComponent) ServiceLocator.getInstance()
                    .getService("component.bobo.preCache");
            if(preCacheComponent != null) preCacheComponent.addToQueue(mediaList);
        }

        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "timeout video size: " + timeoutIds.size());
        }
        // 超时的需要重新获取URL
        if (!timeoutIds.isEmpty()) {

            // Results arrive through the shared UrlCallback, which picks the backend at the moment
            // they arrive.
            PreCacheManager.getInstance().preCache(timeoutIds, getListener());
        }
    }

    /**
     * Reports the sticky flag only; it does not query storage.
     */
    public static boolean isSdCardFull() {
        return sdCardFull;
    }

    public static void resetSdCardFull() {
        sdCardFull = false;
    }

    private PreCacheManager.PreCacheListener getListener() {
        if (listener == null) {
            listener = new UrlCallback();
        }
        return listener;
    }

    /**
     * Receives the re-fetched URLs for expired videos; a null or empty result does nothing. No
     * network or storage check is applied again here.
     */
    private class UrlCallback implements PreCacheManager.PreCacheListener {

        @Override
        public void onResult(List<PreCacheModel> results) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "after get url from server: " + ((results == null) ? 0 : results.size()));
            }

            if (results == null || results.isEmpty()) {
                return;
            }

            if (AppEnvironment.isAcosEnabled()) {
                ArrayList<String> urls = new ArrayList<>();
                for (PreCacheModel model : results) {
                    urls.add(model.getVideoUri());
                }
                ACOSPreLoadWrapper.getInstance().executePreLoad(urls);
            } else {
                PreCacheComponent preCacheComponent = (PreCacheComponent) ServiceLocator.getInstance()
                        .getService("component.bobo.preCache");
                if(preCacheComponent != null) preCacheComponent.addToQueue(results);
            }
        }
    }

    /**
     * 获取下载任务数
     */
    public int getTaskNumber() {
        // The count is read from PlayerConfigManager under ACOS, otherwise from ConfigManager, with a
        // default of 4. A value of 0 or below becomes 1.
        int taskNumber;
        if (AppEnvironment.isAcosEnabled()) {
            taskNumber = PlayerConfigManager.getInstance().getInt("kg_mp4_outer_add_task_number", 4);
        } else {
            taskNumber = ConfigManager.getInstance().getInt("kg_mp4_outer_add_task_number", 4);
        }
        // For example, a configured 0 or -3 gives 1, and 6 stays 6.
        return Math.max(taskNumber, 1);
    }

    /**
     * Appends query parameters to url with a leading &, so no ? is added here. dpi is screen width
     * divided by device density in integer math: 1080 / 3 gives "360". If parsing the density
     * fails or it is 0, the device density dpi string is used instead. netstate is 1 on Wi-Fi,
     * dayModel is 0 in the default skin, and showbigpic comes from news_image_ctrl, which defaults
     * to 0.
     */
    public static String buildPlayUrl(Context context, String url, String bbUid, int fontSize) {
        String dpi;

        try {
            int density = Integer.valueOf(CommonUtils.getDeviceDensity(context));
            int dpiInt = ScreenSize.getScreenWidth() / density;
            dpi = String.valueOf(dpiInt);
        } catch (Exception e) {
            dpi = CommonUtils.getDeviceDensityDpi(context);
        }

        int noImage = ConfigManager.getInstance().getInt("news_image_ctrl", 0);
        return String.format(PARAM_FORMAT, url, bbUid,
                NetWorkTypeUtils.judgeWifi(context) ? 1 : 0,
                AppContextProvider.PLATFORM,
                CommonUtils.getAppVersionName(context),
                SkinChangeHelper.getInstance().isDefaultMode() ? 0 : 1,
                fontSize,
                dpi,
                noImage
        );
    }

    /**
     * 判断 Url是否过期
     */
    public boolean isUrlExpired(BbVideoPlayUrl url) {
        // A missing URL object, an empty URL, or a valid time at or before now all count as
        // expired; a validTime exactly equal to now is already expired.
        return url == null
                || TextUtils.isEmpty(url.getUrl())
                || (url.getValidTime() <= TimeUtils.now());
    }

}
