package com.yixia.videoeditor.user.setting.ui.helper;

import android.widget.Toast;

/**
 * Tells the user that the profile cannot be saved without a network.
 */
public class NetworkErrorTips {

    public static void show() {
        if (ProfileHelper.getContext() != null) {
            Toast.makeText(ProfileHelper.getContext(), "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
        }
    }
}
