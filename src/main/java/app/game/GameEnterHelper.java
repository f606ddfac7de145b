/*
 * Decides whether a game described by GameExtraData can be started, and launches it through
 * RePlugin. buildEnterCheck sorts the game by type (h5, js or apk) and probes the plugin version
 * known to PluginMetaManager, whether the game's local path exists on disk, and whether
 * GameCenterCooperation has plugin info for it. enterGame then uses the resulting PluginEntry to
 * start an activity for a result. canEnter and needsUpdate give boolean answers built from the
 * same probes. Every method is static and the class keeps no state between calls.
 */
package app.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import app.gamecenter.GameCenterCooperation;
import app.util6.Logger2;
import game.GameManager;
import plugin.download.PluginMetaManager;
import tv.yixia.bbgame.model.GameExtraData;

public class GameEnterHelper {

    public static final String TAG = "EnterGameManager";
    public static final String TYPE_JS = "js";
    public static final String TYPE_H5 = "h5";
    public static final String TYPE_APK = "apk";
    public static final String TYPE_OUT_APK = "out_apk";

    public static final String PLUGIN_JS_PLATFORM = "cocos2dx_js_platform";
    public static final String GAME_ACTIVITY_CLASS = "org.cocos2dx.bb.GameActivity";

    /**
     * Passed to startActivityForResult for both js and apk launches, so the caller's
     * onActivityResult sees this code for either kind of game.
     */
    public static final int REQUEST_CODE = 256;

    public static final String KEY_ROUND_ID = "roundId";
    public static final String KEY_ERROR = "error";

    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    /**
     * Negative results of checkCompatibility; for a js game that fails, buildEnterCheck also
     * stores them in the entry's version field.
     */
    public static final int ERROR_NO_PLUGIN = -1;
    public static final int ERROR_VERSION_LOW = -2;

    public static final int RESULT_OK = 0;

    @Retention(RetentionPolicy.SOURCE)
    public @interface GameEnterFlag {

    }

    /**
     * Always returns false; no condition is checked.
     */
    public static boolean isEnterBlocked() {
        return false;
    }

    /**
     * Launches only when buildEnterCheck reports the entry as loaded. A loaded h5 entry still
     * returns false because nothing is started for it, and so does any type other than the three
     * known ones. A null data gives a not-loaded entry, so only the warning is logged and false is
     * returned.
     */
    public static boolean enterGame(Activity activity, GameExtraData data, Bundle bundle) {
        PluginEntry check = buildEnterCheck(data);
        boolean ret = false;

        if (check.isLoaded()) {
            if (TextUtils.equals(data.getType(), TYPE_H5)) {
                // H5 games are not started from here
            } else if (TextUtils.equals(data.getType(), TYPE_JS)) {
                // A js game runs inside the shared platform plugin found by buildEnterCheck;
                // "dirPath" receives the entry name, which is the game's existing local path from
                // getUsablePath.
                Intent intent = RePlugin.createIntent(check.getPluginInfo().getName(), GAME_ACTIVITY_CLASS);
                intent.putExtras(bundle);
                intent.putExtra("dirPath", check.getName());
                intent.putExtra("monkeyData", GameManager.getInstance().getLaunchPath());
                ret = RePlugin.startActivityForResult(activity, intent, REQUEST_CODE);
            } else if (TextUtils.equals(data.getType(), TYPE_APK)) {
                // An apk game is its own plugin, and the activity class to open comes from
                // data.getEnter().
                Intent intent = RePlugin.createIntent(check.getPluginInfo().getName(), data.getEnter());
                intent.putExtras(bundle);
                ret = RePlugin.startActivityForResult(activity, intent, REQUEST_CODE);
            }
        } else {
            if (Logger2.isEnabled()) Logger2.warning(TAG, "enterCheck not is ok,enter game fail");
        }

        if (Logger2.isEnabled()) Logger2.warning(TAG, "enterCheck result = " + ret);

        return ret;
    }

    /**
     * Unlike buildEnterCheck, this needs a non-null data. Rules: h5 is enterable when it has no
     * download URL, or when it is not outdated and its local files exist; js also needs a
     * compatible platform plugin; apk needs needsInstall to be false and plugin info to be
     * present; any other type gives false.
     */
    public static boolean canEnter(GameExtraData data) {
        boolean ok = false;
        if (TextUtils.equals(data.getType(), TYPE_H5)) {
            ok = !hasDownloadUrl(data) || (!isOutdated(data) && hasLocalPlugin(data));
        } else if (TextUtils.equals(data.getType(), TYPE_JS)) {
            ok = isCompatible(data) && !isOutdated(data) && hasLocalPlugin(data);
        } else if (TextUtils.equals(data.getType(), TYPE_APK)) {
            ok = !needsInstall(data) && isInstalled(data);
        }
        return ok;
    }

    /**
     * Compares the installed js platform plugin with the minimum the game asks for. For example,
     * platform version 3 with compatible_version 5 gives ERROR_VERSION_LOW, while equal versions
     * give RESULT_OK.
     */
    public static int checkCompatibility(GameExtraData data) {
        PluginInfo info = GameCenterCooperation.getInstance().findPluginInfo(PLUGIN_JS_PLATFORM);
        if (info == null) {
            return ERROR_NO_PLUGIN;
        } else if (info.getVersion() < data.getCompatible_version()) {
            return ERROR_VERSION_LOW;
        }
        return RESULT_OK;
    }

