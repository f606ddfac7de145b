/*
 * Adapts an SDK feed ad to the app's generic third-party ad bean. Text, image, icon and logo
 * getters read straight from the wrapped ad, while the SDK's image-mode and interaction-type codes
 * are translated into the app's own pattern and jump codes. bindAdToView connects click and
 * exposure events to an app listener, and bindMediaView puts the SDK's ad view into a container
 * and forwards its video events. getImageUrl builds on getMultiPicUrls, and isMediaData builds on
 * getAdPatternType.
 */
package ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.ad.AbsThridSdkAdBean;
import com.lanveto.ad.ThridSdkAdBean;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

public class FeedAdBean extends AbsThridSdkAdBean {
    public TTFeedAd feedAd;

    public FeedAdBean(TTFeedAd feedAd, String adSource, String slotId, int adSlotType) {
        super(adSource, slotId, adSlotType);
        this.feedAd = feedAd;
    }

    /**
     * Called only from bindMediaView, after the ad view is known to exist. The listener must be
     * non-null, because each forwarded event calls it without a check.
     */
    private void bindVideoListener(final ThridSdkAdBean.ADMediaListener listener) {
        feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ad) {
                // The SDK callback carries no duration here, so 0 is passed on.
                listener.onVideoLoaded(0);
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                listener.onVideoError(" errorCode: " + errorCode + " extraCode: " + extraCode);
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
                listener.onVideoStart();
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
                listener.onVideoPause();
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
                listener.onVideoAdContinuePlay();
            }

            @Override
            public void onProgressUpdate(long current, long duration) {

            }

            @Override
            public void onVideoAdComplete(TTFeedAd ad) {

            }
        });
    }

    /**
     * Returns the shorter of title and description when both are present; the longer one goes to
     * getDesc. For example, title "Big Sale Today" (14 chars) and description "Sale" (4) gives
     * "Sale". With equal lengths, the title wins. If only one is non-empty, that one is returned.
     */
    @Override
    public String getTitle() {

        if (!TextUtils.isEmpty(feedAd.getTitle()) && !TextUtils.isEmpty(feedAd.getDescription())) {
            if (feedAd.getTitle().length() > feedAd.getDescription().length()) {
                return feedAd.getDescription();
            } else {
                return feedAd.getTitle();
            }
        } else {
            if (TextUtils.isEmpty(feedAd.getTitle())) {
                return feedAd.getDescription();
            } else {
                return feedAd.getTitle();
            }
        }
    }

    /**
     * Mirror of getTitle, returning the longer text when both exist. With equal lengths, the
     * description wins, so title and description never return the same field when both are set.
     */
    @Override
    public String getDesc() {
        if (!TextUtils.isEmpty(feedAd.getTitle()) && !TextUtils.isEmpty(feedAd.getDescription())) {
            if (feedAd.getTitle().length() > feedAd.getDescription().length()) {
                return feedAd.getTitle();
            } else {
                return feedAd.getDescription();
            }
        } else {
            if (TextUtils.isEmpty(feedAd.getDescription())) {
                return feedAd.getTitle();
            } else {
                return feedAd.getDescription();
            }
        }
    }

    @Override
    public String getImageUrl() {
        final List<String> imgUrlList = getMultiPicUrls();
        // Covers both a null result and an empty list, which occurs when every image is invalid.
        return imgUrlList != null && imgUrlList.size() > 0 ? imgUrlList.get(0) : null;
    }


    @Override
    public int getSdkAdType() {
        return 41;
    }

    @Override
    public int getAdPatternType() {
        // maps the SDK image mode to the pattern type
        final int imageMode = feedAd.getImageMode();
        // Example: image mode 4 gives 3, and mode 15 gives 4; any mode not listed, including 2 and
        // 3, falls back to 1.
        if (imageMode == 2) {
            return 1;
        } else if (imageMode == 3) {
            return 1;
        } else if (imageMode == 4) {
            return 3;
        } else if (imageMode == 5 || imageMode == 15) {
            return 4;
        }
        return 1;
    }

    @Override
    public String getIconUrl() {
        return feedAd.getIcon() != null && feedAd.getIcon().isValid()?feedAd.getIcon().getImageUrl():null;
    }

    @Override
    public Bitmap getAdLogo() {
        return feedAd.getAdLogo();
    }

    @Override
    public long getAppSize() {
        return feedAd.getAppSize();
    }

    /**
     * Returns null when the SDK list is null or empty. It may return an empty list when every
     * image fails isValid, so callers must handle both cases.
     */
    @Override
    public List<String> getMultiPicUrls() {
        final List<TTImage> tImages = feedAd.getImageList();
        if (tImages != null && tImages.size() > 0) {
            List<String> imgUrlList = new ArrayList<>();
            for (TTImage image : tImages) {
                if (image != null && image.isValid()) {
                    imgUrlList.add(image.getImageUrl());
                }
            }
            return imgUrlList;
        } else {
            return null;
        }
    }

    @Override
    public String getHtmlSnippet() {
        return null;
    }

    @Override
    public boolean isMediaData() {
        // True only for image modes 5 and 15, the two that map to pattern 4.
        return getAdPatternType() == 4;
    }

    @Override
    public int getJumpType() {
        // Interaction type 4 maps to jump type 3, and 5 maps to 2; every other type maps to 1.
        int interactionType = feedAd.getInteractionType();
        if(interactionType == 4){
            return 3;
        }else if(interactionType==5){
            return 2;
        }else {
            return 1;
        }
    }

    @Override
    public View bindAdToView(Object... args) {
        // Expects exactly this order of arguments: context, container, click views, creative views
        // and event listener. Fewer than five arguments throws ArrayIndexOutOfBoundsException, and
        // wrong types throw ClassCastException.
        Context context = (Context) args[0];
        ViewGroup container = (ViewGroup) args[1];
        List<View> clickViews = (List<View>) args[2];
        List<View> creativeViews = (List<View>) args[3];
        final ThridSdkAdBean.ADEventListener eventListener = (ThridSdkAdBean.ADEventListener) args[4];
        // With a null container nothing is registered and no events arrive. In both cases the
        // method returns null.
        if(container != null){
            feedAd.registerViewForInteraction(container,clickViews
                    ,creativeViews, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                            eventListener.onADClicked(view);
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            eventListener.onAdCreativeClick(view);
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            // The SDK's show callback supplies no view, so exposure is reported
                            // with null.
                            eventListener.onADExposed(null);
                        }
                    });
        }
        return null;
    }

    @Override
    public View bindMediaView(Object... args) {
        // Arguments are the container, then the media listener.
        ViewGroup container = (ViewGroup) args[0];
        ThridSdkAdBean.ADMediaListener listener = (ThridSdkAdBean.ADMediaListener) args[1];
        try {
            final View adView = feedAd.getAdView();
            // The listener is bound only when there is a view to show. Existing children are
            // cleared first, so the container holds just the ad view. Any Throwable is printed,
            // and the container, possibly null, is still returned.
            if (adView != null &&  container != null) {
                bindVideoListener(listener);
                container.removeAllViews();
                container.addView(adView);
            }

        }catch (Throwable e){
            e.printStackTrace();
        }
        return container;
    }

}
