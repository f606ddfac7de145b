/*
 * Runs a step counter service on a background handler thread: it creates a sensor-backed detector,
 * keeps the latest count, pushes it to remote callbacks and a notification, and saves it to a
 * daily database record. initStepDetector(Context, Service) must run first, because it creates the
 * thread and handler that every timed step depends on; without them the scheduling calls are
 * skipped. onStartCommand then reads flags and config from the intent, builds the detector and
 * starts a refresh loop. That loop runs every three seconds and decides when to save, and
 * onDestroy flushes a final save before the thread stops.
 */
package stepmanager;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;

import video.yixia.tv.lab.utils.TimeUtil;
import app.util.IntentUtils2;
import app.util5.JsonUtils;

import a7.StepDbHelperFactory;
import a7.TodayStepDbHelper;

import b7.StepNotificationHelper;

import com.bravitro.good.step.StepService;
import com.bravitro.good.step.bean.InitStepCfg;
import com.bravitro.good.step.bean.TodayStepData;
import com.bravitro.good.step.detector.StepDetectorByCounterSensor;

import kotlin.NotImplementedError;

import u6.IStepCallback;
import u6.IStepManager;

import app.step.sensor.StepController;
import app.step.sensor.StepSensorManager;

import app.step.BaseStepCounter;

import z6.Log2;

public final class StepManagerImpl implements IStepManager, Handler.Callback {
    /**
     * Passed to the detector's registerListener as its sampling argument.
     */
    public final int samplingPeriod = 2;
    /**
     * A save is scheduled this many milliseconds after the last count change; refreshes every 3000
     * ms keep pushing it back while steps change.
     */
    public final int saveStepDelay = 10 * 1000;
    /**
     * Changed counts seen between forced saves; see updateTodayStep for the count that triggers
     * one.
     */
    public final int dbSaveThreshold = 50;
    public int saveStepWhat = 0;
    public final int refreshNotifyWhat = 2;
    public final long refreshNotifyDelay = 3000;
    public final RemoteCallbackList<IStepCallback> callbacks= new RemoteCallbackList<IStepCallback>();
    public HandlerThread handlerThread;
    public BaseStepCounter stepDetector;
    /**
     * Volatile so binder threads in registerStepCall see the result that initStepDetector wrote.
     */
    public volatile boolean supported;

    public InitStepCfg stepConfig;
    public long currentStep;
    public boolean separate;
    /**
     * Last count sent to clients; updateTodayStep uses it to tell a changed count from a repeated
     * one.
     */
    public long lastNotifiedStep;

    public TodayStepDbHelper todayStepDbHelper;
    public Handler handler;
    public boolean boot;
    public int dbSaveCount;
    public Service service;
    public StepNotificationHelper stepNotificationHelper = new StepNotificationHelper();

    /**
     * Receives events from the detector; setStepCount only stores the count, and the refresh loop
     * later reads and reports it.
     */
    public final StepController stepCounterListener = new StepController() {
        @Override
        public void setStepCount(long stepCount) {
            currentStep = stepCount;
        }

        @Override
        public void reset() {
            currentStep = 0;
            resetDailyCounters();
        }

        // Removing first and then sending means only one refresh message is queued, so the
        // three-second loop is not doubled and reports right away.
        @Override
        public void start() {
            currentStep = 0;

            if(handler != null) {
                handler.removeMessages(refreshNotifyWhat);
            }

            if(handler != null) {
                handler.sendEmptyMessage(refreshNotifyWhat);
            }

            resetDailyCounters();
        }
    };

    /**
     * Zeroes the threshold counter and clears the helper's daily record and cache, so a reset day
     * starts without earlier data.
     */
    private void resetDailyCounters() {
        dbSaveCount = 0;

        if (todayStepDbHelper != null) {
            todayStepDbHelper.clearDailyRecord();
        }

        if (todayStepDbHelper != null) {
            todayStepDbHelper.clearCache();
        }
    }

