/*
 * Process-wide singleton that saves the client identity in PushStateStore and controls
 * ClientShareServiceProxy by starting it with intents whose appcmd extra names the command.
 * initialize sends the init command only when SystemUitl.shouldInit is true or the process name
 * ends in ":channel". reportState sends app state changes through a handler on the main looper and
 * skips repeated values.
 */
package galroren.client;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanveto.push.PushLog;
import com.lanveto.util.SystemUitl;

import tv.yixia.base.push.ClientShareServiceProxy;

/**
 * 推送服务启动器
 */
public class PushServiceStarter {
    public static final String KEY_APP_CMD = "appcmd";
    public static final String KEY_APP_STATE = "appSate";
    public static final String KEY_INIT_PROC = "initProc";

    public static final String KEY_INIT_SERVICE = "initServie";
    public static final String KEY_REPORT_STAT = "reportStat";

    public static final PushServiceStarter INSTANCE = new PushServiceStarter();
    public Handler handler;
    public Context context;
    /**
     * Starts at -1 so the first positive state always goes out; each new state is compared with it
     * to drop repeats.
     */
    public int lastReportedState = -1;

    public static PushServiceStarter getInstance() {
        return INSTANCE;
    }

    /**
     * A null context returns before anything is stored, which leaves reportState doing nothing.
     */
    public void initialize(Context context, String clientToken, String clientId, String initialBuildType, int default_app_state) {
        if (context == null) {
            return;
        }
        this.context = context;

        PushLog.e("GalroRen", "current process:" + SystemUitl.getCurrentProcessName(context));

        // 缓存客户端信息
        PushStateStore.getInstance().setClientInfo(context, clientId, initialBuildType, clientToken);

        String procName = SystemUitl.getCurrentProcessName(context);
        boolean isMainProcess = SystemUitl.shouldInit(context);
        // The initProc extra tells the service whether this is the shouldInit process (true) or
        // the ":channel" one (false).
        if (isMainProcess || (procName != null && procName.endsWith(":channel"))) {
            startInitService(default_app_state, isMainProcess);
        }

    }

    /**
     * 上报APP状态
     *
     * @param state 状态值，需大于0
     */
    public void reportState(int state) {
        if (this.context != null) {
            // Reporting 2, then 2 again, then 3 sends two intents, for 2 and for 3; a value of 0
            // or less is never sent.
            if (state <= 0 || lastReportedState == state) {
                return;
            }

            if (handler == null) {
                // Created lazily on the main looper. The state travels in msg.arg1, so the service
                // is started on the main thread whichever thread calls reportState.
                handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            Intent intent = new Intent();
                            intent.putExtra(KEY_APP_CMD, KEY_REPORT_STAT);
                            intent.putExtra(KEY_APP_STATE, msg.arg1);
                            intent.setClass(PushServiceStarter.this.context, ClientShareServiceProxy.class);

                            // Any exception here is swallowed. lastReportedState already holds the
                            // state, so that state is not sent again until a different one is
                            // reported.
                            PushServiceStarter.this.context.startService(intent);
                        } catch (Throwable tr) {
                        }
                    }
                };
            }

            lastReportedState = state;
            Message msg = handler.obtainMessage();
            msg.arg1 = state;
            handler.sendMessage(msg);
        }
    }

    /**
     * 启动初始化服务
     */
    private void startInitService(int default_app_state, boolean isInitProc) {
        // Does nothing without a context, and any failure to start the service is ignored.
        if (this.context != null) {
            try {

                Intent intent = new Intent();
                intent.putExtra(KEY_APP_STATE, default_app_state);
                intent.putExtra(KEY_APP_CMD, KEY_INIT_SERVICE);
                intent.putExtra(KEY_INIT_PROC, isInitProc);
                intent.setClass(this.context, ClientShareServiceProxy.class);

                this.context.startService(intent);
            } catch (Throwable tr) {
                // 无需要处理
            }
        }
    }
}
