/*
 * Adapts the SDK's NativeUnifiedADData to the app's third-party ad bean. Getters delegate to the
 * SDK object, and some of them convert values into the app's own codes or choose title and
 * description by length. bindAdToView and bindMediaView take positional Object arguments, register
 * the caller's views with the SDK, and relay SDK ad and video callbacks to the app's listeners,
 * turning AdError into a string. onLifeCycle turns numeric state codes into SDK resume, destroy
 * and video pause or resume calls.
 */
package ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.lanveto.ad.AbsThridSdkAdBean;
import com.lanveto.ad.ThridSdkAdBean;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.List;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * Wraps a GDT native unified ad as a third-party SDK ad bean.
 */
public class GdtNativeAdBean extends AbsThridSdkAdBean {

    /**
     * SDK ad object that every getter and binding call delegates to; the constructor assigns it,
     * and if it is null each of those calls throws NullPointerException.
     */
    public NativeUnifiedADData nativeAd;


    public GdtNativeAdBean(NativeUnifiedADData nativeAd, String adOriginServer, String adOriginName, int adType) {
        super(adOriginServer, adOriginName, adType);
        this.nativeAd = nativeAd;
    }

    @Override
    public int getSdkAdType() {
        return 22;
    }

    @Override
    public int getAdPatternType() {
        // SDK pattern 1 becomes 2, 2 becomes 4, 3 stays 3, and any other value becomes 1; for
        // example an SDK value of 2 yields 4, which isMediaData treats as media.
        int adPatternType = nativeAd.getAdPatternType();
        int pattern = 1;

        // maps the SDK's pattern type to the app's own pattern codes
        switch (adPatternType) {
            case 1:
                pattern = 2;
                break;

            case 2:
                pattern = 4;
                break;

            case 3:
                pattern = 3;
                break;

            default:
                pattern = 1;
                break;
        }

        return pattern;
    }

    @Override
    public String getIconUrl() {
        return nativeAd.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return nativeAd.getImgUrl();
    }

    @Override
    public List<String> getMultiPicUrls() {
        return nativeAd.getImgList();
    }

    @Override
    public String getTitle() {
        String title = "";
        // When both texts are present, the shorter one becomes the title and getDesc returns the
        // longer one; on equal lengths the SDK title stays the title. For example, a 30-character
        // title with a 12-character description yields the description as title. If the title is
        // empty the description is used, even when it is empty too.
        if (!TextUtils.isEmpty(nativeAd.getTitle()) && !TextUtils.isEmpty(nativeAd.getDesc())) {
            if (nativeAd.getTitle().length() > nativeAd.getDesc().length()) {
                title = nativeAd.getDesc();
            } else {
                title = nativeAd.getTitle();
            }
        } else if (TextUtils.isEmpty(nativeAd.getTitle())) {
            title = nativeAd.getDesc();
        } else {
            title = nativeAd.getTitle();
        }
        return title;
    }

    @Override
    public String getDesc() {
        String desc = "";
        // Mirror of getTitle: with both texts present the longer one is returned, the SDK
        // description on a tie; if the description is empty the title is used instead.
        if (!TextUtils.isEmpty(nativeAd.getTitle()) && !TextUtils.isEmpty(nativeAd.getDesc())) {
            if (nativeAd.getTitle().length() > nativeAd.getDesc().length()) {
                desc = nativeAd.getTitle();
            } else {
                desc = nativeAd.getDesc();
            }
        } else if (TextUtils.isEmpty(nativeAd.getDesc())) {
            desc = nativeAd.getTitle();
        } else {
            desc = nativeAd.getDesc();
        }
        return desc;
    }

    @Override
    public int getJumpType() {
        // 3 when the SDK reports an app ad, otherwise 1.
        return nativeAd.isAppAd() ? 3 : 1;
    }


    @Override
    public boolean isMediaData() {
        // True only for SDK pattern 2, the one getAdPatternType maps to 4.
        return getAdPatternType() == 4;
    }

