package com.kg.v1.model;

import app.AppContext;
import app.prefs3.DeviceInfo;

/**
 * Loads the device model details (hardware year, analytics id) that the splash loads on a normal
 * start; pages opened straight from the toolbar skip the splash and call init.
 */
public final class ModelUtils {

    private ModelUtils() {
    }

    public static void init() {
        DeviceInfo.loadDeviceInfo(AppContext.getContext());
    }
}
