/*
 * Wraps ACOSMediaPlayer's static preload API behind a lazily created singleton with an init flag.
 * initPreLoad sets up the cache directory and the waiting-task limit from configuration once,
 * executePreLoad refuses to run before that, and releasePreLoad clears the flag so init can run
 * again.
 */
package com.lanveto.media;

import android.content.Context;

import annotation.NotNull;

import java.io.File;
import java.util.ArrayList;

import util.DebugLog2;
import app.prefs3.ConfigManager;

public class ACOSPreLoad {
	public final static  String TAG = "ACOSPreLoad";

	public static ACOSPreLoad instance;
	public static ACOSPreLoad getInstance(){
		if(instance == null){
			synchronized (ACOSPreLoad.class){
				if(instance == null){
					instance = new ACOSPreLoad();
				}
			}
		}
		return instance;
	}

	/**
	 * Passes straight through without checking hasInitPreLoad.
	 */
	public void enablePreLoad(boolean open) {
		ACOSMediaPlayer.enablePreLoad(open);
	}

	public boolean hasInitPreLoad = false;

	public void initPreLoad(@NotNull Context context){
		// Repeated calls do nothing until releasePreLoad resets the flag.
		if(hasInitPreLoad){
			return;
		}
		hasInitPreLoad = true;
		File dir = PreLoadUtils.getPreLoadCacheDir(context);
		// The waiting-task limit comes from configuration, with 10 as the default.
		int maxWaitPreloadTaskNum = ConfigManager.getInstance().getInt("kg_mp4_wait_tasks_number", 10);
		ACOSMediaPlayer.initPreLoad(maxWaitPreloadTaskNum, dir.getPath());
	}

	public void releasePreLoad(){
		hasInitPreLoad = false;
		ACOSMediaPlayer.releasePreLoad();
	}

	public void executePreLoad(ArrayList<String> paths) {
		if(!hasInitPreLoad){
			DebugLog2.error(TAG, "please call init first !!!");
			return;
		}
		// Values of 100 or less become 1024, and the result is multiplied by 1024 before the int
		// cast. Example: 2048 gives 2097152 and 50 gives 1048576. Values above 2097151 overflow
		// the cast.
		long size = ConfigManager.getInstance().getLong("kg_mp4_pre_file_size", 1024);
		if(size <= 100){
			size = 1024;
		}
		ACOSMediaPlayer.executePreLoad(paths, (int)(size * 1024));
	}

}
