/*
 * Adapts the app's own push service to the push client's channel interface. init starts the
 * service through PushServiceStarter with settings already stored on PushClient, and
 * reportClientState forwards each state change to it. handlerMsg posts every parsed message to the
 * main thread, where the attached view shows it. PushClient calls attachView before init; the
 * pause, resume, stop and click hooks do nothing.
 */
package com.lanveto.push.mpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanveto.push.BaseMsgParser;
import com.lanveto.push.IMessage;
import com.lanveto.push.IMsgParser;
import com.lanveto.push.IMsgPresenter;
import com.lanveto.push.IPushView;
import com.lanveto.push.PushLog;
import com.lanveto.push.PushClient;
import com.lanveto.util.Unobfuscatable;

import galroren.client.PushServiceStarter;

/**
 * The app's own push channel (type 100, the "s push"): it starts the own push service with the app's
 * push id, device id and build type (PushServiceStarter), reports the app's state to it, and shows what
 * GalroRenMessageReceiver hands on through the view.
 */
public class GalroRenMessagePresenter implements IMsgPresenter<IMessage<String>>, Unobfuscatable {

    public static final String TAG = "GalroRen";
    public static final int TYPE = 100;

    public Context mContext;
    public IPushView mPushView;
    /**
     * Bound to the main looper, so showMsg runs on the UI thread whichever thread the receiver
     * delivered on.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void init(Context context) {
        // A null context leaves the channel unstarted and mContext null.
        if (context == null) {
            return;
        }
        mContext = context;
        PushClient client = PushClient.shared();
        PushLog.d(TAG, "init galroren push");
        // Reads the app id, device id and start state from PushClient, so
        // setGalroRenAppIdAndAppKey, setUDID and setClientInitState must run before init; the
        // build type follows the push log's debug flag.
        PushServiceStarter.getInstance().initialize(context, client.galroRenAppId, client.getUdid(),
                PushLog.isDebug() ? "norelease" : "release", client.clientInitState);
    }

    @Override
    public void attachView(IPushView view) {
        mPushView = view;
    }

    @Override
    public void resume() {
    }

    @Override
    public void stop() {
    }

    @Override
    public int getVersionCode() {
        return 1;
    }

    @Override
    public String getVersionName() {
        return "1.0";
    }

    @Override
    public void onPause(Context context) {
    }

    @Override
    public void onResume(Context context) {
    }

    @Override
    public void reportClientState(int state) {
        // Forwarded even if init never ran, e.g. after a null context.
        PushServiceStarter.getInstance().reportState(state);
    }

    @Override
    public IMsgParser getMsgParser() {
        // A new parser on every call; PushClient uses it only when the view supplies none.
        return new BaseMsgParser<>();
    }

    @Override
    public void handlerMsg(final IMessage<String> msg) {
        if (mPushView != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the task runs, since attachView may have replaced the
                    // view with null in the meantime.
                    if (mPushView != null) {
                        mPushView.showMsg(mContext, msg);
                    }
                }
            });
        }
    }

    @Override
    public void onClickMsg(String msgId) {
    }
}