    @Override
    public IBinder asBinder() {
        throw new NotImplementedError("An operation is not implemented: " + "not implemented");
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A null message gives a null what, which matches neither branch and is simply consumed.
        Integer what = msg != null ? msg.what : null;
        if(what != null && what == saveStepWhat) {
            if(Log2.isLoggable()) {
                Log2.debug("walk stop:save db");
            }

            // Resetting the counter here restarts the threshold count after each idle save.
            dbSaveCount = 0;
            saveDb(true, currentStep);
        } else if(what != null && what == refreshNotifyWhat) {
            // Each refresh reports the count and then queues the next one 3000 ms later, so the
            // loop keeps itself going until the thread quits.
            updateTodayStep(currentStep);
            if(handler != null) {
                handler.removeMessages(refreshNotifyWhat);
            }

            if(handler != null) {
                handler.sendEmptyMessageDelayed(refreshNotifyWhat, refreshNotifyDelay);
            }
        }

        // Every message is reported as handled, including unknown ones.
        return true;
    }

    public final void onDestroy() {
        if(Log2.isLoggable()) {
            Log2.info("StepService destroy");
        }

        if(handler != null) {
            handler.removeMessages(saveStepWhat);
            handler.sendEmptyMessage(saveStepWhat);
        }

        if(handlerThread != null) {
            // quitSafely still delivers messages that are already due but drops delayed ones, so
            // the final save is queued as due first.
            handlerThread.quitSafely();
        }

        if(stepDetector != null) {
            // Released after the handler thread is told to quit; the queued save uses only
            // currentStep and the database helper.
            stepDetector.release();
        }
    }

    @Override
    public String getStepInfo() throws RemoteException {
        if(todayStepDbHelper != null) {
            // With no database helper the method returns an empty string instead of an empty JSON
            // array.
            JSONArray jsonArray = JsonUtils.toJsonArray(todayStepDbHelper != null?todayStepDbHelper.getStepArray():null);
            return jsonArray.toString();
        } else {
            return "";
        }
    }

    /**
     * Restarts the refresh loop with a 3000 ms delay; removing first keeps a single pending
     * refresh.
     */
    public final void onBind() {
        if(Log2.isLoggable()) {
            Log2.debug("onBind");
        }

        if(handler != null) {
            handler.removeMessages(refreshNotifyWhat);
        }

        if(handler != null) {
            handler.sendEmptyMessageDelayed(refreshNotifyWhat, refreshNotifyDelay);
        }
    }

    @Override
    public long getStepCount() throws RemoteException {
        return currentStep;
    }

    /**
     * Synchronized because the broadcast is started from both the handler thread and binder
     * threads, and one broadcast must finish before the next begins.
     */
    private synchronized void notifyOnStepChange(final long steps) {
        if(Log2.isLoggable()) {
            Log2.info("notifyOnStepChange:" + Thread.currentThread());
        }

        try {
            int N = callbacks.beginBroadcast();

            try {
                for(int i = 0; i < N; ++i) {
                    IStepCallback countcall = callbacks.getBroadcastItem(i);
                    IBinder binder = countcall.asBinder();
                    // Callbacks whose process has died are dropped from the list during the same
                    // pass.
                    if(binder != null && binder.isBinderAlive()) {
                        countcall.onStepChange(steps);
                    } else {
                        callbacks.unregister(countcall);
                    }
                }
            } finally {
                // finishBroadcast must pair with beginBroadcast even if a callback throws, or
                // later broadcasts fail.
                callbacks.finishBroadcast();
            }
        } catch (Throwable ignored) {
        }
    }

    private void updateTodayStep(long steps) {
        // When the count has not changed, a save is queued only if none is pending, so once
        // walking stops the count is saved about 10 s later.
        if(lastNotifiedStep == steps) {
            if(handler != null && !handler.hasMessages(saveStepWhat)) {
                if(handler != null) {
                    handler.sendEmptyMessageDelayed(saveStepWhat, saveStepDelay);
                }
            }

            return;
        }

        lastNotifiedStep = steps;
        StepNotificationHelper.updateSteps(stepNotificationHelper,steps,false,2,null);

        notifyOnStepChange(steps);

        // A changed count restarts the 10 s save timer, which delays the idle save until steps
        // stop changing.
        if(handler != null) {
            handler.removeMessages(saveStepWhat);
            handler.sendEmptyMessageDelayed(saveStepWhat, saveStepDelay);
        }

        // Example: after a reset, fifty changes raise dbSaveCount from 0 to 50, and the
        // fifty-first change fails 50 > 50, saves and resets to 0, so long walks still reach the
        // database.
        if(dbSaveThreshold > dbSaveCount) {
            ++dbSaveCount;
        } else {
            dbSaveCount = 0;
            saveDb(false, steps);
        }

    }

