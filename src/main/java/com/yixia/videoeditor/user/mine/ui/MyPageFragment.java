package com.yixia.videoeditor.user.mine.ui;

import android.view.View;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.base.ui.BaseFragment;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;

/**
 * 我的主页: the signed-in user's page (nickname, description, counts); with the "showBack" argument
 * it has a back button that asks the hosting screen to close.
 */
public class MyPageFragment extends BaseFragment {

    protected TextView nickText;
    protected TextView descText;
    protected TextView countsText;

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
        boolean showBack = getArguments() != null && getArguments().getBoolean("showBack", false);
        back.setVisibility(showBack ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof ActivityCallback) {
                    ((ActivityCallback) getActivity()).onFinishRequested();
                }
            }
        });
        loadUser();
    }

    /** My page shows the user kept as signed in. */
    protected void loadUser() {
        showUser(UserManager.getInstance().getUser());
    }

    protected void showUser(POUser user) {
        if (user == null) {
            nickText.setText(R.string.mypage_not_logged_in);
            descText.setText("");
            countsText.setText("");
            return;
        }
        nickText.setText(user.getNick());
        descText.setText(user.getDesc());
        countsText.setText(getString(R.string.mypage_counts, user.getMedias_count(),
                user.getFriends_count(), user.getFollowers_count()));
    }
}
