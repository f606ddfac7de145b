/*
 * Fills three text fields from the FeedBean passed as "feeditem": its description, its author's
 * nick, and a formatted line of plays, likes and comments. Without that argument the fragment pops
 * itself.
 */
package com.yixia.miaopai.faxian.ui.ui;

import android.widget.TextView;

import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.mpfeed.R;

import java.util.List;

/**
 * 发现详情: the discovery item the user tapped (the "feeditem" argument), with its author and counts.
 */
public class DiscoveryInfoFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.mp_media_detail_fragment;
    }

    @Override
    protected void initView() {
        TextView title = (TextView) getView().findViewById(R.id.media_detail_title);
        TextView user = (TextView) getView().findViewById(R.id.media_detail_user);
        TextView counts = (TextView) getView().findViewById(R.id.media_detail_counts);
        FeedBean media = getArguments() != null ? (FeedBean) getArguments().getSerializable("feeditem") : null;
        // pop runs before any field is set, so the views are left as inflated.
        if (media == null) {
            pop();
            return;
        }
        title.setText(media.getDescription());
        user.setText(media.getUser() == null ? "" : media.getUser().getNick());
        List<MetaDataBean> meta = media.getMeta_data();
        // Plays come from the first metadata entry only, and null or empty metadata shows 0 plays.
        long plays = meta == null || meta.isEmpty() ? 0 : meta.get(0).getViews_count();
        counts.setText(getString(R.string.mp_media_detail_counts, plays, media.getLikes_count(), media.getComments_count()));
    }
}
