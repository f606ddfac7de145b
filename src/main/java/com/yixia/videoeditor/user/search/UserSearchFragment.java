/*
 * Hosts the user search panel as a page inside another screen and serves as the UserSearchView the
 * presenter reports to. The presenter is created and attached once the layout exists, and
 * destroyed with the view, which drops its pending search. A picked user goes to the target
 * fragment's onActivityResult as "USER_RESULT" with RESULT_OK. Finishing and cancelling both just
 * close this page, and the click listener is only stored here for whoever reads it.
 */
package com.yixia.videoeditor.user.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.fragmentmanager.PageFragment;
import com.yixia.mpuser.R;

/**
 * User search as a page of another screen: the same search as UserSearchActivity; a tapped user goes
 * to the listener the host set, else back to the target fragment as "USER_RESULT".
 */
public class UserSearchFragment extends PageFragment implements UserSearchView {

    private UserSearchPresenter presenter;
    private UserClickListener userClickListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mpuser_search_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter = new UserSearchPresenter(this);
        presenter.attachView(view.findViewById(R.id.user_search_root_layout));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void setUserResult(Parcelable result) {
        // Without a target fragment the result is dropped.
        if (getTargetFragment() != null) {
            Intent intent = new Intent();
            intent.putExtra("USER_RESULT", result);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

    /**
     * Picking and cancelling close the page the same way. Only setUserResult tells them apart for
     * the target.
     */
    @Override
    public void finishSearch() {
        finishPage();
    }

    @Override
    public void cancelSearch() {
        finishPage();
    }

    @Override
    public void setUserClickListener(UserClickListener listener) {
        userClickListener = listener;
    }

    @Override
    public UserClickListener getUserClickListener() {
        return userClickListener;
    }
}
