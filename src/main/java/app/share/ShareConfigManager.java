/*
 * Builds the share board and fills in share details from the server. A fixed list of six default
 * share targets is always available, and loadShareBoardStyles can replace it per numbered style
 * with lists parsed from the stored "bb_share_board_style_config" JSON. getShareWays reads those
 * lists and falls back to the defaults. fetchShareConfig posts the bean's ids to the share-config
 * endpoint and copies any non-empty server fields for the chosen channel into the same ShareBean.
 * The callback then gets that bean, on success or failure. A shared sequence counter makes sure
 * that only the newest request's two-second timer cancels pending requests.
 */
package app.share;

import android.text.TextUtils;
import android.util.SparseArray;

import api.ServerResult;

import com.kg.v1.share.ShareBean;
import com.kg.v1.share.ShareWay;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.lab.thread.UIHandlerUtils;

import app.AppContext;
import app.api2.WebUrls;
import prefs.AppConfig;
import app.share2.ShareConfig;
import app.toast.PromptHolder;

public class ShareConfigManager {
    /**
     * Fixed order of six targets, built in the constructor; returned whenever no style list
     * matches.
     */
    public List<ShareWay> defaultShareWays;
    /**
     * Null until loadShareBoardStyles runs. After that it holds only the style ids that had a
     * non-empty array.
     */
    public SparseArray<List<ShareWay>> shareWaysByStyle;

    public static final String TYPE_DEFAULT = "default";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMG = "img";
    public static final String TYPE_H5 = "h5";
    public static final String TYPE_PROGRAM = "program";

    public static final String REQUEST_TAG = "request_share_item_config";

    /**
     * Incremented once per posted request and compared by each delayed cancel task, which runs on
     * the UI handler.
     */
    private volatile int shareConfigRequestSeq;

    public ShareConfigManager() {
        initDefaultShareWays();
    }

    /**
     * InstanceHolder already builds an instance when that class loads, so the locked creation
     * branch only runs after setInstance has stored null.
     */
    public static ShareConfigManager getInstance() {
        if (InstanceHolder.getInstance() == null) {
            synchronized (ShareConfigManager.class) {
                if (InstanceHolder.getInstance() == null) {
                    InstanceHolder.setInstance(new ShareConfigManager());
                }
            }
        }
        return InstanceHolder.getInstance();
    }

    private void initDefaultShareWays() {
        defaultShareWays = new LinkedList<>();

        defaultShareWays.add(ShareWay.WEIXIN_FRIEND);
        defaultShareWays.add(ShareWay.WEIXIN_PYQ);
        defaultShareWays.add(ShareWay.QQ_FRIEND);
        defaultShareWays.add(ShareWay.QQ_KJ);
        defaultShareWays.add(ShareWay.SINA);
        defaultShareWays.add(ShareWay.MORE);
    }

