package com.yixia.base.net.params;

import com.yixia.base.ContextBootstrap;
import com.yixia.base.manager.BackgroundChecker;
import com.yixia.base.util.DisplayUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters every request of the second app carries (the player appends them to a video's
 * address): platform, system version, device, app package and version, screen size.
 */
public class CommonParams {

    private final Map<String, String> params = new LinkedHashMap<>();

    /** Reads the values from this device and app. */
    public void init() {
        params.clear();
        params.put("os", "android");
        params.put("os_version", DisplayUtil.getOsVersion());
        params.put("model", DisplayUtil.getModel());
        params.put("manufacturer", DisplayUtil.getManufacturer());
        params.put("package", ContextBootstrap.getContext().getPackageName());
        params.put("version", String.valueOf(BackgroundChecker.getInstance().getVersionName()));
        params.put("screen", DisplayUtil.getScreenWidth(ContextBootstrap.getContext()) + "x"
                + DisplayUtil.getScreenHeight(ContextBootstrap.getContext()));
    }

    public Map<String, String> getParams() {
        return params;
    }
}
