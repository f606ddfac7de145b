/*
 * Installs a game plugin from external storage and starts its game activity through RePlugin.
 * launchGamePlugin first asks for storage permissions, then replaces the app-private copy of the
 * plugin file and installs it. If the install succeeds, it starts the plugin's activity with a
 * directory path and a JSON of fixed game and user values.
 */
package app.gamecenter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;

import java.io.File;

import app.util6.AppFlags;

import org.json.JSONException;
import org.json.JSONObject;

public class GamePluginLauncher {

    public static final String DIR_PATH_KEY = "dirPath";
    public static final String GAME_DATA_KEY = "gameData";
    public static final int REQUEST_PERMISSION_CODE = 1;
    public static String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Asks for both permissions together when either one is missing. The answer arrives later
     * through the activity's permission callback with REQUEST_PERMISSION_CODE, so this call does
     * not wait for it.
     */
    public static void requestStoragePermissions(Activity activity) {
        int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int permission1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED || permission1 != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_PERMISSION_CODE);
        }
    }

    /**
     * 启动游戏插件
     */
    public static void launchGamePlugin(Activity activity){
        // The request returns at once, so the copy below can run before permission is granted.
        requestStoragePermissions(activity);
        String pluginName = "";
        String path = Environment.getExternalStorageDirectory() + pluginName;
        String filePath = activity.getFilesDir().getAbsolutePath() + File.separator + pluginName;
        File file = new File(filePath);
        // Deleting the old copy first means a failed copy leaves no file, and then nothing is
        // installed.
        if (file.exists()){
            AppFlags.deleteFile(file);
        }
        try {
            AppFlags.copyFiles(path, filePath);
        } catch (Exception e) {
            // Copy failures are only printed; the exists check below decides whether to install.
            e.printStackTrace();
        }
        // 安装插件
        PluginInfo info = null;
        if (file.exists()) {
            info = RePlugin.install(filePath);
        }
        // Logs null when the file is missing or the install failed.
        Log.d("PluginInfo", String.valueOf(info));
        //打开插件
        if (info != null) {
            JSONObject object = new JSONObject();
            try {
                object.put("gameId", "tiaotiaoniao");
                object.put("gameCoin", "300");
                object.put("roomId", "1");
                object.put("openId", "");
                object.put("userId", "1024");
                object.put("mineId", "512");
                object.put("userHeadUrl", "http://cdn.example/avatar/6301234567891000066.jpg");
                object.put("mineHeadUrl", "http://cdn.example/avatar/6301234567891000066.jpg");
                object.put("userCoin", "1024");
                object.put("mineCoin", "521");
                object.put("userName", "");
                object.put("mineName", "");
            } catch (JSONException e) {
            }
            // The plugin receives the game6 directory on external storage, ending in a separator,
            // under DIR_PATH_KEY.
            String gamePath = new File(Environment.getExternalStorageDirectory(), "game6").getPath() + File.separator;
            Intent intent = RePlugin.createIntent(info.getName(), "org.cocos2dx.bb.GameActivity");
            intent.putExtra(DIR_PATH_KEY, gamePath);
            intent.putExtra(GAME_DATA_KEY, object.toString());
            // Started for result with request code 2000, so the outcome returns through this
            // activity's onActivityResult.
            RePlugin.startActivityForResult(activity, intent, 2000);
        }
    }
}
