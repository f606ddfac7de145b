package app.step.sensor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.support.annotation.UiThread;
import android.util.Log;

import z6.Log2;
import u6.IStepCallback;
import u6.IStepManager;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import app.util.WeakHandler2;

import com.bravitro.good.step.BraviTroStepSDK;
import com.bravitro.good.step.StepService;
import com.bravitro.good.step.bean.InitStepCfg;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.JvmField;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Metadata;

import annotation.NotNull;
import annotation.Nullable;

@Metadata(bv = {1, 0, 3}, d1 = "\0|\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\t\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\b\n\u0002\u0018\u0002\n\u0002\b\r\u0018\0 ;2\u00020\u00012\u00020\u0002:\u0002;<B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0003J\u000e\u0010 \u001a\u00020\u00182\u0006\u0010!\u001a\u00020\u000fJ\u0016\u0010\"\u001a\u00020#2\u0006\u0010!\u001a\u00020\u000f2\u0006\u0010$\u001a\u00020\u0015J\u0012\u0010%\u001a\u00020\u00182\b\u0010&\u001a\u0004\u0018\u00010'H\u0016J\u0010\u0010(\u001a\u00020#2\u0006\u0010!\u001a\u00020\u000fH\u0003J \u0010)\u001a\u00020#2\u0006\u0010*\u001a\u00020\n2\b\b\u0002\u0010+\u001a\u00020\u00182\u0006\u0010,\u001a\u00020\u001aJ\u000e\u0010-\u001a\u00020\u00182\u0006\u0010!\u001a\u00020\u000fJ\u0016\u0010.\u001a\u00020#2\u0006\u0010!\u001a\u00020\u000f2\u0006\u0010/\u001a\u000200J\u001a\u00101\u001a\u00020#2\u0006\u00102\u001a\u00020\u00182\b\u00103\u001a\u0004\u0018\u00010\u0015H\u0016J\u0010\u00104\u001a\u00020#2\u0006\u00105\u001a\u00020\u0011H\u0016J\u0010\u00106\u001a\u00020#2\u0006\u0010*\u001a\u00020\nH\u0002J\u0016\u00107\u001a\u00020#2\u0006\u00108\u001a\u00020\u00112\u0006\u0010,\u001a\u00020\u001aJ\u0006\u00109\u001a\u00020#J\u000e\u0010:\u001a\u00020#2\u0006\u0010*\u001a\u00020\nR\u000e\u0010\u0004\u001a\u00020\u0005X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0005X\u0082D\u00a2\u0006\u0002\n\0R*\u0010\u0007\u001a\u001e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\n0\t0\bj\u000e\u0012\n\u0012\b\u0012\u0004\u0012\u00020\n0\t`\u000bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\f\u001a\u0004\u0018\u00010\rX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\u000fX\u0082.\u00a2\u0006\u0002\n\0R\u000e\u0010\u0010\u001a\u00020\u0011X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0012\u001a\u00020\u0013X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\u0014\u001a\u0004\u0018\u00010\u0015X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0016\u001a\u00020\u0005X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0017\u001a\u00020\u0018X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0019\u001a\u0004\u0018\u00010\u001aX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u001b\u001a\u0004\u0018\u00010\u001cX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0014\u0010\u001d\u001a\b\u0012\u0004\u0012\u00020\u00000\u001eX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u001f\u001a\u00020\u0015X\u0082D\u00a2\u0006\u0002\n\0\u00a8\u0006=", d2 = {"Lcom/bravitro/good/step/StepSensorManager;", "Lcom/bravitro/good/pedometer/IStepCall$Stub;", "Landroid/os/Handler$Callback;", "()V", "INIT_STEP_MSG", "", "UPDATE_STEP_MSG", "mCalls", "Ljava/util/ArrayList;", "Ljava/lang/ref/WeakReference;", "Lcom/bravitro/good/step/IStepCallWrap;", "Lkotlin/collections/ArrayList;", "mConnection", "Landroid/content/ServiceConnection;", "mContext", "Landroid/content/Context;", "mCurrentSteps", "", "mIsInit", "Ljava/util/concurrent/atomic/AtomicBoolean;", "mIsInitInfo", "", "mIsInitSucc", "mIsNeedResetStep", "", "mStepInitCfg", "Lcom/bravitro/good/step/bean/InitStepCfg;", "mStepManager", "Lcom/bravitro/good/pedometer/IStepManager;", "mUiHandler", "Lcom/bravitro/good/step/util/LeakGuardHandlerWrapper;", "motionpermissionname", "checkSportPermission", "context", "demonStart", "", "packageName", "handleMessage", "msg", "Landroid/os/Message;", "initSensor", "initStep", "stepCall", "stick", "stepInitCfg", "isSupportStepSensor", "onDemonStart", "intent", "Landroid/content/Intent;", "onInitResultCall", "succ", "errInfo", "onStepChange", "totalStep", "registerStepCallInner", "resetStepService", "newStep", "setNeedResetStep", "unRegisterStepCall", "Companion", "SingletonHolder", "cw_stepSdk_release"}, k = 1, mv = {1, 1, 15})
public final class StepSensorManager extends IStepCallback.Stub implements Handler.Callback {

