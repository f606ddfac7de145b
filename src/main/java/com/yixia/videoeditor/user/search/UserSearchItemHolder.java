/*
 * Binds one search-result row (description, nickname, avatar and verified badge) and handles a tap
 * on it. The view and the presenter are injected through setSelectListener and setCallback. On a
 * tap, a click listener supplied by the view takes precedence. Without one, the holder returns the
 * result through the view, notifies the presenter and finishes the search.
 */
package com.yixia.videoeditor.user.search;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.util.ErrorReporter;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.mpuser.R;
import com.yixia.utils.ViewUtils2;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

public class UserSearchItemHolder extends BaseViewHolder {
    private TextView descView;
    private TextView nameView;
    private MpImageView avatarView;
    private View rootView;
    private UserSearchView selectListener;
    private ImageView sinaVIcon;
    private UserSearchPresenter callback;

    public UserSearchItemHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.mpuser_search_item);
    }

    @Override
    protected void initView() {
        rootView = findViewById(R.id.user_search_item);
        descView = (TextView) findViewById(R.id.user_search_desc);
        nameView = (TextView) findViewById(R.id.user_search_name);
        avatarView = (MpImageView) findViewById(R.id.user_search_avatar);
        sinaVIcon = (ImageView) findViewById(R.id.icon_sina_v);
    }

    @Override
    public void bindData(Object data) {
        UserSearchResult userResult = (UserSearchResult) data;
        bindResult(userResult);
    }

    public void bindResult(final UserSearchResult result) {
        descView.setText(result.getDesc());
        nameView.setText(result.getNick());
        ErrorReporter.loadImage(avatarView, result.getAvatar());
        ViewUtils2.setVerifiedIcon(sinaVIcon, result.getV());
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no select listener, the tap does nothing.
                if (selectListener != null) {
                    UserClickListener clickListener = selectListener.getUserClickListener();
                    if (clickListener != null) {
                        clickListener.onClickUser(result);
                    } else {
                        // The result is stored before onUserSelected runs and before finishSearch
                        // closes the screen, so the caller receives it; callback must be set when
                        // this path runs.
                        selectListener.setUserResult(result);
                        callback.onUserSelected();
                        selectListener.finishSearch();
                    }
                }
            }
        });
    }

    /**
     * Has to be set after construction, or taps on the row do nothing.
     */
    public void setSelectListener(UserSearchView selectListener) {
        this.selectListener = selectListener;
    }


    public void setCallback(UserSearchPresenter callback) {
        this.callback = callback;
    }
}
