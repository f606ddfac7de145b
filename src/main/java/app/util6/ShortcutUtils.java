/*
 * Adds, removes and checks home-screen shortcuts. The older route builds an install or uninstall
 * broadcast carrying the shortcut name, the launch intent and an icon, while requestPinShortcut
 * asks ShortcutManagerCompat to pin one where that is supported. hasShortcut looks up a shortcut
 * by title in a launcher content provider whose authority comes from getProviderAuthority, which
 * on KitKat and later delegates to getLauncherAuthority and before that scans every installed
 * package. No state is kept between calls.
 */
package app.util6;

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
import android.support.annotation.RequiresApi;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;
import android.text.TextUtils;

import java.util.List;

import tv.yixia.bbgame.R;

import video.yixia.tv.lab.logger.DebugLog;

/**
 * 创建与更新Shortcut<br>
 */
public final class ShortcutUtils {

    /**
     * 创建快捷方式
     *
     * @param resCreate 快捷方式图标资源ID
     * @param name      生成的快捷方式名称
     * @param cls       快捷方式执行的Root Activity类
     */
    public static Intent createShortcutIntent(Context context, String name, int resCreate,
                                              Bitmap bitmapIcon, Class<?> cls) {
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClass(context, cls);
        // setFlags replaces any earlier flags, so it has to come before addFlags; in the other
        // order LAUNCHED_FROM_HISTORY would be lost.
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);

        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The returned intent is only built here, not sent; the caller must broadcast it.
        Intent addShortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);
        // 快捷方式名称
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        addShortcutIntent.putExtra("duplicate", false); // 不允许重复创建
        // 指定启动类
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        // 快捷方式的图标
        if (bitmapIcon != null) {
            // The resource icon below is attached in every case, and the bitmap only when one is
            // given.
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmapIcon);
        }
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, resCreate));
        return addShortcutIntent;
    }

    /**
     * @param bigLogoRes 快捷方式大图标，为空时使用默认图标
     * @param name       快捷方式名称
     * @param classToRun 快捷方式执行的Activity类
     * @param url        快捷方式Intent携带的data，可为空
     */
    public static void installShortcut(Context context, String name, Bitmap bigLogoRes, Class<?> classToRun,
                                       Bundle bundle, Uri url) {
        // A missing context, empty name or null target class makes the call do nothing.
        if (context == null || TextUtils.isEmpty(name) || classToRun == null) {
            return;
        }

        if (DebugLog.isDebug()) { // debug时弹出toast方便查看
            // The debug toast appears before the broadcast is sent, whether or not the launcher
            // creates anything.
            ToastUtil.showText(context, "已创建快捷方式...");
        }

        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        if (bundle != null) {
            shortcutIntent.putExtras(bundle);
        }
        if (url != null) {
            shortcutIntent.setData(url);
        }

        shortcutIntent.setClass(context, classToRun);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Differs from createShortcutIntent: it adds NEW_TASK instead of LAUNCHED_FROM_HISTORY and
        // carries the given extras and data uri.
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        shortcutIntent.addCategory(Intent.CATEGORY_DEFAULT);
        Intent addShortcutIntent = new Intent(ACTION_INSTALL_SHORTCUT);

        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        addShortcutIntent.putExtra("duplicate", false); // 不允许重复创建
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        if (bigLogoRes != null) {
            // A given bitmap is first passed through BitmapUtils2.scale with 120; without one the
            // default shortcut mipmap is used.
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON,
                    BitmapUtils2.scale(bigLogoRes, 120));
        } else {
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, R.mipmap.add_shortcut_dlg_ic_def));
        }
        context.sendBroadcast(addShortcutIntent);
    }

    /**
     * 当前Shortcut是否存在
     *
     * @param name Shortcut名称
     */
    public static boolean hasShortcut(Context context, String name) {
        boolean isInstallShortCut = false;
        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            // READ_SETTINGS is tried first, then WRITE_SETTINGS; if neither finds a provider the
            // answer is false and no query runs.
            String authority = getProviderAuthority(context, "READ_SETTINGS");
            if (authority == null) {
                authority = getProviderAuthority(context, "WRITE_SETTINGS");
            }

            if (authority == null) {
                return false;
            }
            // Queries the favorites table of whichever provider was found.
            final Uri CONTENT_URI = Uri.parse("content://" + authority + "/favorites?notify=true");

            // Rows match only when the title equals name exactly; one or more rows count as
            // present.
            cursor = cr.query(CONTENT_URI, null, "title=?", new String[]{name}, null);
            if (cursor != null && cursor.getCount() > 0) {
                isInstallShortCut = true;
            }
        } catch (Exception e) {
            // 查询失败按不存在处理
        } finally {
            // The cursor is closed on both the normal and the error path; the early return above
            // happens before any cursor exists.
            if (cursor != null) {
                cursor.close();
            }
        }

        return isInstallShortCut;
    }

    //Android 8.0后为了请求固定快捷方式(pinned shortcut),可以使用ShortcutManager类
    //判断ShortcutManager支持固定快捷方式使用isRequestPinShortcutSupported()方法，
    //判断固定快捷方式是否支持，使用requestPinShortcut()请求固定快捷方式
    public static void requestPinShortcut(Context context, String shortcutName, Bitmap bitmapIcon,
                                          Class<?> classToRun, Bundle bundle, Uri url) {
        // Where pinning is unsupported the call does nothing, with no fallback to the broadcast
        // route.
        if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            Intent shortcutInfoIntent = new Intent(context, classToRun);
            // ShortcutInfo rejects an intent without an action, so ACTION_VIEW is set explicitly.
            shortcutInfoIntent.setAction(Intent.ACTION_VIEW);
            if (bundle != null) {
                shortcutInfoIntent.putExtras(bundle);
            }
            if (url != null) {
                shortcutInfoIntent.setData(url);
            }
            IconCompat shortcutIcon;
            if (bitmapIcon != null) {
                shortcutIcon = IconCompat.createWithBitmap(bitmapIcon);
            } else {
                shortcutIcon = IconCompat.createWithResource(context, R.mipmap.add_shortcut_dlg_ic_def);
            }
            // shortcutName is both the shortcut id and its label, so pinning the same name again
            // refers to the same id.
            ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(context, shortcutName)
                    .setShortLabel(shortcutName)
                    .setIntent(shortcutInfoIntent)
                    .setIcon(shortcutIcon)
                    .build();
            // With a null callback the app is not told whether the user accepted the pin.
            ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, null);
        }
    }

    /**
     * 在桌面Activity中查找读或写权限包含permission的Provider，返回其authority
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String getLauncherAuthority(Context context, String permission) {
        if (permission == null) {
            return null;
        }

        List<ResolveInfo> infos;
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            // MAIN plus LAUNCHER resolves every activity with a launcher entry, so the loop scans
            // the packages of all launchable apps, a package with several such activities more
            // than once.
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            infos = context.getPackageManager().queryIntentActivities(intent, 0);
            if (infos == null) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }

        for (ResolveInfo info : infos) {
            if (info.activityInfo == null) {
                continue;
            }
            ProviderInfo[] providers;
            try {
                providers = context.getPackageManager().getPackageInfo(
                        info.activityInfo.packageName, PackageManager.GET_PROVIDERS).providers;
            } catch (Exception e) {
                continue;
            }
            if (providers == null) {
                continue;
            }
            for (ProviderInfo provider : providers) {
                String readPermission = provider.readPermission;
                // contains matches substrings, so READ_SETTINGS matches any permission name that
                // includes it; the first matching provider wins, with its read permission checked
                // before its write permission.
                if (readPermission != null && readPermission.contains(permission)) { // 匹配到桌面的数据库
                    return provider.authority;
                }
                String writePermission = provider.writePermission;
                if (writePermission != null && writePermission.contains(permission)) {
                    return provider.authority;
                }
            }
        }
        return null;
    }


    /**
     * 删除快捷方式
     *
     * @param name       生成的快捷方式名称
     * @param classToRun 快捷方式执行的Root Activity类
     */
    public static void uninstallShortcut(Context context, String name, Class<?> classToRun) {
        // The inner intent repeats the class, flags and category that createShortcutIntent builds,
        // but no icon or duplicate extra is sent.
        Intent addShortcutIntent = new Intent(ACTION_UNINSTALL_SHORTCUT);
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, classToRun);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
        context.sendBroadcast(addShortcutIntent);
    }

    /**
     * @param permission 要匹配的权限名片段，如READ_SETTINGS
     *                   <p>注意：需要READ_SETTINGS或WRITE_SETTINGS权限
     */
    public static String getProviderAuthority(Context context, String permission) {
        if (permission == null) {
            return null;
        }

        // KitKat and later use the launcher-activity scan; older versions fall through to scanning
        // all installed packages with the same matching rule.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return getLauncherAuthority(context, permission);
        } else {
            List<PackageInfo> infos = null;
            try {
                // A failing package query is treated like an empty list, giving null.
                infos = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
            } catch (Exception e) {
            }

            if (infos == null) {
                return null;
            }

            for (PackageInfo info : infos) {
                ProviderInfo[] providers = info.providers;
                if (providers == null) {
                    continue;
                }

                for (ProviderInfo provider : providers) {
                    String readPermission = provider.readPermission;
                    if (readPermission != null && readPermission.contains(permission)) {
                        return provider.authority;
                    }

                    String writePermission = provider.writePermission;
                    if (writePermission != null && writePermission.contains(permission)) {
                        return provider.authority;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Broadcast actions used by the install and uninstall methods above.
     */
    private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";
}
