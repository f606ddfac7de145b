/*
 * Hosts a clip-trimming screen. It takes a VideoParseModel from the launching intent, loads the
 * model's URL into a WebView as a preview, and lets the user drag a ClipRangeView to choose start
 * and end times, which are written back into that same model. The WebView clients share the
 * mLoadError flag: it is cleared when a page starts, set by main-frame errors or an error-like
 * title, and read when the page finishes to choose the tip text. After a successful load, a
 * delayed message on mWorkHandler hides the tip through handleMessage. The finish button accepts
 * the range only when it spans more than 60 units.
 */
package com.kg.v1.publish.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.base.BaseBusinessActivity;
import com.kg.v1.publish.model.VideoParseModel;
import com.kg.v1.publish.widget.ClipRangeView;

import java.util.HashMap;

import app.layout.util.WorkHandler;

import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

import app.statistics.StatisticsReporter;

import app.toast2.ToastUtils;

import clip.ClipReporter;

/**
 * Acts as its own click listener, range listener and WorkHandler callback, so UI events and the
 * delayed tip dismissal all arrive in the methods below.
 */
public final class ActivityVideoClip extends BaseBusinessActivity implements View.OnClickListener, ClipRangeView.OnRangeChangeListener, WorkHandler.IWorkHandler {
    /**
     * Maps view ids to views looked up through findViewById; created lazily by
     * _$_findCachedViewById and emptied by _$_clearFindViewByIdCache.
     */
    public HashMap _$_findViewCache;
    // Message that hides the loading tip
    public final int WHAT_DISMISS_TIP = 2;
    /**
     * Reset in onPageStarted, set by onReceivedError or onReceivedTitle, and read in
     * onPageFinished, so it reflects only the current page load.
     */
    public boolean mLoadError;
    public String mLoadUrl;
    /**
     * Mutated in place by onRangeChanged. It is null when the intent has no "data" extra; then
     * nothing is loaded and the finish button neither reports a finish nor closes the screen.
     */
    public VideoParseModel mVideoParseModel;
    public WorkHandler mWorkHandler;
    /**
     * Static launcher for callers; see startForResult.
     */
    public static final ActivityVideoClip.Companion Companion = new ActivityVideoClip.Companion();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_video_clip);
        // Built before any page loads because onPageFinished posts the tip-dismiss message through
        // it; the activity, as IWorkHandler, receives that message in handleMessage.
        this.mWorkHandler = new WorkHandler(this);
        ImageView backView = (ImageView) this._$_findCachedViewById(R.id.title_back_img);
        if (backView != null) {
            backView.setOnClickListener(this);
        }

        TextView finishView = (TextView) this._$_findCachedViewById(R.id.tv_btn_finish);
        if (finishView != null) {
            finishView.setOnClickListener(this);
        }

        LinearLayout resetLayout = (LinearLayout) this._$_findCachedViewById(R.id.layout_reset);
        if (resetLayout != null) {
            resetLayout.setOnClickListener(this);
        }

        ClipRangeView rangeView = (ClipRangeView) this._$_findCachedViewById(R.id.progress_view);
        if (rangeView != null) {
            rangeView.setOnRangeChangeListener(this);
        }

        // The WebView starts fully transparent and only gets an opaque dark background when a
        // model arrives below, so without a model the layout behind it stays visible.
        WebView webView = (WebView) this._$_findCachedViewById(R.id.web_view);
        if (webView != null) {
            webView.setBackgroundColor(0);
        }

        webView = (WebView) this._$_findCachedViewById(R.id.web_view);
        if (webView != null) {
            Drawable background = webView.getBackground();
            if (background != null) {
                background.setAlpha(0);
            }
        }

        // The clients must be attached before loadUrl below, or the first page's start, error and
        // finish callbacks would be missed and the tip would never update.
        this.setupWebView();
        Intent intent = this.getIntent();
        // Reads the same "data" key that Companion.startForResult writes; a missing intent or
        // extra leaves the model null.
        VideoParseModel model = (VideoParseModel) (intent != null ? intent.getSerializableExtra("data") : null);
        this.mVideoParseModel = model;
        if (model != null) {
            ClipReporter.instance.onClipStart(model);
            webView = (WebView) this._$_findCachedViewById(R.id.web_view);
            if (webView != null) {
                webView.setBackgroundColor(0xFF040219);
            }

            webView = (WebView) this._$_findCachedViewById(R.id.web_view);
            if (webView != null) {
                Drawable background = webView.getBackground();
                if (background != null) {
                    background.setAlpha(255);
                }
            }

            this.mLoadUrl = model.getUrl();
            webView = (WebView) this._$_findCachedViewById(R.id.web_view);
            if (webView != null) {
                webView.loadUrl(model.getUrl());
            }

            rangeView = (ClipRangeView) this._$_findCachedViewById(R.id.progress_view);
            if (rangeView != null) {
                // Turns the model's times into fractions of the duration. For example, start 30,
                // end 150 and duration 300 give 0.1 and 0.5; the float cast makes this float
                // division rather than integer division.
                rangeView.setRange((float) model.getStartTime() / model.getDuration(), (float) model.getEndTime() / model.getDuration());
            }

            rangeView = (ClipRangeView) this._$_findCachedViewById(R.id.progress_view);
            if (rangeView != null) {
                // Scales the duration by 1000, the same factor that onRangeChanged divides out
                // when it maps fractions back to model times.
                rangeView.setMaxDuration(model.getDuration() * 1000L);
            }
        }

        StatisticsReporter.reportPublishShow(3);
    }

    /**
     * Shows the loading tip and installs the two clients that drive mLoadError and the tip text;
     * called once from onCreate.
     */
    private final void setupWebView() {
        TextView loadingView = (TextView) this._$_findCachedViewById(R.id.tv_loading_msg);
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }

        loadingView = (TextView) this._$_findCachedViewById(R.id.tv_loading_msg);
        if (loadingView != null) {
            loadingView.setText("正在加载中…");
        }

        WebView webView = (WebView) this._$_findCachedViewById(R.id.web_view);
        if (webView != null) {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Clears any error from the previous load, so a later page can still succeed.
                    ActivityVideoClip.this.mLoadError = false;
                    TextView tipView = (TextView) ActivityVideoClip.this._$_findCachedViewById(R.id.tv_loading_msg);
                    if (tipView != null) {
                        tipView.setVisibility(View.VISIBLE);
                    }

                    tipView = (TextView) ActivityVideoClip.this._$_findCachedViewById(R.id.tv_loading_msg);
                    if (tipView != null) {
                        tipView.setText("正在加载中…");
                    }

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (view != null) {
                        view.loadUrl(url);
                    }

                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // An error flagged during this load keeps the tip visible with the failure
                    // text and schedules no dismissal.
                    if (ActivityVideoClip.this.mLoadError) {
                        TextView tipView = (TextView) ActivityVideoClip.this._$_findCachedViewById(R.id.tv_loading_msg);
                        if (tipView != null) {
                            tipView.setVisibility(View.VISIBLE);
                        }

                        tipView = (TextView) ActivityVideoClip.this._$_findCachedViewById(R.id.tv_loading_msg);
                        if (tipView != null) {
                            tipView.setText("视频加载失败！");
                        }
                    } else {
                        TextView tipView = (TextView) ActivityVideoClip.this._$_findCachedViewById(R.id.tv_loading_msg);
                        if (tipView != null) {
                            tipView.setText("加载中依然可以剪辑视频和完成发布");
                        }

                        WorkHandler handler = ActivityVideoClip.this.mWorkHandler;
                        if (handler != null) {
                            // Removing pending messages first means several finished pages restart
                            // a single 3-second timer instead of queuing several dismissals.
                            handler.removeMessages(ActivityVideoClip.this.WHAT_DISMISS_TIP);
                        }

                        handler = ActivityVideoClip.this.mWorkHandler;
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(ActivityVideoClip.this.WHAT_DISMISS_TIP, 3000L);
                        }
                    }

                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Only main-frame failures, or a null request, count, so a failing image or
                    // script inside the page does not mark the whole load as failed.
                    if (request == null || request.isForMainFrame()) {
                        ActivityVideoClip.this.mLoadError = true;
                    }
                }
            });
        }

        webView = (WebView) this._$_findCachedViewById(R.id.web_view);
        if (webView != null) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // Treats any non-empty title containing "error" in any letter case as a failed
                    // load, which catches error pages that arrive without a network error.
                    if (!TextUtils.isEmpty(title)) {
                        String lowerTitle = title.toLowerCase();
                        if (lowerTitle.contains("error")) {
                            ActivityVideoClip.this.mLoadError = true;
                        }
                    }

                }
            });
        }

    }

    // 0 when the range still covers the whole video, 1 when it was dragged
    private final int getDraggedType() {
        // Also returns 1 when the model is null. For example, start 0, end 300 and duration 300
        // give 0, while start 0 with end 299 gives 1.
        VideoParseModel model = this.mVideoParseModel;
        if (model != null && model.getStartTime() == 0) {
            model = this.mVideoParseModel;
            Integer endTime = model != null ? Integer.valueOf(model.getEndTime()) : null;
            model = this.mVideoParseModel;
            Integer duration = model != null ? Integer.valueOf(model.getDuration()) : null;
            if (endTime == null ? duration == null : endTime.equals(duration)) {
                return 0;
            }
        }

        return 1;
    }

    @Override
    public void onRangeChanged(float start, float end) {
        VideoParseModel model = this.mVideoParseModel;
        if (model != null) {
            // Maps each fraction back as fraction * getMDuration() / 1000, truncated to int. For
            // example, if getMDuration returns 300000, start 0.1 and end 0.5 give 30 and 150.
            model.setStartTime((int) (start * ((ClipRangeView) this._$_findCachedViewById(R.id.progress_view)).getMDuration() / 1000.0F));
        }

        model = this.mVideoParseModel;
        if (model != null) {
            model.setEndTime((int) (end * ((ClipRangeView) this._$_findCachedViewById(R.id.progress_view)).getMDuration() / 1000.0F));
        }

        if (this.mVideoParseModel == null) {
            return;
        }

        // Times are multiplied by 1000 before formatting, the same scale used for setMaxDuration.
        String startText = StringUtils.stringForTime2(this.mVideoParseModel.getStartTime() * 1000);
        String endText = StringUtils.stringForTime2(this.mVideoParseModel.getEndTime() * 1000);
        TextView msgView = (TextView) this._$_findCachedViewById(R.id.tv_msg);
        if (msgView != null) {
            String text = this.getResources().getString(R.string.video_publish_time_range_msg, startText, endText);
            text = String.format(text);
            msgView.setText(text);
        }

    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            // Hides the loading tip; other message codes are ignored.
            if (msg.what == this.WHAT_DISMISS_TIP) {
                TextView loadingView = (TextView) this._$_findCachedViewById(R.id.tv_loading_msg);
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        Integer viewId;
        if (v != null) {
            viewId = v.getId();
        } else {
            viewId = null;
        }

        // Dispatches on the clicked id: back closes the screen, reset returns the range view to
        // its reset state, and finish checks the range length.
        if (viewId == null || viewId != R.id.title_back_img) {
            if (viewId == null || viewId != R.id.layout_reset) {
                if (viewId != null && viewId == R.id.tv_btn_finish) {
                    VideoParseModel model = this.mVideoParseModel;
                    if (model != null) {
                        // The length must exceed 60, so exactly 60 is rejected: start 0 and end 60
                        // show the toast and keep the user on this screen.
                        if (model.getEndTime() - model.getStartTime() > 60) {
                            ClipReporter.instance.onClipFinish(this.mVideoParseModel);
                            // Only this path sets a result, so back and finish without a model
                            // leave the caller with RESULT_CANCELED.
                            this.setResult(RESULT_OK);
                            this.finish();
                        } else {
                            ToastUtils.showShortFormat("剪辑时间不能小于60s");
                        }
                    }

                    // Sent on every finish click, whether the clip was accepted, rejected or there
                    // was no model.
                    StatisticsReporter.reportUploadClick(3, 1, -1, this.getDraggedType(), -1);
                }
            } else {
                ClipRangeView rangeView = (ClipRangeView) this._$_findCachedViewById(R.id.progress_view);
                if (rangeView != null) {
                    rangeView.reset();
                }
            }
        } else {
            this.finish();
        }

    }

    /**
     * Checks the cache first and falls back to findViewById, storing what it finds. A null result
     * is stored as well, but a null entry reads as a miss, so that id is looked up again on the
     * next call.
     */
    public View _$_findCachedViewById(int viewId) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this._$_findViewCache.put(viewId, view);
        }

        return view;
    }

    /**
     * Empties the cache so later lookups call findViewById again.
     */
    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Stores the model under the "data" key that onCreate reads, then starts the screen
         * through IntentUtils with the caller's request code so the result comes back to it.
         */
        public final void startForResult(Context context, int requestCode, VideoParseModel model) {
            Intent intent = new Intent(context, ActivityVideoClip.class);
            intent.putExtra("data", model);
            IntentUtils.safeStartActivityForResult(context, requestCode, intent);
        }
    }
}
