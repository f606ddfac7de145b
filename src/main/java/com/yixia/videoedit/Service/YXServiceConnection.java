/*
 * Gives the app one process-wide client for the editing service. initService creates the single
 * instance, starts the service and binds to it; uninitService unbinds, stops the service and drops
 * the instance. The binder arrives asynchronously in onServiceConnected, so each interface method
 * forwards to mCurrentService only once it is set. Before that, a call does nothing and returns
 * false or 0. Calls made right after initService can therefore be dropped silently until the
 * connection completes.
 */
package com.yixia.videoedit.Service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.Serializable;

/**
 * 服务链接类
 *
 */

public class YXServiceConnection
        implements ServiceConnection, IYXAutoServiceInterface, Serializable {

    //服务实例对象
    public static YXServiceConnection s_mService;
    //服务意图
    public Intent mServiceIntent = null;
    //上下文环境
    public Context mContext = null;
    //服务接口类
    public IYXAutoServiceInterface mCurrentService = null;

    /*
     * (non-Javadoc)
     *
     * @see android.os.IInterface#asBinder()
     */
    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * 构造函数
     *
     * @param context
     *            app上下文
     */
    public YXServiceConnection(Context context) {
        mContext = context;
        // An explicit intent naming YXAutoService, reused for starting, binding, unbinding and
        // stopping.
        mServiceIntent = new Intent(context, YXAutoService.class);
    }

    /**
     * 建立服务并且绑定相关
     *
     * @param context
     *            app上下文
     */
    public static boolean initService(Context context) {
        boolean ret = false;
        // A second call while an instance exists does nothing and returns false, so only the first
        // context is kept.
        if (s_mService == null) {
            s_mService = new YXServiceConnection(context);
            s_mService.startService();
            ret = true;
        }
        return ret;
    }

    /**
     * 获取内部服务对象
     */
    public static YXServiceConnection getServiceInterface() {
        return s_mService;
    }

    /**
     * 取消绑定并关闭服务
     */
    private void stopService() {
        if (mServiceIntent != null) {
            // Unbinding comes before stopping because a started service that still has bound
            // clients is not destroyed by stopService alone.
            mContext.unbindService(this);
            mContext.stopService(mServiceIntent);
        }
    }

    /**
     * 取消绑定并关闭服务
     */
    public static void uninitService() {
        if (s_mService != null) {
            s_mService.stopService();
            // Clearing the static field lets a later initService build a fresh connection.
            s_mService = null;
        }
    }

    /**
     * 导出
     */
    @Override
    public void compile(float startTime, float endTime, String outFilePath, int outWidth, int outHeight) throws RemoteException {
        if (mCurrentService != null) {
            mCurrentService.compile(startTime, endTime, outFilePath, outWidth, outHeight);
        }
    }

    /**
     * 启动服务并且链接
     */
    private void startService() {
        if (mServiceIntent != null) {
            // Starting before binding keeps the service alive independently of this binding.
            // BIND_AUTO_CREATE would also create the service if it were not yet running.
            mContext.startService(mServiceIntent);
            mContext.bindService(mServiceIntent, this, Context.BIND_AUTO_CREATE);
        }
    }

    // -----------------------------服务接口函数------------------------------------

    /*
     * (non-Javadoc)
     *
     * @see
     * com.yixia.videoedit.Service.IYXAutoServiceInterface#createScene(java
     * .lang.String, int)
     */
    @Override
    public boolean createScene(String path, int videoOutRes)
            throws RemoteException {
        // false here means not yet connected. When connected, the service returns true as soon as
        // the command is queued.
        boolean ret = false;
        if (mCurrentService != null) {
            ret = mCurrentService.createScene(path, videoOutRes);
        }
        return ret;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.yixia.videoedit.Service.IYXAutoServiceInterface#createSceneEx(java
     * .lang.String[], int)
     */
    @Override
    public boolean createSceneEx(String[] path, int videoOutRes)
            throws RemoteException {
        boolean ret = false;
        if (mCurrentService != null) {
            ret = mCurrentService.createSceneEx(path, videoOutRes);
        }
        return ret;
    }

    @Override
    public float getCompileProgress() throws RemoteException {
        // Returns 0 when not connected, the same value as an export that has not started.
        float ret = 0;
        if (mCurrentService != null) {
            ret = mCurrentService.getCompileProgress();
        }
        return ret;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.content.ServiceConnection#onServiceConnected(android.content.
     * ComponentName, android.os.IBinder)
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface wraps the raw binder in a proxy, or returns the local object when the
        // service runs in the same process.
        mCurrentService = IYXAutoServiceInterface.Stub.asInterface(service);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.content.ServiceConnection#onServiceDisconnected(android.content
     * .ComponentName)
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        // After an unexpected disconnect, every forwarded call becomes a no-op until the system
        // reconnects.
        mCurrentService = null;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.yixia.videoedit.Service.IYXAutoServiceInterface#restoreProject(
     * java.lang.String)
     */
    @Override
    public boolean restoreProject(String path) throws RemoteException {
        boolean ret = false;
        if (mCurrentService != null) {
            ret = mCurrentService.restoreProject(path);
        }
        return ret;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.yixia.videoedit.Service.IYXAutoServiceInterface#reverseCompile(float
     * , float, java.lang.String, int, int)
     */
    @Override
    public void reverseCompile(float startTime, float endTime,
                               String outFilePath, int width, int height) throws RemoteException {
        // Nothing signals a dropped call when not connected, so getCompileProgress staying at 0 is
        // the only hint.
        if (mCurrentService != null) {
            mCurrentService.reverseCompile(startTime, endTime, outFilePath,
                    width, height);

        }
    }

    @Override
    public boolean setClipFitMode(int clipIndex, int imageFitMode)
            throws RemoteException {
        boolean ret = false;
        if (mCurrentService != null) {
            ret = mCurrentService.setClipFitMode(clipIndex, imageFitMode);
        }
        return ret;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.yixia.videoedit.Service.IYXAutoServiceInterface#
     * setUseHardDecoding(java.lang.String, boolean)
     */
    @Override
    public void setUseHardDecoding(String path, boolean isHard)
            throws RemoteException {
        if (mCurrentService != null) {
            mCurrentService.setUseHardDecoding(path, isHard);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.yixia.videoedit.Service.IYXAutoServiceInterface#
     * setUseHardwareEncoding(boolean)
     */
    @Override
    public void setUseHardwareEncoding(boolean enable) throws RemoteException {
        if (mCurrentService != null) {
            mCurrentService.setUseHardwareEncoding(enable);
        }
    }

    @Override
    public void setUseMultiThreadDecoding(boolean enable) throws RemoteException {
        if (mCurrentService != null) {
            mCurrentService.setUseMultiThreadDecoding(enable);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.yixia.videoedit.Service.IYXAutoServiceInterface#speedClip(int,
     * float)
     */
    @Override
    public boolean speedClip(int clipIndex, float speedLevel)
            throws RemoteException {
        boolean ret = false;
        if (mCurrentService != null) {
            ret = mCurrentService.speedClip(clipIndex, speedLevel);
        }
        return ret;
    }

}
