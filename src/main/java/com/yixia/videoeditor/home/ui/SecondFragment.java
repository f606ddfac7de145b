package com.yixia.videoeditor.home.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.account.UserManager;
import com.yixia.bean.user.POUser;
import com.yixia.mp_home.R;

/**
 * The home screen's second page, opened (after the login check) by a swipe to the left: the signed-in
 * user's page, refreshed each time it shows.
 */
public class SecondFragment extends Fragment {

    private TextView nick;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mphome_second_fragment, container, false);
        nick = (TextView) view.findViewById(R.id.second_user_nick);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        POUser user = UserManager.getInstance().getUser();
        nick.setText(user != null ? user.getNick() : getString(R.string.mphome_not_logged_in));
    }
}