    /**
     * A null data or an unknown type gives an entry with every field left at its default, apart
     * from loaded being set false for null. Each apk outcome puts CODE_0 in version; only a plugin
     * that needs no install and has plugin info counts as loaded.
     */
    public static PluginEntry buildEnterCheck(GameExtraData data) {
        PluginEntry e = new PluginEntry();
        if (data == null) {
            e.loaded = false;
            return e;
        }
        if (TextUtils.equals(data.getType(), TYPE_H5)) {
            if (TextUtils.isEmpty(data.getDownload_url())) {
                e.loaded = true;//无需下载，可以获取
            } else {
                String p = resolvePluginPath(data);
                if (!TextUtils.isEmpty(p)) {
                    e.loaded = true;
                    e.name = p;
                } else {
                    // The h5 game has a download URL but no usable local copy, so it is not loaded
                    // and enabled is set.
                    e.loaded = false;
                    e.enabled = true;
                }
            }
        } else if (TextUtils.equals(data.getType(), TYPE_JS)) {
            int code = checkCompatibility(data);
            String p = getUsablePath(data);
            if (code == RESULT_OK && !TextUtils.isEmpty(p)) {
                e.loaded = true;
                e.name = p;
                e.pluginInfo = GameCenterCooperation.getInstance().findPluginInfo(PLUGIN_JS_PLATFORM);
            } else {
                e.loaded = false;
                // version holds the compatibility code, which is RESULT_OK (0) when only the local
                // path is missing.
                e.version = code;
                // enabled is true only when the path is missing, so an incompatible platform with
                // files already on disk leaves it false.
                e.enabled = TextUtils.isEmpty(p);
            }
        } else if (TextUtils.equals(data.getType(), TYPE_APK)) {
            if (needsInstall(data)) {
                e.loaded = false;
                e.version = CODE_0;
                e.enabled = true;
            } else {
                PluginInfo info = GameCenterCooperation.getInstance().findPluginInfo(data.getName());
                if (info == null) {
                    e.loaded = false;
                    e.version = CODE_0;
                    e.enabled = true;
                } else {
                    e.loaded = true;
                    e.version = CODE_0;
                    e.pluginInfo = info;
                }
            }
        }
        return e;
    }

    public static boolean isCompatible(GameExtraData data) {
        return checkCompatibility(data) == RESULT_OK;
    }

    public static boolean hasDownloadUrl(GameExtraData data) {
        return !TextUtils.isEmpty(data.getDownload_url());
    }

    public static boolean hasLocalPlugin(GameExtraData data) {
        return !TextUtils.isEmpty(getLocalPath(data));
    }

    /**
     * A version of 0 or below from PluginMetaManager counts as not outdated. For example, a stored
     * version 2 with data version 3 gives true, while 0 gives false.
     */
    public static boolean isOutdated(GameExtraData data) {
        int v = PluginMetaManager.getInstance().getNewVersion(data.getName());
        return v > 0 && v < data.getVersion();
    }

    /**
     * The h5 and apk branches are the exact negation of canEnter. The js branch ignores platform
     * compatibility, so an incompatible js game can be neither enterable nor in need of an update.
     */
    public static boolean needsUpdate(GameExtraData data) {
        boolean need = false;
        if(TextUtils.equals(data.getType(), TYPE_H5)) {
            need = hasDownloadUrl(data) && (isOutdated(data) || !hasLocalPlugin(data));
        }else if(TextUtils.equals(data.getType(), TYPE_JS)) {
            need = isOutdated(data) || !hasLocalPlugin(data);
        }else if(TextUtils.equals(data.getType(), TYPE_APK)) {
            need = needsInstall(data) || !isInstalled(data);
        }

        Logger2.debug(TAG, "need = " + need);
        return need;
    }

    public static boolean isJsGame(GameExtraData data) {
        return TextUtils.equals(data.getType(), TYPE_JS);
    }


    /**
     * Differs from isOutdated only when the version is 0, which also counts here. For example, 0
     * gives true, 2 against data version 3 gives true, 3 gives false and -1 gives false.
     */
    public static boolean needsInstall(GameExtraData data) {
        int v = PluginMetaManager.getInstance().getNewVersion(data.getName());
        return v == 0 || (v > 0 && v < data.getVersion());
    }

    /**
     * Gives the same result as getUsablePath.
     */
    public static String resolvePluginPath(GameExtraData data) {
        return getUsablePath(data);
    }

    /**
     * Returns null when the stored version is known and older than the game's. Otherwise it
     * returns the stored path, but only if that path is non-empty and exists on disk; for example,
     * version 2 against 3 gives null even if the files exist.
     */
    public static String getUsablePath(GameExtraData data) {
        int v = PluginMetaManager.getInstance().getNewVersion(data.getName());
        if (v > 0 && v < data.getVersion()) {
            return null;
        } else {
            String p = PluginMetaManager.getInstance().getPluginPath(data.getName());
            boolean e = !TextUtils.isEmpty(p) && new File(p).exists();
            return e ? p : null;
        }
    }

    /**
     * Same existence check as getUsablePath, but with no version comparison, so an outdated copy
     * still returns its path.
     */
    public static String getLocalPath(GameExtraData data) {
        String p = PluginMetaManager.getInstance().getPluginPath(data.getName());
        boolean e = !TextUtils.isEmpty(p) && new File(p).exists();
        return e ? p : null;
    }

    /**
     * Counts as installed when GameCenterCooperation has plugin info under the game's name; the
     * version is not compared.
     */
    public static boolean isInstalled(GameExtraData data) {
        return GameCenterCooperation.getInstance().findPluginInfo(data.getName()) != null;
    }
}
