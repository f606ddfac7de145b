/*
 * Shows one upload entry in the feed as one of four layouts (loading, progress, success or
 * failed), picked from the bean's upType. Both bindData overloads cast the item to HomeUpLoadBean
 * and end in updateView, which reloads the icon and then calls exactly one show method. Each show
 * method sets the visibility of all eight views, so a recycled holder never keeps widgets from its
 * previous state. Close and retry taps read the current item and hand it to the callback given
 * through setCallback, but only when that callback is a DailyCallback.
 */
package com.yixia.videoeditor.home.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yixia.base.util.ErrorReporter;
import com.yixia.bridge.record.HomeUpLoadBean;
import com.yixia.daily.ui.DailyCallback;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.home.ui.FeedPageConfig;

import java.util.List;

/**
 * Feed 上传状态条目
 */
public class FeedItemUpLoadHolder<T extends HomeUpLoadBean> extends BaseViewHolder {


    private MpImageView icon;
    private TextView uploadText, loadingText;
    private TextView successText;
    private ProgressBar progressBar;
    private ProgressBar loadingBar;
    private ImageView retryButton, closeButton;

    /**
     * Null until setCallback runs; while it is null, or is not a DailyCallback, close and retry
     * taps do nothing.
     */
    private FeedPageConfig callback;

    @Override
    public void bindData(Object data) {
        updateView((HomeUpLoadBean) data);
    }

    @Override
    public void bindData(Object data, List payloads) {
        // Payloads are ignored, so a partial rebind redraws exactly like a full bind.
        bindWithPayloads((HomeUpLoadBean) data, payloads);
    }

    public FeedItemUpLoadHolder(Context context, int resId) {
        super(context, resId);
    }

    @Override
    protected void initView() {

        icon = (MpImageView) findViewById(R.id.feed_item_up_load_icon);

        uploadText = (TextView) findViewById(R.id.feed_item_up_load_tv);
        loadingText = (TextView) findViewById(R.id.feed_item_up_loading_tv);
        successText = (TextView) findViewById(R.id.feed_item_up_load_success_tv);

        closeButton = (ImageView) findViewById(R.id.feed_item_up_load_close_iv);
        retryButton = (ImageView) findViewById(R.id.feed_item_up_load_again_iv);

        progressBar = (ProgressBar) findViewById(R.id.feed_item_up_load_progres_bar);
        loadingBar = (ProgressBar) findViewById(R.id.feed_item_up_load_loading_bar);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The bound item is read at click time, so the bean passed on is whatever was
                // bound last, not what was bound when the listener was set.
                HomeUpLoadBean bean = (HomeUpLoadBean) getItemData();

                if (callback instanceof DailyCallback) {
                    ((DailyCallback) callback).onDeleteClicked(bean);
                }
            }
        });


        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                HomeUpLoadBean bean = (HomeUpLoadBean) getItemData();

                if (callback instanceof DailyCallback) {
                    ((DailyCallback) callback).onRetryClicked(bean);
                }
            }
        });

        // A new holder starts in the loading layout until its first bind applies the real state.
        showLoadingState();
    }

    public void setCallback(FeedPageConfig callback, HomeUpLoadBean postsList) {
        this.callback = callback;

    }


    public void updateView(HomeUpLoadBean upLoadBean) {

        // A null bean returns before any view changes, leaving the holder in its previous state.
        if (upLoadBean != null) {

            // The icon is reloaded on every bind, payload rebinds included.
            ErrorReporter.loadImage(icon, ErrorReporter.toUri(upLoadBean.upIcon),
                    72, 72, 2);

        } else {
            return;
        }

        // upType picks the layout: 0 is loading, 1 is the progress bar filled from upProgres, 2 is
        // success and 3 is failed. Any other value, for example 5, falls back to loading.
        if (upLoadBean.upType == 0) {
            //正在上传并且上传进度，0%
            showLoadingState();
        } else if (upLoadBean.upType == 1) {
            //正在上传并且有上传进度
            showProgress(upLoadBean);
        } else if (upLoadBean.upType == 2) {
            //上传成功状态
            showSuccessState();
        } else if (upLoadBean.upType == 3) {
            //上传失败状态
            showFailedState();
        } else {
            showLoadingState();
        }
    }


    public void bindWithPayloads(HomeUpLoadBean upLoadBean, List<Object> payLoads) {
        updateView(upLoadBean);
    }


    public void showLoadingState() {

        icon.setVisibility(View.VISIBLE);

        loadingText.setVisibility(View.VISIBLE);

        retryButton.setVisibility(View.GONE);

        closeButton.setVisibility(View.GONE);

        uploadText.setVisibility(View.GONE);

        successText.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);

        loadingBar.setVisibility(View.VISIBLE);
    }

    public void showProgress(HomeUpLoadBean upLoadBean) {

        icon.setVisibility(View.VISIBLE);

        retryButton.setVisibility(View.GONE);

        closeButton.setVisibility(View.GONE);

        uploadText.setVisibility(View.GONE);

        successText.setVisibility(View.GONE);

        loadingText.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.VISIBLE);

        loadingBar.setVisibility(View.GONE);


        // The value is set after the bar is made visible; ProgressBar clamps values outside 0 to
        // max.
        progressBar.setProgress(upLoadBean.upProgres);
    }

    public void showSuccessState() {

        // Success text is made visible only by this method, so a hidden loading bar with visible
        // success text means the success layout is already showing, and a repeated success update
        // returns early.
        if (loadingBar.getVisibility() == View.GONE
                && successText.getVisibility() == View.VISIBLE) {
            return;
        }

        icon.setVisibility(View.VISIBLE);

        retryButton.setVisibility(View.GONE);

        closeButton.setVisibility(View.GONE);

        uploadText.setVisibility(View.GONE);

        loadingText.setVisibility(View.GONE);

        successText.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.GONE);

        loadingBar.setVisibility(View.GONE);
    }

    public void showFailedState() {

        // Retry is visible only in the failed layout, where success text is gone, so a repeated
        // failure update returns here without touching the views.
        if (retryButton.getVisibility() == View.VISIBLE &&
                successText.getVisibility() == View.GONE) {
            return;
        }

        icon.setVisibility(View.VISIBLE);

        retryButton.setVisibility(View.VISIBLE);

        closeButton.setVisibility(View.VISIBLE);

        uploadText.setVisibility(View.VISIBLE);

        progressBar.setVisibility(View.GONE);

        loadingBar.setVisibility(View.GONE);

        successText.setVisibility(View.GONE);

        loadingText.setVisibility(View.GONE);
    }

    public String getUpId() {

        // Returns an empty string when no item is bound; otherwise it returns the bean's upId as
        // it is.
        String upId = "";

        HomeUpLoadBean bean = (HomeUpLoadBean) getItemData();

        if (bean != null) {
            upId = bean.upId;
        }

        return upId;
    }

    public HomeUpLoadBean getUploadBean() {
        return (HomeUpLoadBean) getItemData();
    }
}
