/*
 * Follows the author of the bound post when the user taps the button. A tap is dropped unless a
 * post with a user and a page are bound and the login check passes. It is also dropped when the
 * author's relation is already 1 or 3. Otherwise a follow request for the author's suid is queued,
 * and its callback records the new relation.
 */
package com.yixia.videoeditor.home.listener;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bridge.callback.BridgeCallback;
import com.yixia.mpfeed.R;
import com.yixia.videoeditor.home.callback.FeedPageContext;
import com.yixia.videoeditor.home.ui.FeedPageConfig;

import io.rong.imkit.UserDetailAPi;

/**
 * A row's follow button: a signed-in user's tap follows the post's author (relation 1 or 3 is followed
 * already: nothing to do); once the server took it the button says so.
 */
public class FeedFollowListener implements View.OnClickListener {

    private Context context;
    private FeedBean feed;
    private TextView followView;
    private FeedPageConfig pageConfig;
    private boolean editMode;

    public void bind(Context context, FeedBean feed, TextView followView, FeedPageContext pageContext, FeedPageConfig pageConfig,
                     BridgeCallback bridgeCallback) {
        this.context = context;
        this.feed = feed;
        this.followView = followView;
        this.pageConfig = pageConfig;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void onClick(View v) {
        if (feed == null || feed.getUser() == null || pageConfig == null || !pageConfig.mLoginService.checkLogin(context)) {
            return;
        }
        // Relation 1 or 3 ends the tap here; any other value, for example 0 or 2, goes on to the
        // request.
        int relation = feed.getUser().getRelation();
        if (relation == 1 || relation == 3) {
            return;
        }
        // The post is captured in a final local because the row may be rebound to another post
        // before the server answers, and then the field no longer points at the tapped post.
        final FeedBean target = feed;
        ApiManager.getInstance().create(UserDetailAPi.class).follow(target.getUser().getSuid())
                .enqueue(new RequestCallback<String>() {
                    @Override
                    public void onComplete(String result) {
                        // Relation 1 is written to the tapped post even if its row now shows
                        // another one, so a later tap on that post stops at the relation check.
                        target.getUser().setRelation(1);
                        // The button text and colour change only while the row still shows the
                        // tapped post; otherwise they would mark another author as followed.
                        if (target == feed) {
                            followView.setText("已关注");
                            followView.setTextColor(context.getResources().getColor(R.color.color_97979C));
                        }
                    }
                });
    }
}
