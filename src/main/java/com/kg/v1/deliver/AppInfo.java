/*
 * Immutable holder for one app's name, version name/code string, package name and an is_three
 * string. All four are fixed at construction and exposed through getters.
 */
package com.kg.v1.deliver;

public class AppInfo {

    public final String app_name;//程序名字
    public final String version_name_code;//版本名(Code)
    public final String pn;//包名
    public final String is_three;

    public AppInfo(String app_name, String version_name_code, String pn, String is_three) {
        this.app_name = app_name;
        this.version_name_code = version_name_code;
        this.pn = pn;
        this.is_three = is_three;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getIs_three() {
        return is_three;
    }

    public String getPn() {
        return pn;
    }

    public String getVersion_name_code() {
        return version_name_code;
    }
}
