/*
 * Turns plugin descriptions from game data into download items and names the storage directory for
 * each type. createItem picks a builder by the type string js, apk or h5, feeds it the name, URL,
 * version, checksum, task id and bundle, and returns the built item. Builder failures, such as an
 * unsafe name or a non-positive version, are caught and printed, so the caller gets null instead
 * of an exception. Unknown types and a null value also give null.
 */
package plugin.download;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import annotation.Nullable;

import app.util6.Preconditions;

import download2.DownloadItem;

import java.io.File;

import tv.yixia.bbgame.model.GameExtraData;

public class PluginFactory {

    /**
     * Directory names passed to Preconditions.getDir; the APK, JS and SO item classes build their
     * save paths under the matching directory.
     */
    public final static String APK_DIR = "bb_game_plugin_apk";
    public final static String JS_DIR = "bb_game_plugin_js";
    public final static String SO_DIR = "bb_game_plugin_so";
    public final static String ZIP_DIR = "bb_game_plugin_zip";

    public static File getApkDir(Context context) {
        return Preconditions.getDir(context, APK_DIR);
    }


    public static File getJsDir(Context context) {
        return Preconditions.getDir(context, JS_DIR);
    }

    public static File getSoDir(Context context) {
        return Preconditions.getDir(context, SO_DIR);
    }

    public static File getZipDir(Context context) {
        return Preconditions.getDir(context, ZIP_DIR);
    }

    @Nullable
    public static DownloadItem createItem(int taskId, GameExtraData value, Bundle bundle) {
        if (value == null) {
            return null;
        }
        DownloadItem result = null;
        // For js the name serves as both key and title, and the title decides the folder and zip
        // name.
        if (TextUtils.equals(value.getType(), "js")) {
            try {
                result = new JsDownloadItem.JsBuilder(value.getName())
                        .setDownloadUrl(value.getDownload_url())
                        .setVersion(value.getVersion())
                        .setTitle(value.getName())
                        .setTaskId(taskId)
                        .setBundle(bundle)
                        .setMd5(value.getMd5_file())
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (TextUtils.equals(value.getType(), "apk")) {
            // apk calls setName as well as passing the name to the constructor; without it the
            // item has no name and fails validation.
            try {
                result = new ApkDownloadItem.ApkBuilder(value.getName())
                        .setDownloadUrl(value.getDownload_url())
                        .setVersion(value.getVersion())
                        .setName(value.getName())
                        .setTitle(value.getName())
                        .setTaskId(taskId)
                        .setBundle(bundle)
                        .setMd5(value.getMd5_file())
                        .setEnter(value.getEnter())
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(value.getType(), "h5")) {
            try {
                result = new H5DownloadItem.H5Builder(value.getName())
                        .setDownloadUrl(value.getDownload_url())
                        .setVersion(value.getVersion())
                        .setTitle(value.getName())
                        .setTaskId(taskId)
                        .setBundle(bundle)
                        .setMd5(value.getMd5_file())
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


}
