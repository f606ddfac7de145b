/*
 * Fills the header of the liked list with a formatted play count and a like count, hiding each one
 * when there is nothing to show.
 */
package com.yixia.videoeditor.home.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.bean.feed.home.PostsLikedBean;
import com.yixia.mpfeed.R;
import com.yixia.videoeditor.helper.FeedHelper;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.home.ui.FeedPageConfig;

public class LikedPlayHeadHolder extends BaseViewHolder {

    private TextView playCountText, likedTitleText, likedCountText;

    private FeedPageConfig owner;


    @Override
    public void bindData(Object data) {
        updatePlayHead((PostsLikedBean.PostsLikedList) data);
    }

    public LikedPlayHeadHolder(View parent, FeedPageConfig owner) {
        super((ViewGroup) parent, R.layout.posts_item_play_head_layout);

        this.owner = owner;
    }

    @Override
    protected void initView() {
        playCountText = (TextView) findViewById(R.id.posts_item_play_head_count_tv);
        likedCountText = (TextView) findViewById(R.id.posts_item_play_head_liked_count_tv);
        likedTitleText = (TextView) findViewById(R.id.posts_item_play_head_liked_count_title);
    }

    public void updatePlayHead(PostsLikedBean.PostsLikedList list) {

        //播放次数
        int playCount = list.getmLikedPlayCount();

        // A zero or negative play count hides the text. Otherwise the count is turned into a
        // string, passed through FeedHelper.formatCount and given the plays suffix.
        if (playCount <= 0) {
            playCountText.setVisibility(View.GONE);
        } else {
            playCountText.setVisibility(View.VISIBLE);
            String formatPlayCount = FeedHelper.formatCount("" + playCount);
            playCountText.setText(formatPlayCount + "次播放");

        }

        //点赞数量
        int likedCount = list.getmLikedCount();
        // Only a count of exactly zero hides the like title and count, which are always toggled
        // together. A count of 12 shows as 12 followed by the likes suffix, without formatCount.
        if (likedCount == 0) {
            likedTitleText.setVisibility(View.GONE);
            likedCountText.setVisibility(View.GONE);
        } else {
            likedTitleText.setVisibility(View.VISIBLE);
            likedCountText.setVisibility(View.VISIBLE);

            likedCountText.setText(likedCount + "次点赞");
        }


    }
}
