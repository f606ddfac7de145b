/*
 * Static entry point for building GET and POST requests and for cancelling requests by tag and
 * request type. To cancel, it asks the network module proxy for the OkHttpClient of the current
 * identity. It then walks that client's dispatcher queues and cancels each call whose OkTag
 * matches both values.
 */
package tv.yixia.component.third.net;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import tv.yixia.component.third.net.okhttp.BbNetModuleProxy;
import tv.yixia.component.third.net.okhttp.OkTag;
import tv.yixia.component.third.net.request.GetRequest;
import tv.yixia.component.third.net.request.PostRequest;

/**
 * 网络请求入口: NetGo.post(url)...enqueue(callback), NetGo.get(url)..., NetGo.cancel(tag, requestType)
 */
public final class NetGo {

    private NetGo() {
    }

    /**
     * 返回类型不带泛型参数: 调用方按回调的类型使用(PostRequest&lt;String&gt; r = NetGo.post(url)),
     * Kotlin 调用方不用写类型参数
     */
    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }

    /**
     * 取消排队中和进行中的、标签为tag且请求类型为requestType的请求; 被取消的请求回调失败
     */
    public static void cancel(String tag, int requestType) {
        // A null or empty tag returns at once, so untagged calls can never be cancelled through
        // this method.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        BbNetModuleProxy proxy = BbNetModuleProxy.getInstance();
        OkHttpClient client = proxy.findSuitableOkHttpClient(proxy.provideIdentity());
        // With no client, nothing can have been enqueued through the module, so there is nothing
        // to cancel.
        if (client == null) {
            return;
        }
        // Queued calls are checked first, then running calls; the same match rule applies to both.
        for (Call call : client.dispatcher().queuedCalls()) {
            cancelIfMatch(call, tag, requestType);
        }
        for (Call call : client.dispatcher().runningCalls()) {
            cancelIfMatch(call, tag, requestType);
        }
    }

    private static void cancelIfMatch(Call call, String tag, int requestType) {
        Object callTag = call.request().tag();
        // Calls whose tag is not an OkTag are skipped, even if they share the client.
        if (callTag instanceof OkTag) {
            OkTag okTag = (OkTag) callTag;
            if (TextUtils.equals(tag, okTag.getTag()) && okTag.getNetRequestType() == requestType) {
                call.cancel();
            }
        }
    }
}
