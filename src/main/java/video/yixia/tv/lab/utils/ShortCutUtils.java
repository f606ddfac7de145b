/*
 * Builds and sends launcher broadcasts that install or remove home-screen shortcuts, and checks
 * whether a shortcut exists by querying a launcher's favorites content provider. hasShortCut finds
 * that provider's authority through getAuthorityFromPermission, which scans installed packages'
 * content providers for a read or write permission whose name contains the given text. On API 19
 * and later it scans only packages that have launcher activities. getShorCutIntent returns an
 * install intent without sending it, addShortcut checks its inputs and broadcasts one, and
 * delShortcut broadcasts an uninstall for a name and target class.
 */
package video.yixia.tv.lab.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import annotation.RequiresApi;

import java.util.List;

public final class ShortCutUtils {

    /**
     * 由cname 获取捷径的 provider authority
     */
    public static String getAuthorityFromPermission(Context context, String cname) {
        // A null cname returns null before any package scan.
        if (cname == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getAuthorityFromPermissionFor19(context, cname);
        }
        List<PackageInfo> packs;
        try {
            // GET_PROVIDERS makes each PackageInfo carry its providers array; any exception here
            // yields null.
            packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            if (packs == null) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        for (PackageInfo pack : packs) {
            ProviderInfo[] providers = pack.providers;
            if (providers != null) {
                for (ProviderInfo provider : providers) {
                    // The match is a substring test, so "READ_SETTINGS" matches any permission
                    // name containing it. The first matching provider in package order wins, and
                    // its read permission is checked before its write permission.
                    if (provider.readPermission != null
                            && provider.readPermission.contains(cname)) {
                        return provider.authority;
                    }
                    if (provider.writePermission != null
                            && provider.writePermission.contains(cname)) {
                        return provider.authority;
                    }
                }
            }
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getAuthorityFromPermissionFor19(Context context, String cname) {
        if (cname == null) {
            return null;
        }
        List<ResolveInfo> packs;
        try {
            // Only packages with a MAIN/LAUNCHER activity are scanned here. A package with several
            // such activities is looked up once per activity.
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            PackageManager pm = context.getPackageManager();
            packs = pm.queryIntentActivities(intent, 0);
            if (packs == null) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        for (ResolveInfo packageInfo : packs) {
            // The providers of each launcher package are read from its PackageInfo. Packages that
            // cannot be read or have no providers are skipped.
            ProviderInfo[] providers = null;
            try {
                providers = context.getPackageManager().getPackageInfo(
                        packageInfo.activityInfo.packageName, PackageManager.GET_PROVIDERS).providers;
            } catch (Exception e) {
                // 读取失败时跳过该包
            }
            if (providers == null) {
                continue;
            }
            for (ProviderInfo provider : providers) {
                if (provider.readPermission != null
                        && provider.readPermission.contains(cname)) {
                    return provider.authority;
                }
                if (provider.writePermission != null
                        && provider.writePermission.contains(cname)) {
                    return provider.authority;
                }
            }
        }
        return null;
    }

    public static Intent getShorCutIntent(Context context, String title, int iconRes, Bitmap iconBitmap, Class<?> clazz) {
        // This is the intent the shortcut will launch, aimed at clazz.
        Intent localIntent = new Intent(Intent.ACTION_MAIN);

        localIntent.setClass(context, clazz);
        // setFlags replaces any existing flags, and addFlags then adds to them.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);

        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // Sending duplicate as false asks the receiver not to add a second shortcut for the same
        // entry.
        addShortcutIntent.putExtra("duplicate", false);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, localIntent);

        if (iconBitmap != null) {
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, iconBitmap);
        }
        // The resource icon is always added, even when a bitmap icon was added above.
        Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource
                .fromContext(context, iconRes);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                shortcutIconResource);
        return addShortcutIntent;
    }

    public static void addShortcut(Context context, String title, int iconRes, Class<?> clazz,
                                   Bundle b) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // Any failed check returns silently without broadcasting. An iconRes of 0 passes; only
        // negative values are rejected.
        if (iconRes < 0) {
            return;
        }
        if (clazz == null) {
            return;
        }

        Intent localIntent = new Intent(Intent.ACTION_MAIN);
        if (b != null) {
            // Caller extras are copied onto the launch intent, so the shortcut delivers them to
            // clazz when tapped.
            localIntent.putExtras(b);
        }
        localIntent.setClass(context, clazz);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Unlike getShorCutIntent, this launch intent uses FLAG_ACTIVITY_NEW_TASK instead of
        // FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY.
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);

        Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        addShortcutIntent.putExtra("duplicate", false);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, localIntent);
        Intent.ShortcutIconResource shortcutIconResource = Intent.ShortcutIconResource
                .fromContext(context, iconRes);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                shortcutIconResource);

        context.sendBroadcast(addShortcutIntent);
    }

    public static void delShortcut(Context context, String title, Class<?> clazz) {
        // Despite the variable name, this intent carries the uninstall action. The shortcut is
        // identified by its name plus a launch intent built the same way as in getShorCutIntent.
        Intent addShortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

        Intent localIntent = new Intent(Intent.ACTION_MAIN);
        localIntent.setClass(context, clazz);
        localIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        localIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);

        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, localIntent);
        context.sendBroadcast(addShortcutIntent);
    }

    public static boolean hasShortCut(Context context, String name) {
        boolean isInstallShortcut = false;
        Cursor c = null;
        try {
            // The read permission is tried first and the write permission only as a fallback. If
            // neither is found, the method returns false without querying.
            String AUTHORITY = ShortCutUtils.getAuthorityFromPermission(context, "READ_SETTINGS");
            if (AUTHORITY == null) {
                AUTHORITY = ShortCutUtils.getAuthorityFromPermission(context, "WRITE_SETTINGS");
            }
            if (AUTHORITY == null) {
                return false;
            }
            final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites?notify=true");
            final ContentResolver cr = context.getContentResolver();
            // The title is bound as a selection argument, so only rows whose title equals name
            // exactly count. One or more such rows gives true.
            c = cr.query(CONTENT_URI, null, "title=?", new String[]{name}, null);
            if (c != null && c.getCount() > 0) {
                isInstallShortcut = true;
            }

        } catch (Exception e) {
            // 查询失败时视为没有该快捷方式
        } finally {
            // The cursor is closed here whether the query succeeded or threw. Query errors leave
            // the result false.
            if (c != null) {
                c.close();
            }
        }
        return isInstallShortcut;
    }
}
