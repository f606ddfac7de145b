package com.yixia.videoeditor.user.login.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yixia.base.account.UserManager;
import com.yixia.bean.user.POUser;
import com.yixia.bridge.login.LoginChecker;
import com.yixia.mpuser.R;

import java.util.regex.Pattern;

/**
 * Phone numbers the login accepts (11 digits starting with 1), and the login check of the actions that
 * need a signed-in user: when nobody is signed in it opens the login page (router path
 * "yx:miaopai/loginPage").
 */
public class PhoneValidator implements LoginChecker {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private static final PhoneValidator INSTANCE = new PhoneValidator();

    public static PhoneValidator getInstance() {
        return INSTANCE;
    }

    public static LoginChecker getLoginChecker() {
        return INSTANCE;
    }

    public boolean isValid(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public boolean validate(Context context) {
        return checkLogin(context);
    }

    @Override
    public boolean checkLogin(Context context) {
        if (UserManager.getInstance().isLogin()) {
            return true;
        }
        // The class the router registers for "yx:miaopai/loginPage".
        Intent intent = new Intent().setClassName(context, context.getString(R.string.mp_login_page));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    @Override
    public boolean isPhoneBound(Context context) {
        POUser user = UserManager.getInstance().getUser();
        if (user != null && !TextUtils.isEmpty(user.getPhone())) {
            return true;
        }
        Intent intent = new Intent().setClassName(context, context.getString(R.string.mp_bind_phone_page));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }
}
