package app.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ad.model.AdBean;

import com.mirovex.ads.model.BbAdBean;
import com.kg.v1.friends.user.base.SwipeActivity;
import com.kg.v1.eventbus.FreeFlowActivationStatus;
import com.kg.v1.eventbus.RedPacketConfigUpdateEvent;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.redpacket.RedPacketConfiguration;
import com.kg.v1.share.ShareBean;
import com.kg.v1.webview.BbWebViewFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import app.layout.util.HttpCache;

import tv.yixia.bobo.base.web.XWebView;
import tv.yixia.bobo.base.web.jsbridge.BridgeWebView;
import tv.yixia.component.third.net.bb.BbNetPublicParams;
import tv.yixia.component.third.net.utils.GsonUtils;

import app.prefs3.AppContextProvider;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.prefs3.DeviceInfo;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

import app.statistics.StatisticsReporter;

import bridge.BridgeCallback;
import bridge.BridgeHandler;

import ads.jump.AdJumpHandler;
import app.text.util.LocationHelper;
import app.video.PlayerCallbackProxy;

/**
 * js回调java统一处理类
 */

public class WebViewJsHandler implements BridgeHandler{

    /**
     * 获取公参信息
     *  data(result)  JS传过来的数据
     *  result data 公参信息
     */
    public static final String ACTION_GET_NATIVE_PUBLIC_PARAMS = "getNativePublicParams";

    /**
     * 清除H5中的缓存
     *  data(result)  JS传过来的数据[无特别定义]，预留
     *  result 无定义
     */
    public static final String ACTION_GET_NATIVE_CLEAR_CACHE = "getNativeClearCache";

    /**
     * 设置页面跳转，调起app内部页面
     * data(result)
     *  url 要跳转到的页面地址
     * result 无定义
     */
    public static final String ACTION_SET_JUMP_URL = "setJumpUrl";

    /**
     *设置标题内容
     *  title  ”标题栏文字"
     *  result 无定义
     */
    public static final String ACTION_SET_NATIVE_TITLE = "setNativeTitle";

    /**
     *设置分享数据
     * data(result)  分享信息
     * result 无定义
     */
    public static final String ACTION_SET_NATIVE_SUBTITLE = "setNativeSubtitle";

    /**
     * 调起版本更新浮层
     * data(result)  JS传过来的数据[无特别定义]，预留
     * result= 无定义
     */
    public static final String ACTION_CALL_UPGRADE_PANEL = "callUpgradePanel";

    /**
     * 调起分享浮层
     *  data(result)  分享信息
     *  result= 无定义
     */
    public static final String ACTION_CALL_SHARE_PANEL = "callSharePanel";

    /**
     * 拉起登录页面
     * data(result)  from 和 type
     * result= 无定义
     */
    public static final String ACTION_CALL_LOGIN_MODULE = "callLoginModule";

    /**
     * 拉起关注多个视频列表
     * data(result)  followNum
     * result= 无定义
     */
    public static final String ACTION_JUMP_FOLLOW_PAGE = "jumpFollowPage";

    /**
     *  获取微信授权
     *  data(result)  JS传过来的数据[无特别定义]，预留
     *  result= 无定义
     */
    public static final String ACTION_GET_WX_AUTHORIZE = "getWxAuthorize";

    /**
     * 获取微博授权
     *  data(result)  JS传过来的数据[无特别定义]，预留
     *  result= 无定义
     */
    public static final String ACTION_GET_WB_AUTHORIZE = "getWbAuthorize";

    /**
     * 设置开关
     *  data= {type:"...", status:true/false}
     *      1 通知权限，status true表示设置去打开通知栏
     *      2 红包提醒，status 为true 表示打开红包提醒
     *      3 流量包，将开关拨到打开状态即可，值为true
     *      4 网络锁屏设置，status true表示打开网络锁屏开关
     *  result= 无定义
     */
    public static final String ACTION_SET_NATIVE_SWITCH_STATUS = "setNativeSwitchStatus";

