/*
 * A plugin list with its type and version; the final list object is filled in, not replaced.
 */
package com.yixia.plugin.tools.api.plugins.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页取回的插件列表：每取回一页，把这页的插件接在后面。
 */
public class PluginList {
    public final List<PluginInfo> plugins = new ArrayList<>();
    public int type;
    public int version;
}
