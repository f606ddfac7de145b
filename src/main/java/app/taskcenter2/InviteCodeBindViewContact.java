package app.taskcenter2;

import android.support.v4.app.FragmentActivity;

import androidx.annotation.Nullable;

import app.base.BaseView;

/**
 * The invite-code binding page (InviteCodeBindFragment) as its presenter sees it: the loading dialog
 * while the code goes out, and the page closing once the code is bound.
 */
public interface InviteCodeBindViewContact extends BaseView {

    @Nullable
    FragmentActivity getContextActivity();

    void showProgress();

    void hideProgress();

    void finishActivity();
}
