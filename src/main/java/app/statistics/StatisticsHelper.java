/*
 * Prepares tracking data for reports and ads. It fills placeholder tokens in URLs with device,
 * network, time and location values, adding click coordinates and ad size for ad URLs. It rewrites
 * a click-id token inside an ad's monitoring URL arrays in place. It stamps a source code, and for
 * some codes a position, onto feed cards and the media and ads nested in them. The shared instance
 * keeps a list of seen URLs through addUrl and containsUrl, while the static helpers keep no state
 * and change only the objects passed to them.
 */
package app.statistics;

import android.text.TextUtils;

import com.mirovex.ads.model.BbAdMonitorInfo;
import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ad.model.AdBean;
import app.AppContext;
import app.activity.MediaDetail;
import app.db2.FeedArticleModel;
import app.layout.util.NewsUtils;
import app.prefs3.DeviceInfo;
import yixia.lib.core.util.Device;
import time.TimeUtils;

import video.yixia.tv.lab.location.CellPhoneInfoHelper;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class StatisticsHelper {
    /**
     * Created on first use by addUrl or containsUrl; addUrl adds only non-empty URLs that the list
     * does not already hold, kept in the order they were added.
     */
    public List<String> urls;

    /**
     * SingletonHolder.instance is set by its static initializer, so the locked branch creates a
     * new helper only after setInstance has stored null.
     */
    public static StatisticsHelper getInstance() {
        if (SingletonHolder.getInstance() == null) {
            synchronized (StatisticsHelper.class) {
                if (SingletonHolder.getInstance() == null) {
                    SingletonHolder.setInstance(new StatisticsHelper());
                }
            }
        }

        return SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        public static StatisticsHelper instance = new StatisticsHelper();

        public static StatisticsHelper getInstance() {
            return instance;
        }

        /**
         * Replacing the shared helper also replaces the URL list that callers of getInstance see.
         */
        public static StatisticsHelper setInstance(StatisticsHelper instance) {
            SingletonHolder.instance = instance;
            return SingletonHolder.instance;
        }
    }

    public StatisticsHelper() {
    }
    /**
     * Each token goes through String.replace, which substitutes every occurrence. No token is a
     * substring of another, so __IMEI3M__ and __IMEI3__ each match only themselves. For example,
     * "a?os=__OS__&w=__WIFI__" on Wi-Fi becomes "a?os=0&w=1". Tokens that are not listed stay as
     * they are, and a null or empty url is returned unchanged.
     */
    public static String replaceMacros(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.replace("__OS__", String.valueOf(0))
                    .replace("__OS1__", "ANDROID")
                    .replace("__IP__", CommonUtils.getIpAddressString())
                    .replace("__IMEI__", StringUtils.calcMd5(CommonUtils.getAndroidDeviceId(AppContext.getContext())))
                    .replace("__IMEI1__", CommonUtils.getAndroidDeviceId(AppContext.getContext()))
                    .replace("__OAID__", StringUtils.calcMd5(DeviceInfo.getOaid()))
                    .replace("__OAID1__", DeviceInfo.getOaid())
                    .replace("__IMEI3M__", StringUtils.calcMd5(CommonUtils.getAndroidImei(AppContext.getContext())))
                    .replace("__IMEI3__", CommonUtils.getAndroidImei(AppContext.getContext()))
                    .replace("__ANDROIDID1__", CommonUtils.getAndroidID(AppContext.getContext()))
                    .replace("__ANDROIDID__", StringUtils.calcMd5(CommonUtils.getAndroidID(AppContext.getContext())));

            // The MAC is upper-cased first; __MAC__ hashes it with the colons removed and __MAC1__
            // hashes it with the colons kept.
            String mac = Device.Info.getMacAddress(AppContext.getContext()).toUpperCase(Locale.ENGLISH);
            url = url
                    .replace("__MAC__", StringUtils.calcMd5(mac.replace(":", "")))
                    .replace("__MAC1__", StringUtils.calcMd5(mac))
                    .replace("__TERM__", StringUtils.encoding(CommonUtils.getDeviceModel()))
                    .replace("__TS__", String.valueOf(TimeUtils.getTimestamp()))
                    .replace("__WIFI__", NetWorkTypeUtils.judgeWifi(AppContext.getContext()) ? "1" : "0")
                    .replace("__VERSION__", CommonUtils.getAppVersionName(AppContext.getContext()))
                    .replace("__NET__", NetWorkTypeUtils.getNetWorkType(AppContext.getContext()))
                    .replace("__APP__", StringUtils.encoding("示例应用"))
                    .replace("__APP2__", StringUtils.encoding(CommonUtils.getAppName(AppContext.getContext())))
                    .replace("__LBS__", CellPhoneInfoHelper.getInstance().getLatitude() + "x" + CellPhoneInfoHelper.getInstance().getLongitude() + "x" + CellPhoneInfoHelper.getInstance().getAccuracy());
        }
        return url;
    }

    /**
     * 清除已记录的url
     */
    public void clearUrls() {
        if (urls != null) {
            urls.clear();
        }
    }

    /**
     * Duplicates are found with a linear equals scan, so the list never holds the same URL twice.
     */
    public void addUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (urls == null) {
            urls = new ArrayList<>();
        }
        if (urls.contains(url)) {
            return;
        }

        urls.add(url);
    }

    /**
     * The first call creates an empty list and returns false, and a null url also returns false
     * because addUrl never stores empty strings.
     */
    public boolean containsUrl(String url) {
        if (urls == null) {
            urls = new ArrayList<>();
        }
        return urls.contains(url);
    }


    /**
     * Replaces the same device tokens as replaceMacros and adds values taken from struct. __CKP__
     * joins the down X and Y with "*", so a press at (120, 340) gives "120*340", and __DUP__ is
     * always "false". struct is read only when url is non-empty.
     */
    public static String replaceAdMacros(String url, AdBean struct) {
        //url宏替换
        if (!TextUtils.isEmpty(url)) {
            url = url.replace("__OS__", String.valueOf(0))
                    .replace("__OS1__", "ANDROID")
                    .replace("__IP__", CommonUtils.getIpAddressString())
                    .replace("__IMEI__", StringUtils.calcMd5(CommonUtils.getAndroidDeviceId(AppContext.getContext())))
                    .replace("__IMEI1__", CommonUtils.getAndroidDeviceId(AppContext.getContext()))
                    .replace("__OAID__", StringUtils.calcMd5(DeviceInfo.getOaid()))
                    .replace("__OAID1__", DeviceInfo.getOaid())
                    .replace("__IMEI3M__", StringUtils.calcMd5(CommonUtils.getAndroidImei(AppContext.getContext())))
                    .replace("__IMEI3__", CommonUtils.getAndroidImei(AppContext.getContext()))
                    .replace("__ANDROIDID1__", CommonUtils.getAndroidID(AppContext.getContext()))
                    .replace("__ANDROIDID__", StringUtils.calcMd5(CommonUtils.getAndroidID(AppContext.getContext())));

            String mac = Device.Info.getMacAddress(AppContext.getContext()).toUpperCase(Locale.ENGLISH);
            url = url
                    .replace("__MAC__", StringUtils.calcMd5(mac.replace(":", "")))
                    .replace("__MAC1__", StringUtils.calcMd5(mac))
                    .replace("__TERM__", StringUtils.encoding(CommonUtils.getDeviceModel()))
                    .replace("__TS__", String.valueOf(TimeUtils.getTimestamp()))
                    .replace("__WIFI__", NetWorkTypeUtils.judgeWifi(AppContext.getContext()) ? "1" : "0")
                    .replace("__VERSION__", CommonUtils.getAppVersionName(AppContext.getContext()))
                    .replace("__NET__", NetWorkTypeUtils.getNetWorkType(AppContext.getContext()))
                    .replace("__APP__", StringUtils.encoding("示例应用"))
                    .replace("__APP2__", StringUtils.encoding(CommonUtils.getAppName(AppContext.getContext())))
                    .replace("__CKP__", struct.getDownPosX() + "*" + struct.getDownPosY())
                    .replace("__DOWN_X__", String.valueOf(struct.getDownPosX()))
                    .replace("__DOWN_Y__", String.valueOf(struct.getDownPosY()))
                    .replace("__UP_X__", String.valueOf(struct.getUpPosX()))
                    .replace("__UP_Y__", String.valueOf(struct.getUpPosY()))
                    .replace("__AD_WIDTH__", String.valueOf(struct.getAdWidth()))
                    .replace("__AD_HEIGHT__", String.valueOf(struct.getAdHeight()))
                    .replace("__DUP__", "false")
                    .replace("__LBS__", CellPhoneInfoHelper.getInstance().getLatitude() + "x" + CellPhoneInfoHelper.getInstance().getLongitude() + "x" + CellPhoneInfoHelper.getInstance().getAccuracy());
        }
        return url;
    }


    /**
     * 添加统计上报设置字段
     */
    public static void assignPositions(List<CardDataItemForMain> list, int statisticFromSource) {
        if (list == null || list.isEmpty()) {
            return;
        }
        int position = 0;
        for (final CardDataItemForMain item : list) {
            setCardStatisticSource(item, statisticFromSource);
            switch (statisticFromSource) {
                case 1:
                case 5:
                case 31:
                case 238:
                case 240:
                    // With these codes the media item also receives the origin source; a card at
                    // index 2 gets position 2 even if the card at index 1 had no media.
                    if (item.getMediaItem() != null) {
                        item.getMediaItem().setStatisticOriginFromSource(statisticFromSource);
                        item.getMediaItem().setPosition(position);
                    }
                    position++;
                    // Only media that NewsUtils.isSpecialSource accepts gets the
                    // FeedArticleModel.exists lookup on its media id, and the result is stored on
                    // the card.
                    if (item.getMediaItem() != null && NewsUtils.isSpecialSource(item.getMediaItem())) {
                        item.setMediaExists(FeedArticleModel.exists(item.getMediaItem().getMediaId()));
                    }
                    break;
                case 3:
                case 6:
                case 51:
                case 52:
                    // These codes write the same position to the media item, the sub item and the
                    // card itself.
                    if (item.getMediaItem() != null) {
                        item.getMediaItem().setPosition(position);
                    }
                    if (item.getSubItem() != null) {
                        item.getSubItem().setPosition(position);
                    }
                    item.setPosition(position);
                    position++;
                    break;
                case 4:
                    // 媒体位置取卡片记录的序号
                    item.setIndex(position);
                    position++;
                    // The media position is read back from the card's index that was just set,
                    // taken before the counter's increment.
                    if (item.getMediaItem() != null) {
                        item.getMediaItem().setPosition(item.getIndex());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 替换点击消息id
     */
    public static void replaceClickId(AdBean struct, String clickId) {
        if (struct == null) {
            return;
        }

        BbAdMonitorInfo monitorInfo = struct.getMonitor_info();


        if (monitorInfo == null
                || TextUtils.isEmpty("__CLICK_ID__")
                || TextUtils.isEmpty(clickId)) {
            return;
        }

        replaceInArray(monitorInfo.getApp_start_download_url(), "__CLICK_ID__", clickId);
        replaceInArray(monitorInfo.getApp_download_url(), "__CLICK_ID__", clickId);
        replaceInArray(monitorInfo.getApp_start_install_url(), "__CLICK_ID__", clickId);
        replaceInArray(monitorInfo.getApp_install_url(), "__CLICK_ID__", clickId);
    }


    /**
     * Writes each result back into the caller's array and skips null or empty elements. For
     * example, {"a?c=__CLICK_ID__"} with "77" becomes {"a?c=77"}.
     */
    public static void replaceInArray(String[] array, String frontStr, String afterStr) {
        if (TextUtils.isEmpty(afterStr)
                || TextUtils.isEmpty(frontStr)
                || array == null
                || array.length <= 0) {
            return;
        }

        for (int i = 0; i < array.length; i++) {
            if (TextUtils.isEmpty(array[i])) {
                continue;
            }
            array[i] = array[i].replace(frontStr, afterStr);
        }
    }

    /**
     * Only the first match among a direct media item, a direct ad, and a media group's list and
     * detail videos is tagged. The attached ad, the wrapped ad and the group's main media are then
     * checked separately, so one card can tag several objects.
     */
    public static void setCardStatisticSource(final CardDataItemForMain item, int statisticFromSource) {
        if (item == null) {
            return;
        }


        if (item.getMediaItem() != null) {
            setMediaStatisticSource(item.getMediaItem(), statisticFromSource);
        } else if (item.getAd() != null) {
            setAdStatisticSource(item.getAd(), statisticFromSource);
        } else if (item.getMediaGroup() != null && item.getMediaGroup().getData() != null) {
            setMediaListStatisticSource(item.getMediaGroup().getData().getMediaList(), statisticFromSource);
            List<MediaDetail> details = item.getMediaGroup().getData().getDetails();
            if (details != null && !details.isEmpty()) {
                for (MediaDetail detail : details) {
                    setMediaStatisticSource(detail.getVideo(), statisticFromSource);
                }
            }
        }

        if (item.getAttachedAd() != null) {
            setAdStatisticSource(item.getAttachedAd(), statisticFromSource);
        }

        if (item.getAdWrapper() != null && item.getAdWrapper().getContent() != null && item.getAdWrapper().getContent().getAd() != null) {
            setAdStatisticSource(item.getAdWrapper().getContent().getAd(), statisticFromSource);
        }

        // This check sits outside the else-if chain above, so the group's main media is tagged
        // even when the card also has its own media item or ad.
        if (item.getMediaGroup() != null && item.getMediaGroup().getData() != null && item.getMediaGroup().getData().getMainMedia() != null) {
            setMediaStatisticSource(item.getMediaGroup().getData().getMainMedia(), statisticFromSource);
        }

    }

    /**
     * A null item is ignored here and in the list, comment and ad variants below.
     */
    public static void setMediaStatisticSource(BbMediaItem item, int statisticFromSource) {
        if (item != null) {
            item.setStatisticFromSource(statisticFromSource);
        }
    }

    public static void setMediaListStatisticSource(List<BbMediaItem> itemList, int statisticFromSource) {
        if (itemList != null && !itemList.isEmpty()) {
            for (BbMediaItem item : itemList) {
                setMediaStatisticSource(item, statisticFromSource);
            }
        }
    }

    /**
     * Comments take the source as a string, so 31 is stored as "31".
     */
    public static void setCommentStatisticSource(CommentBean item, int statisticFromSource) {
        if (item != null) {
            item.setStatisticFromSource(String.valueOf(statisticFromSource));
        }
    }

    public static void setAdStatisticSource(AdBean item, int statisticFromSource) {
        if (item != null) {
            item.setStatisticFromSource(statisticFromSource);
        }
    }
}
