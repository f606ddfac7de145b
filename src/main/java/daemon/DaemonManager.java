/*
 * Sets up a two-process keep-alive scheme on top of DaemonClient and starts the services it
 * watches. The constructor builds a DaemonConfigurations object that pairs the caller's main
 * process name with CoreService and CoreReceiver, and the daemon process name with
 * CoreInnerService and CoreInnerReceiver, then gives the client the Context at once. The static
 * startServices method can be called without constructing a manager. The static debug flag is
 * shared by every listener and decides whether its callbacks log.
 */
package daemon;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.marsdaemon.CoreInnerReceiver;
import com.marsdaemon.CoreInnerService;
import com.marsdaemon.CoreReceiver;
import com.marsdaemon.CoreService;
import com.marsdaemon.MarsJobService;
import com.marswin89.marsdaemon.DaemonClient;
import com.marswin89.marsdaemon.DaemonConfigurations;

/**
 * 守护进程管理器
 */

public class DaemonManager {

    /**
     * Holds the client created in initDaemon; it is set before the constructor returns.
     */
    public DaemonClient daemonClient;//守护进程客户端
    public static boolean initialized;
    public static boolean listenerEnabled;

    public DaemonManager(String mainProcessName, String daemonProcessName, Context context) {
        initDaemon(mainProcessName, daemonProcessName, context);
    }

    /**
     * 守护进程初始化
     *
     * @param mainService        主服务进程名称
     * @param daemonService      守护服务进程名称
     * @param baseContext        Context
     */
    private void initDaemon(String mainService, String daemonService, Context baseContext) {
        DaemonListenerImpl daemonListener = new DaemonListenerImpl(baseContext);
        DaemonConfigurations daemonConfigurations = buildConfigurations(mainService, daemonService, daemonListener);
        daemonClient = new DaemonClient(daemonConfigurations);
        // The client receives the Context right after it is built, so the Context passed to the
        // constructor must already be usable here.
        daemonClient.onAttachBaseContext(baseContext);
    }

    /**
     * Static, so switching it affects the listeners of all managers at once; false keeps every
     * callback silent.
     */
    public static boolean debug = false;

    public class DaemonListenerImpl implements DaemonConfigurations.DaemonListener {
        public DaemonListenerImpl(Context context) {
        }

        @Override
        public void onPersistentStart(Context context) {
            if (debug) {
                Log.e("MarsDaemonConfig", " onPersistentStart");
            }
        }

        @Override
        public void onDaemonAssistantStart(Context context) {
            if (debug) {
                Log.e("MarsDaemonConfig", " onDaemonAssistantStart");
            }
        }

        @Override
        public void onWatchDaemonDaed() {
            if (debug) {
                Log.e("MarsDaemonConfig", " onWatchDaemonDaed");
            }
        }
    }

    /**
     * 开启守护服务
     *
     * @param context Context
     */
    public static void startServices(Context context, boolean enabledJob, long duration) {

        // CoreService is started directly only below API level 28 (P); on P and later this call is
        // skipped and only the job path below can run.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            try {
                context.startService(new Intent(context, CoreService.class));
            } catch (Throwable e) {
                // The failure is swallowed so the job service below is still attempted.
                e.printStackTrace();
            }
        }
        if (enabledJob) {
            try {
                Intent intent = new Intent(context, MarsJobService.class);
                // The duration is passed unchanged as the delayTime extra for MarsJobService to
                // read.
                intent.putExtra("delayTime", duration);
                context.startService(intent);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建守护配置（配置Service、Receiver 和 监听器）
     */
    private DaemonConfigurations buildConfigurations(String mainService, String daemonService, DaemonConfigurations.DaemonListener listener) {
        // 主进程service
        DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(
                mainService,
                CoreService.class.getCanonicalName(),
                CoreReceiver.class.getCanonicalName());

        // 辅助进程service
        DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(
                daemonService,
                CoreInnerService.class.getCanonicalName(),
                CoreInnerReceiver.class.getCanonicalName());
        return new DaemonConfigurations(configuration1, configuration2, listener);
    }
}
