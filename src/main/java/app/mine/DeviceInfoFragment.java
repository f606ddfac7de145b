/*
 * Builds a read-only diagnostics screen. onCreateView inflates one layout and keeps it. onStart
 * then queues a task on the text view on every start, and that task assembles channel, version,
 * device and identifier lines, an optional debug-only anti-cheating log, and one section per ad
 * slot read from AppPreferences. Each ad section comes from a JSON list stored under a fixed key.
 * clearAdRequestCache blanks those same keys, so the next report shows every ad header with
 * nothing beneath it. onStart relies on the view fields that onCreateView sets.
 */
package app.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.ads.model.BbAdBean;
import com.google.gson.reflect.TypeToken;

import annotation.Nullable;

import ad.model.AdBean;

import app.common2.ChannelUtil;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.prefs3.DeviceInfo;
import screen.ScreenSize;

import java.util.List;

import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * Implements the click listener itself so that the title bar's back arrow can be wired straight to
 * this fragment.
 */
public class DeviceInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated once and kept. Later onCreateView calls return this same view instead of inflating
     * again.
     */
    public View rootView;
    /**
     * Set only during the first inflation in onCreateView. onStart treats null as having no view
     * and leaves the screen through back.
     */
    public TextView deviceInfoView;

    /**
     * Writes an empty string under each of the 25 ad keys that appendAllAds reads. appendAdItems
     * skips empty values, so after this call each ad section prints only its header until those
     * keys are written again.
     */
    public static void clearAdRequestCache() {

        AppPreferences.getInstance().putString("54bb_ad_request_show_54", "");
        AppPreferences.getInstance().putString("bb_ad_request_show_1", ""); //主feed
        AppPreferences.getInstance().putString("bb_ad_request_show_123", ""); //主feed-横幅
        AppPreferences.getInstance().putString("bb_ad_request_show_129", ""); //锁屏-横幅
        AppPreferences.getInstance().putString("bb_ad_request_show_51", ""); //波友
        AppPreferences.getInstance().putString("bb_ad_request_show_4", ""); //详情推荐
        AppPreferences.getInstance().putString("bb_ad_request_show_122", ""); //详情大Card
        AppPreferences.getInstance().putString("bb_ad_request_show_74", ""); //锁屏FEED
        AppPreferences.getInstance().putString("bb_ad_request_show_77", ""); //自频道最新/热门 AD
        AppPreferences.getInstance().putString("bb_ad_request_show_79", ""); //自频道-波单
        AppPreferences.getInstance().putString("bb_ad_request_show_100", ""); //开屏
        AppPreferences.getInstance().putString("bb_ad_request_show_37", "");//首页右下角
        AppPreferences.getInstance().putString("bb_ad_request_show_130", "");//锁屏右下角
        AppPreferences.getInstance().putString("bb_ad_request_show_103", "");//播放器角标
        AppPreferences.getInstance().putString("bb_ad_request_show_115", "");//锁屏 播放器角标
        AppPreferences.getInstance().putString("bb_ad_request_show_117", "");//自频道 播放器角标
        AppPreferences.getInstance().putString("bb_ad_request_show_127", "");//锁屏播放器 中贴
        AppPreferences.getInstance().putString("bb_ad_request_show_106", "");//播放器 前贴
        AppPreferences.getInstance().putString("bb_ad_request_show_121", "");//播放器 中贴
        AppPreferences.getInstance().putString("bb_ad_request_show_107", "");//播放器 后贴
        AppPreferences.getInstance().putString("bb_ad_request_show_116", "");//锁屏播放器 后贴
        AppPreferences.getInstance().putString("bb_ad_request_show_118", ""); //自频道-播放器后贴
        AppPreferences.getInstance().putString("bb_ad_request_show_13", ""); //分享面板
        AppPreferences.getInstance().putString("bb_ad_request_show_40", ""); //我的-插屏
        AppPreferences.getInstance().putString("bb_ad_request_show_124", ""); //橱窗
    }

    /**
     * Static entry point that the onStart Runnable uses to reach appendAllAds on the given
     * fragment. It only delegates.
     */
    public static void appendAdsTo(DeviceInfoFragment deviceInfoFragment, StringBuilder sb) {
        deviceInfoFragment.appendAllAds(sb);
    }

    @Override
    public void onClick(View view) {
        // The back arrow is the only view that onCreateView registers with this listener, so any
        // other id does nothing.
        if (view.getId() == R.id.title_back_img) {
            getActivity().onBackPressed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and wiring run only the first time. The title text, the visible back arrow and
        // its listener stay on the cached view for later calls.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.kg_device_info_display_ui, container, false);
            ((TextView) rootView.findViewById(R.id.title)).setText(R.string.kg_device_info_title);
            rootView.findViewById(R.id.title_back_img).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.title_back_img).setOnClickListener(DeviceInfoFragment.this);
            deviceInfoView = rootView.findViewById(R.id.tv_device_info_display);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Null here means onCreateView never produced the text view, so there is nothing to fill.
        if (deviceInfoView != null) {
            // Posting to the view's queue runs the report building after the current start
            // callback returns. The text is rebuilt on every start, so values changed while the
            // screen was away, such as cleared ad keys, show on return.
            deviceInfoView.post(new Runnable() {
                @Override
                public void run() {
                    // Both channel values go into locals because each is printed and the two are
                    // also compared below.
                    final String systemConfigChannelValue = ChannelUtil.readManufacturerChannel(getContext());
                    final String currentChannelValue = ChannelUtil.getChannel(getContext());
                    Log.e("channel", "systemConfigChannelValue: " + systemConfigChannelValue + " currentChannelValue:" + currentChannelValue);
                    StringBuilder sb = new StringBuilder();
                    sb.append("\n\r");
                    sb.append("回传渠道号：" + currentChannelValue);
                    sb.append("\n\r");
                    sb.append("系统预置渠道号：" + StringUtils.maskNull(systemConfigChannelValue));
                    sb.append("\n\r");
                    // TextUtils.equals counts two nulls as equal. A preset of "a" and a current
                    // value of "a" print 是, a null preset with a current value of "a" prints 否,
                    // and both null print 是.
                    sb.append("防覆盖是否生效：" + (TextUtils.equals(systemConfigChannelValue, currentChannelValue) ? "是" : "否"));
                    sb.append("\n\r");
                    sb.append("当前运行APK渠道号：" + ChannelUtil.readMetaInfChannel(getContext(), "acosch"));
                    sb.append("\n\r");
                    sb.append("版本号：" + String.valueOf(CommonUtils.getAppVersionCode(getContext())));
                    sb.append("\n\r");
                    sb.append("版本名称：" + String.valueOf(CommonUtils.getAppVersionName(getContext())));
                    sb.append("\n\r");
                    sb.append("Brand：" + CommonUtils.getDeviceBrand());
                    sb.append("\n\r");
                    sb.append("Model：" + CommonUtils.getDeviceModel());
                    sb.append("\n\r");
                    sb.append("IMEI：" + CommonUtils.getIMEI(getContext()));
                    sb.append("\n\r");
                    // A fixed literal, not read from the build, so it changes only when this line
                    // is edited.
                    sb.append("本APK打包时间：" + "2020-07-09");
                    sb.append("\n\r");
                    // Formats width then height with %d, e.g. a width of 1080 and a height of 2340
                    // become 1080*2340.
                    sb.append("分辨率：" + String.format("%d*%d", ScreenSize.getWidth(), ScreenSize.getHeight()));
                    sb.append("\n\r");
                    sb.append("Density：" + CommonUtils.getDeviceDensity(getContext()));
                    sb.append("\n\r");
                    sb.append("Udid：" + DeviceInfo.getDeviceId(getContext()));
                    sb.append("\n\r");
                    sb.append("Abid：" + ConfigManager.getInstance().getString("KuaiGengAbTestkey", ""));
                    sb.append("\n\r");
                    /*反作弊开发模式显示*/
                    if (DebugLog.isDebug()) {
                        String antiCheatingDebugLog = ConfigManager.getInstance().getString("kg_anti_cheating_new_DebugLog", "");
                        if (!TextUtils.isEmpty(antiCheatingDebugLog)) {
                            sb.append("\n\r");
                            sb.append(antiCheatingDebugLog);
                            sb.append("\n\r");
                        }
                    }
                    /*反作弊开发模式显示end*/
                    appendAdsTo(DeviceInfoFragment.this, sb);
                    // Reads the field again through the static getter and sets the text only if
                    // the view is still present when the posted task finally runs.
                    if (getDeviceInfoView(DeviceInfoFragment.this) != null) {
                        getDeviceInfoView(DeviceInfoFragment.this).setText(sb);
                    }
                }
            });
        } else {
            // With no text view to fill, the fragment asks its activity to go back rather than
            // show an empty screen.
            getActivity().onBackPressed();
        }
    }

    /**
     * Static accessor for the text view field, used by the task posted from onStart.
     */
    public static TextView getDeviceInfoView(DeviceInfoFragment deviceInfoFragment) {
        return deviceInfoFragment.deviceInfoView;
    }

    /**
     * Emits one section per ad slot in a fixed order: a separator, a banner title, a separator,
     * then the slot's items. A key that was never written reads as null, and one blanked by
     * clearAdRequestCache reads as empty; both give a banner with no items.
     */
    private void appendAllAds(StringBuilder sb) {
        sb.append("\n\r");
        sb.append("===========当前屏幕feed AD========");
        sb.append("\n\r");
        // This key follows a different naming pattern from the others, but it is read here and
        // cleared in clearAdRequestCache the same way.
        appendAdItems(AppPreferences.getInstance().getString("54bb_ad_request_show_54", null), sb);

        sb.append("\n\r");
        sb.append("==============主feed AD============");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_1", null), sb);

        sb.append("\n\r");
        sb.append("==============主feed-横幅 AD=========");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_123", null), sb);

        sb.append("\n\r");
        sb.append("==============锁屏-横幅 AD=========");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_129", null), sb);

        sb.append("\n\r");
        sb.append("==============波友 AD============");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_51", null), sb);

        sb.append("\n\r");
        sb.append("==============详情推荐 AD============");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_4", null), sb);

        sb.append("\n\r");
        sb.append("==============详情大Card AD============");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_122", null), sb);

        sb.append("\n\r");
        sb.append("==============锁屏Feed AD============");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_74", null), sb);

        sb.append("\n\r");
        sb.append("============自频道最新/热门 AD============");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_77", null), sb);

        sb.append("\n\r");
        sb.append("==============自频道波单============");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_79", null), sb);

        sb.append("\n\r");
        sb.append("==============开屏 AD============");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_100", null), sb);
        sb.append("\n\r");
        sb.append("==============首页右下角 AD============");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_37", null), sb);
        sb.append("\n\r");
        sb.append("==============锁屏右下角 AD============");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_130", null), sb);
        sb.append("\n\r");
        sb.append("==============播放器角标 AD============");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_103", null), sb);
        sb.append("\n\r");
        sb.append("==========锁屏-播放器角标 AD========");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_115", null), sb);
        sb.append("\n\r");
        sb.append("=========自频道-播放器角标 AD========");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_117", null), sb);
        sb.append("\n\r");
        sb.append("==============播放器前贴 AD============");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_106", null), sb);
        sb.append("\n\r");
        sb.append("==============播放器中贴 AD============");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_121", null), sb);
        sb.append("\n\r");
        sb.append("==============播放器后贴 AD============");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_107", null), sb);
        sb.append("\n\r");
        sb.append("===========锁屏-播放器中贴 AD=========");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_127", null), sb);
        sb.append("\n\r");
        sb.append("===========锁屏-播放器后贴 AD=========");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_116", null), sb);

        sb.append("\n\r");
        sb.append("===========自频道-播放器后贴 AD=========");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_118", null), sb);
        sb.append("\n\r");
        sb.append("==============分享面板 AD============");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_13", null), sb);
        sb.append("\n\r");
        sb.append("============我的-插屏广告 AD============");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_40", null), sb);
        sb.append("\n\r");
        sb.append("============橱窗 AD============");
        sb.append("\n\r");
        appendAdItems(AppPreferences.getInstance().getString("bb_ad_request_show_124", null), sb);
    }

    /**
     * Parses adJson as a JSON array of BbAdBean and prints eight labelled fields per element, each
     * field followed by a separator. For the loop to compile, BbAdBean must be assignable to
     * AdBean. Null or empty input adds nothing, and an array of two ads adds sixteen labelled
     * lines.
     */
    private void appendAdItems(String adJson, StringBuilder sb) {
        if (!TextUtils.isEmpty(adJson)) {
            List<BbAdBean> list = GsonUtils.gson().fromJson(adJson, new TypeToken<List<BbAdBean>>() {
            }.getType());
            for (AdBean item : list) {
                sb.append("\n\r");
                sb.append("展示位置 : " + item.getPosition());
                sb.append("\n\r");
                sb.append("创意ID : " + item.getCreative_id());
                sb.append("\n\r");
                sb.append("创意类型 : " + item.getCreative_type());
                sb.append("\n\r");
                sb.append("标题 : " + item.getCreative_title());
                sb.append("\n\r");
                sb.append("赞助商名称 : " + item.getSponsor_name());
                sb.append("\n\r");
                sb.append("广告主编号 : " + item.getSource());
                sb.append("\n\r");
                sb.append("source : " + item.getStatisticFromSource());
                sb.append("\n\r");
                sb.append("素材索引 : " + item.getImp_index());
                sb.append("\n\r");
            }
        }
    }
}
