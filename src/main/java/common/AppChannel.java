package common;

import app.AppContext;
import app.common2.ChannelUtil;

/** Which app build this is: its package name and its distribution channel. */
public class AppChannel {

    public static String getAppPackage() {
        return AppContext.getContext().getPackageName();
    }

    public static String getPackageName() {
        return getAppPackage();
    }

    public static String getChannel() {
        return ChannelUtil.getChannel(AppContext.getContext());
    }
}
