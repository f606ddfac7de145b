/*
 * Loads the details of a photo news item and saves its images to the device. setMediaItem starts a
 * network request only when the item's article is not valid. The reply goes through
 * PhotoRequestCallback into deliverResult, which parses the first media item, sets resultState and
 * notifies the view. savePhoto reuses an existing download; otherwise it searches the image caches
 * on a pool thread, copies the found file to the download path and reports through
 * onSavePhotoResult.
 */
package com.kg.v1.news.photo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.AppContext;
import app.common.MediaFileUtils;
import app.feed.media.PhotoItem;
import app.picture.PhotoDetailListener;

import image.ImageLoader;

import com.mirovex.mvp.AbsBasePresenter;
import com.mirovex.v3.model.media.BbMediaItem;

import cache.FileCache;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import app.cards.CardFeedParser;

import app.api2.WebUrls;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.file.FileUtils;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class IPhotoDetailPresent extends AbsBasePresenter<PhotoDetailListener> {

    /**
     * Shared by requestNewsInfo and cancelRequest so that a pending request can be cancelled.
     */
    public final String requestTag = "tag_request_news_mediaitem";

    public BbMediaItem mediaItem;

    // 256: 初始状态, 258: 请求数据并解析完成, 259: 请求数据失败或数据异常
    public int resultState = 256;

    public IPhotoDetailPresent(Context context, PhotoDetailListener listener) {
        super(context, listener);
    }

    public void cancelRequest() {
        NetGo.cancel(requestTag, 0);
    }

    private void deliverResult(String content, String failureMessage) {
        // Both network callbacks end here; when no item can be parsed, resultState becomes 259 and
        // failureMessage goes to the view, otherwise it becomes 258 with the parsed item.
        BbMediaItem mediaItem = CardFeedParser.parseFirstMediaItem(content);
        if (mediaItem == null) {
            resultState = 259;
            if (view != null) {
                view.onLoadFailed(failureMessage);
            }

        } else {
            resultState = 258;
            if (view != null) {
                view.onMediaItemLoaded(mediaItem);
            }
        }
    }

    public void setMediaItem(BbMediaItem mediaItem) {
        this.mediaItem = mediaItem;
        // No request is made for a null item, for one whose article is already valid, or for one
        // without a media id.
        if (this.mediaItem != null && !this.mediaItem.isArticleValid() && !StringUtils.isEmpty(this.mediaItem.getMediaId())) {
            requestNewsInfo(this.mediaItem.getMediaId());
        }
    }

    public void savePhoto(final PhotoItem photoItem) {
        if (mContext == null || photoItem == null) {
            return;
        }
        if (TextUtils.isEmpty(photoItem.imageUrl)) {
            return;
        }

        //目标目录
        String targetDirectory = MediaFileUtils.buildDownloadFilePath(photoItem.imageUrl, null);
        // A null path means no target location could be built, so failure is reported at once.
        if (targetDirectory == null) {
            view.onSavePhotoResult(false);
            return;
        } else {

            //首先判断目标目录是否存在
            File destFile = new File(targetDirectory);
            // If the file was already saved, asking the media scanner to index it is enough; a
            // failed scan reports false but does not return, so the cache search below still runs
            // and may report again.
            if (destFile.exists()) {
                try {
                    //存在，发送更新相册
                    IntentUtils.sendMediaScanFile(AppContext.getContext(), targetDirectory);
                    view.onSavePhotoResult(true);
                    return;
                } catch (Throwable er) {
                    view.onSavePhotoResult(false);
                }
            }
            //不存在或更新相册失败则从缓存中查找
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    //首先查找图片生成的缓存
                    String cacheDir = MediaFileUtils.getImageCacheDir();
                    if (cacheDir != null) {
                        File cacheFile = new File(cacheDir);
                        File[] cacheFiles = cacheFile.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String filename) {
                                // Cached images are matched by a name prefix, the decimal hash
                                // code of the URL; for the URL "a" the hash is 97, so a file named
                                // "97.jpg" would match.
                                return new File(dir + File.separator + filename).isFile()
                                        && filename.startsWith(String.valueOf(photoItem.imageUrl.hashCode()));
                            }
                        });
                        if (cacheFiles != null && cacheFiles.length > 0) {
                            try {
                                IntentUtils.sendMediaScanFile(AppContext.getContext(), cacheFiles[0].getAbsolutePath());
                                view.onSavePhotoResult(true);
                                return;
                            } catch (Throwable er) {

                            }
                        }
                    }

                    //在cache中查找
                    try {
                        File cacheFile = FileCache.getCachedFile(photoItem.imageUrl);
                        if (cacheFile == null) {
                            // When the file cache has no copy, the image loader's download is
                            // awaited synchronously, which blocks this pool thread.
                            cacheFile = ImageLoader.with((Activity) mContext).download(photoItem.imageUrl).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                        }
                        if (cacheFile != null && cacheFile.exists()) {

                            String cacheFileName = cacheFile.getAbsolutePath();
                            // The extension for the saved copy comes from the cached file's MIME
                            // type, before the target path is built.
                            String imageType = MediaFileUtils.getImageMimeType(cacheFileName);
                            String extensionName = MediaFileUtils.getImageSubtype(imageType);
                            String targetPath = MediaFileUtils.buildDownloadFilePath(photoItem.imageUrl, extensionName);
                            if (FileUtils.copyFile(cacheFile.getAbsolutePath(), targetPath)) {
                                IntentUtils.sendMediaScanFile((Activity) mContext, targetPath);
                                view.onSavePhotoResult(true);
                                return;
                            }
                        }
                    } catch (Throwable er) {

                    }
                }
            });
        }
    }

    private void requestNewsInfo(String newsId) {
        // Resets to the initial state so that a stale 258 or 259 is not seen while this request is
        // pending.
        resultState = 256;

        HashMap<String, Object> params = new HashMap<>();
        params.put("videoIds", TextUtils.isEmpty(newsId) ? "" : newsId);
        PhotoRequestCallback photoRequestCallback = new PhotoRequestCallback(this);
        NetGo.post(WebUrls.VideoApiPaths.videoInfos)
                .addObjectParams(params)
                .tag(requestTag)
                .requestType(0)
                .enqueue(photoRequestCallback);
    }

    /**
     * Static and holding only a weak reference, so a pending request does not keep the presenter
     * alive; if the presenter has been collected, the result is dropped.
     */
    public static class PhotoRequestCallback extends StringCallback {

        public WeakReference<IPhotoDetailPresent> presentRef;

        public PhotoRequestCallback(IPhotoDetailPresent present) {
            this.presentRef = new WeakReference<IPhotoDetailPresent>(present);
        }

        @Override
        public void onFailure(NetException exception) {
            IPhotoDetailPresent present = presentRef.get();
            if (present != null) {
                // A failure carries no body, only the exception text as the message.
                present.deliverResult(null, exception.toString());
            }
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            IPhotoDetailPresent present = presentRef.get();
            if (present != null) {
                // A null response is treated as a null body; the fixed message is used only when
                // no item can be parsed.
                present.deliverResult(response == null ? null : response.getBody(), "net err content empty");
            }
        }
    }
}
