/*
 * Developer screen for loading a game platform from external storage. One button copies a plugin
 * APK from the SD card into app storage, installs it through RePlugin if its signature passes
 * BBTradePlugin's check, and launches its main activity. The other button finds a local index file
 * and opens it as an H5 game through GameJumper. onCreate binds the views, asks for storage
 * permissions, and shows any installed version of the platform plugin.
 */
package tv.yixia.bbgame.developer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qihoo360.replugin.RePlugin;
import plugin.loader.BBTradePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;

import video.yixia.tv.lab.file.FileUtils;

import app.util6.GameJumper;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.GameTypeModel;

public class DeveloperActivity extends Activity {

    /**
     * This holds the last installed plugin. A failed install keeps the earlier value, so the label
     * and launch still use it.
     */
    public PluginInfo pluginInfo = null;

    public static final int REQUEST_PERMISSIONS = 1;
    public static String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String PLUGIN_APK_NAME = "cocos2dx_js.apk";
    public static final String PLUGIN_NAME = "cocos2dx_js_platform";
    public static final String PLUGIN_ACTIVITY_CLASS = "org.cocos2dx.bb.MainActivity";

    @BindView(R.id.text_cocos2dx_platform_tx)
    public TextView text_cocos2dx_platform_tx;

    /**
     * If either read or write access is missing, both permissions are requested together. This
     * method does not handle the result.
     */
    public static void requestStoragePermissions(Activity xyaCocosActivity) {
        // Check if we have write and read permission
        int write_permission = ContextCompat.checkSelfPermission(xyaCocosActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int read_permission = ContextCompat.checkSelfPermission(xyaCocosActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (write_permission != PackageManager.PERMISSION_GRANTED || read_permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(xyaCocosActivity, PERMISSIONS,
                    REQUEST_PERMISSIONS);
        }
    }

    /**
     * The old copy is deleted first, so a failed copy leaves no stale APK to install. Installation
     * only happens if the new file exists and passes the signing check.
     */
    public void loadPlatformFromSdcard(Activity xyaCocosActivity) {
        //加载平台插件代码
        String sdCardPath = Environment.getExternalStorageDirectory() + "/abcd/" + PLUGIN_APK_NAME;
        String phonePath = xyaCocosActivity.getFilesDir().getAbsolutePath() + File.separator + PLUGIN_APK_NAME;
        File phoneApk = new File(phonePath);
        if (phoneApk.exists()) {
            FileUtils.deleteFile(phoneApk);
        }
        // A copy failure is only printed. The existence check below then skips installation.
        try {
            FileUtils.copyFile(new File(sdCardPath), phoneApk, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PluginInfo pluginInfo = null;
        if (phoneApk.exists() && BBTradePlugin.isSignedLikeHost(xyaCocosActivity, phonePath)) {
            pluginInfo = RePlugin.install(phonePath);
        }
        Log.d("PluginInfo", pluginInfo + "");
        if (pluginInfo != null)
            this.pluginInfo = pluginInfo;

        // When the plugin is installed, the label reads as "name;version = N".
        text_cocos2dx_platform_tx.setText(this.pluginInfo == null ? "not install" : this.pluginInfo
                .getName() + ";version = " + this.pluginInfo.getVersion());

        // The plugin is launched whenever any plugin info is held, including one kept from
        // onCreate or an earlier load.
        if (this.pluginInfo != null) {
            Intent intent = RePlugin.createIntent(this.pluginInfo.getName(), PLUGIN_ACTIVITY_CLASS);
            RePlugin.startActivity(xyaCocosActivity, intent);
        }

    }

    @OnClick(R.id.btn_load_cocos2dx_platform)
    public void clickLoadPlatformFromSdcard(View view) {
        loadPlatformFromSdcard(this);
    }

    @OnClick(R.id.btn_load_locjs_platform)
    public void clickLoadPlatformFromSdcardWebView(View view) {
        // This path is relative, and a null listing (missing or unreadable directory) ends the
        // method quietly.
        File directory = new File("sdcard/abcd/loc/");
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        String indexPath = null;
        for (File file : files) {
            // The first file whose name contains "index." wins, in whatever order listFiles
            // returns.
            if (file.getName().contains("index.")) {
                indexPath = file.getPath();
                break;
            }
        }
        if (!TextUtils.isEmpty(indexPath)) {
            String webUrl = "file:///mnt/" + indexPath;
            GameTypeModel gameType = new GameTypeModel();
            gameType.setType("strength");
            gameType.setValue("1");
            Bundle args = new Bundle();
            // No game metadata is passed. The game type "strength"/"1" and prop id 0 are fixed
            // values for this local test launch.
            args.putParcelable("_intent_gameMeta", null);
            args.putParcelable("_intent_gameType", gameType);
            args.putInt("_intent_gamePropId", 0);
            args.putString("webUrl", webUrl);
            GameJumper.openH5Game(this, args, 0);
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_layout);
        // Binding must happen before the label is written, because the text view field is filled
        // by ButterKnife.
        ButterKnife.bind(this);
        requestStoragePermissions(this);

        PluginInfo status = RePlugin.getPluginInfo(PLUGIN_NAME);
        this.pluginInfo = status;
        text_cocos2dx_platform_tx.setText(status == null ? "not install" : status
                .getName() + ";version = " + status.getVersion());
    }
}
