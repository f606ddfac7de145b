/*
 * Connects the app to the HMS push service and routes messages to a view on the main thread. init
 * stores the context and returns early if SystemUitl.shouldInit is false or the c_2.e call throws;
 * otherwise it builds a HuaweiApiClient with the push API and connects. Once connected, it turns
 * on notification and pass-through message reception on a worker thread and requests a token. A
 * failed connection is reported to PushClient as a registration error with code 3. handlerMsg
 * relies on the context saved by init and the view set by attachView; most other lifecycle methods
 * do nothing.
 */
package com.lanveto.push.hwpush;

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
import com.lanveto.util.SystemUitl;
import com.lanveto.util.Unobfuscatable;
import com.huawei.hianalytics.c.c_2;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;

public class HwMessagePresenter implements IMsgPresenter<IMessage<String>>, Unobfuscatable {

    public static final String TAG = "HwPush";
    public Context mContext;
    public IPushView mPushView;
    /**
     * Bound to the main looper, so showMsg runs on the UI thread whatever thread delivers the
     * message.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Created in init and shared with the connection callbacks, which pass it to the enable and
     * token calls; it stays null if init returned early or building failed.
     */
    public HuaweiApiClient mClient;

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
        return 252300;
    }

    @Override
    public String getVersionName() {
        return "252300";
    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void reportClientState(int state) {
    }

    @Override
    public IMsgParser getMsgParser() {
        // A new parser is made on each call; none is cached.
        return new BaseMsgParser<>();
    }

    @Override
    public void handlerMsg(final IMessage msg) {
        if (mPushView != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the posted task because the view can be replaced or set
                    // to null between posting and running. mContext is whatever init stored, or
                    // null if init never ran.
                    if (mPushView != null)
                        mPushView.showMsg(mContext, msg);
                }
            });
        }
    }

    @Override
    public void onClickMsg(String s) {

    }

    @Override
    public void init(Context context) {
        PushLog.e(TAG, "init hwpush");
        // A null context leaves mContext unset and the client uncreated.
        if (context == null) {
            return;
        }
        mContext = context;
        if (SystemUitl.shouldInit(context)) {
            PushLog.e(TAG, "init hwpush##");
            // The c_2.e call must complete without throwing before the client is built; any
            // Throwable from it ends init silently.
            boolean error = false;
            try {
                c_2.e(context);
            } catch (Throwable t) {
                error = true;
            }
            if (error) {
                return;
            }
            try {
                mClient = new HuaweiApiClient.Builder(mContext)
                        .addApi(HuaweiPush.PUSH_API)
                        .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {

                            /**
                             * 已经连接
                             */
                            @Override
                            public void onConnected() {
                                if (PushLog.isDebug()) {
                                    PushLog.i(TAG, "HuaweiApiClient 连接");
                                }
                                // The enable calls run on a separate thread, so onConnected does
                                // not wait for them, and the token request below can be issued
                                // before they finish.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (HuaweiPush.HuaweiPushApi != null) {
                                            HuaweiPush.HuaweiPushApi.enableReceiveNotifyMsg(mClient, true);
                                            HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(mClient, true);
                                        }
                                    }
                                }).start();
                                if (HuaweiPush.HuaweiPushApi != null)
                                    HuaweiPush.HuaweiPushApi.getToken(mClient).setResultCallback(new ResultCallback<TokenResult>() {
                                        @Override
                                        public void onResult(TokenResult result) {
                                            if (PushLog.isDebug() && result != null && result.getTokenRes() != null) {
                                                PushLog.i(TAG, "getToken:" + result.getTokenRes().getToken());
                                            }
                                        }
                                    });
                            }

                            /**
                             * 连接断开
                             */
                            @Override
                            public void onConnectionSuspended(int i) {
                                if (PushLog.isDebug()) {
                                    PushLog.i(TAG, "HuaweiApiClient 连接断开");
                                }
                            }
                        })
                        .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {

                            /**
                             * 连接失败
                             */
                            @Override
                            public void onConnectionFailed(ConnectionResult connectionResult) {
                                if (PushLog.isDebug() && connectionResult != null) {
                                    PushLog.i(TAG, "HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
                                }
                                // Every connection failure reports code 3 to PushClient, whether
                                // or not debug logging is on.
                                PushClient.shared().onRegisterError(3);
                            }
                        }).build();
                // connect is given null rather than an activity; any exception from building or
                // connecting is caught and logged, leaving init without a usable client.
                mClient.connect(null);
                if (PushLog.isDebug()) {
                    PushLog.e(TAG, "init hwpush##");
                }
            } catch (Throwable t) {
                t.printStackTrace();
                PushLog.e(TAG, "init hwpush##   Error");
            }
        }



    }
}
