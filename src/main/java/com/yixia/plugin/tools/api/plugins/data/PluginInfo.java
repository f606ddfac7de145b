package com.yixia.plugin.tools.api.plugins.data;

import com.google.gson.JsonElement;

/**
 * 插件列表中的一项：插件包（apk）的下载地址、版本和签名，启动它的 action 或类名，以及它用到的依赖库（resource）。
 * type 是插件的用途，与 PluginLauncher 的 action 编号相同（1 拍摄，2 导入，3 发布，4 编辑，5 旋转）。
 */
public class PluginInfo {
    public int type;
    public String name;
    public int versionCode;
    public String url;
    public String packageName;
    public String action;
    public String clazz;
    public String signature;
    /** 依赖库的列表：[{name, url, version, sign}] */
    public JsonElement resource;
}
