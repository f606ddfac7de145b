/*
 * Each method ends in a Toast on an application context. The Context overloads take it from the
 * caller's context; the others take it from ContextBootstrap.getContext(). The resource-id methods
 * look their string up there first. Only showLong uses the long duration.
 */
package com.yixia.widget.toast;

import android.content.Context;
import android.widget.Toast;

import com.yixia.base.ContextBootstrap;

/**
 * Short messages at the bottom of the screen.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void show(String text) {
        show(ContextBootstrap.getContext(), text);
    }

    public static void showLong(String text) {
        Toast.makeText(ContextBootstrap.getContext(), text, Toast.LENGTH_LONG).show();
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void show(int resId) {
        show(ContextBootstrap.getContext().getString(resId));
    }
}
