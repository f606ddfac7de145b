/*
 * Registers each "name=class" entry of a string-array resource with ServiceLocator, once per
 * process. The method is synchronized and checks a flag, so later calls return early. A call made
 * before the app context exists does nothing and leaves the work for a later call.
 */
package module;

import android.content.Context;

import app.AppContext;
import service.ServiceLocator;
import tv.yixia.bobo.R;

/**
 * 业务模块的登记：资源 app_component_modules 中每一项"组件名=实现类"交给 ServiceLocator，
 * 组件在第一次被取用时创建（下载、预缓存、分享……）。
 */
public class ModuleInitializer {

    private static volatile boolean initialized;

    public static synchronized void initModules() {
        Context context = AppContext.getContext();
        if (initialized || context == null) {
            return;
        }
        ServiceLocator locator = ServiceLocator.getInstance();
        for (String entry : context.getResources().getStringArray(R.array.app_component_modules)) {
            int split = entry.indexOf('=');
            // Skips entries with no '=', with '=' first, or with '=' last. "share=a.B" registers
            // "share" for "a.B", with both sides trimmed.
            if (split > 0 && split < entry.length() - 1) {
                locator.register(entry.substring(0, split).trim(), entry.substring(split + 1).trim());
            }
        }
        // Set only after every entry has been handled.
        initialized = true;
    }
}
