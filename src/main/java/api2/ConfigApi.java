package api2;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import config.ConfigResponse;

/**
 * 配置Api
 */
public interface ConfigApi {

    //获取配置
    @FormUrlEncoded
    @POST("config/androidConfig")
    Call<ConfigResponse> fetchConfig(@FieldMap Map<String, String> params);
}
