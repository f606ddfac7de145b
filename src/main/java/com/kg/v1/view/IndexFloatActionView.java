package com.kg.v1.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import b2.LoaderOptions;

import ad.model.AdBean;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.kg.v1.model.HomeFloatIndexTaskNode;

import imageload.ImageLoadOptions;
import g2.RequestListener;

import image.ImageLoader;
import imageloader.ImageLoaderFactory;

import h2.g_2;
import imagetarget.CacheLog;

import tracker.ClickTracker;

import annotation.NonNull;
import annotation.Nullable;

import p1.CacheStrategy;

import app.feed.FloatAdListener;
import app.feed.FloatAdManager;
import app.feed.IndexFloatShowAdStrategy;
import app.feed.IndexFloatShowAdStrategyImpl;
import app.feed.IndexFloatShowAdWithTaskStrategyImpl;

import ads.jump.AdJumpHandler;

import app.prefs3.AppPreferences;

import adolescent.AdolescentModeHelper;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

import z1.ImageScale;

public class IndexFloatActionView extends RelativeLayout implements View.OnTouchListener, FloatAdListener {
   public static final String TAG = "IndexFloatActionView";
   public static final int VALUE_NEGATIVE = -1;
   public static final int VALUE_POSITIVE = 1;
   public int clickDuration;
   public int downRawX;
   public int downRawY;
   public ImageView downIconView;
   public View logoView;
   public int[] locationBuffer;
   public ImageLoadOptions requestOptions;
   public IndexFloatShowAdStrategy presenter;
   public ImageView redPacketBgView;
   public TextView redPacketText;
   public long touchDownTime;
   public int upRawX;
   public int upRawY;

   public IndexFloatActionView(Context context) {
      this(context, (AttributeSet)null);
   }

   public IndexFloatActionView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public IndexFloatActionView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // The strategy is chosen once, here. The task-aware strategy needs show mode 1 and the
      // preference, which counts as true when unset. A later mode change does not swap it.
      if(IndexFloatTaskManager.Companion.getInstance().getShowStyle() == 1 && AppPreferences.getInstance().getBoolean("bb_index_float_ad_request", true)) {
         this.presenter = new IndexFloatShowAdWithTaskStrategyImpl();
      } else {
         this.presenter = new IndexFloatShowAdStrategyImpl();
      }

