/*
 * Shows a non-cancellable privacy protocol dialog and records the user's answer. checkUserProtocol
 * opens it without extras whenever UserHelper reports the protocol as required. start passes login
 * extras instead, so that accepting carries on straight into the login dialog or the red packet
 * flow. Accepting stores "user_protocol_agree" as true, while declining only closes the page. The
 * dialog's display and each button are reported as statistics events, and destruction tells
 * HomePagePopupDialogChecker the popup is gone.
 */
package com.kg.v1.welcome;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import app.prefs3.AppPreferences;
import app.statistics.StatisticsReporter;
import app.toast.DialogUtils;
import app.user.UserHelper;

import com.lanveto.player.R;
import com.kg.v1.friends.user.base.SwipeActivity;
import com.kg.v1.utils.HomePagePopupDialogChecker;

import annotation.NonNull;
import annotation.Nullable;

import redpacket.RedPacketManager;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * Description：
 * 用户协议Activity
 */
public class UserProtocolActivity extends SwipeActivity {

    /**
     * Extras read in onCreate; start fills all three, while checkUserProtocol sets none of them.
     */
    public static final String EXTRA_FROM_LOGIN = "fromLogin";
    public static final String EXTRA_RED_PACKAGE_LOGIN = "redPackageLogin";
    public static final String EXTRA_FROM_SOURCE = "fromSource";

    public Dialog dialog;
    /**
     * Defaults used when an extra is absent: no login follow-up and a source of -1.
     */
    public boolean fromLogin = false;
    public boolean redPackageLogin = false;
    public int fromSource = -1;

    public UserProtocolActivity() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeEnabled(false);

        //从登录入口进来
        if (getIntent() != null) {
            fromLogin = getIntent().getBooleanExtra(EXTRA_FROM_LOGIN, false);
            redPackageLogin = getIntent().getBooleanExtra(EXTRA_RED_PACKAGE_LOGIN, false);
            fromSource = getIntent().getIntExtra(EXTRA_FROM_SOURCE, -1);
        }

        StatisticsReporter.sendEvent("privacy_popup_show");
        dialog = DialogUtils.showProtocolDialog(new DialogUtils.DialogBuilder(this)
                .setNegativeListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatisticsReporter.sendEvent("privacy_popup_click_no");
                        // Declining writes no preference and only closes the page.
                        finish();
                    }
                })
                .setPositiveListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatisticsReporter.sendEvent("privacy_popup_click_yes");
                        // Stored before any follow-up, so the agreement is saved before the login
                        // or red packet flow starts.
                        AppPreferences.getInstance().putBoolean("user_protocol_agree", true);
                        // redPackageLogin is read only when fromLogin is true, and fromSource is
                        // passed on only to openRedPacket.
                        if(fromLogin){
                            if (redPackageLogin) {
                                //从红包入口登录
                                RedPacketManager.getInstance().openRedPacket(UserProtocolActivity.this,fromSource);

                            } else {
                                //保证选择同意隐私协议后直接展示登录中心
                                UserHelper.getInstance().openUserDialog(UserProtocolActivity.this);
                            }
                        }
                        // Finishes in every case once the agreement is stored, including after
                        // starting a follow-up flow from this activity.
                        finish();
                    }
                })
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveText(getString(R.string.kg_user_protocol_agree))
                .setNegativeText(getString(R.string.kg_user_protocol_skip))
                .setTitle(getString(R.string.kg_user_protocol_tip))
                .setContent(getString(R.string.kg_user_protocol_info)));
    }

    @Override
    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
        // Runs on every destruction, whichever button was pressed, and reports -1 to the popup
        // checker.
        HomePagePopupDialogChecker.getInstance().onUpdateDismissed(-1);
        super.onDestroy();
    }

    public static void start(Context context, boolean fromLogin, boolean redPackageLogin, int fromSource) {
        Intent intent = new Intent(context, UserProtocolActivity.class);
        intent.putExtra(EXTRA_FROM_LOGIN, fromLogin);
        intent.putExtra(EXTRA_RED_PACKAGE_LOGIN, redPackageLogin);
        intent.putExtra(EXTRA_FROM_SOURCE, fromSource);
        context.startActivity(intent);
    }

    public static boolean checkUserProtocol(@NonNull Context context) {
        if (UserHelper.getInstance().isProtocolRequired()) {
            if (DebugLog.isDebug()) {
                DebugLog.d("UserProtocol", "checkUserProtocol execute");
            }
            Intent intent = new Intent(context, UserProtocolActivity.class);
            context.startActivity(intent);
            // true means the page was launched; false means the protocol is not required and
            // nothing was started.
            return true;
        }
        return false;
    }

}
