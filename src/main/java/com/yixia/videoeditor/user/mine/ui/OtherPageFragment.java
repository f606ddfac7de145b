package com.yixia.videoeditor.user.mine.ui;

/**
 * Another user's page: the user of the "suid" argument, as the server has them.
 */
public class OtherPageFragment extends MyPageFragment {

    @Override
    protected String suid() {
        return getArguments() != null ? getArguments().getString("suid", "") : "";
    }

    @Override
    protected void loadUser() {
        fetchUser();
    }
}