    /**
     * 获取开关状态
     *  return data= {type:"...", status:true/false}
     *      1 通知权限，status: true，通知权限和红包提醒均打开时为true， 否则为false，默认false
     *      2 红包提醒，status: true，通知权限和红包提醒均打开时为true， 否则为false，默认false
     *      4 网络锁屏设置，status:true时为打开状态，默认打开状态。
     */
    public static final String ACTION_GET_NATIVE_SWITCH_STATUS = "getNativeSwitchStatus";

    /**
     * 拨开宝箱，更新红包状态倒计时
     *  result= 无定义
     */
    public static final String ACTION_SET_FEED_REWARD_COUNTDOWN = "setFeedRewardCountdown";

    /**
     * ads标准点击事件
     */
    public static final String ACTION_ADS_CLICK = "adsClick";

    /**
     * ads标准曝光事件
     */
    public static final String ACTION_ADS_IMPRESSION = "adsImpression";


    /**
     * 设置下拉刷新状态
     * data = { status: boolean}
     */
    public static final String ACTION_SET_PULL_DOWN_REFRESH_STATUS = "setPullDownRefreshStatus";

    /**
     * 原生scheme页面跳转
     * data = {scheme : "schame url"}
     */
    public static final String ACTION_SCHEME_JUMP = "syvaZo";
    /**
     * 获取支付宝授权
     * data = {authCode : "ALIPAY_AUTHORIZATION_CODE"}   authCode支付宝授权码
     */
    public static final String ACTION_GET_ALIPAY_AUTHORIZE = "getAlipayAuthorize";

    /**
     * 设置webView左滑返回是否开启
     * data = {status : "boolean开关"}
     */
    public static final String ACTION_SET_NATIVE_SLIDE_STATUS = "setNativeSlideStatus";

    /**
     * 调起绑定手机浮层
     *  data(result)  JS传过来的数据
     *  result= 无定义
     */
    public static final String ACTION_CALL_BIND_PHONE_MODULE = "callBindPhoneModule";

    /**
     * 终端主动传达关闭信息
     */
    public static final String ACTION_SET_NATIVE_POST_MESSAGE = "setNativePostMessage";

    /**
     * 客户端设置导航栏或者状态栏
     */
    public static final String ACTION_SET_NATIVE_NAV_STATUS_BAR = "setNativeNavStatusBar";
    /**
     * 日志上报处理
     */
    public static final String ACTION_GET_NATIVE_LOG_COLLECT = "getNativeLogCollect";
    /**
     * 设置前端触发器
     */
    public static final String ACTION_SET_NATIVE_TRIGGER = "setNativeTrigger";
    /**
     * 无标题栏的时候 关闭页面
     */
    public static final String  ACTION_GET_NATIVE_NAV_BAR_BACK = "getNativeNavBarBack";

    /**
     * 获取LBS定位信息
     */
    public static final String ACTION_GET_NATIVE_LOCATION = "getNativeLocation";

    public static final String ACTION_CB_RELOAD_PAGE = "cbReloadPage";

    public static final String ACTION_CB_NATIVE_ACTION = "cbNativeAction";

    public static final String ACTION_CB_NATIVE_EVENT_CENTER = "cbNativeEventCenter";

    public  WeakReference<BbWebViewFragment> fragmentRef;

    public String functionName;

    public BridgeCallback bridgeCallback;




    public WebViewJsHandler(BbWebViewFragment webViewFragment, String handlerName) {
        fragmentRef = new WeakReference<>(webViewFragment);
        functionName = handlerName;
    }


