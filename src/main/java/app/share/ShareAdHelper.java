/*
 * Loads one ad for the header slot of a share dialog, shows it there, records how the user touches
 * it and passes clicks to ShareManager. The constructor starts an AdRequest with slot code 13 and
 * registers for activity callbacks. ShareAdCallback then hands the first loaded ad to bindAdView,
 * which fills the image, title and logo, makes the slot visible and, after layout, stores the
 * slot's size in the ad. onTouch fills the press coordinates and clickDuration, and onClick feeds
 * them into the ad's click tracking before binding it with a code for the area that was tapped.
 * The dialog is reached only through a weak reference, so each step checks it first; unregister
 * undoes the registration made in the constructor.
 */
package app.share;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirovex.base.BaseFragmentActivity;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONArray;

import tv.yixia.component.third.net.model.NetException;

import video.yixia.tv.bbuser.R;
import video.yixia.tv.lab.system.CommonTools;

import ad.model.AdBean;
import adrequest.AdRequest;
import app.base.ActivityCallbackManager;
import app.image4.ImageOptions;
import app.login.ShareManager;
import app.prefs.BoboConfig;
import imageloader.ImageLoader2;

/**
 * 分享页广告位
 *
 */
public class ShareAdHelper implements View.OnClickListener, View.OnTouchListener, ActivityCallbackManager.ActivityCallback {

    /**
     * Weak, so this helper does not keep the dialog alive; every use reads it again and returns
     * early once it has been cleared.
     */
    public WeakReference<Dialog> dialogRef;
    /**
     * Created and started in the constructor; hideAdViews releases it and sets it to null, so a
     * second call skips the release.
     */
    public AdRequest adLoader;
    /**
     * The header ad container looked up in bindAdView; it stays null until an ad has loaded while
     * the dialog was still reachable.
     */
    public View adView;
    /**
     * The last bound ad, kept so onActivityAttached can bind it again.
     */
    public AdBean currentAd;

    /**
     * Set on ACTION_UP as the milliseconds since downTime, and passed to click tracking in
     * onClick.
     */
    public int clickDuration;//广告按下时间间隔
    public long lastTouchTime;//按下的时间戳
    public long downTime;//按下时的时间戳，有可能是被忽略的时间，不等于lastTouchTime
    /**
     * downX and downY are raw screen coordinates from the last accepted ACTION_DOWN; upX and upY
     * come from ACTION_UP. All four go to setTrackReplaceForXy.
     */
    public int downX;
    public int downY;
    public int upX;
    public int upY;

    public ShareAdHelper(Dialog dialog) {
        // dialogRef is assigned before the load starts because the load callback reads it.
        dialogRef = new WeakReference<>(dialog);
        adLoader = new AdRequest(13, new ShareAdCallback());
        adLoader.load();
        register();
    }

    public void register() {
        ActivityCallbackManager.getInstance().addCallback(this);
    }

    public void unregister() {
        ActivityCallbackManager.getInstance().removeCallback(this);
    }

