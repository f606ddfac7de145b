/*
 * Adapts the comment-details fragment for the friends feed. It supplies its own layout and
 * switches off the parent's data request. Taps on the empty area or the title's more button, and
 * hideSelf, go to an optional FriendsListener instead of being handled here. Until
 * setIBbCommentDetailsFriendsListener is called, those actions do nothing.
 */
package com.kg.v1.comment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.player.R;

public class BbCommentDetailsFragmentInFriends extends CommentDetailsFragment {

    private BbCommentDetailsFragmentInFriends.FriendsListener mIBbCommentDetailsFriendsListener;

    private View mEmptyView;

    @Override
    protected int getLayoutRes() {
        return R.layout.bb_comment_friends_details_fragment_ly;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so this false value is the one in place once creation
        // finishes.
        setNeedRequest(false);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        mEmptyView = root.findViewById(R.id.id_friends_top_comment_empty_area);
        // The fragment is its own click listener, so taps on the empty area arrive in onClick
        // below.
        mEmptyView.setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        // fromMore is true only for title_more_tx; an empty-area tap passes false. Any other view
        // falls through to the parent's handling.
        if (v.getId() == R.id.id_friends_top_comment_empty_area || v.getId() == R.id.title_more_tx) {
            if (mIBbCommentDetailsFriendsListener != null)
                mIBbCommentDetailsFriendsListener.onFriendsAction(v.getId() == R.id.title_more_tx);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void hideSelf() {
        // Does not call the parent; with no listener set, hiding is a no-op.
        if (mIBbCommentDetailsFriendsListener != null)
            mIBbCommentDetailsFriendsListener.onFriendsAction(false);
    }

    public void recoverSwipeBackLayout() {
        if (mSwipeBackLayout != null) {
            mSwipeBackLayout.recover();
        }
    }

    public void setIBbCommentDetailsFriendsListener(FriendsListener IBbCommentDetailsFriendsListener) {
        mIBbCommentDetailsFriendsListener = IBbCommentDetailsFriendsListener;
    }

    public interface FriendsListener {
        void onFriendsAction(boolean fromMore);
    }
}
