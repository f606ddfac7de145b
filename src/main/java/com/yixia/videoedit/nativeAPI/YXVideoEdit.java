/*
 * Loads the native video-editing libraries and runs the native editor setup once, using a static
 * flag to skip repeat calls.
 */
package com.yixia.videoedit.nativeAPI;

import android.content.Context;

import video.yixia.tv.lab.library.LibraryLoader;

/**
 * Use this class as a facade to encapsulate native API
 */

public class YXVideoEdit {

    /* 避免重复初始化跟视频编辑相关的参数主要是用于解决重复调用safeInitVideoEdit方法 */
    public static boolean mAlreadyCallInit = false;

    /**
     * 加载剪辑相关 so 库
     */
    public static void init(Context context) {
        // A failed load is only printed, so init returns normally and any libraries after the
        // failing one stay unloaded.
        try {
            LibraryLoader.executeLoadLibrary(context, "ffmpeg");
            LibraryLoader.executeLoadLibrary(context, "openh264");
            LibraryLoader.executeLoadLibrary(context, "VideoEdit");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 安全的视频剪辑而初始化方法, 避免重复初始化跟视频编辑相关的参数
     */
    public static void safeInitVideoEdit() {
        if (mAlreadyCallInit)
            return;

        // The flag is set before the native init, so if that init throws, later calls still skip
        // it.
        mAlreadyCallInit = true;

        YXVideoEditInterface.getInstance().init();
    }
}
