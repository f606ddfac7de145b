package com.yixia.plugin.tools.api.plugins.data;

import java.util.List;

/**
 * 插件列表接口 (api2.PluginApi, platform/getPlugin) 的返回：code 为 "A0000" 时 data 中是这一类插件的列表。
 */
public class PluginListResponse {
    public String code;
    public String msg;
    public Data data;

    public static class Data {
        public int type;
        public int version;
        public List<PluginInfo> list;
    }
}
