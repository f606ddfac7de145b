/*
 * Holds feed UI switches as public static fields that start at a sentinel (0 or -1) and are filled
 * the first time a getter runs from BoboConfig or AppPreferences. Later calls reuse the cached
 * value until a reset method restores the sentinel. The ad 4G settings are parsed from a JSON
 * preference into fourGAllEnabled and fourGSourceList, which isFourGSource reads. The class also
 * applies title backgrounds and text styles to views and computes top layout heights. Several
 * checks simply return constants.
 */
package app.device.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import annotation.Required;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.channel3.ChannelProxy;
import app.prefs.BoboConfig;
import app.prefs3.AppPreferences;
import adolescent.AdolescentModeHelper;
import screen.ScreenSize;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.BitmapUtils;

/**
 * <p>
 * 控制短视频feed流ui逻辑,是否使用新的ui样式逻辑应检查由此类提供的方法
 *
 */
public final class FeedUiConfig {

    /**
     * 是否使用右下角封面区域
     */
    public static int rightCoverUiSwitch = -1;

    /**
     * 是否开启新标题样式
     */
    public static int titleUiStyle = 0;

    /**
     * 是否展示pager的搜索bar
     */
    public static int searchBarStyle = 0;

    /**
     * 新详情页的开关
     */
    public static int newDetailsSwitch = 0;

    /**
     * 是否是卡片式样式
     */
    public static int cardBannerStyle = -1;


    /*
    窗口广告样式
     */
    public static int windowAdStyle = 0;

    public static int mediaBadgeCache;

    public static int displayCache;

    public static int bannerCache;

    /*
    Gdt SDK 的自动播放控制策略
     */
    public static int gdtAutoPlayPolicy = -1;

    /**
     * 广告4g配置的加载状态
     */
    public static int adFourGStatus = 0;
    /**
     * 开启广告4g开关是否全量
     */
    public static boolean fourGAllEnabled = false;
    /**
     * 开启4g开关的广告source列表
     */
    public static List<Integer> fourGSourceList = new ArrayList<>();


    /**
     * 右下角封面UI开关是否关闭
     */
    public static boolean isRightCoverUiOff() {
        // Does not load the config, so while the switch is still -1 it reports the UI as off.
        return rightCoverUiSwitch != 1;
    }

    /**
     * 读取右下角封面UI开关，返回是否关闭
     */
    public static boolean isRightCoverUiDisabled() {
        if (rightCoverUiSwitch == -1) {
            // A missing key defaults to 1, which means the right-cover UI is enabled.
            rightCoverUiSwitch = BoboConfig.getInstance().getInt("BB_RIGHT_COVER_UI_SWITCH", 1);
        }
        return rightCoverUiSwitch != 1;
    }

    /**
     * 返回title背景图的资源id
     */
    public static int getTitleAreaBgRes() {
        return isTitleUiEnabled() ? R.mipmap.kg_card_video_title_area_bg_v3
                : R.mipmap.kg_card_video_title_area_bg_v2;
    }

