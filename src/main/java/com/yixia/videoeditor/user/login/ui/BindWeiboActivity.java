/*
 * Starts a third-party login through SocialSdkManager as soon as it is created, and registers
 * itself as the LoginView. It reports the outcome to its caller as RESULT_OK or RESULT_CANCELED
 * and then closes. The isFromShareLogin extra picks the login argument: 0 when true, 1 otherwise.
 * Authorization results that return through onActivityResult are forwarded to ShareLoginHelper's
 * weiboHelper.
 */
package com.yixia.videoeditor.user.login.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.yixia.base.account.UserManager;
import com.yixia.base.ui.BaseActivity;
import com.yixia.base.util.DebugUtil;
import com.yixia.bean.user.POUser;
import com.yixia.mpuser.R;
import com.yixia.videoeditor.user.login.core.LoginView;
import com.yixia.videoeditor.user.login.core.ShareLoginHelper;
import com.yixia.videoeditor.user.login.core.SocialSdkManager;
import com.yixia.widget.toast.ToastUtil;

/**
 * 微博绑定过渡Activity
 */
public class BindWeiboActivity extends BaseActivity implements LoginView {
    private SocialSdkManager thirdPartyLogin;
    private ProgressDialog progressDialog;
    public boolean isFromShareLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progessbar_toast_opeateing));
        isFromShareLogin = getIntent().getBooleanExtra("isFromShareLogin", false);
        thirdPartyLogin = SocialSdkManager.getInstance(this);
        // Set before login is called, so that this activity is the view the login reports to.
        thirdPartyLogin.setLoginView(this);
        if (isFromShareLogin){
            thirdPartyLogin.login(this, 0);
        } else {
            thirdPartyLogin.login(this, 1);
        }
    }

    @Override
    public void onLoginSuccess(POUser user) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoginFailed(int type) {
        // Any failure type ends the screen with RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void showLoginProgress() {
        showProgress();
    }

    @Override
    public void cancelLoginProgress() {
        DebugUtil.log("BindWeiboActivity", "cancelLoginProgress");
        hideProgress();
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void showToast(int msgId) {
        // Unlike the string variant, the resource-id toast also closes the screen, without setting
        // a result.
        ToastUtil.show(msgId);
        finish();
    }

    @Override
    public void onLoginResult(int type, POUser user) {
        // Each registered user listener gets onUserInfoChanged with the user before RESULT_OK is
        // set.
        if (UserManager.getInstance().listeners != null && UserManager.getInstance().listeners.size() > 0) {
            for(int i=0;i<UserManager.getInstance().listeners.size();i++){
                UserManager.getInstance().listeners.get(i).onUserInfoChanged(user);
            }
        }
        setResult(RESULT_OK);
        finish();
    }

    protected void showProgress() {
        // The dialog is not shown while the activity is finishing.
        if (progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 把结果交给微博授权回调
        if (ShareLoginHelper.getInstance(this).weiboHelper != null) {
            // Lets the user dismiss the dialog while the authorization result is processed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setCancelable(true);
            }
            // Runs only when weiboHelper exists, and passes the request code, result code and data
            // on unchanged.
            ShareLoginHelper.getInstance(this).weiboHelper.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
