package com.yixia.plugin.tools.api.plugins.data;

/**
 * 插件列表接口 (api2.PluginApi, platform/getPlugin) 的返回; no caller reads its fields yet.
 */
public class PluginListResponse {
}
