/*
 * Installs itself as the process-wide handler for uncaught exceptions, reports each crash and then
 * kills the current process. init must run first: it stores the context and process name and keeps
 * the previous default handler. On a crash, recordCrash reads a per-day counter from
 * ConfigManager, sends a prefixed stack trace to StatisticsReporter while the counter allows, and
 * stores the new count. The previous handler is then called, and after a 100 ms pause the process
 * is killed.
 */
package app.layout.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;
import app.statistics.StatisticsReporter;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * <get>全局未捕获异常处理(记录,自动结束当前进程)</get>
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG = "CrashHandler";

    /**
     * Handler installed before init; crashes are passed on to it unless it is this instance.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler instance;
    public Context context;
    public String processName;
    /**
     * Day key for the crash counter, so only the current day's count is honored.
     */
    public DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public String lastCrashDate;

    public final static int MAX_LOG_LENGTH = 4096;

    public final static String BAD_NOTIFICATION_TEXT = "Bad notification posted from package tv.yixia.bobo";

    /**
     * Matches this pid against the running processes; null when the context or service is missing,
     * nothing matches, or any exception is thrown.
     */
    private String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context, String processName) {
        this.context = context;
        this.processName = processName;
        DebugLog.i(TAG, "init>>>processName = " + processName);
        // The old default must be read before replacing it; a second init call would capture this
        // instance, which the check in uncaughtException skips.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        Log.e(TAG, "***********崩溃啦**********" + ex);
        if (DebugLog.isDebug()) {
            DebugLog.e(TAG, android.os.Process.myPid() + "******投递进程 = " + getProcessName(context));
        }
        // recordCrash returns false on every path, so the previous handler runs whenever one is
        // set and is not this.
        if (!recordCrash(ex)) {
            if (defaultHandler != null && defaultHandler != this) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
        //短暂等待后再结束进程
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // 退出程序
        Log.e(TAG, "***********杀掉崩溃进程**********");
        // Reached once the previous handler returns, and ends this process whichever thread
        // crashed.
        android.os.Process.killProcess(android.os.Process.myPid());
    }


    public void init(Context context) {
        init(context, null);
    }

    public final static int MAX_CRASH_COUNT = 50;

    /**
     * Stored as the formatted day, an underscore and the count, so readCrashCount can reject
     * another day's entry.
     */
    private void saveCrashCount(int crashCount) {
        lastCrashDate = dateFormat.format(new Date());
        ConfigManager.getInstance().putString("kg_crash_count", lastCrashDate + "_" + crashCount);//保存崩溃次数记录
    }

    private boolean recordCrash(Throwable ex) {

        if (ex == null) {
            return false;
        }

        int crashCount = readCrashCount();

        // Counts 0 to 50 pass, so up to 51 crashes are reported per day; after that the stored
        // count stays at 51.
        if (crashCount <= MAX_CRASH_COUNT) {

            saveCrashLog(ex);//记录当前错误

            ++crashCount;

            saveCrashCount(crashCount);//保存崩溃次数记录

        } else {
            DebugLog.i(TAG, "超过当前最大投递次数>50");
        }

        return false;
    }

    private int readCrashCount() {
        int result = 0;
        try {
            String currentDate = dateFormat.format(new Date());
            String readCrashCount = ConfigManager.getInstance().getString("kg_crash_count", null);
            // A missing value or one from an earlier day leaves the count at 0, which restarts the
            // daily limit.
            if (!TextUtils.isEmpty(readCrashCount) && readCrashCount.startsWith(currentDate)) {
                // With no underscore the whole value is parsed, fails and falls to the catch,
                // giving 0.
                String strCrashCount = readCrashCount.substring(readCrashCount.lastIndexOf("_") + 1);
                result = Integer.parseInt(strCrashCount);
            }
        } catch (Exception e) {
            DebugLog.i(TAG, "2222");
        }

        return result;
    }

    private void saveCrashLog(Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        pw.close();

        String result = sw.toString();

        // Prefix goes on before truncation, so the process name and time stay at the head of the
        // report.
        result = buildLogPrefix() + result;

        if (!TextUtils.isEmpty(result) && result.contains(BAD_NOTIFICATION_TEXT)) {//如果上报异常中包含有推送的通知异常
            AppPreferences.getInstance().putBoolean("kg_wifi_calendar_config_crash", true);//记录该崩溃并关闭对应配置
            AppPreferences.getInstance().putBoolean("kg_wifi_calendar_config_open", false);
        }

        if (!TextUtils.isEmpty(result) && result.length() > MAX_LOG_LENGTH) {
            // Keeps the first 4095 characters, one fewer than MAX_LOG_LENGTH.
            result = result.substring(0, MAX_LOG_LENGTH - 1);
        }

        StatisticsReporter.getInstance().reportAppCrash(result);//上报崩溃日志
    }

    private String buildLogPrefix() {
        StringBuilder builder = new StringBuilder();
        builder.append("Catch processName:")
                .append(processName)
                .append(" - ")
                .append(System.currentTimeMillis())
                .append(">>>@-->>>");
        return builder.toString();
    }
}
