package com.kg.v1.index.base;

import app.AppContext;
import app.device.util.FeedUiConfig;

import video.yixia.tv.bbfeedplayer.R;

/**
 * The feed pages' own float player (video mode): the square player moves over the card that
 * plays; in full screen the play details and their ad show below it.
 */
public class OuterSquarePlayFragment extends AbsOuterSquarePlayFragment {

    @Override
    public int getLayoutRes() {
        return R.layout.bb_outer_square_play_fragment;
    }

    @Override
    public void initUI() {
        outerViewParentParent = mView.findViewById(R.id.outer_square_player_parent);
        outerViewParent = mView.findViewById(R.id.outer_square_player_area);
        kg_player_details_area = mView.findViewById(R.id.kg_player_details_area);
        player_detail_ad_container = mView.findViewById(R.id.player_detail_ad_container);
    }

    /** Height of the task banner and of the network tips shown above the feed. */
    public float taskBannerHeight;
    public float networkTipsHeight;

    @Override
    public void onTaskBannerLayoutSizeChange(float layoutSize) {
        taskBannerHeight = layoutSize;
        updateTopOffset();
    }

    @Override
    public void onNetworkTipsLayoutSizeChange(float visibleHeight) {
        networkTipsHeight = visibleHeight;
        updateTopOffset();
    }

    /** The player keeps to its card: the views above the feed push it down by their height. */
    private void updateTopOffset() {
        viewPagerTabStripHeight = FeedUiConfig.getTopHeight(AppContext.getContext()) + taskBannerHeight + networkTipsHeight;
        if (outerViewParent != null) {
            syncLocation();
        }
    }
}
