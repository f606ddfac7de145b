package com.yixia.videoeditor.home.listener;

import android.content.Context;
import android.view.View;

import com.yixia.videoeditor.user.login.core.PhoneValidator;

/**
 * The feed's "log in" button: leads to the login page when nobody is signed in.
 */
public class LoginClickListener implements View.OnClickListener {

    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        PhoneValidator.getLoginChecker().checkLogin(context != null ? context : v.getContext());
    }
}
