package video.yixia.tv.lab.extra;

import android.content.Context;
import android.text.TextUtils;

import com.lanveto.util.SystemUitl;

/** Which process the code runs in. */
public final class AssistantTools {

    private AssistantTools() {
    }

    public static String getCurrentProcessName(Context context) {
        return SystemUitl.getCurrentProcessName(context);
    }

    /** True when {@code processName} is the app's main process, whose name is the package name. */
    public static boolean isMainProcess(Context context, String processName) {
        return context != null && TextUtils.equals(processName, context.getPackageName());
    }
}
