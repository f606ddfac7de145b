/*
 * Base for the plugin kinds. Identity rests on name alone, so tasks with the same name are equal
 * whatever their version.
 */
package plugin;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import plugin.module.ModuleManager;

import paths.PathHelper;

public abstract class PluginTask {
    public String name;
    public int version;         //版本号
    public String path;

    public abstract boolean isInstalled();
    public abstract String getPath(); //插件缓存在本地的地址
    public abstract boolean isValid();     //本地缓存是否有效
    public abstract boolean load(Context context, Map<String, ?> params, ModuleManager.ModuleCallback callback);
    public abstract boolean needsRestart(); // 加载了插件之后，APP是否需要重启

    public String buildPath(String name, int version) { return PathHelper.buildPath(name, version); }

    @Override
    public boolean equals(Object o) {
        if(o instanceof PluginTask) {
            return TextUtils.equals(this.name, ((PluginTask) o).name);
        }
        return super.equals(o);
    }

    /**
     * Matches equals by hashing only name. Starting at 7, each char is added to sum times 31, so a
     * null name gives 7 and ab gives (7*31+97)*31+98 = 9832; long names wrap around in int
     * arithmetic.
     */
    @Override
    public int hashCode() {
        String str = name;
        int sum = 7;
        int nameLen = (str != null)?str.length():0;

        for(int i = 0; i < nameLen; i++) {
            sum = sum * 31 + str.charAt(i);
        }
        return sum;
    }
}
