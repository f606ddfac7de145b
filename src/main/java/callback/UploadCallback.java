package callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 图片上传(PhotoUploader.upload)的回调。上传器回调 onSuccess / onFailure, 各页面按需覆盖:
 * onSuccess 默认交给 onResponse(String, ...), 再交给 onResponse(Object, ...); onFailure 默认交给 onError。
 * 参数 step 是上传器给的序号(同一次上传的第几个文件)。
 */
public interface UploadCallback {

    /**
     * 上传成功: 服务端返回的内容和文件的地址
     */
    default void onSuccess(String response, String url, int step) {
        onResponse(response, url, step);
    }

    default void onResponse(String response, String url, int step) {
        onResponse((Object) response, url, step);
    }

    /**
     * 上传成功, 收到 parseResponse 解析出的结果
     */
    default void onResponse(Object response, String url, int step) {
    }

    /**
     * 上传失败(call 可能为空)
     */
    default void onFailure(Call call, Exception e, int step) {
        onError(call, e, step);
    }

    default void onError(Call call, Exception e, int step) {
    }

    /**
     * 把上传接口的原始返回转成 onResponse 收到的结果, 默认为返回的文本
     */
    default Object parseResponse(Response response, int step) throws Exception {
        return response == null || response.body() == null ? null : response.body().string();
    }
}