    /**
     * Clears the map before reading, so an empty or missing config leaves no styles and
     * getShareWays returns the defaults.
     */
    public void loadShareBoardStyles() {
        String boardStyleConfig;
        shareWaysByStyle = new SparseArray<>();

        boardStyleConfig = AppConfig.getInstance().getString("bb_share_board_style_config", "");
        if (TextUtils.isEmpty(boardStyleConfig)) {
            return;
        }
        try {
            JSONObject settingObj = new JSONObject(boardStyleConfig);
            // Only keys "1" through "8" are read; any other key in the JSON is ignored.
            int maxStyleCount = 8;
            for (int i = 0; i < maxStyleCount; i++) {
                int styleId = i + 1;
                JSONArray shareItems = settingObj.optJSONArray(String.valueOf(styleId));
                if (shareItems == null || shareItems.length() <= 0) {
                    continue;
                }
                // Matching is exact except "selfchannel", which ignores case. Unknown names are
                // dropped. For example, {"2":["wx","wb","x"]} gives style 2 the list
                // [WEIXIN_FRIEND, SINA]. An array whose names are all unknown still stores an
                // empty list, and getShareWays returns that empty list rather than the defaults.
                List<ShareWay> itemStyles = new LinkedList<>();
                for (int j = 0; j < shareItems.length(); j++) {
                    // A non-string element throws here. The catch below then ends parsing, keeping
                    // styles already stored and skipping later ones.
                    String item = (String) shareItems.get(j);
                    if ("wx".equals(item)) {
                        itemStyles.add(ShareWay.WEIXIN_FRIEND);
                    } else if ("wxFriend".equals(item)) {
                        itemStyles.add(ShareWay.WEIXIN_PYQ);
                    } else if ("wb".equals(item)) {
                        itemStyles.add(ShareWay.SINA);
                    } else if ("qq".equals(item)) {
                        itemStyles.add(ShareWay.QQ_FRIEND);
                    } else if ("Qzone".equals(item)) {
                        itemStyles.add(ShareWay.QQ_KJ);
                    } else if ("system".equals(item)) {
                        itemStyles.add(ShareWay.MORE);
                    } else if ("selfchannel".equalsIgnoreCase(item)) {
                        itemStyles.add(ShareWay.USER_CHANNEL);
                    }
                }
                shareWaysByStyle.put(styleId, itemStyles);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns the stored list object itself, so changes made by a caller show up in later lookups.
     */
    public List<ShareWay> getShareWays(int styleId) {
        if (shareWaysByStyle != null && shareWaysByStyle.size() > 0) {
            List<ShareWay> shareWays = shareWaysByStyle.get(styleId);
            if (shareWays != null) {
                return shareWays;
            }
        }
        return defaultShareWays;
    }

    public void fetchShareConfig(final ShareBean shareBean, final ShareCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("videoId", shareBean.getShareId());
        // mediaType is sent only when positive; zero or negative values omit the parameter.
        if (shareBean.getMediaType() > 0) {
            params.put("mediaType", String.valueOf(shareBean.getMediaType()));
        }
        params.put("shareType", String.valueOf(shareBean.getShareType()));
        params.put("channelId", String.valueOf(shareBean.getChannelId()));

        postShareConfigRequest(params, shareBean, callback);
    }

    /**
     * 获取分享配置信息
     */
    private void postShareConfigRequest(Map<String, String> params, final ShareBean shareBean, final ShareCallback callback) {
        // requestType 0 and REQUEST_TAG must match the cancel call below so the timeout can find
        // this request.
        NetGo.post(WebUrls.VideoApiPaths.shareConfig)
                .tag(REQUEST_TAG)
                .addParams(params)
                .requestType(0)
                .enqueue(new JavaBeanCallback<ServerResult<ShareConfig>>() {
                    @Override
                    public void onSuccess(NetResponse<ServerResult<ShareConfig>> response) {
                        ServerResult<ShareConfig> body = response == null ? null : response.getBody();
                        // Any failed step leaves the bean's existing fields in place: a null body,
                        // a code other than "A0000", no data or no channels.
                        if (body != null && TextUtils.equals(body.getCode(), "A0000")) {
                            ShareConfig shareConfig = body.getData();
                            if (shareConfig != null) {
                                ShareConfig.ShareChannels channels = shareConfig.getShareChannels();
                                if (channels != null) {
                                    // pick the channel entry matching the share way code
                                    ShareConfig.ShareChannelItem item = null;
                                    // Share way codes 1 through 7 each select one channel entry.
                                    // Any other code leaves item null, and the bean keeps its
                                    // current values.
                                    if (shareBean.getShareWay() == 1) {
                                        item = channels.getWechat();
                                    } else if (shareBean.getShareWay() == 2) {
                                        item = channels.getWechatMoments();
                                    } else if (shareBean.getShareWay() == 5) {
                                        item = channels.getWeibo();
                                    } else if (shareBean.getShareWay() == 3) {
                                        item = channels.getQq();
                                    } else if (shareBean.getShareWay() == 4) {
                                        item = channels.getQzone();
                                    } else if (shareBean.getShareWay() == 6) {
                                        item = channels.getSystem();
                                    } else if (shareBean.getShareWay() == 7) {
                                        item = channels.getCopyLink();
                                    }
                                    if (item != null) {
                                        // Each server field overwrites the bean only when
                                        // non-empty, so blank server values never erase local
                                        // ones.
                                        if (!TextUtils.isEmpty(item.getTitle())) {
                                            shareBean.setShareTitle(item.getTitle());
                                        }
                                        if (!TextUtils.isEmpty(item.getDescription())) {
                                            shareBean.setShareContent(item.getDescription());
                                        }
                                        // share type 12 keeps its own image when it already has one
                                        if (!TextUtils.isEmpty(item.getImgUrl())
                                                && (shareBean.getShareType() != ShareBean.TYPE_SHARE_USER_CHANNEL || TextUtils.isEmpty(shareBean.getShareImageUrl()))) {
                                            shareBean.setShareImageUrl(item.getImgUrl());
                                        }
                                        if (!TextUtils.isEmpty(item.getType())) {
                                            shareBean.setShareStyle(item.getType());
                                        }
                                        if (!TextUtils.isEmpty(item.getShareUrl())) {
                                            shareBean.setShareWebUrl(item.getShareUrl());
                                        }
                                    }
                                }
                            }
                        }
                        // Placeholder replacement runs whenever a web URL is present, even if the
                        // server answer was rejected above. The failure path skips it and hands
                        // back the bean unchanged.
                        if (shareBean != null && !TextUtils.isEmpty(shareBean.getShareWebUrl())) {
                            shareBean.setShareWebUrl(ShareUtils.replaceUrlPlaceholders(shareBean.getShareWebUrl(), shareBean));
                        }
                        if (callback != null) {
                            // The callback receives the same bean instance that was passed in,
                            // changed in place.
                            callback.onResult(shareBean);
                        }
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        if (callback != null) {
                            callback.onResult(shareBean);
                        }
                    }
                });

        // Posted regardless of outcome. Any request still pending under REQUEST_TAG 2000 ms after
        // the latest request started is cancelled.
        final int requestSeq = ++shareConfigRequestSeq;
        UIHandlerUtils.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 超过2秒取消请求
                if (requestSeq == shareConfigRequestSeq) {
                    NetGo.cancel(REQUEST_TAG, 0);
                }
            }
        }, 2000);
    }

    /**
     * Shows the given text through PromptHolder and prints any exception instead of throwing.
     */
    private void saveBoardStyleConfig(String boardStyleConfig) {
        try {
            PromptHolder.getInstance().show(AppContext.getContext(), boardStyleConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class InstanceHolder {
        /**
         * Created eagerly when InstanceHolder loads. setInstance can replace it, including with
         * null.
         */
        public static ShareConfigManager instance = new ShareConfigManager();

        public static ShareConfigManager setInstance(ShareConfigManager manager) {
            instance = manager;
            return instance;
        }

        public static ShareConfigManager getInstance() {
            return instance;
        }
    }

    /**
     * Called once per fetchShareConfig request, from the success path or the failure path.
     */
    public interface ShareCallback {
        void onResult(ShareBean shareBean);
    }
}
