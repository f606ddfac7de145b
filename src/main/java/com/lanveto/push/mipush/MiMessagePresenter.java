/*
 * Drives the MiPush channel for PushClient. init saves the context and, only when
 * SystemUitl.shouldInit allows it, registers with the app id and key held by PushClient.shared()
 * and installs an SDK logger. resume re-registers and stop unregisters, both using the context
 * saved by init, so init must run first. Incoming MiMessages go to whichever IPushView attachView
 * last set, and clicks are reported back to the SDK. The version, parser and lifecycle hooks are
 * fixed or empty.
 */
package com.lanveto.push.mipush;

import android.content.Context;

import com.lanveto.push.BaseMsgParser;
import com.lanveto.push.IMsgParser;
import com.lanveto.push.IMsgPresenter;
import com.lanveto.push.IPushView;
import com.lanveto.push.PushLog;
import com.lanveto.push.PushClient;
import com.lanveto.util.SystemUitl;
import com.lanveto.util.Unobfuscatable;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MiMessagePresenter implements IMsgPresenter<MiMessage>, Unobfuscatable {

    public static final String TAG = "MiPush";
    public Context mContext;
    public IPushView mPushView;

    @Override
    public void init(Context context) {

        PushLog.e("Push", "init mipush++");

        // Saved before the shouldInit check, so resume, stop and onClickMsg have a context even
        // when registration was skipped.
        mContext = context;
        if(SystemUitl.shouldInit(context))
        {
            MiPushClient.registerPush(context, PushClient.shared().miAppID, PushClient.shared().miAppKey);
            // Routes the SDK's log output to PushLog.d under TAG; the tag the SDK supplies is ignored.
            Logger.setLogger(context, new LoggerInterface() {

                @Override
                public void setTag(String tag) {
                }

                @Override
                public void log(String content, Throwable t) {
                    PushLog.d(TAG,content, t);
                }

                @Override
                public void log(String content) {
                    PushLog.d(TAG,content);
                }
            });
        }

    }

    @Override
    public void resume() {
        PushLog.d(TAG,"resume mipush");
        MiPushClient.registerPush(mContext, PushClient.shared().miAppID, PushClient.shared().miAppKey);
    }

    @Override
    public void stop() {
        PushLog.d(TAG,"stop mipush");
        MiPushClient.unregisterPush(mContext);
    }

    @Override
    public void handlerMsg(MiMessage msg) {
        // Messages are dropped without notice until attachView has supplied a view.
        if (mPushView != null) {
            mPushView.showMsg(mContext, msg);
        }
    }

    @Override
    public void onClickMsg(String msgId) {
        if (mContext != null) {
            PushLog.d(TAG,"onClickMsg " + msgId);
            // Click reports are skipped when the device manufacturer is xiaomi, as decided by the
            // receiver's lowercase manufacturer check.
            if (!MiPushMessageReceiver.isXiaoMI()) {
                MiPushClient.reportMessageClicked(mContext, msgId);
            }
        }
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
        return "345";
    }

    @Override
    public int getVersionCode() {
        return 345;
    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void reportClientState(int state) {

    }
}
