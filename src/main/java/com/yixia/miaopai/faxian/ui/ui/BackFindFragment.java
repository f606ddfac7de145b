package com.yixia.miaopai.faxian.ui.ui;

import android.view.ViewGroup;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.deliver.bean.DeliverConstants;
import com.yixia.miaopai.faxian.ui.callback.PlayCallbackManager;
import com.yixia.miaopai.faxian.ui.holder.FeedFindItemPlayHolder;
import com.yixia.mpfeed.R;
import com.yixia.videoeditor.home.callback.FeedPageContext;

/**
 * The discovery video opened on a screen of its own (BackFindActivity, from a big video item of the
 * discovery page): the "feeditem" of its arguments in a playing row (FeedFindItemPlayHolder). When the
 * video ends the screen closes; leaving it hands the position reached back to the discovery list, which
 * plays on from there (PlayCallbackManager).
 */
public class BackFindFragment extends BaseFragment implements PlayCompleteListener, FeedPageContext {

    private FeedBean media;

    private FeedFindItemPlayHolder row;

    @Override
    protected int getLayoutId() {
        return R.layout.back_find_fragment;
    }

    @Override
    protected void initView() {
        media = getArguments() != null ? (FeedBean) getArguments().getSerializable("feeditem") : null;
        if (media == null) {
            pop();
            return;
        }
        ViewGroup container = (ViewGroup) getView().findViewById(R.id.back_find_row);
        row = new FeedFindItemPlayHolder(container);
        container.addView(row.itemView);
        row.setCallbacks(null, this, this, DeliverConstants.Page.FIND_PLAY);
        row.bind(media);
        row.startVideo();
    }

    @Override
    public void onPlayComplete() {
        pop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (row != null) {
            PlayCallbackManager.getInstance().continuePlay(row.release(), media);
        }
    }
}