    // 线程安全单例
    public static final class SingletonHolder {
        public static final SingletonHolder INSTANCE = new SingletonHolder();
        @JvmField
        @NotNull
        public static StepSensorManager instance = new StepSensorManager(null);
    }

    public static final Companion Companion = new Companion(null);
    @JvmField
    @NotNull
    public static StepSensorManager instance = SingletonHolder.instance;

    public Context mContext;
    public IStepManager mStepManager;
    public ServiceConnection mConnection;
    public volatile String mIsInitInfo;
    public InitStepCfg mStepInitCfg;
    public volatile long mCurrentSteps;
    public boolean mIsNeedResetStep;
    public final int INIT_STEP_MSG = 101;
    public final int UPDATE_STEP_MSG = 100;
    public final AtomicBoolean mIsInit;
    public volatile int mIsInitSucc;
    public WeakHandler2<StepSensorManager> mUiHandler;
    public ArrayList<WeakReference<StepCallback>> mCalls;
    public final String motionPermissionName;

    public StepSensorManager() {
        mIsInit = new AtomicBoolean(false);
        mIsInitSucc = -1;
        mUiHandler = new WeakHandler2<>(this, new WeakHandler2.WeakCallback(this));
        mCalls = new ArrayList<>();
        motionPermissionName = "com.huawei.android.hms.health.sportdetail.readonly";
    }

    public StepSensorManager(DefaultConstructorMarker $constructor_marker) {
        this();
    }