    @Override
    public View bindAdToView(Object... params) {
        // Arguments are positional and cast unchecked: a Context, the NativeAdContainer, a
        // clickable views list, a second views list and the ADEventListener. A wrong type or order
        // fails with ClassCastException, and fewer than five arguments with
        // ArrayIndexOutOfBoundsException.
        Context context = (Context)params[0];
        NativeAdContainer container = (NativeAdContainer)params[1];
        List<View> clickableViews = (List<View>)params[2];
        List<View> customClickableViews = (List<View>)params[3];
        final ThridSdkAdBean.ADEventListener adEventListener = (ThridSdkAdBean.ADEventListener)params[4];

        // A 1x1 layout passed to the SDK for its ad tip view inside the container.
        FrameLayout.LayoutParams adTipLayoutParams =
                new FrameLayout.LayoutParams(1, 1);

        nativeAd.bindAdToView(context, container, adTipLayoutParams, clickableViews);

        // Set after binding; it forwards each SDK ad event to adEventListener. An error becomes
        // its code followed directly by its message, so code 100 with message timeout gives
        // 100timeout, and a null error gives error.
        nativeAd.setNativeAdEventListener(new NativeADEventListener() {

            @Override
            public void onADClicked() {
                adEventListener.onADClicked(null);
            }

            @Override
            public void onADError(AdError err) {
                adEventListener.onADError(err == null ? "error" : (err.getErrorCode() + err.getErrorMsg()));
            }

            @Override
            public void onADExposed() {
                adEventListener.onADExposed(null);
            }

            @Override
            public void onADStatusChanged() {
                adEventListener.onADStatusChanged();
            }
        });

        // Always returns null, so callers keep using the container they passed in.
        return null;
    }

    @Override
    public View bindMediaView(Object... params) {

        // Logs the app price only when DebugLog reports debug mode.
        if (DebugLog.isDebug()) {
            DebugLog.i("GdtVideoAdBean", "getAppPrice : "+nativeAd.getAppPrice());
        }

        // Positional arguments are the MediaView, the ADMediaListener, a Boolean and an Integer.
        // The last two are unboxed, so a null third or fourth argument throws
        // NullPointerException; together they choose the VideoOption.
        MediaView mediaView = (MediaView)params[0];
        final ThridSdkAdBean.ADMediaListener adMediaListener = (ThridSdkAdBean.ADMediaListener)params[1];
        boolean isActiveAD = (Boolean)params[2];
        int lastMutStatus = (Integer)params[3];

        VideoOption videoOption = GdtVideoOptionHelper.buildVideoOption(isActiveAD, lastMutStatus);

        // Relays each SDK video callback to adMediaListener except click and stop; video errors
        // are turned into a string the same way as ad errors.
        nativeAd.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {

            @Override
            public void onVideoStart() {
                adMediaListener.onVideoStart();
            }

            @Override
            public void onVideoResume() {
                adMediaListener.onVideoResume();
            }

            @Override
            public void onVideoPause() {
                adMediaListener.onVideoPause();
            }

            @Override
            public void onVideoLoading() {
                adMediaListener.onVideoLoading();
            }

            @Override
            public void onVideoLoaded(int videoDuration) {
                adMediaListener.onVideoLoaded(videoDuration);
            }

            @Override
            public void onVideoInit() {
                adMediaListener.onVideoInit();
            }

            @Override
            public void onVideoError(AdError error) {
                adMediaListener.onVideoError(error == null ? "error" : (error.getErrorCode() + error.getErrorMsg()));
            }

            @Override
            public void onVideoCompleted() {
                adMediaListener.onVideoCompleted();
            }

            @Override
            public void onVideoClicked() {
                // not forwarded
            }

            @Override
            public void onVideoStop() {
                // not forwarded
            }

            @Override
            public void onVideoReady() {
                adMediaListener.onVideoReady();
            }
        });

        // Always null; playback uses the MediaView that the caller supplied.
        return null;
    }

    @Override
    public int getAppScore() {
        return nativeAd.getAppScore();
    }

    /**
     * 下载次数
     */
    @Override
    public long getDownloadCount() {
        return nativeAd.getDownloadCount();
    }

    /**
     * 应用状态
     */
    @Override
    public int getAppStatus() {
        return nativeAd.getAppStatus();
    }

    /**
     * 下载进度
     */
    @Override
    public int getProgress() {
        return nativeAd.getProgress();
    }

    /**
     * 应用价格
     */
    @Override
    public double getAppPrice() {
        return nativeAd.getAppPrice();
    }

    @Override
    public void negativeFeedback() {
        nativeAd.negativeFeedback();
    }

    @Override
    public void onLifeCycle(int state) {
        // Only codes 1, 5, 6 and 7 trigger an action; any other state is ignored.
        if (state == 1) { // onResume
            nativeAd.resume();
        } else if (state == 5) { // onDestroy
            nativeAd.destroy();
        } else if (state == 6) { // resume video
            nativeAd.resumeVideo();
        } else if (state == 7) { // pause video
            nativeAd.pauseVideo();
        }
    }
}
