/*
 * Loads one set of list data and hands it to a ListDataView. requestLoad posts MSG_LOAD through
 * the handler, and handleMessage then calls startPendingRequest. That reads the URL and parameters
 * from requestProvider and posts a task to requestManager, but only while state is idle. The
 * manager's callbacks reach handleResponse or handleException, which drop any reply whose key
 * differs from requestKey. Otherwise they parse the reply with parser and post MSG_DATA_SUCC or
 * MSG_DATA_ERR, and handleMessage then frees the state and calls the view. The parser and the
 * provider are one object, returned by createParser.
 */
package com.kg.v1.friends.user.base;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import annotation.NonNull;
import annotation.Nullable;

import app.AppContext;

import app.base.BaseView;

import com.mirovex.mvp.AbsBasePresenter;
import com.mirovex.mvp.AbsManagePresenter;

import java.util.Map;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

import app.userhome2.SafeMessageHandler;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.net.NetWorkTypeUtils;

/**
 * 列表数据请求的 presenter
 * 1.创建继承 {@link RequestParser} 的 parser 进行数据解析
 * 2.页面在实现 {@link ListDataView} 用来接收解析的数据结果
 * 3.继承本类用来进行子类数据请求
 * 4.{@link AbsManagePresenter} 用来进行网络请求管理调用
 * 页面请求时调用 requestLoad（）；
 * 在 onDestroy 请求取消，销毁操作不需要
 */
public class SimpleListDataPresent<Data> extends AbsBasePresenter<SimpleListDataPresent.ListDataView> implements Handler.Callback {
    /**
     * The three `what` codes handleMessage acts on: LOAD starts a request, SUCC carries the parsed
     * Data in obj, and ERR carries a String message in obj.
     */
    public static final int MSG_LOAD = 0;//数据请求更新
    public static final int MSG_DATA_SUCC = 1;//数据请求成功
    public static final int MSG_DATA_ERR = 2;//数据请求失败

    public AbsManagePresenter<ListDataView> requestManager;//网络管理类
    public RequestProvider requestProvider;//请求回调
    public ResponseParser<Data> parser;//解析器

    /**
     * Guards against overlapping loads: sendRequest only proceeds in STATE_IDLE and switches to
     * STATE_LOADING. A SUCC or ERR message switches it back, so a requestLoad made while loading
     * is dropped.
     */
    public final int STATE_IDLE = 1;
    public final int STATE_LOADING = 2;
    public int state = STATE_IDLE;//数据状态

    public Bundle args;//初始化参数
    /**
     * Key of the latest request, built from String.valueOf(provider); replies under any other key
     * are ignored, and cancelRequest and onDestroy cancel by this key.
     */
    public String requestKey;//任务 key
    public SafeMessageHandler handler = new SafeMessageHandler(this);//线程切换
    public SimpleListDataPresent(Context context, ListDataView view) {
        super(context, view);
        // The anonymous manager only forwards its callbacks, so each reply passes the requestKey
        // filter in handleResponse or handleException.
        requestManager = new AbsManagePresenter<ListDataView>(context, view) {
            @Override
            public void onSuccess(@NonNull String key, @NonNull NetResponse<String> data, @Nullable Object tag) {
                handleResponse(key, data, tag);
            }

            @Override
            public void onFailure(@NonNull String key, @NonNull NetException error, @Nullable Object tag) {
                handleException(key, error, tag);
            }
        };
        // Runs from the constructor, so a subclass override runs before that subclass's own field
        // initializers. With the default null return, parser and provider stay null: requestLoad
        // sends nothing, and replies are never parsed.
        RequestParser requestParser = createParser();
        parser = requestParser;
        requestProvider = requestParser;
    }

    /**
     * 由子类重写创建自己的 RequestParser，默认返回空
     */
    public RequestParser createParser() {
        return null;
    }


    /**
     * 设置参数
     *
     * @param bundle 参数
     */
    public void setArgs(@NonNull Bundle bundle) {
        args = bundle;
    }

    /**
     * 初始化参数后什么都不做
     */
    public void onPrepare(Bundle bundle) {

    }

    /**
     * 恢复数据什么都不做
     */
    public void onRestore(Bundle savedState, Bundle outState) {
        
    }

    /** The page's arguments and, after a restart, its saved state. */
    public void setArguments(Bundle arguments, Bundle savedInstanceState) {
        // Null arguments keep the previous args; onRestore always receives a null outState from
        // here.
        if (arguments != null) {
            setArgs(arguments);
        }
        onRestore(savedInstanceState, null);
    }

    /** The page saves its state: the arguments go with it, so a restored page loads the same list. */
    public void onSaveInstanceState(Bundle outState) {
        // Copies each argument key into the saved state, so the page can be given the same
        // arguments when it is rebuilt.
        if (outState != null && args != null) {
            outState.putAll(args);
        }
    }

