/*
 * Drives the opush channel for PushClient through the SDK's PushManager singleton. init stores the
 * context and, when SystemUitl.shouldInit allows it and the device reports push support, registers
 * using the app key and secret from PushClient.shared(). The registration adapter sets the udid as
 * the only alias and reports success under channel code 11. onResume asks the SDK for the
 * registration again, while resume and stop only log. Messages go to the attached IPushView, and
 * clicks are only logged.
 */
package com.lanveto.push.opush;

import android.content.Context;

import com.lanveto.push.BaseMsgParser;
import com.lanveto.push.IMsgParser;
import com.lanveto.push.IMsgPresenter;
import com.lanveto.push.IPushView;
import com.lanveto.push.PushLog;
import com.lanveto.push.PushClient;
import com.lanveto.util.SystemUitl;
import com.lanveto.util.Unobfuscatable;
import com.coloros.mcssdk.PushManager;
import com.coloros.mcssdk.callback.PushAdapter;
import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.ArrayList;
import java.util.List;

public class OMessagePresenter implements IMsgPresenter<OMessage>, Unobfuscatable {

    public static final String TAG = "OPush";
    public Context mContext;
    public IPushView mPushView;

    @Override
    public void init(Context context) {

        PushLog.e(TAG, "init opush++");
        // Stored before any check, so handlerMsg and onClickMsg can use it even when registration
        // is skipped.
        this.mContext = context;
        if (SystemUitl.shouldInit(context)) {
            try {
                if (PushManager.isSupportPush(context)) {
                    PushLog.e(TAG, "support opush++");
                    // The adapter overrides only the callbacks this class acts on or logs.
                    PushManager.getInstance().register(context, PushClient.shared().oAppKey,
                            PushClient.shared().oAppSecret, new PushAdapter() {
                                @Override
                                public void onRegister(int code, String s) {
                                    super.onRegister(code, s);
                                    // Code 0 is treated as success and s is passed to
                                    // onRegisterSucc; any other code is only logged, with no
                                    // onRegisterError call as the MiPush receiver makes.
                                    if (code == 0) {
                                        // The list holds exactly one entry, the udid supplied by
                                        // PushClient.
                                        List<String> aliList = new ArrayList<>();
                                        aliList.add(PushClient.shared().getUdid());
                                        PushManager.getInstance().setAliases(aliList);
                                        PushClient.shared().onRegisterSucc(11, s);
                                    } else {
                                        PushLog.e(TAG, "register opush err:" + s);
                                    }
                                }

                                @Override
                                public void onSetAliases(int code, List<SubscribeResult> obj) {
                                    super.onSetAliases(code, obj);
                                    PushLog.e(TAG, "onSetAliases opush :" + code);
                                }

                                @Override
                                public void onGetPushStatus(int code, int status) {
                                    PushLog.e(TAG, "onGetPushStatus opush :code:" + code + ";status:" + status);
                                }

                                @Override
                                public void onGetNotificationStatus(int code, int status) {
                                    PushLog.e(TAG, "onGetNotificationStatus opush :code:" + code + ";status:" + status);
                                }
                            });
                } else {
                    PushLog.e(TAG, "not support opush++");
                }
            } catch (Exception e) {
                PushLog.e(TAG, "init opush err:" + e);
                PushManager.getInstance().getRegister();
            }
        }
    }

    @Override
    public void onResume(Context context) {
        // Runs on every host resume, whether or not init registered.
        PushManager.getInstance().getRegister();
    }

    @Override
    public void resume() {
        PushLog.d(TAG, "resume opush");
    }

    @Override
    public void stop() {
        PushLog.d(TAG, "stop opush");
    }

    @Override
    public void handlerMsg(OMessage msg) {
        // Messages are dropped without notice until attachView sets a view.
        if (mPushView != null) {
            mPushView.showMsg(mContext, msg);
        }
    }

    @Override
    public void onClickMsg(String msgId) {
        // Unlike the MiPush presenter, nothing is reported back to the SDK here.
        if (mContext != null) {
            PushLog.d(TAG, "onClickMsg " + msgId);
        }
    }

    @Override
    public void reportClientState(int state) {

    }

    @Override
    public IMsgParser getMsgParser() {
        // A new parser is created on each call.
        return new BaseMsgParser();
    }

    @Override
    public void attachView(IPushView view) {
        mPushView = view;
    }

    @Override
    public String getVersionName() {
        return "1000";
    }

    @Override
    public int getVersionCode() {
        return 1000;
    }

    @Override
    public void onPause(Context context) {

    }
}
