/*
 * Sends a media-delete request to the plugin API and, once any HTTP response arrives, clears the
 * local music-collect table through the ContentResolver. Instances come from a lazily created
 * singleton.
 */
package plugin;

import android.app.Application;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import network.ApiClient2;

import app.db.PluginContract;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.AppContext;
import common.AppExecutors;

import common.UserInfo;

public class MediaRepository {

    public static final String TAG = "l";

    public static MediaRepository getInstance() {
        return SingletonHolder.get();
    }

    /**
     * media_ids carries musicId as given, and appid comes from PackageChannel, which is 0 when
     * unmatched. userId is added only for a logged-in user, meaning non-empty and not unlogin, and
     * device_type is fixed at 1.
     */
    public void deleteMedia(String musicId) {
        Map<String, String> params = new HashMap<>();
        params.put("media_ids", musicId);
        int id = PackageChannel.getPackageChannel();
        params.put("appid", String.valueOf(id));
        String uid = UserInfo.getUserId();
        if(!TextUtils.isEmpty(uid) && !"unlogin".equals(uid)) {
            params.put("userId", uid);
        }
        params.put("device_type", "1");
        ApiClient2.getInstance().getPluginApi().deleteMedia(params).enqueue(new Callback<String>() {
            // Retrofit calls this for error statuses too, so local rows are cleared whatever the
            // server answered. The delete runs on the IO executor and is skipped when no
            // Application is available.
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Application context = AppContext.getApplication();
                        if(context == null) {
                            return;
                        }
                        context.getContentResolver().delete(PluginContract.MusicCollectUris.getMusicCollectUri(context), null, null);
                    }
                });
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    public static class SingletonHolder {
        public static final MediaRepository INSTANCE = new MediaRepository();

        public static MediaRepository get() { return SingletonHolder.INSTANCE; }
    }
}
