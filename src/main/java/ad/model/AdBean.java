/*
 * Defines the contract every ad object in the app meets: creative and campaign metadata, click and
 * landing targets, app-download state, playback and view timing, touch coordinates for tracking,
 * and hooks to save, update, check and delete the ad. It fixes only signatures, so each
 * implementing class decides how values are stored and how setters and getters pair up. Nested
 * interfaces and the trailing fields hold shared integer constants; an implementing class can use
 * the trailing fields without qualification.
 */
package ad.model;

import android.content.Context;

import app.download.component.DownloadTask;
import com.lanveto.ad.ThridSdkAdBean;
import com.mirovex.ads.model.BbAdMonitorInfo;
import com.mirovex.ads.model.BbReardVideoInfo;
import com.mirovex.commponent.download.DownloadStatus;

/**
 * 广告对象接口
 */
public interface AdBean {

    /**
     * Interface fields are implicitly public static final, so this string is a compile-time
     * constant copied into each caller at compile time; changing it means recompiling every class
     * that reads it.
     */
    String PARAMS_KEY = "paramsBoboAd";
    /**
     * 获取广告点击信息
     */
    int getClickInfo();

    boolean isClientShowDeliver();

    void setClientShowDeliver(boolean mClientShowDeliver);

    void updateBean();

    /**
     * Timing values are longs with no unit fixed here, so each setter and its getter (getViewTime,
     * getTotalDuration, getPlayDuration) must agree on units inside the implementation.
     */
    void setViewTime(long viewTime);

    void setTotalDuration(long totalDuration);

    long getTotalDuration();

    void setPlayDuration(long duration);

    void setApkDownloadId(String id);

    // 设置应用下载状态
    void setAppDownloadStatus(DownloadStatus status);

    /**
     * Progress is exposed twice, as text here and as an int through getAppDownloadProgressBar;
     * only the int form has a setter in this interface.
     */
    String getAppDownloadProgress();

    //设置下载进度值
    void setAppDownloadProgressBar(int progress);

    String getApkDownloadId();


    /**
     * Returns an AdBean rather than void, so callers can keep the returned object; whether that is
     * the same instance is left to the implementation.
     */
    AdBean saveBean();


    boolean checkAvailable();

    void deleteBean();

    /**
     * 广告资源基本信息
     */

    int get_id();

    String getPid();

    void setPid(String pid);

    String getCreative_title();

    int getCreative_type();

    void setCreative_type(int creative_type);

    String getCreative_id();

    String getCampaign_id();

    long getEnd_time();

    String getUnit_id();

    String getAppid();

    String getView_id();

    void setView_id(String viewId);

    int getImp_index();

    long getVideo_size();

    boolean isAuto_video_play();

    String getApp_name();

    String getApp_version();

    String getBtn_text();

    int getDuration();

    long getCountTimer();

    void setCountTimer(long time);

    BbAdMonitorInfo getMonitor_info();

    int getJump_type();

    void setJump_type(int new_jump_type);

    String getSchema_url();

    void setSchema_url(String new_schemaUrl);

    String getLanding_url();

    void setLanding_url(String new_landingUrl);

    BbReardVideoInfo getVideo_info();

    String getPhone_number();

    String getSponsor_name();

    String getImg_url();

    void setImg_url(String imgUrl);

    int getWidth();

    int getHeight();

    int getAdWidth();

    void setAdWidth(int width);

    int getAdHeight();

    void setAdHeight(int height);

    String getApp_icon();

    long getPlayDuration();

    long getViewTime();

    boolean isShowSponsorIcon();

    /**
     * The setter takes an int while isShowSponsorIcon returns a boolean, so the implementation
     * decides which int values map to true.
     */
    void setIf_show_sponsor_icon(int if_show_sponsor_icon);

    String getLogo_url();

    int getRefreshTimes();

    void setRefreshTimes(int new_refresh_times);

    boolean isPre_cache();

    boolean isAutoInstall();


    int getAppDownloadProgressBar();

    String getApp_size();

    String getDownload_url();

    String[] getImg_url_arry();

    String getApp_version_code();

    String getApp_package_name();

    boolean isGdtAd();

    String getLogo();

    int getFromSource();

    void setFromSource(int from);

    /**
     * Valid index values are set by the implementation; getImg_url_arry exposes the whole array
     * instead.
     */
    String getThreeCover(int index);

    int[] getSdk_candidate();

    String getAd_user_id();

    void setInstallError(String installError);

    String getInstallError();

    void setGoldCoin(long goldCoin);

    long getGoldCoin();

    DownloadStatus getAppDownloadStatus();

    String getChannelId();

    void setChannelId(String channelId);

    ThridSdkAdBean getThridSdkAdBean();

    void setThridSdkAdBean(ThridSdkAdBean bean);

    void updataThirdSdkAdBean();

    String getSponsor_icon();

    void setVideo_info(BbReardVideoInfo videoInfo);

    void setVideo_url(String video_url);

    void setDownload_url(String download_url);

    void setApp_name(String app_name);

    void setAppid(String appid);

    void setApp_package_name(String app_package_name);

    void setPosition(int position);

    int getPosition();

    void setSource(int source);

    int getSource();

    void setStatisticFromSource(int statisticFromSource);

    int getStatisticFromSource();

    boolean showShareButton();

