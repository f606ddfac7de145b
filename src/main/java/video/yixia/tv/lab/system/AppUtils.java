/*
 * Hands intents to the system to check for, install, launch or open other apps and links. Each
 * launching method builds an Intent with FLAG_ACTIVITY_NEW_TASK, so callers may pass a
 * non-activity context. Every launch goes through start, which turns a missing handler or a
 * refused start into false. A true result only means the system accepted the intent, not that the
 * target app did anything with it.
 */
package video.yixia.tv.lab.system;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

/**
 * 其它应用：是否已安装、安装下载好的安装包、拉起、用深链跳转、用默认浏览器打开网址。
 * 每个动作成功交给系统时返回 true。
 */
public class AppUtils {

    public static boolean isInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Throws NameNotFoundException when no package by that name is installed. Flags 0 asks
            // for no extra package detail.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** 调起系统安装界面安装 filePath 处的安装包；7.0 起经由本应用的 FileProvider（包名.fileprovider）交出文件 */
    public static boolean install(Context context, String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        // A missing path or a directory fails here, before any intent is built.
        if (!file.isFile()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
        } catch (IllegalArgumentException e) {
            return false;
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return start(context, intent);
    }

    public static boolean launch(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Null when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(context, intent);
    }

    /** 有深链时先按深链跳转，失败再按包名拉起 */
    public static boolean launch(Context context, String packageName, String deepLink) {
        // A deep link that fails to parse, resolves to nothing or cannot be started falls through
        // to the plain launch by package name.
        if (!TextUtils.isEmpty(deepLink) && doDeepLinkJump(context, deepLink)) {
            return true;
        }
        return launch(context, packageName);
    }

    public static boolean doDeepLinkJump(Context context, String schemeUrl) {
        if (context == null || TextUtils.isEmpty(schemeUrl)) {
            return false;
        }
        Intent intent;
        try {
            intent = Intent.parseUri(schemeUrl, Intent.URI_INTENT_SCHEME);
        } catch (Exception e) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking for a handler first means start is never called with an intent that no activity
        // can receive.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return false;
        }
        return start(context, intent);
    }

    public static boolean openDefaultBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // CATEGORY_BROWSABLE limits the match to activities that accept links opened from a
        // browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return start(context, intent);
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