    @Override
    public void unregisterStepCall(IStepCallback stepcall) throws RemoteException {
        if(stepcall != null) {
            callbacks.unregister(stepcall);
        }

    }


    /**
     * Must be called before onStartCommand; it sets up the handler thread, handler, database
     * helper and notification helper that later calls use.
     */
    public final void initStepDetector(Context context, Service service) {
        if(Log2.isLoggable()) {
            Log2.debug("onCreate");
        }
        handlerThread = new HandlerThread("cwstepThread");
        if(handlerThread !=null){
            handlerThread.start();
        }
        handler = new Handler(handlerThread != null?handlerThread.getLooper():null, this);

        todayStepDbHelper = StepDbHelperFactory.create(context);

        stepNotificationHelper.init(context);

        this.service = service;
    }

    /**
     * Same broadcast pattern as notifyOnStepChange, but it reports whether the sensor registered.
     */
    private synchronized void notifyOnInitResultCall(final boolean succ, final String errInfo) {
        if(Log2.isLoggable()) {
            Log2.info("notifyOnInitResultCall:" + Thread.currentThread());
        }

        try {
            int N = callbacks.beginBroadcast();

            try {
                for(int i = 0; i < N; ++i) {
                    IStepCallback countcall = callbacks.getBroadcastItem(i);
                    IBinder binder = countcall.asBinder();
                    if(binder != null && binder.isBinderAlive()) {
                        countcall.onInitResult(succ, errInfo);
                    } else {
                        callbacks.unregister(countcall);
                    }
                }
            } finally {
                callbacks.finishBroadcast();
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void resetStepInfo(long stepsToday, int steps2timelength, float steps2kcal) {
        if(Log2.isLoggable()) {
            Log.d("ResetUser", "resetStepInfo====stepsToday:" + stepsToday);
        }

        InitStepCfg cfg = new InitStepCfg();
        cfg.setBaseStep(stepsToday);
        cfg.setCalibrationSteps(steps2timelength);
        cfg.setStepLength(steps2kcal);
        stepConfig = cfg;

        stepNotificationHelper.setConfig(cfg);

        if(stepDetector != null) {
            stepDetector.initConfig(cfg);
        }

    }

    public final void onStartCommand(Context context, Intent intent) {
        if(Log2.isLoggable()) {
            Log2.debug("onStartCommand");
        }

        // Flags and pedometer state are read before the detector exists, so the state only reaches
        // a detector made by an earlier call.
        separate = IntentUtils2.getBooleanExtra(intent, "intent_name_0_separate", false);
        boot = IntentUtils2.getBooleanExtra(intent, "intent_name_boot", false);
        int stepState = IntentUtils2.getIntExtra(intent, "intent_step_init", 0);
        if(stepDetector != null) {
            stepDetector.setPedometerState(stepState);
        }

        // A missing intent or extra leaves stepConfig null, and then initStepDetector creates no
        // detector.
        stepConfig = intent != null?(InitStepCfg)intent.getParcelableExtra(StepService.Companion.getStepConfigName()):null;

        initStepDetector(context);

        if(handler != null) {
            handler.removeMessages(refreshNotifyWhat);
        }

        if(handler != null) {
            handler.sendEmptyMessageDelayed(refreshNotifyWhat, refreshNotifyDelay);
        }
    }

    /**
     * A new client at once receives the current init result and count if a detector exists, so it
     * does not wait for the next change.
     */
    @Override
    public void registerStepCall(IStepCallback stepcall) throws RemoteException {
        if(Log2.isLoggable()) {
            Log2.info("registerStepCall " + Thread.currentThread());
        }

        if(stepcall != null) {
            callbacks.register(stepcall);
        }

        if(stepDetector != null) {
            if(Log2.isLoggable()) {
                Log2.info("mStepDetector");
            }

            notifyOnInitResultCall(supported, "");
            notifyOnStepChange(currentStep);
        } else if(Log2.isLoggable()) {
            Log2.info("mStepDetector==null!!");
        }

    }


    private final void initStepDetector(Context context) {
        if(Log2.isLoggable()) {
            Log2.info("initStepDetector");
        }

        long baseStep;
        // A repeated start reuses the existing detector and only refreshes the stored count and
        // the notification.
        if(this.stepDetector != null) {
            currentStep = this.stepDetector!=null?this.stepDetector.getStepCount():0;

            this.stepNotificationHelper.setConfig(this.stepConfig);
            StepNotificationHelper.updateSteps(stepNotificationHelper, this.currentStep, false, 2, null);

            if(Log2.isLoggable()) {
                Log2.debug("initStepDetector>>!!");
            }
        } else if(this.stepConfig != null) {
            if(Log2.isLoggable()) {
                Log2.debug("mInitStepCfg succ form host=======" + this.stepConfig.getBaseStep());
            }

            SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);

            stepDetector = createStepDetector(context, separate, boot, stepCounterListener, stepConfig);
            supported = this.stepDetector!=null?stepDetector.registerListener(sensorManager, samplingPeriod):false;

            currentStep = stepDetector!=null?stepDetector.getStepCount():0;
            baseStep = this.stepConfig!=null?this.stepConfig.getBaseStep():0;
            // A nonzero base step from the host replaces the sensor count, so a host value of 1200
            // makes 1200 the first reported count.
            if(baseStep != 0) {
                currentStep = baseStep;
            }

            notifyOnInitResultCall(supported, "");
            notifyOnStepChange(currentStep);

            // The notification is set up and bound to the service only when registration
            // succeeded.
            if(supported) {
                stepNotificationHelper.setConfig(this.stepConfig);
                stepNotificationHelper.updateSteps(0, false);
                stepNotificationHelper.setService(service);
            }

            if(Log2.isLoggable()) {
                Log2.info("initStepDetector>>support:" + supported);
            }
        } else if(Log2.isLoggable()) {
            Log2.debug("mInitStepCfg err form host==========");
        }

    }

    public TodayStepData todayStepData = new TodayStepData();

    /**
     * The date string is compared with the stored record date, so the save-skip check only matches
     * on the same day.
     */
    private String getTodayDate() {
        return TimeUtil.getCurrentDate("yyyy-MM-dd");
    }

    /**
     * Skips writing when today's record already holds the same count; otherwise it updates the row
     * and inserts one only if update reports failure.
     */
    private void saveDb(boolean immediately, long steps) {
        if(TextUtils.equals(todayStepData.getDate(), getTodayDate()) && todayStepData.getSteps() == steps) {
            if(Log2.isLoggable()) {
                Log2.debug("already save step info...");
            }

        } else {
            todayStepData.setDate(getTodayDate());
            todayStepData.setTime(System.currentTimeMillis());
            todayStepData.setSteps(steps);
            if(this.todayStepDbHelper != null && !this.todayStepDbHelper.update(this.todayStepData)) {
                if(this.todayStepDbHelper != null) {
                    this.todayStepDbHelper.insert(this.todayStepData);
                }
            }

        }
    }

    /**
     * Bit 8 of mask drops the listener: mask 8 passes null, mask 0 passes listener through.
     */
    public static BaseStepCounter createStepDetector(StepManagerImpl self, Context context, boolean separate, boolean boot, StepController listener, InitStepCfg cfg, int mask, Object unused) {
        return self.createStepDetector(context, separate, boot, (mask & 8) != 0 ? null : listener, cfg);
    }

    /**
     * Returns null when the device has no step counter sensor, which leaves supported false in
     * initStepDetector.
     */
    private BaseStepCounter createStepDetector(Context context, boolean separate, boolean boot, StepController listener, InitStepCfg cfg) {
        boolean isSupported = StepSensorManager.instance.isSupportStepSensor(context);
        return isSupported?new StepDetectorByCounterSensor(context, separate, boot, listener, cfg):null;
    }
}
