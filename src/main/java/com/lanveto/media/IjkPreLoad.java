/*
 * Follows the same init-guarded pattern as ACOSPreLoad, but over IjkMediaPlayer's static preload
 * calls. It reads the same configuration keys and uses the same cache directory, so both backends
 * share the queue-limit and size settings.
 */
package com.lanveto.media;

import android.content.Context;

import annotation.NotNull;

import java.io.File;
import java.util.ArrayList;

import util.DebugLog2;
import app.prefs3.ConfigManager;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class IjkPreLoad {
    public final static  String TAG = "IjkPreLoad";


    public static IjkPreLoad instance;
    public static IjkPreLoad getInstance(){
        if(instance == null){
            synchronized (IjkPreLoad.class){
                if(instance == null){
                    instance = new IjkPreLoad();
                }
            }
        }
        return instance;
    }

    public void enablePreLoad(boolean open) {
        IjkMediaPlayer.enablePreLoad(open);
    }

    /**
     * Set before the native init call; only releasePreLoad clears it, after which initPreLoad can
     * run again.
     */
    public boolean hasInitPreLoad = false;
    public void initPreLoad(@NotNull Context context){
        if(hasInitPreLoad){
            return;
        }
        hasInitPreLoad = true;
        File dir = PreLoadUtils.getPreLoadCacheDir(context);
        int maxWaitPreloadTaskNum = ConfigManager.getInstance().getInt("kg_mp4_wait_tasks_number", 10);
        IjkMediaPlayer.initPreLoad(maxWaitPreloadTaskNum, dir.getPath());
    }

    public void releasePreLoad(){
        hasInitPreLoad = false;
        IjkMediaPlayer.releasePreLoad();
    }

    public void executePreLoad(ArrayList<String> paths) {
        if(!hasInitPreLoad){
            DebugLog2.error(TAG, "please call init first !!!");
            return;
        }
        // Values of 100 or less fall back to 1024, then the value is multiplied by 1024. Example:
        // 512 becomes 524288, and values above 2097151 overflow the int cast.
        long size = ConfigManager.getInstance().getLong("kg_mp4_pre_file_size", 1024);
        if(size <= 100){
            size = 1024;
        }
        IjkMediaPlayer.executePreLoad(paths, (int)(size * 1024));
    }

}
