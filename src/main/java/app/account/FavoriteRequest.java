/*
 * Posts favorite add/remove and favorite-check requests and reports the result to a
 * FavoriteCallback on the UI thread. Both methods return without any request or callback when the
 * media id is empty. A network failure, a null response or body, or a body for which
 * CardFeedParser.isFlagEnabled is false leads to onError; otherwise onSuccess is called. A null
 * callback is tolerated everywhere.
 */
package app.account;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import app.cards.CardFeedParser;
import app.api2.WebUrls;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.lab.thread.UIHandlerUtils;

public class FavoriteRequest {

    public interface FavoriteCallback {
        /**
         * 发生错误
         */
        void onError();

        /**
         * 成功
         */
        void onSuccess();
    }

    /**
     * 收藏动作
     *
     * @param mediaId  视频id
     * @param callback 成功失败回调
     */
    public static void markFavorite(String mediaId, boolean mFavorite, final FavoriteCallback callback) {

        // An empty id returns before any request, and the callback is never called, so callers
        // must not wait on it in that case.
        if (TextUtils.isEmpty(mediaId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("targetIds", mediaId);
        params.put("action", "favMark");
        // op "1" adds the favorite and "-1" removes it, chosen by mFavorite.
        params.put("op", (mFavorite) ? "1" : "-1");//1 收藏  -1 取消收藏
        PostRequest request = NetGo.post(WebUrls.VideoApiPaths.collectAction)
                .requestType(2)
                .addParams(params);
        request.enqueue(new StringCallback() {
            @Override
            public void onFailure(NetException e) {
                //请求失败
                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                // A missing response or body is reported as an error, not as a failure of the
                // request.
                if (response == null || response.getBody() == null){
                    UIHandlerUtils.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    });
                    return;
                }
                // The body is parsed on the network callback thread; only the boolean result is
                // passed to the UI thread.
                final boolean status = CardFeedParser.isFlagEnabled(response.getBody());
                // With a null callback nothing is posted at all.
                if (callback != null) {
                    UIHandlerUtils.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (status){
                                callback.onSuccess();
                            }else{
                                callback.onError();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 检查收藏
     *
     * @param mediaId  视频id
     * @param callback 成功失败回调
     */
    public static void checkFavorite(String mediaId, final FavoriteCallback callback) {
        if (TextUtils.isEmpty(mediaId)) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("id", mediaId);
        // Sends the media id under the parameter "id"; success and error follow the same body
        // check as markFavorite.
        PostRequest request = NetGo.post(WebUrls.VideoApiPaths.markDelete)
                .requestType(2)
                .addParams(params);
        request.enqueue(new StringCallback() {
            @Override
            public void onFailure(NetException e) {
                //请求失败
                UIHandlerUtils.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onError();
                        }
                    }
                });
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                if (response == null || response.getBody() == null){
                    UIHandlerUtils.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError();
                            }
                        }
                    });
                    return;
                }
                final boolean status = CardFeedParser.isFlagEnabled(response.getBody());
                if (callback != null) {
                    UIHandlerUtils.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (status){
                                callback.onSuccess();
                            }else{
                                callback.onError();
                            }
                        }
                    });
                }
            }
        });
    }
}
