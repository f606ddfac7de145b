/*
 * Picks a preload backend on every call: ACOSPreLoad when the ffmpeg capability is reported and
 * its engine version is at least 10080, otherwise IjkPreLoad when ijk is supported, otherwise
 * nothing. The choice is made again on each call, so init, execute, enable and release only reach
 * the same backend while these checks give the same answer.
 */
package com.lanveto.media;

import android.content.Context;

import capability.PlayerCapability;

import annotation.NotNull;

import java.util.ArrayList;

import engine.PlayerEngineInfo;

public class ACOSPreLoadWrapper {


    public static ACOSPreLoadWrapper instance;
    public static ACOSPreLoadWrapper getInstance(){
        if(instance == null){
            synchronized (ACOSPreLoadWrapper.class){
                if(instance == null){
                    instance = new ACOSPreLoadWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * Both conditions must hold: the ffmpeg capability switch, then an engine version of 10080 or
     * higher.
     */
    private boolean supportPreLoad(){
        boolean switchFfmpeg = PlayerCapability.isSupported("ffmpeg");
        if(!switchFfmpeg){
            return false;
        }
        //需要引擎版本不低于10080
        int version = PlayerEngineInfo.getInstance().getVersion("ffmpeg");
        return version >= 10080;
    }

    private boolean ijkSupportPreLoad(){
        if(!PlayerCapability.isSupported("ijk")){
            return false;
        }
        return true;
    }

    public void initPreLoad(@NotNull Context context){
        // A null context is ignored. The backends get the application context, so the singletons
        // do not hold an Activity.
        if(context == null)return;
        if(supportPreLoad()) {
            // This branch leaves enabling to a separate enablePreLoad call, unlike the ijk branch
            // below.
            ACOSPreLoad.getInstance().initPreLoad(context.getApplicationContext());
        }else if(ijkSupportPreLoad()) {
            IjkPreLoad.getInstance().initPreLoad(context.getApplicationContext());
            //初始化后即开启预加载
            IjkPreLoad.getInstance().enablePreLoad(true);
        }
    }

    public void releasePreLoad(){
        if(supportPreLoad()) {
            ACOSPreLoad.getInstance().releasePreLoad();
        }else if(ijkSupportPreLoad()) {
            IjkPreLoad.getInstance().releasePreLoad();
        }
    }

    public void executePreLoad(@NotNull ArrayList<String> paths) {
        // A null or empty list returns before any capability check or backend call.
        if(paths == null || paths.isEmpty()) return;
        if(supportPreLoad()) {
            ACOSPreLoad.getInstance().executePreLoad(paths);
        }else if(ijkSupportPreLoad()) {
            IjkPreLoad.getInstance().executePreLoad(paths);
        }
    }

    public void enablePreLoad(boolean enable){
        if(supportPreLoad()) {
            ACOSPreLoad.getInstance().enablePreLoad(enable);
        }else if(ijkSupportPreLoad()) {
            IjkPreLoad.getInstance().enablePreLoad(enable);
        }
    }
}