    int getMonitoring_times();

    int getDownPosX();

    int getDownPosY();

    int getUpPosX();

    int getUpPosY();

    void setVaildCreativeId();

    /**
     * All seven arguments are ints, in the order monitoring count, width, height, down x, down y,
     * up x, up y; swapping two still compiles, so keep this order in step with
     * getMonitoring_times, getDownPosX/Y and getUpPosX/Y.
     */
    void setTrackReplaceForXy(int monitoringTimes, int width, int height, int dpx,int dpy,int upX,int upY);

    int getClickDuration();

    String getVideo_url();

    void setShowBoDanPlayList(boolean isShowBoDanPlayList);

    boolean getShowBoDanPlayList();

    /**
     * Takes an Android Context along with the DownloadTask, so it can only be called where a
     * Context is available.
     */
    void updateDownloadCardView(Context ctx, DownloadTask task);

    /**
     * Members of a nested interface are implicitly public static final. Several names share a
     * value: CODE_1B equals CODE_1, and the same holds for 2, 3, 4 and 7, so both names of a pair
     * can't be case labels in one switch. Implementing classes must write these as AdCode.CODE_x.
     */
    public interface AdCode {
        int CODE_112 = 112;
        int CODE_908 = 908;
        int CODE_113 = 113;
        int CODE_909 = 909;
        int CODE_114 = 114;
        int CODE_9000001 = 9000001;
        int CODE_115 = 115;
        int CODE_116 = 116;
        int CODE_117 = 117;
        int CODE_118 = 118;
        int CODE_201 = 201;
        int CODE_202 = 202;
        int CODE_203 = 203;
        int CODE_206 = 206;
        int CODE_207 = 207;
        int CODE_301 = 301;
        int CODE_302 = 302;
        int CODE_303 = 303;
        int CODE_304 = 304;
        int CODE_306 = 306;
        int CODE_307 = 307;
        int CODE_308 = 308;
        int CODE_309 = 309;
        int CODE_310 = 310;
        int CODE_311 = 311;
        int CODE_312 = 312;
        int CODE_313 = 313;
        int CODE_314 = 314;
        int CODE_318 = 318;
        int CODE_1 = 1;
        int CODE_319 = 319;
        int CODE_2 = 2;
        int CODE_320 = 320;
        int CODE_3 = 3;
        int CODE_321 = 321;
        int CODE_4 = 4;
        int CODE_322 = 322;
        int CODE_5 = 5;
        int CODE_323 = 323;
        int CODE_6 = 6;
        int CODE_324 = 324;
        int CODE_7 = 7;
        int CODE_325 = 325;
        int CODE_11 = 11;
        int CODE_326 = 326;
        int CODE_1B = 1;
        int CODE_401 = 401;
        int CODE_2B = 2;
        int CODE_402 = 402;
        int CODE_3B = 3;
        int CODE_701 = 701;
        int CODE_4B = 4;
        int CODE_702 = 702;
        int CODE_7B = 7;
        int CODE_703 = 703;
        int CODE_8 = 8;
        int CODE_704 = 704;
        int CODE_9 = 9;
        int CODE_705 = 705;
        int CODE_101 = 101;
        int CODE_706 = 706;
        int CODE_102 = 102;
        int CODE_801 = 801;
        int CODE_103 = 103;
        int CODE_802 = 802;
        int CODE_104 = 104;
        int CODE_803 = 803;
        int CODE_105 = 105;
        int CODE_901 = 901;
        int CODE_106 = 106;
        int CODE_902 = 902;
        int CODE_107 = 107;
        int CODE_903 = 903;
        int CODE_108 = 108;
        int CODE_904 = 904;
        int CODE_109 = 109;
        int CODE_905 = 905;
        int CODE_110 = 110;
        int CODE_906 = 906;
        int CODE_111 = 111;
        int CODE_907 = 907;
    }

    /**
     * Written without public, but a member interface of an interface is implicitly public and
     * static, so AdKind is as visible as AdCode.
     */
    interface AdKind {
        int KIND_1 = 1;
        int KIND_2 = 2;
        int KIND_3 = 3;
        int KIND_4 = 4;
        int KIND_5 = 5;
        int KIND_6 = 6;
    }

    /**
     * These omit static final, but interface fields are implicitly public static final anyway.
     * CODE_1 to CODE_9 and CODE_11 repeat values that also appear in AdCode; CODE_0 and CODE_18
     * appear only here.
     */
    public int CODE_0 = 0;
    public int CODE_1 = 1;
    public int CODE_2 = 2;
    public int CODE_3 = 3;
    public int CODE_4 = 4;
    public int CODE_5 = 5;
    public int CODE_6 = 6;
    public int CODE_7 = 7;
    public int CODE_8 = 8;
    public int CODE_9 = 9;

    public int CODE_11 = 11;

    public int CODE_18 = 18;

    /**
     * The explicit static final changes nothing for an interface field.
     */
    public static final int CODE_900001 = 900001;
    public static final int CODE_900002 = 900002;
    public static final int CODE_900003 = 900003;
    public static final int CODE_900004 = 900004;
    public static final int CODE_900005 = 900005;
    public static final int CODE_900006 = 900006;
    public static final int CODE_900007 = 900007;
    public static final int CODE_900008 = 900008;
    public static final int CODE_900009 = 900009;

}
