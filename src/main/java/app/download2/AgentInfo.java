package app.download2;

import app.AppContext;
import video.yixia.tv.lab.system.CommonUtils;

/**
 * The User-Agent the download requests send: the device's web user agent, as the app's web pages
 * send it.
 */
public class AgentInfo {

    public static String getUserAgent() {
        return CommonUtils.getUserAgent(AppContext.getContext());
    }
}