    // Accessors used by the service connection
    public static final Context access$getMContext$p(StepSensorManager manager) {
        Context context = manager.mContext;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
        }
        return context;
    }

    public static final AtomicBoolean access$getMIsInit$p(StepSensorManager manager) {
        return manager.mIsInit;
    }

    public static final IStepManager access$getMStepManager$p(StepSensorManager manager) {
        return manager.mStepManager;
    }

    public static final void access$initSensor(StepSensorManager manager, Context context) {
        manager.initSensor(context);
    }

    public static final void access$setMContext$p(StepSensorManager manager, Context context) {
        manager.mContext = context;
    }

    public static final void access$setMStepManager$p(StepSensorManager manager, IStepManager stepManager) {
        manager.mStepManager = stepManager;
    }

    @Override
    public boolean handleMessage(@Nullable Message msg) {
        Integer what = msg != null ? msg.what : null;
        Iterator it;
        if (what != null && what == this.UPDATE_STEP_MSG) {
            it = mCalls.iterator();
            while(true) {
                if (!it.hasNext()) {
                    break;
                }

                StepCallback callback = (StepCallback)((WeakReference)it.next()).get();
                if (callback != null) {
                    callback.onStepChange(mCurrentSteps);
                }
            }
        } else {
            if (what == null || what != this.INIT_STEP_MSG) {
                return false;
            }

            it = mCalls.iterator();

            while(it.hasNext()) {
                StepCallback callback = (StepCallback)((WeakReference)it.next()).get();
                if (callback != null) {
                    callback.onInitResult(mIsInitSucc == 200, mIsInitInfo);
                }
            }
        }

        return true;
    }

    public final void setNeedResetStep() {
        mIsNeedResetStep = true;
    }

    @UiThread
    private void initSensor(Context context) {
        IInterface stepManager = mStepManager;
        IBinder binder = stepManager != null ? stepManager.asBinder() : null;
        if (binder == null || binder.isBinderAlive() == false) {
            mIsInit.set(false);
        }

        if (mIsInit.compareAndSet(false, true)) {
            Context appContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(appContext, "context.applicationContext");
            mContext = appContext;
            if (this.mConnection == null) {
                mConnection = new ServiceConnection() {
                    @Override
                    public void onServiceDisconnected(@Nullable ComponentName name) {
                        access$getMIsInit$p(StepSensorManager.this).compareAndSet(true, false);
                        StepSensorManager step = StepSensorManager.this;
                        access$initSensor(step, access$getMContext$p(step));
                        if (Log2.isEnabled()) {
                            Log2.debug("onServiceDisconnected", new Object[0]);
                        }
                    }

                    @Override
                    public void onServiceConnected(@Nullable ComponentName name, @Nullable IBinder service) {
                        try {
                            try {
                                if (service != null && service.isBinderAlive() == true) {
                                    access$setMStepManager$p(StepSensorManager.this, IStepManager.Stub.asInterface(service));
                                    IStepManager manager = access$getMStepManager$p(StepSensorManager.this);
                                    if (manager != null) {
                                        manager.registerStepCall(StepSensorManager.this);
                                    } else {
                                        access$getMIsInit$p(StepSensorManager.this).compareAndSet(true, false);
                                    }
                                }
                            } catch (Throwable ignored) {
                            }

                            if (Log2.isEnabled()) {
                                StringBuilder b = (new StringBuilder()).append("onServiceConnected>>").append(name).append(";step:");
                                IStepManager manager = access$getMStepManager$p(StepSensorManager.this);
                                Log2.debug(b.append(manager != null ? Long.valueOf(manager.getStepCount()) : null).toString(), new Object[0]);
                            }
                        } catch (Throwable undeclared) {
                            throw rethrow(undeclared);
                        }
                    }

                    // Passes on checked exceptions from the remote calls unchanged
                    private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                        throw (T) thrown;
                    }
                };
            }

            Intent intent = new Intent();
            InitStepCfg cfg = new InitStepCfg();
            InitStepCfg stepInitCfg = this.mStepInitCfg;
            long baseStep;
            if (stepInitCfg != null) {
                baseStep = stepInitCfg.getBaseStep();
            } else {
                baseStep = 0L;
            }

            cfg.setBaseStep(baseStep);
            cfg.setStepTarget(this.mStepInitCfg != null ? this.mStepInitCfg.getStepTarget() : cfg.getStepTarget());
            cfg.setStepLength(this.mStepInitCfg != null ? this.mStepInitCfg.getStepLength() : cfg.getStepLength());
            cfg.setCalibrationSteps(this.mStepInitCfg != null ? this.mStepInitCfg.getCalibrationSteps() : cfg.getCalibrationSteps());
            intent.putExtra(StepService.Companion.getStepConfigName(), cfg);
            Context serviceContext = this.mContext;
            if (serviceContext == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mContext");
            }

            intent.setClass(serviceContext, StepService.class);

            try {
                Context startContext = this.mContext;
                if (startContext == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                }

                startContext.startService(intent);
            } catch (Throwable e) {
                if (Log2.isEnabled()) {
                    Log.d("ResetUser", "startService:err:" + e.toString());
                }
            }

            try {
                Context bindContext = this.mContext;
                if (bindContext == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mContext");
                }

                bindContext.bindService(intent, this.mConnection, Context.BIND_AUTO_CREATE);
            } catch (Throwable e) {
                mIsInit.set(false);
                if (Log2.isEnabled()) {
                    Log.d("ResetUser", "bindService:err:" + e.toString());
                }
            }

        }
    }

    private void registerStepCall(StepCallback stepCall) {
        Iterator it = mCalls.iterator();
        WeakReference found = null;

        while(it.hasNext()) {
            WeakReference ref = (WeakReference)it.next();
            if (Intrinsics.areEqual(stepCall, (StepCallback)ref.get()) == true) {
                found = ref;
                break;
            }
        }

        if (found == null) {
            mCalls.add(new WeakReference<>(stepCall));
        }
    }

    public static void initStep$default(StepSensorManager manager, StepCallback stepCall, boolean stick, InitStepCfg stepInitCfg, int mask, Object marker) {
        if ((mask & 2) != 0) {
            stick = false;
        }

        manager.initStep(stepCall, stick, stepInitCfg);
    }

    public final void initStep(@NotNull StepCallback stepCall, boolean stick, @NotNull InitStepCfg stepInitCfg) {
        Intrinsics.checkNotNullParameter(stepCall, "stepCall");
        Intrinsics.checkNotNullParameter(stepInitCfg, "stepInitCfg");
        this.mStepInitCfg = stepInitCfg;
        this.registerStepCall(stepCall);
        if (stick) {
            if (mIsInit.get()) {
                if (mIsInitSucc == 200) {
                    InitStepCfg cfg = mStepInitCfg;
                    long remoteAmount = cfg != null ? cfg.getBaseStep() : 0L;
                    if (Log2.isEnabled()) {
                        Log.d("ResetUser", "remote step amount=" + remoteAmount);
                        Log.d("ResetUser", "local step amount=" + mCurrentSteps);
                    }

                    if (remoteAmount > mCurrentSteps || mIsNeedResetStep) {
                        mIsNeedResetStep = false;
                        mCurrentSteps = remoteAmount;
                        stepCall.onStepChange(remoteAmount);
                        this.resetStepService(remoteAmount, stepInitCfg);
                    } else {
                        if (Log2.isEnabled()) {
                            Log.d("ResetUser", "already init step service cur step:" + mCurrentSteps);
                        }

                        stepCall.onStepChange(mCurrentSteps);
                    }
                } else {
                    if (Log2.isEnabled()) {
                        Log.d("ResetUser", "init initSensor err");
                    }

                    this.initSensor(BraviTroStepSDK.INSTANCE.getContext());
                    stepCall.onInitResult(false, mIsInitInfo);
                }
            } else {
                if (Log2.isEnabled()) {
                    Log.d("ResetUser", "no init initSensor:start init");
                }

                this.initSensor(BraviTroStepSDK.INSTANCE.getContext());
            }
        }

    }

    @Override
    public void onStepChange(long totalStep) {
        if (Log2.isEnabled()) {
            Log2.debug("onStepChange:" + totalStep, new Object[0]);
        }

        if (!this.mIsNeedResetStep) {
            this.mCurrentSteps = totalStep;
            if (UIHandlerUtils.isOnMainThread()) {
                for (Iterator it = mCalls.iterator(); it.hasNext(); ) {
                    StepCallback callback = (StepCallback)((WeakReference)it.next()).get();
                    if (callback != null) {
                        callback.onStepChange(this.mCurrentSteps);
                    }
                }
            } else {
                mUiHandler.sendEmptyMessage(this.UPDATE_STEP_MSG);
            }
        }

    }

    public final boolean isSupportStepSensor(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        int sdkInt = Build.VERSION.SDK_INT;
        PackageManager packageManager = context.getPackageManager();
        if (sdkInt >= 19) {
            if (packageManager.hasSystemFeature("android.hardware.sensor.stepcounter") == true) {
                return true;
            }
        }

        return false;
    }

    public final void resetStepService(long newStep, @NotNull InitStepCfg stepInitCfg) {
        Intrinsics.checkNotNullParameter(stepInitCfg, "stepInitCfg");
        if (Log2.isEnabled()) {
            Log.d("ResetUser", "resetStepService:step=" + newStep);
        }

        try {
            IInterface stepManager = mStepManager;
            IBinder binder = stepManager != null ? stepManager.asBinder() : null;
            if (binder != null && binder.isBinderAlive()) {
                if (Log2.isEnabled()) {
                    Log.d("ResetUser", "real resetStepService:step=" + newStep);
                }

                IStepManager manager = this.mStepManager;
                if (manager != null) {
                    manager.resetStepInfo(newStep, stepInitCfg.getCalibrationSteps(), stepInitCfg.getStepLength());
                }
            } else {
                mIsInit.set(false);
                if (Log2.isEnabled()) {
                    Log.d("ResetUser", "step service is disconn?");
                }
            }
        } catch (Throwable e) {
            if (Log2.isEnabled()) {
                Log.d("ResetUser", "resetStepService:err:" + e.toString());
            }
        }

    }

    public final void unRegisterStepCall(@NotNull StepCallback stepCall) {
        Intrinsics.checkNotNullParameter(stepCall, "stepCall");
        Iterator it = mCalls.iterator();
        WeakReference found = null;

        while(it.hasNext()) {
            WeakReference ref = (WeakReference)it.next();
            if (Intrinsics.areEqual(stepCall, (StepCallback)ref.get()) == true) {
                found = ref;
                break;
            }
        }

        if (found != null) {
            mCalls.remove(found);
            if (Log2.isEnabled()) {
                Log.d("Home", "unRegisterStepCall");
            }
        } else if (Log2.isEnabled()) {
            Log.d("Home", "unRegisterStepCall empty");
        }
    }

    @Override
    public void onInitResult(boolean succ, @Nullable String errInfo) {
        if (Log2.isEnabled()) {
            Log2.info("onInitStepSensorResultCall:" + succ, new Object[0]);
        }

        this.mIsInitSucc = succ ? 200 : -1;
        this.mIsInitInfo = errInfo;
        if (UIHandlerUtils.isOnMainThread()) {
            for (Iterator it = mCalls.iterator(); it.hasNext(); ) {
                StepCallback callback = (StepCallback)((WeakReference)it.next()).get();
                if (callback != null) {
                    callback.onInitResult(succ, errInfo);
                }
            }
        } else {
            mUiHandler.sendEmptyMessage(this.INIT_STEP_MSG);
        }

    }

    public final void sendRetryBroadcast(@NotNull Context context, @NotNull String packageName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(packageName, "packageName");

        try {
            Intent intent = new Intent();
            StringBuilder action = new StringBuilder();
            intent.setAction(action.append(packageName).append(".RETREY_INIT").toString());
            intent.setPackage(packageName);
            context.sendBroadcast(intent);
        } catch (Throwable ignored) {
        }

    }

    public final void onDemonStart(@NotNull Context context, @NotNull Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        BraviTroStepSDK.INSTANCE.getBootListener().onReceive(context, intent);
    }

    public final boolean checkSportPermission(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return true;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }

}