    @Override
    public void handle(String data, BridgeCallback callback) {
        BbWebViewFragment webFragment = fragmentRef.get();
        if (webFragment == null || !webFragment.isAdded()) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG,"handler mFunctionName:" + functionName + " data: " +data);
        }
        bridgeCallback = callback;

        // 对handlerName进行过滤的情况
        switch (functionName) {
            case ACTION_GET_NATIVE_PUBLIC_PARAMS: {
                String publicParams = getPublicParamsJson();
                if (!TextUtils.isEmpty(publicParams)) {
                    callback.onCallBack(BridgeWebView.JsResponses.successResponse(publicParams));
                } else {
                    callback.onCallBack(BridgeWebView.JsResponses.failureResponse(""));
                }
                break;
            }
            case ACTION_SET_JUMP_URL: {
                String jumpUrl = parseUrl(data);
                if(!TextUtils.isEmpty(jumpUrl)) {
                    webFragment.startNativeActivity(jumpUrl);
                    callback.onCallBack(BridgeWebView.JsResponses.successWithoutData());
                } else {
                    callback.onCallBack(BridgeWebView.JsResponses.failureResponse(""));
                }
                break;
            }
            case ACTION_SET_NATIVE_TITLE: {
                String title = parseTitle(data);
                if(!TextUtils.isEmpty(title)) {
                    webFragment.updateTitle(title);
                    callback.onCallBack(BridgeWebView.JsResponses.successWithoutData());
                } else {
                    callback.onCallBack(BridgeWebView.JsResponses.failureResponse(""));
                }
                break;
            }
            case ACTION_SET_NATIVE_SUBTITLE: {
                if(!TextUtils.isEmpty(data)) {
                    webFragment.setNativeSubtitle(data);
                    callback.onCallBack(BridgeWebView.JsResponses.successWithoutData());
                } else {
                    callback.onCallBack(BridgeWebView.JsResponses.failureResponse("data == null"));
                }
                break;
            }
            case ACTION_CALL_UPGRADE_PANEL:{
                PlayerCallbackProxy.getInstance()
                        .onActivityCreated(webFragment.getActivity());
                callback.onCallBack(BridgeWebView.JsResponses.successWithoutData());
                break;
            }
            case ACTION_CALL_SHARE_PANEL:{
                ShareBean shareBean = parseShareBean(data);
                if(shareBean != null) {
                    webFragment.share(shareBean);
                } else {
                    callback.onCallBack(BridgeWebView.JsResponses.failureResponse("shareBean error"));
                }
                break;
            }
            case ACTION_JUMP_FOLLOW_PAGE: {
                int followNum = parseFollowNum(data);
                webFragment.jumpFollowMorePage(followNum);
                callback.onCallBack(BridgeWebView.JsResponses.successWithoutData());
                break;
            }

            case ACTION_SET_NATIVE_SWITCH_STATUS: {
                String[] param = parseSwitchStatus(data);
                if (param == null || param.length != 2) {
                    callback.onCallBack(BridgeWebView.JsResponses.failureResponse("param error"));
                    break;
                }
                if (TYPE_NOTIFICATION_PERMISSION_1.equalsIgnoreCase(param[0]) || TYPE_RED_PACKET_REMINDER_2.equalsIgnoreCase(param[0])) {
                    webFragment.startSystemSettingsPage(param[0], "1".equals(param[1]));
                } else if (TYPE_FLOW_PACKAGE_3.equalsIgnoreCase(param[0])) {
                    activateFreeFlow();
                } else if (TYPE_WIFI_SCREEN_LOCK_4.equalsIgnoreCase(param[0])) {
                    setWifiScreenLockSetting("1".equals(param[1]));
                } else {
                    callback.onCallBack(BridgeWebView.JsResponses.failureResponse("param error"));
                }
                break;
            }

            case ACTION_GET_NATIVE_SWITCH_STATUS: {
                try {
                    String type = parseTypeValue(data);
                    boolean statusValue = false;
                    if (TYPE_NOTIFICATION_PERMISSION_1.equals(type)) {
                        if (DeviceInfo.isNotificationEnabled() && ConfigManager.getInstance().getInt("push_reward_ctrl",0) == 0) {
                            statusValue = true;
                        }
                    } else if (TYPE_RED_PACKET_REMINDER_2.equals(type)) {
                        if (DeviceInfo.isNotificationEnabled() && ConfigManager.getInstance().getInt("push_notify_ctrl",0) != 2) {
                            statusValue = true;
                        }
                    } else if (TYPE_WIFI_SCREEN_LOCK_4.equals(type)) {
                        statusValue = AppPreferences.getInstance().getBoolean("kg_wifi_screen_lock_setting_open", true);
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", Integer.parseInt(type));
                    jsonObject.put("status", statusValue);
                    callback.onCallBack(BridgeWebView.JsResponses.successResponse(jsonObject.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onCallBack(BridgeWebView.JsResponses.failureResponse("param error"));
                }
                break;
            }

            case ACTION_SET_FEED_REWARD_COUNTDOWN: {
                String[] param = parseFeedCountdown(data);
                if(null != param && 2 == param.length) {
                    List<RedPacketNode> list = RedPacketConfiguration.getInstance().getNodeList();
                    if (list != null && list.size() > 0) {
                        for (RedPacketNode node : list) {
                            node.setTreasureStatus(Integer.valueOf(param[0]));
                            node.setCountdown(Long.valueOf(param[1]));
                        }
                    }
                    callback.onCallBack(BridgeWebView.JsResponses.successWithoutData());
                    EventBus.getDefault().post(new RedPacketConfigUpdateEvent(4));
                } else {
                    callback.onCallBack(BridgeWebView.JsResponses.failureResponse("param error"));
                }
                break;
            }

            case ACTION_ADS_CLICK: {
                AdBean bean = parseAdBean(data);
                if (bean != null && bean.checkAvailable()) {
                    bean.setVaildCreativeId();
                    AdJumpHandler.handleClick2(null, webFragment.getContext(), bean, bean.getClickInfo(), bean.getStatisticFromSource());
                    callback.onCallBack(BridgeWebView.JsResponses.successWithoutData());
                } else {
                    callback.onCallBack(BridgeWebView.JsResponses.failureResponse("param error"));
                }
                break;
            }

            case ACTION_ADS_IMPRESSION: {
                AdBean bean = parseAdBean(data);
                if (bean != null && bean.checkAvailable()) {
                    bean.setVaildCreativeId();
                    AdJumpHandler.recordImpression3((View)null, bean);
                    callback.onCallBack(BridgeWebView.JsResponses.successWithoutData());
                } else {
                    callback.onCallBack(BridgeWebView.JsResponses.failureResponse("param error"));
                }
                break;
            }

            case ACTION_SET_PULL_DOWN_REFRESH_STATUS: {
                if((!TextUtils.isEmpty(data)) &&
                        webFragment.dispatchPullDownEvent(parsePullDownEnabled(data))) {
                    callback.onCallBack(BridgeWebView.JsResponses.successWithoutData());
                } else {
                    callback.onCallBack(BridgeWebView.JsResponses.failureResponse("param error"));
                }
                break;
            }
            case ACTION_SCHEME_JUMP: {
                String scheme = parseScheme(data);
                if(!TextUtils.isEmpty(scheme)) {
                    webFragment.schemaJump(scheme);
                    callback.onCallBack(BridgeWebView.JsResponses.successWithoutData());
                } else {
                    callback.onCallBack(BridgeWebView.JsResponses.failureResponse("param error"));
                }
                break;
            }
            case ACTION_CALL_LOGIN_MODULE:{
                int from = parseFrom(data);
                int loginEffect = parseType(data);
                webFragment.jsRequestLogin(from, loginEffect);
                break;
            }
            case ACTION_GET_WX_AUTHORIZE:{
                webFragment.requestWxAuthorize();
                break;
            }
            case ACTION_GET_WB_AUTHORIZE:{
                webFragment.jsRequestSinaLogin();
                break;
            }
            case ACTION_GET_ALIPAY_AUTHORIZE:{
                String authCode = parseAuthCode(data);
                if (!TextUtils.isEmpty(authCode)) {
                    webFragment.requestAliAuthorize(authCode);
                } else {
                    callback.onCallBack(BridgeWebView.JsResponses.failureResponse("param error"));
                }
                break;
            }
            case ACTION_SET_NATIVE_SLIDE_STATUS:{
                boolean enable = parseSlideEnabled(data);

                if(webFragment.getActivity() instanceof SwipeActivity) {
                    ((SwipeActivity) webFragment.getActivity()).setSwipeEnabled(enable);
                }
                callback.onCallBack(BridgeWebView.JsResponses.successWithoutData());
                break;
            }
            case ACTION_CALL_BIND_PHONE_MODULE:{
                webFragment.jsCallBindPhone();
                break;
            }
            case ACTION_SET_NATIVE_NAV_STATUS_BAR:{
                applyStatusBarConfig(webFragment.getActivity(), data);
                break;
            }

            case ACTION_SET_NATIVE_POST_MESSAGE:{
                Intent intent = new Intent();
                intent.putExtra("data", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int type = jsonObject.optInt("type");
                    webFragment.getActivity().setResult(type, intent);
                    webFragment.getActivity().finish();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }

            case ACTION_GET_NATIVE_LOG_COLLECT:{
                reportEvent(data);
                break;
            }

            case ACTION_SET_NATIVE_TRIGGER:{
                webFragment.sendNativeTrigger(data);
                callback.onCallBack(BridgeWebView.JsResponses.successWithoutData());
                break;
            }

            case ACTION_GET_NATIVE_NAV_BAR_BACK: {
                int level = parseLevel(data);
                for (int i = 0; i < level; i++) {
                    webFragment.onBackPressed();
                }
                break;
            }

            case ACTION_GET_NATIVE_LOCATION: {
                JSONObject jsonObject = new JSONObject();
                try {
                    LocationHelper locationHelper = LocationHelper.getInstance(webFragment.getContext());
                    JSONObject jsonData = new JSONObject();
                    jsonData.put("latitude", locationHelper.getCacheLatitude());
                    jsonData.put("longitude", locationHelper.getCacheLongitude());
                    jsonData.put("adCode", locationHelper.getCacheDistrictCode());
                    jsonData.put("cityCode", locationHelper.getCacheCityCode());
                    jsonData.put("province", locationHelper.getCacheProvince());
                    jsonData.put("city", locationHelper.getCacheCity());
                    jsonData.put("region", locationHelper.getCacheRegion());
                    JSONObject gps = new JSONObject();
                    gps.put("latitude", locationHelper.getGpsLatitude());
                    gps.put("longitude", locationHelper.getGpsLongitude());
                    gps.put("adCode", locationHelper.getGpsDistrictCode());
                    gps.put("cityCode", locationHelper.getGpsCityCode());
                    gps.put("province", locationHelper.getGpsProvince());
                    gps.put("city", locationHelper.getGpsCity());
                    gps.put("region", locationHelper.getGpsRegion());
                    jsonData.put("gps", gps);
                    jsonObject.put("data", jsonData);
                    callback.onCallBack(BridgeWebView.JsResponses.successResponse(jsonData.toString()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            }

            case ACTION_GET_NATIVE_CLEAR_CACHE: {
                XWebView.clearCache();
                callback.onCallBack(BridgeWebView.JsResponses.successWithoutData());
                break;
            }

            default:
                break;

        }
    }


    @Override
    public BridgeCallback getCallback() {
        return bridgeCallback;
    }



    public final static String TAG = "BaseWebViewFragment";

    private String parseUrl(String data) {
        try {

            JSONObject jsonObject = new JSONObject(data);
            return jsonObject.optString("url");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    private String parseTitle(String data) {
        String title = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            title = jsonObject.optString("title");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return title;
    }

    private String getPublicParamsJson() {
        if(AppContextProvider.getContext() == null) {
            return "";
        }
        Map<String, Object> publicParamsMap = BbNetPublicParams.getPublicRequestParamsForPost();
        if (publicParamsMap != null) {
            try {
                return new JSONObject(publicParamsMap).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private boolean parseVisibleStatus(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                return jsonObject.optBoolean("status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }


    private int parseLevel(String data) {
        if(!TextUtils.isEmpty(data)){
            try {
                JSONObject jsonObject = new JSONObject(data);
                return jsonObject.optInt("level", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    private String parseName(String data) {
        try {
            if(!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                return jsonObject.optString("name");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private int parseDataType(String data) {
        try {
            if(!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject jsonData = jsonObject.optJSONObject("data");
                return jsonData.optInt("type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private ShareBean parseShareBean(String data) {
        try {
            if(!TextUtils.isEmpty(data)) {
                ShareBean shareBean;
                JSONObject jsonObject = new JSONObject(data);
                shareBean = new ShareBean()
                        .setShareStyle(jsonObject.optString("style", "h5"))
                        .setFrom(StringUtils.toInt(jsonObject.optString("from"), -1))
                        .setShareTitle(jsonObject.optString("title"))
                        .setShareContent(jsonObject.optString("desc"))
                        .setShareImageUrl("img".equals(jsonObject.optString("style", "h5")) ? jsonObject.optString("imgUrl") : jsonObject.optString("iconUrl", ""))
                        .setShareWebUrl(jsonObject.optString("webUrl"))
                        .setVideoId(jsonObject.optString("videoId"))
                        .setUid(jsonObject.optString("uid"))

                        .setShareWay(jsonObject.optInt("way", -1))
                        .setSharePosition(jsonObject.optInt("position", -1))
                        .setShareType(ShareBean.TYPE_SHARE_REDPACKET);
                if(!TextUtils.isEmpty(shareBean.getShareWebUrl())) {
                    Uri uri = Uri.parse(shareBean.getShareWebUrl());
                    if(!TextUtils.isEmpty(uri.getQueryParameter("videoId"))) {
                        shareBean.setVideoId(uri.getQueryParameter("videoId"));
                    }
                    if(!TextUtils.isEmpty(uri.getQueryParameter("userId"))) {
                        shareBean.setUid(uri.getQueryParameter("userId"));
                    }
                }
                return shareBean;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private int parseFollowNum(String data) {
        int followNum = 0;
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                followNum = jsonObject.optInt("followNum");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return followNum;
    }

    private int parseFrom(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                return jsonObject.optInt("from");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }

    private String parseAuthCode(String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                return jsonObject.optString("authCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private int parseType(String data){
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                return jsonObject.optInt("type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return -1;
    }
    /**
     * H5传来的开关类型 type
     *      1 通知权限
     *      2 红包提醒
     *      3 流量包
     *      4 网络锁屏设置
     */
    public static final String TYPE_NOTIFICATION_PERMISSION_1 = "1";
    public static final String TYPE_RED_PACKET_REMINDER_2 = "2";
    public static final String TYPE_FLOW_PACKAGE_3 = "3";
    public static final String TYPE_WIFI_SCREEN_LOCK_4 = "4";

    private String[] parseSwitchStatus(String data){
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                String[] params = new String[2];
                params[0] = jsonObject.optString("type");
                params[1] = jsonObject.optBoolean("status") ? "1" : "-1";
                return params;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String parseTypeValue(String data){
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);

                return jsonObject.optString("type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 数组元素
     * 0：宝箱状态 1：宝箱可领取 0：倒计时状态 status
     * 1:节点倒计时 countdown
     */
    private String[] parseFeedCountdown(String data){
        try{
            if(!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);

                String[] values = new String[2];

                values[0] = jsonObject.optString("status");
                values[1] = jsonObject.optString("countdown");
                return values;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    @SuppressWarnings("unchecked")
    private  void reportEvent(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String eventID = jsonObject.optString("eventId");
            if (TextUtils.isEmpty(eventID)) {
                return;
            }
            JSONObject jsonParams = jsonObject.optJSONObject("params");
            if (jsonParams == null) {
                jsonParams = new JSONObject();
            }

            Iterator<String> keys = jsonParams.keys();
            Map map = new HashMap<String, String>();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonParams.getString(key);
                map.put(key,value);
            }
            StatisticsReporter.sendStatistic(eventID, map);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static int parseCode(String data) {
        try {
            if(!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);

                return jsonObject.optInt("code");
            }
        }  catch (JSONException e) {
            e.printStackTrace();
        }

        return 300;
    }

    private String parseScheme(String data) {
        String scheme = null;

        try {
            JSONObject jsonObject = new JSONObject(data);
            scheme = jsonObject.optString("scheme");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return scheme;
    }

    public static boolean isHandled(String data) {
        boolean isHandled = false;

        try {
            if(!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);
                JSONObject jsonData = jsonObject.optJSONObject("data");

                if(200 == jsonObject.optInt("code") &&
                        jsonData != null && jsonData.optBoolean("handled")) {
                    isHandled = true;
                }

                return isHandled;
            }
        }  catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean parseEnabledStatus(String data){
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);

                return jsonObject.optBoolean("status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    private boolean parseSlideEnabled(String data){
        try {
            if (!TextUtils.isEmpty(data)) {
                JSONObject jsonObject = new JSONObject(data);

                return jsonObject.optBoolean("status");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    private boolean parsePullDownEnabled(String data){
        boolean enabled = false;

        try {
            JSONObject jsonObject = new JSONObject(data);

            String status = jsonObject.optString("status");

            enabled = TextUtils.equals("true", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return enabled;
    }


    private AdBean parseAdBean(String data) {
        AdBean bbAdsBean = GsonUtils.fromJson(data, BbAdBean.class);
        return bbAdsBean;
    }

    private void activateFreeFlow() {
        AppPreferences.getInstance().putInt("kg_v2_freeflow_activation_status", 2);
        EventBus.getDefault().post(FreeFlowActivationStatus.ACTIVATED);
        PlayerCallbackProxy.getInstance().release();
    }

    private void applyStatusBarConfig(Activity context, String data) {
        if (context == null || TextUtils.isEmpty(data)) {
            return;
        }

        DebugLog.d(TAG, "setStatusBar data=" + data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject navBar = jsonObject.optJSONObject("NavBar");
            if (navBar == null) {
                return;
            }

            ViewGroup titleLayout = context.findViewById(R.id.title_layout);
            ViewGroup webLayout = context.findViewById(R.id.web_layout);
            TextView titleView = context.findViewById(R.id.title);
            ImageView backImage = context.findViewById(R.id.title_back_img);

            int style = navBar.optInt("style");
            String backColor = navBar.optString("backColor");
            if (titleLayout != null) {
                if (style == 0) {
                    String title = navBar.optString("title");
                    if (titleView != null && !TextUtils.isEmpty(title)) {
                        titleView.setText(title);
                    }
                }

                if (style == 2) {
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) webLayout.getLayoutParams();
                    lp.setMargins(0, 0, 0, 0);
                    webLayout.setLayoutParams(lp);
                    for (int i = 0; i < titleLayout.getChildCount(); i++) {
                        if (titleLayout.getChildAt(i).getId() != R.id.title_back_img) {
                            titleLayout.getChildAt(i).setVisibility(View.GONE);
                        }
                    }
                    if (!TextUtils.isEmpty(backColor)) {
                        backImage.setColorFilter(Color.parseColor(backColor));
                    }
                    context.getWindow().getDecorView().setFitsSystemWindows(true);
                }
            }
            JSONObject statusBar = jsonObject.optJSONObject("StatusBar");
            if (statusBar == null) {
                return;
            }

            int statusBarEnable = statusBar.optInt("enable");
            String bgColor = "";
            bgColor = statusBar.optString("bgColor");
            int fontColor = statusBar.optInt("fontColor");
            // 状态栏可展示1，不展示0
            HttpCache.setStatusBarEnabled(context, statusBarEnable == 1);
            // 状态栏文字颜色，黑色0，白色1,默认黑色
            HttpCache.setStatusBarDarkFont(context, fontColor == 0);
            HttpCache.setStatusBarColor(context, Color.parseColor(bgColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setWifiScreenLockSetting(boolean isNeedLock) {
        AppPreferences.getInstance().putBoolean("kg_wifi_screen_lock_setting_open", isNeedLock);
    }
}
