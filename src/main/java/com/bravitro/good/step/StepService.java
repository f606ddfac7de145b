package com.bravitro.good.step;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.Metadata;

import annotation.NotNull;
import annotation.Nullable;

import u6.IStepCallback;
import u6.IStepManager;

import stepmanager.StepManagerImpl;

import z6.Log2;

@Metadata(bv = {1, 0, 3}, d1 = "\u00004\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0004\u0018\0 \u00122\u00020\u0001:\u0001\u0012B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0014\u0010\u0007\u001a\u0004\u0018\u00010\b2\b\u0010\t\u001a\u0004\u0018\u00010\nH\u0016J\b\u0010\u000b\u001a\u00020\fH\u0016J\b\u0010\r\u001a\u00020\fH\u0016J\"\u0010\u000e\u001a\u00020\u000f2\b\u0010\t\u001a\u0004\u0018\u00010\n2\u0006\u0010\u0010\u001a\u00020\u000f2\u0006\u0010\u0011\u001a\u00020\u000fH\u0016R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0013", d2 = {"Lcom/bravitro/good/step/StepService;",
        "Landroid/app/Service;", "()V", "mStepImpl", "Lcom/bravitro/good/step/impl/IStepManagerImpl;", "stub",
        "Lcom/bravitro/good/pedometer/IStepManager$Stub;", "onBind", "Landroid/os/IBinder;", "intent",
        "Landroid/content/Intent;", "onCreate", "", "onDestroy", "onStartCommand", "", "flags", "startId", "Companion",
        "cw_stepSdk_release"}, k = 1, mv = {1, 1, 15})
public final class StepService extends Service
{
    @NotNull
    public static final String INTENT_NAME_SEPARATE = "intent_name_0_separate";
    @NotNull
    public static final String INTENT_NAME_BOOT = "intent_name_boot";
    @NotNull
    public static final String INTENT_STEP_INIT = "intent_step_init";
    public static final Companion Companion;
    @NotNull
    public static String stepConfigName;

    public StepManagerImpl stepImpl = new StepManagerImpl();

    // Binder handed to clients; every call is forwarded to the step manager implementation
    public IStepManager.Stub stub = new IStepManager.Stub() {
        @Override
        public void resetStepInfo(long time, int steps, float value) {
            StepService.getStepImpl(StepService.this).resetStepInfo(time, steps, value);
            if (Log2.isDebug()) {
                Log2.d("resetStepInfo:" + time, new Object[0]);
            }
        }

        @Override
        public void unregisterStepCall(@Nullable IStepCallback callback) throws RemoteException {
            StepService.getStepImpl(StepService.this).unregisterStepCall(callback);
        }

        @Override
        @NotNull
        public String getStepInfo() throws RemoteException {
            return StepService.getStepImpl(StepService.this).getStepInfo();
        }

        @Override
        public long getStepCount() throws RemoteException {
            return StepService.getStepImpl(StepService.this).getStepCount();
        }

        @Override
        public void registerStepCall(@Nullable IStepCallback callback) throws RemoteException {
            StepService.getStepImpl(StepService.this).registerStepCall(callback);
            if (Log2.isDebug()) {
                Log2.d("registerStepCall:" + callback, new Object[0]);
            }
        }
    };

    static {
        stepConfigName = "stepCfg";
        Companion = new Companion(null);
        stepConfigName = "stepCfg";
    }

    public static final String getStepConfigNameValue()
    {
        return stepConfigName;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        if (Log2.isDebug()) {
            Log2.d("onCreate", new Object[0]);
        }
        stepImpl.initStepDetector(this, this);
    }
    
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId)
    {
        if (Log2.isDebug()) {
            Log2.d("onStartCommand" + intent, new Object[0]);
        }
        stepImpl.onStartCommand(this, intent);
        return START_STICKY;
    }
    
    @Override
    public void onDestroy()
    {
        if (Log2.isDebug()) {
            Log2.d("onDestroy", new Object[0]);
        }
        stepImpl.onDestroy();
        super.onDestroy();
    }
    
    @Nullable
    @Override
    public IBinder onBind(@Nullable Intent intent)
    {
        stepImpl.onBind();
        return stub.asBinder();
    }
    
    public StepService()
    {
        super();
    }

    public static final StepManagerImpl getStepImpl(StepService service)
    {
        return service.stepImpl;
    }

    public static final void setStepImpl(StepService service, StepManagerImpl stepImpl)
    {
        service.stepImpl = stepImpl;
    }
    
    public static final class Companion
    {
        @NotNull
        public final String getStepConfigName()
        {
            return StepService.getStepConfigNameValue();
        }
        
        public Companion()
        {
            super();
        }
        
        public Companion(DefaultConstructorMarker constructorMarker)
        {
            this();
        }
    }
}
