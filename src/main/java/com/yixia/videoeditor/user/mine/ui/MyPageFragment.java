/*
 * initView finds the views and sets up the back button from the showBack argument. It then loads
 * the user: first the copy UserManager keeps, then, when there is a suid, a fresh copy from
 * UserDetailAPi that replaces it. The child UserMediaFragment gets the same suid and is added only
 * when one exists. The pending request is cancelled in onDestroyView, and its callbacks check
 * isAdded before touching views.
 */
package com.yixia.videoeditor.user.mine.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.widget.toast.ToastUtil;

import io.rong.imkit.UserDetailAPi;

/**
 * 我的主页: the signed-in user's page (nickname, description, counts as the server has them now) above
 * the user's posts (UserMediaFragment); with the "showBack" argument it has a back button that asks the
 * hosting screen to close.
 */
public class MyPageFragment extends BaseFragment {

    protected TextView nickText;
    protected TextView descText;
    protected TextView countsText;

    /**
     * The last user request, kept so onDestroyView can cancel it; each fetchUser overwrites it.
     */
    private ApiRequest<POUser> pending;

    @Override
    protected int getLayoutId() {
        return R.layout.myuser_page_fragment;
    }

    @Override
    protected void initView() {
        View root = getView();
        nickText = (TextView) root.findViewById(R.id.mypage_nick);
        descText = (TextView) root.findViewById(R.id.mypage_desc);
        countsText = (TextView) root.findViewById(R.id.mypage_counts);
        View back = root.findViewById(R.id.mypage_back);
        // Missing arguments or a missing key both mean no back button.
        boolean showBack = getArguments() != null && getArguments().getBoolean("showBack", false);
        back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reaches the host only if the activity implements ActivityCallback;
                // otherwise it does nothing.
                if (getActivity() instanceof ActivityCallback) {
                    ((ActivityCallback) getActivity()).onFinishRequested();
                }
            }
        });
        loadUser();
        // Without a suid there is no one whose posts could be listed, so no media list is added.
        if (!TextUtils.isEmpty(suid())) {
            UserMediaFragment medias = new UserMediaFragment();
            Bundle bundle = new Bundle();
            bundle.putString("suid", suid());
            medias.setArguments(bundle);
            // replace on the same container means a repeated initView swaps the list instead of
            // stacking a second one. commitAllowingStateLoss lets it run even after state was
            // saved.
            getChildFragmentManager().beginTransaction().replace(R.id.mypage_media_container, medias).commitAllowingStateLoss();
        }
    }

    /** Whose page this is: the user kept as signed in. */
    protected String suid() {
        return UserManager.getInstance().getSuid();
    }

    /** My page shows the user kept as signed in, then as the server has them. */
    protected void loadUser() {
        // The stored user shows at once, so the page is filled while the request runs; a null user
        // shows the not-signed-in texts.
        showUser(UserManager.getInstance().getUser());
        // With no suid there is no one to fetch, and the page keeps the stored state.
        if (!TextUtils.isEmpty(suid())) {
            fetchUser();
        }
    }

    /** The user of this page as the server has them. */
    protected void fetchUser() {
        pending = ApiManager.getInstance().create(UserDetailAPi.class).getUserInfo(suid());
        pending.subscribe(new RequestCallback<POUser>() {
            @Override
            public void onComplete(POUser user) throws Exception {
                // The answer can arrive after the fragment left its activity; showUser would then
                // touch views that are gone.
                if (isAdded()) {
                    showUser(user);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                if (isAdded()) {
                    // Shows the server's message for an ApiException and the generic load-failed
                    // text for any other error.
                    ToastUtil.show(getContext(), e instanceof ApiException
                            ? ((ApiException) e).getMsg() : getString(R.string.mypage_load_failed));
                }
            }
        });
    }

    protected void showUser(POUser user) {
        // Clears the description and counts, so nothing of an earlier user stays on screen.
        if (user == null) {
            nickText.setText(R.string.mypage_not_logged_in);
            descText.setText("");
            countsText.setText("");
            return;
        }
        nickText.setText(user.getNick());
        descText.setText(user.getDesc());
        // The format receives the counts in the order posts, friends, followers.
        countsText.setText(getString(R.string.mypage_counts, user.getMedias_count(),
                user.getFriends_count(), user.getFollowers_count()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops a late answer from reaching a fragment whose views are gone.
        if (pending != null) {
            pending.cancel();
        }
    }
}
