/*
 * Lets the user pick another user by search. It acts as the UserSearchView for a
 * UserSearchPresenter, which drives the search UI inside the root layout. A selected user goes
 * back to the caller as the USER_RESULT parcelable with RESULT_OK, a cancel returns
 * RESULT_CANCELED, and both paths close with finishAfterTransition. The presenter is created
 * before the content view is set and destroyed in onDestroy.
 */
package com.yixia.videoeditor.user.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.util.DisplayUtil;
import com.yixia.base.ui.BaseActivity;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.ui.StatusBarHelper;

public class UserSearchActivity extends BaseActivity implements UserSearchView {
    private UserSearchPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserSearchPresenter(this);
        setContentView(R.layout.mpuser_search_main);
        // attachView needs the inflated layout, so it has to follow setContentView.
        presenter.attachView(findView(R.id.user_search_root_layout));
        setupViews();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setUserResult(Parcelable result) {
        Intent intent = new Intent();
        intent.putExtra("USER_RESULT", result);
        // Only sets the result and does not finish; the item holder calls finishSearch afterwards.
        setResult(RESULT_OK,intent);
    }

    @Override
    public void finishSearch() {
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
    }

    @Override
    public void cancelSearch() {
        setResult(RESULT_CANCELED,new Intent());
        ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public void setUserClickListener(UserClickListener listener) {

    }

    @Override
    public UserClickListener getUserClickListener() {
        // Because this returns null, a search row whose select listener is this activity falls
        // back to returning the user as the activity result.
        return null;
    }

    public void setupViews() {
        applyStatusBarPadding();
        setStatusBar(true, 0);
    }


    protected void applyStatusBarPadding() {
        View v = findViewById(R.id.view_status_bar);
        // Skipped when the layout has no status bar spacer or the helper reports the status bar
        // feature disabled.
        if (v != null && isStatusBarEnabled()) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            // The spacer takes the status bar height, so the content below it clears the status
            // bar.
            lp.height = DisplayUtil.getStatusBarHeight(this);
            lp.width =  DisplayUtil.getScreenWidth(this);
            v.setLayoutParams(lp);
        }
    }

    public void setStatusBar(boolean status, int color) {
        StatusBarHelper.getInstance().setStatusBar(this, status, color);
    }

    public boolean isStatusBarEnabled() {
        return StatusBarHelper.getInstance().isEnabled();
    }
}