    @Override
    public void onClick(View view) {

        // The container, image and title share this listener, and each carries the ad as its tag
        // from bindAdView.
        int viewId = view.getId();
        if (viewId == R.id.share_head_ad_ly || viewId == R.id.share_head_ad_image
                || viewId == R.id.share_head_ad_txt) {

            AdBean ad = (AdBean) view.getTag();
            // The width and height here are the ones the post in bindAdView stored after layout;
            // until that has run they hold whatever the ad had before.
            ad.setTrackReplaceForXy(clickDuration, downX, downY, upX, upY, ad.getAdWidth(),
                    ad.getAdHeight());

            // Tap area code: 102 for the container, 101 for the image, 108 for the title. For
            // example, a tap on the title sends 108.
            int cubeCode = 102;

            if (viewId == R.id.share_head_ad_image) {
                cubeCode = 101;
            } else if (viewId == R.id.share_head_ad_txt) {
                cubeCode = 108;
            }

            Dialog dialog = null;

            if (dialogRef != null && dialogRef.get() != null) {
                dialog = dialogRef.get();
            }

            if (dialog != null && dialog.getOwnerActivity() != null) {
                // Binding with the owner activity happens only while the dialog still has one.
                ShareManager.getInstance().bindAdView(adView, dialogRef.get().getOwnerActivity(), ad,
                        cubeCode);
            }

            // The dialog is closed only when ShareManager says it can handle this ad; otherwise it
            // stays open after the click.
            if (dialog != null && ShareManager.getInstance().canHandleAd(ad)) {
                dialog.dismiss();
            }

        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Returns true only to swallow an ACTION_DOWN that comes within 200 ms of the last
        // accepted one; any other event returns false, so the click listeners still fire.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                // A negative gap means the clock went back, so the press is accepted. Example:
                // last accepted down at 1000 and a new down at 1150 gives a gap of 150, under 200,
                // so the event is consumed and the coordinates are kept; a down at 1250 is
                // accepted.
                if (downTime - lastTouchTime < 0) {
                    lastTouchTime = downTime;
                } else {
                    if (downTime - lastTouchTime < 200L) {
                        return true;
                    }
                }
                lastTouchTime = downTime;
                downX = (int) motionEvent.getRawX();
                downY = (int) motionEvent.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Example: down at 1000 and up at 1180 gives 180. downTime is also updated by a
                // swallowed down, so the duration runs from the latest press.
                clickDuration = (int) (System.currentTimeMillis() - downTime);
                upX = (int) motionEvent.getRawX();
                upY = (int) motionEvent.getRawY();
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public void onActivityCreated(BaseFragmentActivity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(BaseFragmentActivity activity, Bundle outState) {

    }

    @Override
    public void onActivityAttached(BaseFragmentActivity activity) {
        // Binds currentAd again when the attached activity is the dialog's owner. With no dialog
        // the owner side is null, so only a null activity would match.
        Dialog dialog = null;
        if (dialogRef != null && dialogRef.get() != null) {
            dialog = dialogRef.get();
        }

        if (activity == (dialog == null ? null : dialog.getOwnerActivity()) && currentAd != null
                && adView != null) {
            ShareManager.getInstance().bindAdView(adView, currentAd);
        }
    }


    @Override
    public void onActivityStarted(BaseFragmentActivity activity) {

    }

    @Override
    public void onActivityResumed(BaseFragmentActivity activity) {

    }

    @Override
    public void onActivityPaused(BaseFragmentActivity activity) {

    }

    @Override
    public void onActivityStopped(BaseFragmentActivity activity) {

    }

    @Override
    public void onActivityDestroyed(BaseFragmentActivity activity) {

    }

    @Override
    public void onActivityResult(BaseFragmentActivity activity, int requestCode, int resultCode,
                                 Intent data) {

    }

    @Override
    public Dialog onCreateDialog(BaseFragmentActivity activity, int dialogId, Bundle args) {
        return null;
    }

    public void hideAdViews() {

        // The loader is released first, even when the dialog is already gone.
        if (this.adLoader != null) {
            adLoader.release();
            this.adLoader = null;
        }

        Dialog dialog = null;

        if (dialogRef != null && dialogRef.get() != null) {
            dialog = dialogRef.get();
        }

        if (dialog == null) {
            return;
        }

        View shareAdSplitLine = dialog.findViewById(R.id.share_head_ad_split_line);
        View shareAdView = dialog.findViewById(R.id.share_head_ad_ly);
        // The split line becomes INVISIBLE and keeps its space, while the container becomes GONE
        // and takes none.
        shareAdSplitLine.setVisibility(View.INVISIBLE);
        shareAdView.setVisibility(View.GONE);

    }


    /**
     * Uses only the first ad of a non-empty list; a failure or an empty result leaves the slot as
     * it was.
     */
    public class ShareAdCallback implements AdRequest.AdLoadCallback {

        @Override
        public void onAdLoaded(List<AdBean> ads, String type) {
            if (ads != null && !ads.isEmpty()) {
                AdBean ad = ads.get(0);
                bindAdView(ad);
            }
        }

        @Override
        public void onFailure(NetException mNetDiagnoseData) {
        }
    }

    private void bindAdView(final AdBean ad) {

        Dialog dialog = null;

        if (dialogRef != null && dialogRef.get() != null) {
            dialog = dialogRef.get();
        }

        if (dialog == null) {
            return;
        }


        // currentAd is set before the views are looked up, once the dialog is known to exist.
        currentAd = ad;

        View shareAdSplitLine = dialog.findViewById(R.id.share_head_ad_split_line);
        adView = dialog.findViewById(R.id.share_head_ad_ly);
        ImageView adimage = (ImageView) dialog.findViewById(R.id.share_head_ad_image);
        ImageView adlogo = (ImageView) dialog.findViewById(R.id.share_head_ad_tip_logo_img);
        TextView adTitle = (TextView) dialog.findViewById(R.id.share_head_ad_txt);

        // The tags let onClick get the ad back from whichever of the three views was tapped.
        adView.setTag(ad);
        adimage.setTag(ad);
        adTitle.setTag(ad);

        adView.setOnClickListener(this);
        adimage.setOnClickListener(this);
        adTitle.setOnClickListener(this);

        adView.setOnTouchListener(this);
        adimage.setOnTouchListener(this);
        adTitle.setOnTouchListener(this);

        // Content, animation and visibility are applied only while the owner activity passes
        // isValidContext; otherwise only the tags and listeners are set.
        if (CommonTools.isValidContext(dialog.getOwnerActivity())) {
            ImageLoader2.getInstance().loadImage(dialog.getOwnerActivity(), adimage, ad.getLogo(), ImageOptions.getPlaceholder());
            adTitle.setText(ad.getCreative_title());
            loadAdLogo(dialog, ad, adlogo);

            Animation adanim = AnimationUtils.loadAnimation(dialog.getContext(), R.anim.share_ad_enter);
            adView.startAnimation(adanim);
            shareAdSplitLine.setVisibility(View.VISIBLE);
            adView.setVisibility(View.VISIBLE);

            // Posted so that it runs after the view has been laid out and getWidth and getHeight
            // reflect its real size, which click tracking uses later.
            adView.post(new Runnable() {
                @Override
                public void run() {
                    ad.setAdWidth(adView.getWidth());
                    ad.setAdHeight(adView.getHeight());
                    ShareManager.getInstance().bindAdView(adView, ad);
                }
            });
        }
    }

    /**
     * 广告logo加载
     */
    public void loadAdLogo(Dialog dialog, AdBean ad, ImageView logoView) {

        if (ad == null) {
            return;
        }

        // Picks the logo source in this order: a fixed resource when isGdtAd is true, then the
        // bitmap from the third-party bean, then that bean's logo URL, then the ad's own logo URL.
        // When none of these applies, the view is hidden.
        if (ad.isGdtAd()) {
            logoView.setImageResource(R.mipmap.kg_gdt_ad_logo_night);
            logoView.setVisibility(View.VISIBLE);

        } else if (ad.getThridSdkAdBean() != null) {
            Bitmap adlogo = ad.getThridSdkAdBean().getAdLogo();
            if (adlogo != null) {
                logoView.setImageBitmap(adlogo);
                logoView.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(ad.getThridSdkAdBean().getAdLogoUrl())) {
                ImageLoader2.getInstance().loadImage(dialog.getContext(), logoView, ad.getThridSdkAdBean().getAdLogoUrl(), 0);
                logoView.setVisibility(View.VISIBLE);
            } else {
                logoView.setVisibility(View.GONE);
            }

        } else if (!TextUtils.isEmpty(ad.getLogo_url())) {
            ImageLoader2.getInstance().loadImage(dialog.getContext(), logoView, ad.getLogo_url(), 0);
            logoView.setVisibility(View.VISIBLE);

        } else {
            logoView.setVisibility(View.GONE);
        }

        // An impression is recorded for any ad that has a third-party bean, whichever logo branch
        // ran, and getViewTime is passed for both time arguments.
        if (ad.getThridSdkAdBean() != null) {
            ad.getThridSdkAdBean().recordImpression(adView, ad.getAdWidth(), ad.getAdHeight(), ad.getViewTime(), ad.getViewTime());
        }
    }

    /**
     * 判断当前分享类别是否支持广告.
     *
     */
    public static boolean isAdShareSupported(int shareType) {
        // 广告分享开关总开关
        if (!BoboConfig.getInstance().getBoolean("bobo_ad_share_is_open", true)) {
            // The master switch defaults to true when the key is missing.
            return false;
        }
        try {
            // Expects a JSON array of share type integers, and matching uses Integer items only.
            // Example: with [1,6] and shareType 6 the result is true, while 6.0 or "6" would not
            // match. A missing or malformed value throws, the exception is caught and the result
            // is false.
            String supportStr = BoboConfig.getInstance().getString("bobo_share_support_ad", null);
            JSONArray shareSupportArray = new JSONArray(supportStr);
            boolean isAdShareSupported = false;
            for (int i = 0; i < shareSupportArray.length(); i++) {
                Object item = shareSupportArray.get(i);
                if (item instanceof Integer && ((Integer) item).intValue() == shareType) {
                    isAdShareSupported = true;
                    break;
                }
            }
            return isAdShareSupported;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