    /**
     * 设置short feed的title渐变背景
     */
    public static void setTitleBackground(View titleArea) {
        if (titleArea == null) {
            return;
        }
        // Above API 21 the resource is set directly; on 21 and below it is decoded sampled to
        // about 360×90 dp and wrapped in a BitmapDrawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            titleArea.setBackgroundResource(getTitleAreaBgRes());
        } else {
            Bitmap source = BitmapUtils.decodeSampledBitmapFromResource(titleArea.getResources(),
                    getTitleAreaBgRes(), UIUtils.dp2px(titleArea.getContext(), 360), UIUtils.dp2px(titleArea.getContext(), 90));
            ViewCompat.setBackground(titleArea, new BitmapDrawable(source));
        }
    }

    /**
     * 初始化是否开启新标题的开关，只执行一次
     */
    public static void initTitleUiConfig() {
        // Tri-state cache: 0 means not read, 1 means on and -1 means off, so the config is read at
        // most once.
        if (titleUiStyle == 0) {
            boolean config = BoboConfig.getInstance().getBoolean("bobo.feed.UI.config.title", false);
            titleUiStyle = config ? 1 : -1;
        }
    }

    public static boolean isUnusedFeature() {
        return false; // always off
    }

    /**
     * 是否开启新标题样式订制
     */
    public static boolean isTitleUiEnabled() {
        initTitleUiConfig();
        return titleUiStyle == 1;
    }

    /**
     * 是否开启搜索bar ui样式
     *
     * @return 是否开启搜索bar
     */
    public static boolean isSearchBarEnabled() {
        if (searchBarStyle == 0) {
            boolean config = BoboConfig.getInstance().getBoolean("bobo_search_bar", false);
            searchBarStyle = config ? 1 : -1;
        }
        return searchBarStyle == 1;
    }

    /**
     * 获取短视频PagerTopLayout高度
     */
    public static int getPagerTopHeight(@Required Context context) {
        // Adolescent mode uses a fixed dimension; otherwise the height comes from ScreenSize.
        return AdolescentModeHelper.getInstance().isActive()?(int)context.getResources()
                .getDimension(video.perfection.com.commonbusiness.R.dimen.kg_pager_layout_top_height):ScreenSize.getDefaultPagerTopHeight(context);
    }

    /**
     * 获取短视频顶部layout高度
     */
    public static int getTopHeight(@Required Context context) {
        return isSearchBarEnabled() ? getPagerTopHeight(context) : ScreenSize.getDefaultTopHeight(context);
    }

    /**
     * 获取关注页顶部标题(包括user ui)高度
     */
    public static int getFollowFeedTopHeight(@Required Context context) {
        int topHeight = getTopHeight(context) + (int) context.getResources().getDimension(R.dimen.follow_feed_top_user_ui_height);
        // Preview mode returns 0 even though the height has already been computed.
        return ChannelProxy.getInstance().isPreview() ? 0 : topHeight;
    }

    /**
     * 是否开启新详情页
     */
    public static boolean isNewDetailsEnabled() {
        if (newDetailsSwitch == 0) {
            // Defaults to true when the preference is unset; resetNewDetails forces a re-read on
            // the next call.
            boolean config = AppPreferences.getInstance().getBoolean("bobo.new.details", true);
            newDetailsSwitch = config ? 1 : -1;
        }
        return newDetailsSwitch == 1;
    }

    /**
     * 清空缓存
     */
    public static void resetNewDetails() {
        newDetailsSwitch = 0;
    }

    /**
     * 初始化广告4g开关
     */
    public static void loadFourGConfig() {
        String config = null;
        // The preference is read only while the status is 0. On any later call config stays null,
        // so the else branch sets the status to -1 and leaves the loaded fields as they are, which
        // keeps the source list from being appended twice.
        if (adFourGStatus == 0) {
            config = AppPreferences.getInstance().getString("bb_download_ad_4g_tip", null);
        }
        if (!TextUtils.isEmpty(config)) {
            // The status is set before parsing, so malformed JSON still counts as loaded, and a
            // JSONException leaves the fields partly set. For example, {"all":0,"source":[3,7]}
            // gives fourGAllEnabled false and list [3, 7].
            adFourGStatus = 1;
            try {
                JSONObject object = new JSONObject(config);
                int all = object.optInt("all");
                fourGAllEnabled = all == 1;
                final JSONArray array = object.optJSONArray("source");
                for (int i = 0; array != null && i < array.length(); i++) {
                    fourGSourceList.add(array.optInt(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            adFourGStatus = -1;
        }
    }

    /**
     * 重置4g状态
     */
    public static void resetFourGState() {
        // After this reset, the next isFourGSource call reads the preference again.
        adFourGStatus = 0;
        if (fourGSourceList != null) {
            fourGSourceList.clear();
        }
        fourGAllEnabled = false;
    }

    /**
     * 判断广告source在开启列表中
     */
    public static boolean isFourGSource(int source) {
        loadFourGConfig();
        if (FeedUiConfig.fourGAllEnabled) {
            return true;
        } else {
            if (fourGSourceList != null && !fourGSourceList.isEmpty()) {
                int size = fourGSourceList.size();
                for (int i = 0; i < size; i++) {
                    // The Integer unboxes for the comparison, so values are matched. With list [3,
                    // 7], source 7 returns true and source 4 returns false.
                    if (fourGSourceList.get(i) == source) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void setWatchTextStyle(TextView view) {
        if (view == null) {
            return;
        }
        // isTitleAbEnabled is constant true, so the style is applied whenever the view has a
        // context.
        if (isTitleAbEnabled() && view.getContext() != null) {
            view.setTextAppearance(view.getContext(), R.style.video_watch_abTest_style_a);
        }
    }

    public static void setTitleTextStyle(TextView tvTitle) {
        if (tvTitle == null) {
            return;
        }
        if (isTitleAbEnabled() && tvTitle.getContext() != null) {
            //实验组实验
            tvTitle.setTextAppearance(tvTitle.getContext(), R.style.video_title_abTest_style_a);
            // Assumes the parent's layout params are MarginLayoutParams; the top margin is set to
            // 8 dp.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvTitle.getLayoutParams();
            if (params != null) {
                params.topMargin = UIUtils.dipToPx(tvTitle.getContext(), 8);
                tvTitle.setLayoutParams(params);
            }
        }
    }

    public static boolean isTitleAbEnabled() {
        return true;
    }

    /**
     * 是否卡片样式
     */
    public static boolean isCardStyleEnabled() {

        return true;
    }

    public static boolean isCardBannerStyle() {
        if (cardBannerStyle == -1) {
            // A missing key defaults to 0, which means not the banner style.
            cardBannerStyle = BoboConfig.getInstance().getInt("bobo.cardBanner.style", 0);
        }
        return cardBannerStyle == 1;
    }

    public static boolean isFeatureDisabled() {
        return false;
    }

    public static int getWindowAdStyle() {
        // 0 stands both for unread and for a closed or zero style, so in those cases the config is
        // read again on every call.
        if (windowAdStyle == 0) {
            boolean isOpen = BoboConfig.getInstance().getBoolean("bobo_display_window_ad_open", false);
            if (isOpen) {
                windowAdStyle = BoboConfig.getInstance().getInt("bobo_display_window_ad_style", 0);
            }
        }
        return windowAdStyle;
    }

    /**
     * 是否切换卡片视频投放样式
     *
     * @return true:切换 false:未切换
     */
    public static boolean isPlayCardEnabled() {
        return true;
    }

    /**
     * 是否切换短视频流卡片样式
     *
     * @return true:切换 false:未切换
     */
    public static boolean isFeedCardEnabled() {
        return true;
    }

    public static int getGdtAutoPlayPolicy() {
        if (gdtAutoPlayPolicy == -1) {
            // Defaults to policy 0 and is cached after the first read.
            gdtAutoPlayPolicy = BoboConfig.getInstance().getInt("bobo_gdt_sdk_auto_play_policy", 0);
        }
        return gdtAutoPlayPolicy;
    }

}
