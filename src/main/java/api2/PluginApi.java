/*
 * Declares Retrofit calls that each POST a form-encoded field map: the two music collection calls
 * return a Call typed as String, and the plugin list call returns a Call of PluginListResponse.
 */
package api2;

import com.yixia.plugin.tools.api.plugins.data.PluginListResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface PluginApi {

    @FormUrlEncoded
    @POST("musiccollection/add")
    Call<String> addMusicToCollection(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("musiccollection/delete")
    Call<String> deleteMedia(@FieldMap Map<String, String> params);

    //获取插件列表
    @FormUrlEncoded
    @POST("platform/getPlugin")
    Call<PluginListResponse> getPluginList(@FieldMap Map<String, String> params);
}
