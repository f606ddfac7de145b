/*
 * Decides whether content comes through the SDK path and turns that decision into a type code (240
 * or 238) and a tab label. isUseSdk holds its preference read in sdkFlag until resetState clears
 * it. It returns true only when isSdkEnabled also agrees. topTabsJson is a fixed JSON reply
 * listing top tabs.
 */
package ixrovia;

import app.prefs3.AppPreferences;

public class IxroViaSwitch {

    //策略分流控制
    public static int sdkType;
    public static int sdkFlag;

    /**
     * Accepts exactly the two codes that getSdkType can return.
     */
    public static boolean isSdkType(int type) {
        return type == 238 || type == 240;
    }

    public static int getSdkType() {
        return isUseSdk() ? 240 : 238;
    }

    public static String getTabName() {
        return isUseSdk() ? "资讯" : "图文";
    }

    /**
     * sdkFlag has three states: 0 means not read yet, 1 means true and -1 means false. The first
     * call reads "IxroViaUseSdk", which defaults to true, and later calls reuse the cached value
     * until resetState sets it back to 0.
     */
    public static boolean isUseSdk() {
        if (sdkFlag == 0) {
            sdkFlag = AppPreferences.getInstance().getBoolean("IxroViaUseSdk", true) ? 1 : -1;
        }
        return isSdkEnabled() && sdkFlag == 1;
    }

    public static boolean isSdkEnabled() {
        return false;
    }

    public static void resetState() {
        sdkType = 0;
        sdkFlag = 0;
    }

    public static final String topTabsJson = "\n" +
            "{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"top\":[{\"id\":1022," +
            "\"name\":\"推荐\",\"edit\":false},{\"id\":1025,\"name\":\"搞笑\",\"edit\":false}," +
            "{\"id\":1001,\"name\":\"娱乐\",\"edit\":false},{\"id\":1035,\"name\":\"生活\"," +
            "\"edit\":false}],\"hide\":null},\"time\":1566817801,\"_ut\":0.004416786}";
}