    /**
     * The request is not sent here: MSG_LOAD is queued and the request starts when handleMessage
     * receives it.
     */
    public void requestLoad(){
        if(handler != null) {
            handler.sendWhat(MSG_LOAD);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // When the view's owner is reported gone, no message is handled and the view is never
        // called.
        if(!SafeMessageHandler.isOwnerAlive(view)){
            return false;
        }
        if (msg.what == MSG_LOAD) {
            startPendingRequest();
            return true;
        } else if (msg.what == MSG_DATA_SUCC) {
            // State is reset before the view callback, so a requestLoad made inside onLoadDataSucc
            // goes through.
            state = STATE_IDLE;
            if (view != null && msg.obj != null) {
                Data data = (Data) msg.obj;
                view.onLoadDataSucc(data);
            }
            return true;
        } else if (msg.what == MSG_DATA_ERR) {
            state = STATE_IDLE;
            // Only a String obj reaches the view; every ERR message sent in this class carries a
            // String.
            if (view != null && msg.obj != null && msg.obj instanceof String) {
                String err = (String) msg.obj;
                view.onLoadDataErr(err);
            }
            return true;
        }
        return false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Override
    public void onDestroy(LifecycleOwner event) {
        Log.d("===============","onDestroy1235");
        // Removing queued messages keeps results from being delivered after destruction; the
        // network task is cancelled by key below.
        if (handler != null){
            handler.cancelMessage(MSG_LOAD);
            handler.cancelMessage(MSG_DATA_SUCC);
            handler.cancelMessage(MSG_DATA_ERR);
        }
        if(requestKey != null && requestManager != null){
            requestManager.cancelTask(requestKey);
        }
    }

    /**
     * 执行子类真正的请求参数信息
     */
    private void startPendingRequest() {
        final RequestProvider provider = requestProvider;
        if (provider != null) {
            // The tag is the provider's string form, so every load through the same provider
            // reuses the same key.
            final String requestTag = String.valueOf(provider);
            final String url = provider.getUrl();
            final Map<String, Object> params = provider.getRequestParams();
            sendRequest(requestTag, url, params);
        }
    }


    /**
     * 发送请求
     *
     * @param requestTag request tag
     * @param url        request url
     * @param params     request params
     */
    private void sendRequest(@NonNull String requestTag,
                             @NonNull String url,
                             @Nullable Map<String, Object> params) {
        // When a load is already running the call is dropped, and requestKey is left unchanged.
        if(state == STATE_IDLE) {
            // The key is stored before the network check, so a later cancel uses this key even if
            // no task was posted.
            requestKey = requestTag;
            if (requestManager != null) {
                state = STATE_LOADING;
                // The check runs before the task is posted. When offline, no task is posted, the view
                // gets "net is disconnect" and the state is freed at once so another load can be sent.
                boolean netState = NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext());
                if(!netState){
                    handler.sendWhatObj(MSG_DATA_ERR, "net is disconnect");
                    state = STATE_IDLE;
                } else {
                    requestManager.postTask(requestTag, url, params);
                }
            }
        }
    }

    /**
     * 请求取消
     */
    public void cancelRequest() {
        if(requestKey != null && requestManager != null){
            requestManager.cancelTask(requestKey);
        }
    }

    /**
     * 接收数据返回
     * @param key 任务 key
     * @param data 返回结果
     * @param tag 数据
     */
    private void handleResponse(@NonNull String key, @NonNull NetResponse<String> data, @Nullable Object tag) {
        // TextUtils.equals treats two nulls as equal and null against a value as different, so
        // replies before any request are ignored.
        if (TextUtils.equals(requestKey, key) && parser != null && handler != null) {
            try {
                Data result = parser.parse(data);
                // A null parse result becomes "data err". A parser that throws gets its
                // exception's toString() passed to onLoadDataErr.
                if (result == null) {
                    handler.sendWhatObj(MSG_DATA_ERR, "data err");
                } else {
                    handler.sendWhatObj(MSG_DATA_SUCC, result);
                }
            } catch (Throwable e) {
                handler.sendWhatObj(MSG_DATA_ERR, e.toString());
            }
        }
    }

    private void handleException(@NonNull String key, @NonNull NetException error, @Nullable Object tag) {
        // Failures use the same key filter as successes; the view gets the exception's toString().
        if (TextUtils.equals(requestKey, key)) {
            handler.sendWhatObj(MSG_DATA_ERR, error.toString());
        }
    }

    /**
     * The page receives both results through handleMessage, on the handler's thread.
     */
    public interface ListDataView<Data> extends BaseView {

        void onLoadDataSucc(@NonNull Data data);

        void onLoadDataErr(@NonNull String err);
    }


    /**
     * Read afresh on every load, so the URL and parameters may change between loads.
     */
    public interface RequestProvider {

        /**
         * 请求连接
         *
         * @return 请求地址
         */
        @NonNull
        String getUrl();

        /**
         * 请求参数
         *
         * @return 请求参数
         */
        @NonNull
        Map<String, Object> getRequestParams();
    }


    public interface ResponseParser<Data> {

        /**
         * 数据解析
         *
         * @param response 网络数据返回
         * @return 解析数据。返回空会提示 data err，如果想提示 error，可以抛出异常。
         */
        Data parse(NetResponse<String> response);
    }


    /**
     * Bundles both roles so the single object from createParser fills both parser and
     * requestProvider.
     */
    public abstract static class RequestParser<Data> implements ResponseParser<Data>, RequestProvider {


    }
}