      // Bound before initViews, so the child view fields are still null during bindView.
      this.presenter.bindView(this);
      this.initViews();
      this.locationBuffer = new int[]{0, 0};
      // Full-colour decode, memory cache skipped, no animation, size overridden to 180 dp.
      this.requestOptions = new ImageLoadOptions().format(DecodeFormat.PREFER_ARGB_8888).set(LoaderOptions.option, Boolean.valueOf(false)).skipMemoryCache(true).cacheStrategy(CacheStrategy.strategy).dontAnimate().override(UIUtils.dipToPx(this.getContext(), 180));
      // Both singletons keep this view as their listener until release() clears them.
      FloatAdManager.getInstance().setListener(this);
      IndexFloatTaskManager.Companion.getInstance().setAdCountDownTimer((FloatAdListener)this);
   }

   private void handleClick() {
      // Non-ad tags, such as task nodes, do nothing here.
      if(this.getTag() != null && this.getTag() instanceof AdBean) {
         AdJumpHandler.recordImpression3(this, (AdBean)this.getTag());
         FloatAdManager.getInstance().showAd(2, true);
      }

   }

   private void initViews() {
      LayoutInflater.from(this.getContext()).inflate(video.yixia.tv.bbfeedplayer.R.layout.kg_v1_small_red_packet_view, this, true);
      this.redPacketBgView = (ImageView)this.findViewById(video.yixia.tv.bbfeedplayer.R.id.iv_small_red_packet_bg);
      this.redPacketText = (TextView)this.findViewById(video.yixia.tv.bbfeedplayer.R.id.small_red_packet_tv);
      this.downIconView = (ImageView)this.findViewById(video.yixia.tv.bbfeedplayer.R.id.index_float_ad_down_icon_img);
      this.logoView = this.findViewById(video.yixia.tv.bbfeedplayer.R.id.index_float_ad_logo_view);
      this.setOnTouchListener(this);
   }

   /**
    * Compares raw screen coordinates with the view's on-screen bounds, with edges inclusive. A
    * null view counts as outside.
    */
   private boolean isTouchInside(View view, int x, int y) {
      if(view == null) {
         return false;
      } else {
         view.getLocationOnScreen(this.locationBuffer);
         int left = this.locationBuffer[0];
         int top = this.locationBuffer[1];
         int width = view.getMeasuredWidth();
         int height = view.getMeasuredHeight();
         if(y >= top && y <= top + height && x >= left && x <= left + width) {
            y = 1;
         } else {
            y = 0;
         }

         boolean inside;
         if(y != 0) {
            inside = true;
         } else {
            inside = false;
         }

         return inside;
      }
   }

   private void notifyShown() {
      // Reaches the presenter only while visible, hosted by an Activity, with a tag set.
      if(this.getVisibility() == View.VISIBLE && this.getContext() != null && this.getContext() instanceof Activity && this.getTag() != null && this.presenter != null) {
         this.presenter.onClickEvent();
      }

   }

   @Override
   public void onAttachedToWindow() {
      super.onAttachedToWindow();
      if(this.presenter != null) {
         this.presenter.onAttachedToWindow();
      }

   }

   @Override
   public void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      if(this.presenter != null) {
         this.presenter.onDetachedFromWindow();
      }

   }

   /**
    * Always returns true, so this view consumes every touch itself. Only ACTION_DOWN (0) and
    * ACTION_UP (1) are handled. Click duration is in milliseconds: down at 1000 and up at 1180
    * gives 180.
    */
   @Override
   public boolean onTouch(View view, MotionEvent event) {
      IndexFloatShowAdStrategyImpl strategy;
      if(this.presenter instanceof IndexFloatShowAdStrategyImpl) {
         strategy = (IndexFloatShowAdStrategyImpl)this.presenter;
      } else {
         strategy = null;
      }

      switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
         this.touchDownTime = System.currentTimeMillis();
         this.downRawX = (int)event.getRawX();
         this.downRawY = (int)event.getRawY();
         break;
      case MotionEvent.ACTION_UP:
         this.clickDuration = (int)(System.currentTimeMillis() - this.touchDownTime);
         this.upRawX = (int)event.getRawX();
         this.upRawY = (int)event.getRawY();
         // Only an IndexFloatShowAdStrategyImpl presenter receives the raw coordinates and
         // duration.
         if(strategy != null) {
            strategy.setUpRawX(this.upRawX);
            strategy.setUpRawY(this.upRawY);
            strategy.setClickDuration(this.clickDuration);
            strategy.setDownRawX(this.downRawX);
            strategy.setDownRawY(this.downRawY);
         }

         // Uses the release position, so a gesture that ends outside the view does not count.
         if(this.getVisibility() == View.VISIBLE && this.isTouchInside(view, (int)event.getRawX(), (int)event.getRawY())) {
            this.notifyShown();
         }
      }

      return true;
   }

   @Override
   public void onVisibilityChanged(@NonNull View changedView, int visibility) {
      super.onVisibilityChanged(changedView, visibility);
      if(DebugLog.isDebug()) {
         DebugLog.i("IndexFloatActionView", "onVisibilityChanged : " + (visibility == View.VISIBLE));
      }

      IndexFloatTaskManager taskManager;
      // The drawing cache is switched on only to test whether the background has drawable content.
      // Ad and task display are requested only when it does, and the cache is turned off again
      // afterwards.
      if(visibility == View.VISIBLE && this.redPacketBgView != null) {
         this.redPacketBgView.setDrawingCacheEnabled(true);
         if(this.redPacketBgView.getDrawingCache() != null) {
            FloatAdManager.getInstance().showAd(3, this.getTag() instanceof AdBean);
            taskManager = IndexFloatTaskManager.Companion.getInstance();
            boolean isTaskNode;
            if(this.getTag() instanceof HomeFloatIndexTaskNode.HomeFloatIndexTaskChildrenNode) {
               isTaskNode = true;
            } else {
               isTaskNode = false;
            }

            taskManager.showTaskView(3, isTaskNode);
         }

         this.redPacketBgView.setDrawingCacheEnabled(false);
      } else {
         FloatAdManager.getInstance().cancelTimer();
         IndexFloatTaskManager.Companion.getInstance().hideTaskView();
      }

   }

   @Override
   public void onWindowFocusChanged(boolean hasWindowFocus) {
      super.onWindowFocusChanged(hasWindowFocus);
      if(this.presenter != null) {
         this.presenter.onWindowFocusChanged(hasWindowFocus);
      }

   }

   /**
    * Exceptions from accessibility dispatch are printed and swallowed.
    */
   @Override
   public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
      try {
         super.sendAccessibilityEventUnchecked(event);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * The download icon is updated only when becoming VISIBLE with an AdBean tag. The logo follows
    * the tag type on every call.
    */
   @Override
   public void setVisibility(int visibility) {
      super.setVisibility(visibility);
      if(this.downIconView != null && this.getTag() instanceof AdBean && visibility == View.VISIBLE) {
         ImageView iconView = this.downIconView;
         byte iconVisibility;
         if(AdJumpHandler.isDirectDownload((AdBean)this.getTag())) {
            iconVisibility = 0;
         } else {
            iconVisibility = 8;
         }

         iconView.setVisibility(iconVisibility);
      }

      if(this.logoView != null) {
         View logo = this.logoView;
         byte logoVisibility;
         if(this.getTag() instanceof AdBean) {
            logoVisibility = 0;
         } else {
            logoVisibility = 8;
         }

         logo.setVisibility(logoVisibility);
      }

      if(DebugLog.isDebug()) {
         DebugLog.e("IndexFloatActionView", "setVisibility : " + (visibility == View.VISIBLE));
      }

   }

   @Override
   public void onAdStateChanged(int state) {
      // No data is requested while adolescent mode is active.
      if(!AdolescentModeHelper.getInstance().isActive() && this.presenter != null) {
         this.presenter.requestData(false, state);
      }

   }

   public void notifyStateChanged(int state) {
      if(this.presenter != null) {
         this.presenter.showAdOrTask(state);
      }

   }

   public void release() {
      if(this.presenter != null) {
         this.presenter.onDestroy();
      }

      FloatAdManager.getInstance().setListener((FloatAdListener)null);
      FloatAdManager.getInstance().resetCountdown();
      IndexFloatTaskManager.Companion.getInstance().setAdCountDownTimer((FloatAdListener)null);
      IndexFloatTaskManager.Companion.getInstance().resetTaskView();
   }

   public void showFloatAd(String title, String imageUrl, String extra) {
      // Null title or URL is masked before trimming, so blank or missing values hide the view.
      if(!ImageLoader.isContextValid(this.getContext()) || TextUtils.isEmpty(StringUtils.maskNull(title).trim()) || TextUtils.isEmpty(StringUtils.maskNull(imageUrl).trim())) {
         this.setVisibility(View.GONE);
         return;
      }

      // Icon and logo stay hidden until the image has loaded and setVisibility re-evaluates them.
      if(this.downIconView != null) {
         this.downIconView.setVisibility(View.GONE);
      }

      if(this.logoView != null) {
         this.logoView.setVisibility(View.GONE);
      }

      // Clears any earlier request on the background so an older image cannot arrive after this
      // one.
      ImageLoaderFactory.with(this.getContext()).clear(this.redPacketBgView);
      RequestListener<Drawable> listener = new RequestListener<Drawable>() {
         @Override
         public boolean onResourceReady(Drawable resource, Object model, CacheLog<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // The view is shown only if the context is still valid and tracker state 0 is not 2.
            // The text goes INVISIBLE, keeping its layout space.
            if(ImageLoader.isContextValid(IndexFloatActionView.this.getContext()) && IndexFloatActionView.this.redPacketBgView != null && IndexFloatActionView.this.redPacketText != null && ClickTracker.getInstance().getState(0) != 2) {
               IndexFloatActionView.this.setVisibility(View.VISIBLE);
               IndexFloatActionView.this.redPacketText.setVisibility(View.INVISIBLE);
               IndexFloatActionView.this.handleClick();
            }

            // Returning false leaves drawing the image to the target.
            return false;
         }

         @Override
         public boolean onLoadFailed(@Nullable GlideException e, Object model, CacheLog<Drawable> target, boolean isFirstResource) {
            return false;
         }
      };
      ImageLoaderFactory.with(this.getContext()).load(imageUrl).apply(this.requestOptions).transition(ImageScale.defaultScale()).listener(listener).into(new g_2(this.redPacketBgView));
   }
}
