package com.yixia.miaopai.faxian.ui.holder;

import android.view.ViewGroup;

import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bridge.callback.BridgeCallback;
import com.yixia.miaopai.faxian.ui.ui.PlayCompleteListener;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.home.callback.FeedPageContext;

/**
 * A discovery post's row: its author above the media (headerView) and its text and likes under it
 * (footerView), with what the page hands it (the like image, who hears the end of play, the list, the
 * statistics mode) and the like a double tap gives (likeController).
 */
public abstract class FeedFindItemBaseHolder extends BaseViewHolder<Object> {

    protected FindItemBar headerView;
    protected FindItemBar footerView;
    protected MpImageView actionImage;
    protected int statsMode;
    protected FindLikeController likeController;
    protected BridgeCallback cardView;

    public FeedFindItemBaseHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);
    }

    @Override
    protected void initView() {
        headerView = new FindItemBar(findViewById(R.id.find_item_header));
        footerView = new FindItemBar(findViewById(R.id.find_item_footer));
        likeController = new FindLikeController();
    }

    public void setCallbacks(MpImageView actionImage, PlayCompleteListener playCompleteListener, FeedPageContext adapterCallback, int statsMode) {
        this.actionImage = actionImage;
        this.statsMode = statsMode;
    }

    public void setCardView(BridgeCallback cardView) {
        this.cardView = cardView;
    }

    public void bindFeed(FeedBean feed) {
        likeController.bind(getContext(), feed);
    }
}
