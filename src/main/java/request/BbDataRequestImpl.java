package request;

import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

/**
 * The feed request of a card list page, over the app's own HTTP stack: it posts the source's
 * params (and the page) to the source's uri, and hands the reply's text to
 * {@link RequestDataSource#dealWithData} on the network thread (the page parses it there and
 * posts the cards to its handler). A failure hands on null, which the page takes as a failed
 * load. A reply that gave cards moves on to the next page.
 */
public class BbDataRequestImpl implements DataRequest {

    private final RequestDataSource source;
    private final String tag = "BbDataRequest@" + Integer.toHexString(System.identityHashCode(this));

    private int pageIndex = 1;
    private int requestType;
    private String requestUrl;
    private String requestId;
    private NetException netException;
    private String errorMessage;
    /** counts the requests sent, so that a reply to a cancelled one is dropped */
    private int generation;
    /** a request is on its way (its reply not yet handed on) */
    private volatile boolean inFlight;

    public BbDataRequestImpl(RequestDataSource source) {
        this.source = source;
    }

    @Override
    public void fetch() {
        // the page's pull asks for a refresh and then loads: the refresh on its way is that load
        if (inFlight) {
            return;
        }
        requestType = 0;
        send();
    }

    @Override
    public void refresh(int requestType) {
        synchronized (this) {
            this.requestType = requestType;
            pageIndex = 1;
            send();
        }
    }

    @Override
    public void reset() {
        cancel();
        pageIndex = 1;
        netException = null;
        errorMessage = null;
    }

    @Override
    public void cancel() {
        synchronized (this) {
            generation++;
            inFlight = false;
        }
        NetGo.cancel(tag, 0);
    }

    private void send() {
        final int sent;
        synchronized (this) {
            sent = ++generation;
            inFlight = true;
        }
        requestUrl = source.getRequestUri();
        requestId = UUID.randomUUID().toString();
        PostRequest request = NetGo.post(requestUrl);
        Map<String, Object> params = source.getRequestParams();
        if (params != null) {
            request.addObjectParams(params);
        }
        request.addParams("page", pageIndex);
        request.requestUniqueId(requestId);
        request.tag(tag);
        request.callBackInMainThread(false);
        request.enqueue(new StringCallback() {
            @Override
            public void onSuccess(NetResponse<String> response) {
                synchronized (BbDataRequestImpl.this) {
                    if (!isCurrent(sent)) {
                        return;
                    }
                    String body = response.getBody();
                    netException = null;
                    errorMessage = messageOf(body);
                    if (source.dealWithData(body) == 1) {
                        pageIndex++;
                    }
                }
                handedOn(sent);
            }

            @Override
            public void onFailure(NetException e) {
                if (!isCurrent(sent)) {
                    return;
                }
                netException = e;
                errorMessage = e == null ? null : e.getMessage();
                source.dealWithData(null);
                handedOn(sent);
            }
        });
    }

    /** whether the reply is to the latest request */
    private synchronized boolean isCurrent(int sent) {
        return sent == generation;
    }

    /** the reply to that request has been handed on (and the page moved on): it is no longer on its way */
    private synchronized void handedOn(int sent) {
        if (sent == generation) {
            inFlight = false;
        }
    }

    /** the reply's own message ("msg"), if it gives one */
    private static String messageOf(String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            return json.has("msg") ? json.optString("msg") : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public int getRequestType() {
        return requestType;
    }

    @Override
    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public NetException getNetException() {
        return netException;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getErrorMessage(NetException exception) {
        if (exception == null) {
            return "";
        }
        return exception.getStatusCode() + "," + exception.getErrorCode() + "," + exception.getMessage();
    }
}
