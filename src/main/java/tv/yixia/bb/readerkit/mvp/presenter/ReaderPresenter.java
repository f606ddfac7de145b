package tv.yixia.bb.readerkit.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bb.net.HttpResult;
import channel.EventReporter;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * The reader's presenters: a GET to the novel API (ServerUrls.ApiPaths) whose reply
 * {"code","msg","data"} is read here. A reply with code HttpResult.SUCCESS_CODE hands its data to
 * the request's callback, any other code or a failed request reaches onFailure. Replies that come
 * after the screen is destroyed are dropped.
 */
public abstract class ReaderPresenter {

    /** The host's answer to simpleGeneralChannel: the signed-in user's id. */
    public static final int CHANNEL_USER_ID = 1793;

    public final Context context;
    public final Lifecycle lifecycle;
    public final Gson gson = new Gson();

    public interface Reply {
        void onData(JSONObject data) throws Exception;

        void onFailure(Throwable error);
    }

    public ReaderPresenter(Context context, Lifecycle lifecycle) {
        this.context = context;
        this.lifecycle = lifecycle;
    }

    /** The user the host says is signed in, "" for none. */
    public static String userId() {
        String uid = EventReporter.getInstance().simpleGeneralChannel(CHANNEL_USER_ID);
        return uid == null ? "" : uid;
    }

    public boolean isDestroyed() {
        return lifecycle != null && lifecycle.getCurrentState() == Lifecycle.State.DESTROYED;
    }

    public void get(String url, Map<String, String> params, final Reply reply) {
        NetGo.<String>get(url).addParams(params).tag(getClass().getSimpleName())
                .callBackInMainThread(true)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        if (isDestroyed()) {
                            return;
                        }
                        try {
                            JSONObject body = new JSONObject(response.getBody());
                            String code = body.optString("code");
                            if (!HttpResult.SUCCESS_CODE.equals(code)) {
                                reply.onFailure(new IllegalStateException(code + " " + body.optString("msg")));
                                return;
                            }
                            JSONObject data = body.optJSONObject("data");
                            reply.onData(data == null ? new JSONObject() : data);
                        } catch (Exception e) {
                            reply.onFailure(e);
                        }
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        if (!isDestroyed()) {
                            reply.onFailure(exception);
                        }
                    }
                });
    }

    /** The array under key as a list of type, empty when there is none. */
    public <T> List<T> list(JSONObject data, String key, Class<T> type) {
        JSONArray array = data.optJSONArray(key);
        if (array == null) {
            return new ArrayList<>();
        }
        Type listType = TypeToken.getParameterized(List.class, type).getType();
        return gson.fromJson(array.toString(), listType);
    }

    public <T> T object(JSONObject data, String key, Class<T> type) {
        JSONObject object = data.optJSONObject(key);
        return object == null ? null : gson.fromJson(object.toString(), type);
    }
}
