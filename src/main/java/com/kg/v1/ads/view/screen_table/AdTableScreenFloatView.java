/*
 * Shows an ad's logo in a frame, records where and for how long the icon was pressed, and hands
 * taps on the icon to AdJumpHandler. bindAd either hides the view (notify true) or clears the icon
 * and reloads the logo. When the load succeeds, the view turns visible and an impression is
 * recorded at most once per bound ad, tracked by imageShown. onTouch fills the press fields before
 * the click fires, and onClick copies them into the ad. onDismiss rebinds the current ad without
 * notify, so the logo reloads when a dialog closes.
 */
package com.kg.v1.ads.view.screen_table;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ad.model.AdBean;

import ads.jump.AdJumpHandler;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import h2.g_2;

import image.ImageLoader;
import imageloader.ImageLoaderFactory;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;

public class AdTableScreenFloatView extends FrameLayout implements View.OnTouchListener, View.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Holds the logo; both the touch and the click listener are attached to it, so every click
     * first passes through onTouch.
     */
    public ImageView iconView;
    /**
     * Built once in initView and reused for every logo load.
     */
    public RequestOptions requestOptions;
    /**
     * Press coordinates are raw screen pixels from the last ACTION_DOWN and ACTION_UP.
     */
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    /**
     * Milliseconds between the last down and up; 0 until the first ACTION_UP.
     */
    public int pressDuration;
    public long downTime;
    /**
     * Set by bindAd; onClick and onDismiss read it, so it must be bound before either can run.
     */
    public AdBean adItem;
    /**
     * True once a logo load has succeeded and counted an impression for adItem; reset when a
     * different AdBean instance is bound or when notify hides the view.
     */
    public boolean imageShown = false;

    public AdTableScreenFloatView(Context context) {
        this(context, null);
    }

    public AdTableScreenFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdTableScreenFloatView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.kg_v1_mine_table_screen_view, this, true);
        // Decodes as ARGB_8888, keeps GIF animation enabled, skips the memory cache so each load
        // goes through the disk cache of the source data, drops the transition animation, and
        // sizes the target to 160dp on both sides (320 px at density 2).
        requestOptions = new RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
                .set(GifOptions.DISABLE_ANIMATION, Boolean.valueOf(false))
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate().override(UIUtils.dipToPx(getContext(), 160));
        iconView = (ImageView) findViewById(R.id.iv_icon_bg);
        iconView.setOnTouchListener(this);
        iconView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_icon_bg) {
            // The tracking data rides on adItem, so it must be set before handleClick2 reads the
            // ad; the icon's measured size goes with the coordinates.
            adItem.setTrackReplaceForXy(pressDuration, downX, downY, upX, upY, iconView.getMeasuredWidth(), iconView.getMeasuredHeight());
            AdJumpHandler.handleClick2(iconView, getContext(), adItem, 116, 40);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        bindAd(adItem, false);
    }

    // Records press position and duration for click tracking.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                pressDuration = (int) (System.currentTimeMillis() - downTime);
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the click listener still runs and sees
        // the fields set above.
        return false;
    }

    public void bindAd(AdBean adBean, boolean notify) {
        // Compared by reference, so an equal but distinct AdBean still counts as a new ad and
        // allows a fresh impression.
        if (this.adItem != adBean) {
            imageShown = false;
        }
        this.adItem = adBean;
        // Hiding also resets imageShown, so the next non-notify bind of the same ad records an
        // impression again.
        if (notify) {
            setVisibility(GONE);
            imageShown = false;
        } else {
            // Clearing first cancels any load still in flight for the previous logo before the new
            // request starts.
            ImageLoaderFactory.with(getContext()).clear(iconView);
            ImageLoaderFactory.with(getContext()).load(adBean.getLogo())
                    .apply(requestOptions)
                    .transition(z1.ImageScale.defaultScale())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false keeps default failure handling; the view keeps
                            // whatever visibility it had.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource,
                                                       boolean isFirstResource) {
                            // Shows the view and records an impression only while the context is
                            // valid and the icon exists. A rebind from onDismiss of an ad already
                            // shown does not record an impression again.
                            if (ImageLoader.isContextValid(getContext()) && null != getIconView(AdTableScreenFloatView.this)) {
                                setVisibility(VISIBLE);
                                if (!imageShown) {
                                    AdJumpHandler.recordImpression3(AdTableScreenFloatView.this, adBean);
                                }
                                imageShown = true;
                            }
                            // Returning false lets the target still receive and display the
                            // drawable.
                            return false;
                        }
                    })
                    .into(new g_2(iconView));
        }
    }

    /**
     * Static accessor used by the load listener to reach the icon of the outer view.
     */
    public static ImageView getIconView(AdTableScreenFloatView view) {
        return view.iconView;
    }
}
