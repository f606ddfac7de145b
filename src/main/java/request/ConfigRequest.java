/*
 * Fetches a plugin's configuration for the package name and version held in Params. It posts them
 * as form fields through a Retrofit service built from ApiClient2 and reports the reply's whole
 * body text as the Result. A reply that is not successful, has no body or cannot be read, or a
 * request that fails, ends in the callback's onError instead.
 */
package request;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import network.ApiClient2;
import usecase.UseCase;

/**
 * 取已安装插件（包名、版本）的配置：它要用的依赖库列表 {"result": [...]}。
 */
public class ConfigRequest extends UseCase<ConfigRequest.Params, ConfigRequest.Result> {

    public interface ConfigApi {
        @FormUrlEncoded
        @POST("platform/getPluginConfig")
        Call<ResponseBody> getConfig(@FieldMap Map<String, String> params);
    }

    @Override
    public void run(Params params) {
        // The callback is read once, before the asynchronous request, and the reply goes to that
        // one.
        final Callback2<Result> callback = getCallback();
        Map<String, String> fields = new HashMap<>();
        fields.put("packageName", params.packageName);
        // The version travels as its decimal text, e.g. 12 becomes "12".
        fields.put("version", String.valueOf(params.version));
        ApiClient2.getInstance().create(ConfigApi.class).getConfig(fields).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // string() reads the whole body into memory and can throw IOException,
                        // which falls through to onError.
                        callback.onSuccess(new Result(response.body().string()));
                        return;
                    }
                } catch (java.io.IOException ignored) {
                    // 读不出配置，按失败处理
                }
                callback.onError();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError();
            }
        });
    }

    public static class Params implements UseCase.Params {
        String packageName;
        int version;

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setVersion(int version) {
            this.version = version;
        }
    }

    public static class Result implements UseCase.Request2 {
        private final String config;

        Result(String config) {
            this.config = config;
        }

        public String getConfig() {
            return config;
        }
    }
}
