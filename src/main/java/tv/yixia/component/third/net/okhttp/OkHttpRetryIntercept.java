/*
 * Retries an OkHttp request on failure, switching to alternative hosts or IPs looked up for the
 * original domain through BbNetModuleProxy.queryDNSListByDomain. intercept runs a bounded loop of
 * up to 25 rounds: it picks a host, rewrites the URL, calls chain.proceed, and classifies the
 * outcome. Only some exceptions trigger a host switch: connect errors, unknown host, malformed
 * URL, SSL, proxy or server 503, and a socket timeout on the second-to-last retry. Other failures
 * retry the same host with a growing sleep. For API calls, a success response must also parse as
 * JSON, and a parsed reply also syncs server time. Error statistics are sent once, in the finally
 * block.
 */
package tv.yixia.component.third.net.okhttp;

import android.net.Uri;
import android.text.TextUtils;

import okhttp3.internal.http.HttpHeaders;

import annotation.NonNull;

import java.io.EOFException;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;
import okio.BufferedSource;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

import tv.yixia.component.third.net.okhttp.dns.DNSAssistant;
import tv.yixia.component.third.net.okhttp.dns.DNSPointer;
import tv.yixia.component.third.net.utils.HttpUtils;
import tv.yixia.component.third.net.utils.NetThreadPools;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Headers;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

import time.TimeUtils;

/**
 * @Description 重试拦截器
 * <p>
 * 该拦截器主要是为了对各种网络异常进行重试，其中是针对域名切换进行重试。<br/>
 * 
 * 域名切换包含两种：<br/>
 * 1)  网络请求异常（http）<br/>
 * 2)  自定义的异常（数据解析失败） <br/>
 * 
 * 
 */
public class OkHttpRetryIntercept implements Interceptor {

    public final String TAG = "RetryIntercept";
    public static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * 最大允许重试的次数
     */
    public final int MaxAllowRetryCount;

    public final String INVALID_SERVER_RESPONSE_DATA = "JsonFormatException";

    /**
     * 代理 CONNECT 返回 503 时的异常信息
     */
    public final String IO_ERR_503 = "Unexpected response code for CONNECT: 503";

    /**
     * 重试时，阻塞时间：毫秒
     */
    public final int RETRY_BACKOFF_DELAY = 500;

    /**
     * Gates three things: the JSON body check, host-switch event reporting, and the final API
     * error statistics. It also picks the default retry budget in the one-argument constructor.
     */
    public final boolean isForApi;// 是否为接口调用

    /**
     * 失败原因的分类码
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DNSErrorDef {
        /**
         * Category codes passed to onDnsChangeEvent. codeCategoryByException returns -1 for any
         * exception not listed here, while ERR_Intercept is sent directly for a non-JSON body.
         */
        int ERR_CONNECT = 2;
        int ERR_CONNECT_TIME_OUT = 3;
        int ERR_Intercept = 6;
        int ERR_Malformed = 5;
        int ERR_SOCKET_TIME_OUT = 7;
        int ERR_Server = 4;
        int ERR_UNKNOWN_HOST = 1;
    }


    public OkHttpRetryIntercept(boolean isForApi) {
        // API calls default to 3 attempts on one host, other calls to 1. An OkTag with a positive
        // retry count overrides either value per request.
        this(isForApi, isForApi ? 3 : 1);
    }

    public OkHttpRetryIntercept(boolean isForApi, int maxRetry) {
        MaxAllowRetryCount = maxRetry;
        this.isForApi = isForApi;

    }

    /**
     * 是否允许切换新的域名或ip进行重新请求<br/>
     * 条件：尝试过的域名和ip的数量小于集合中总的数量<br/>
     */
    private boolean allowTryChangeDomain(String host, List<DNSPointer> tryPoints) {
        // Compares the number of hosts already tried against the full list for the domain. With 3
        // listed pointers and 2 tried this returns true, and with 3 tried it returns false. A null
        // list from either side returns false.
        List<DNSPointer> pointers = BbNetModuleProxy.getInstance().queryDNSListByDomain(host);
        if (pointers != null && tryPoints != null && tryPoints.size() < pointers.size()) {
            return true;
        }
        return false;
    }

    /**
     * 获取当前正要尝试的域名/ip
     */
    public DNSPointer getCurrentTryDNSPointer(List<DNSPointer> tryPoints) {
        // The last element is the host used by the most recent round, because intercept appends
        // each newly picked pointer to the end.
        return (tryPoints == null || tryPoints.isEmpty()) ? null : tryPoints.get(tryPoints.size() - 1);
    }

    /**
     * 获取当前合适的域名/ip地址
     */
    private DNSPointer getSuitableHost(final String host, List<DNSPointer> tryPoints) {
        DNSPointer result = null;
        if (TextUtils.isEmpty(host)) {
            return result;
        }
        // tryPoints is iterated below without a null check, so callers must pass a non-null list.
        // intercept always passes its own ArrayList.
        List<DNSPointer> all = BbNetModuleProxy.getInstance().queryDNSListByDomain(host);
        if (all == null || all.isEmpty()) {
            return result;
        }
        for (DNSPointer ipData : all) {
            boolean isTry = false;
            for (DNSPointer tryPoint : tryPoints) {
                if (ipData.equals(tryPoint)) {
                    isTry = true;
                    break;
                }
            }
            // Keeps the untried pointer with the highest getHot value. The comparison is strict,
            // so on a tie the one earlier in the list wins. If every pointer was tried, result
            // stays null and the caller keeps the current URL.
            if (!isTry && (result == null || result.getHot() < ipData.getHot())) {
                result = ipData;
            }
        }
        return result;
    }

    /**
     * Subclasses must be tested before their parents. SocketTimeoutException is checked before
     * ConnectException-style cases so that it maps to 7 rather than falling through.
     */
    private int codeCategoryByException(Exception ex) {
        if (ex instanceof SocketTimeoutException) {
            return DNSErrorDef.ERR_SOCKET_TIME_OUT;
        } else if (ex instanceof ConnectTimeoutException) {
            return DNSErrorDef.ERR_CONNECT_TIME_OUT;
        } else if (ex instanceof UnknownHostException) {
            return DNSErrorDef.ERR_UNKNOWN_HOST;
        } else if (ex instanceof ConnectException) {
            return DNSErrorDef.ERR_CONNECT;
        } else if (ex instanceof MalformedURLException) {
            return DNSErrorDef.ERR_Malformed;
        } else if (ex instanceof ServerErrorException) {
            return DNSErrorDef.ERR_Server;
        } else {
            return -1;
        }
    }


    private boolean isFailResponse(Response response) {
        // A null response counts as failure, as does any code outside 200–299, per OkHttp's
        // isSuccessful.
        return response == null || !response.isSuccessful();
    }

    /**
     * 当域名发生变化时，触发的事件
     *
     * @param host  切换host || ip
     */
    private void onDnsChangeEvent(String originUrl, String host, int code, String content, String error) {
        // Only API interceptors report host switches. Non-API instances still switch hosts but
        // send nothing.
        if (isForApi) {
            BbNetExtraBusiness.getInstance().sendDnsErrorStatistics(originUrl, host, code, content, error);
        }
    }


    /**
     * @param totalUseTimeForNetRequest 全部的请求时间
     */
    private void sendApiErrorStatistics(final String originUrl, final long totalUseTimeForNetRequest, final String impressionId, final int attemptCount, final String serverContent, String errorInfo) {
        // When the request URL already targets an IP, that IP is reported directly. Otherwise the
        // IP is obtained from DNSAssistant.parserServerIp in a NetThreadPools task rather than
        // inline.
        String serverHost = Uri.parse(originUrl).getHost();
        if (DNSAssistant.isIP(serverHost)) {
            BbNetExtraBusiness.getInstance().sendApiErrorStatistics(originUrl, totalUseTimeForNetRequest, impressionId, attemptCount, serverContent, errorInfo, serverHost);
        } else {
            NetThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    String ip = DNSAssistant.parserServerIp(originUrl);
                    BbNetExtraBusiness.getInstance().sendApiErrorStatistics(originUrl, totalUseTimeForNetRequest, impressionId, attemptCount, serverContent, errorInfo, ip);
                }
            });
        }
    }


    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Wall-clock start for useTotalTime in the finally block. That total includes backoff
        // sleeps, unlike totalUseTimeForNetRequest.
        long originStartRequestTime = System.currentTimeMillis();

        Response originResponse = null;
        Request originRequest = chain.request();

        Object originTag = originRequest.tag();
        OkTag okTag = null;
        if (originTag instanceof OkTag){
            okTag = (OkTag) originTag;
        }


        // An untagged request logs and reports with an empty impression id.
        String impressionId = okTag == null?"":okTag.getImpressionId();
        int currentRequestMaxAllowRetryCount = MaxAllowRetryCount;//当前请求允许的重试次数

        if (okTag != null && okTag.getRetryCount() > 0){
            currentRequestMaxAllowRetryCount = okTag.getRetryCount();
        }


        URL originUrl = originRequest.url().url();
        String originRequestUrl = originUrl.toString();
        String currentRequestUrl = originRequestUrl;
        String originHost = originUrl.getHost();
        String currentRequestHost = originUrl.getProtocol() + "://" + originHost;

        Request currentHttpRequest = originRequest;


        // Every host picked so far, in pick order. It drives which host comes next, whether
        // switching is still allowed, and the final attemptCount.
        List<DNSPointer> tryPoints = new ArrayList<>();//已经尝试过的主机记录
        DNSPointer tryPoint = null;
        // Lets a socket timeout on the second-to-last retry trigger a host switch only once. A
        // second such timeout is rethrown.
        int socketTimeOutErrorCount = 0;

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, impressionId, "request begin: request url:" + originRequestUrl);
            DebugLog.i(TAG, impressionId, "current_request_MaxAllowRetryCount: " + currentRequestMaxAllowRetryCount);
        }


        // Sums only the time spent inside chain.proceed, excluding sleeps. Negative clock
        // differences are dropped.
        long totalUseTimeForNetRequest = 0;



        int responseCode = 0;
        String getException = null;
        String serverContent = null;

        /**
         *  at most 25 rounds, counting both retries and host switches;
         *  the statistics below are sent once, when the request finishes
         */

        boolean isPermissionDenied = false;
        // retryNumber counts same-host attempts starting at 1. Host switches decrement it before
        // the shared increment, so switching does not use up the retry budget.
        int retryNumber = 1;
        int loopCount = 0;
        try {
            // Hard ceiling on rounds. If it is reached without a break or throw, the loop ends and
            // whatever originResponse was last assigned is returned.
            while (loopCount < 25) {
                loopCount++;

                if(DebugLog.isDebug()) DebugLog.i(TAG, impressionId, "enter net request while function : "+loopCount);
                /**
                 * try from http dns first，then from common dns
                 */

                //一次循环只选其中一个代替host
                DNSPointer currentPoint;
                // A pointer queued by the previous round is used first, once. Otherwise the best
                // untried pointer is chosen fresh.
                if (tryPoint != null) {
                    currentPoint = tryPoint;
                    tryPoint = null;
                } else {
                    currentPoint = getSuitableHost(originHost, tryPoints);
                }

                if (currentPoint != null) {

                    // A queued pointer may already be in the list, for example when retrying the
                    // same host, so it is not added twice.
                    if (!tryPoints.contains(currentPoint)) {
                        tryPoints.add(currentPoint);
                    }

                    // Replaces the first match of the previous host text with the pointer's host
                    // value, which then becomes the text replaced in the next switch. replaceFirst
                    // treats its first argument as a regular expression.
                    currentRequestUrl = currentRequestUrl.replaceFirst(currentRequestHost, currentPoint.getHost());
                    currentRequestHost = currentPoint.getHost();

                    currentHttpRequest = currentHttpRequest.newBuilder().url(currentRequestUrl).build();

                }

                if (DebugLog.isDebug()) {
                    // Logged count example: first round with one host picked gives 1 + 1 - 2 = 0.
                    DebugLog.i(TAG, impressionId, "request execute, retryCount:" + (retryNumber + tryPoints.size() - 2) + ", url: " + currentRequestUrl);
                }

                //requestBegin
                long startRequestTime = System.currentTimeMillis();
                try {
                    // a failed call leaves no response code
                    responseCode = 0;
                    // The response code is reset before this call, so a call that throws leaves
                    // responseCode at 0. That zero is what the finally block uses to ask for a
                    // network check.
                    originResponse = chain.proceed(currentHttpRequest);
                    long endRequestTime = System.currentTimeMillis();
                    long betweenTimeOnce =  endRequestTime - startRequestTime;
                    // Time is added both here on success and in the catch on failure, so every
                    // attempt is counted exactly once.
                    if(betweenTimeOnce > 0){
                        totalUseTimeForNetRequest += betweenTimeOnce;
                    }

                    //requestEnd

                    if (originResponse != null) {
                        responseCode = originResponse.code();
                    }

                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, impressionId, "request responseCode: " + responseCode);
                    }

                    // The failed body is closed before throwing, because this response is
                    // discarded and a later round may replace it.
                    if (isFailResponse(originResponse)) {
                        if (originResponse != null && originResponse.body() != null) {
                            originResponse.body().close();
                        }
                        // Both 4xx and 5xx become ServerErrorException. In the catch, only code
                        // 503 leads to a host switch, and any other ServerErrorException is
                        // rethrown without retry.
                        if (responseCode >= 400 && responseCode <= 499) {
                            throw new ServerErrorException(responseCode);
                        } else if (responseCode >= 500 && responseCode <= 599) {
                            throw new ServerErrorException(responseCode);
                        }
                        // Non-success codes outside 400–599, such as 3xx, reach here. They are
                        // retried on the same host rather than switching.
                        throw new IOException("unexpected status code: " + responseCode);
                    } else if (isForApi) {
                        // 对json格式进行截取，判断是否是正常的response
                        serverContent = getServerContent(originResponse);
                        boolean isJsonContent = false;
                        try {
                            // Only a top-level JSON object counts. A JSON array body throws here
                            // and is treated as not JSON.
                            JSONObject jsonObject = new JSONObject(serverContent);
                            isJsonContent = true;
                            if (!(BbNetExtraBusiness.getInstance().isDevModel())){
                                /**
                                 * 拿time/_t进行校准
                                 */
                                long timeNumber = jsonObject.optLong("time",0);
                                // Prefers "time" and falls back to "_t". When neither is present,
                                // syncServerTime is still called with 0. Dev mode skips the sync
                                // entirely.
                                if(timeNumber == 0){
                                    timeNumber = jsonObject.optLong("_t",0);
                                }
                                TimeUtils.syncServerTime(timeNumber);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 对json格式的数据进行拦截
                        if (!isJsonContent) {
                            if (DebugLog.isDebug()) {
                                DebugLog.i(TAG, impressionId, "request content not json");
                            }
                            // The body was buffered by getServerContent and is not needed further,
                            // since this response is about to be replaced or discarded.
                            if (originResponse.body() != null) {
                                originResponse.body().close();
                            }
                            // Only the first IP-type pointer in the domain's list is considered,
                            // and the loop stops there.
                            List<DNSPointer> pointers = BbNetModuleProxy.getInstance().queryDNSListByDomain(originHost);
                            boolean notNeedCheck = false;//之前请求的是ip，相当于是失败数据解析失败，直接能需要抛出异常
                            DNSPointer ipPointer = null;
                            if (pointers != null) {
                                for (DNSPointer pointer : pointers) {
                                    if (pointer != null && pointer.isIp()) {
                                        // If that IP was already tried, a bad body from the IP
                                        // itself ends the request, since no better host is known.
                                        if (tryPoints.contains(pointer)) {
                                            notNeedCheck = true;
                                        }
                                        ipPointer = pointer;
                                        break;
                                    }
                                }
                            }
                            if (notNeedCheck) {
                                throw new IOException(INVALID_SERVER_RESPONSE_DATA);
                            } else {
                                // 若不是ip时，拿ip请求一次
                                if (ipPointer != null) {
                                    // The non-JSON host is reported with ERR_Intercept and the bad
                                    // body. The IP pointer is then queued for the next round, with
                                    // no sleep and no change to retryNumber.
                                    onDnsChangeEvent(originRequestUrl, currentRequestHost, DNSErrorDef.ERR_Intercept, serverContent, INVALID_SERVER_RESPONSE_DATA);
                                    tryPoint = ipPointer;
                                }
                                // tryPoint was cleared or was already null at the top of this
                                // round, so it is non-null only if the IP was just queued.
                                if (tryPoint != null) {
                                    continue;
                                } else {
                                    // This throw and the one above are caught by the inner catch.
                                    // That catch matches the message INVALID_SERVER_RESPONSE_DATA
                                    // and rethrows without retrying.
                                    throw new IOException(INVALID_SERVER_RESPONSE_DATA);
                                }
                            }
                        } else {
                            // Success path for API calls: the host that served valid JSON gets
                            // updateHot, and getSuitableHost ranks by getHot.
                            updateDNSPointerHostValue(tryPoints);
                            break;
                        }
                    } else {
                        updateDNSPointerHostValue(tryPoints);
                        break;
                    }
                } catch (Exception e) {
                    // Reached for any exception from the attempt, including the deliberate throws
                    // above. The earlier checks below decide which failures end the request
                    // immediately.
                    long endRequestTime = System.currentTimeMillis();
                    long betweenTimeOnce =  endRequestTime - startRequestTime;
                    if(betweenTimeOnce > 0){
                        totalUseTimeForNetRequest += betweenTimeOnce;
                    }
                    // With no network, retrying or switching cannot help, so the original
                    // exception propagates unchanged.
                    if (!NetWorkTypeUtils.isNetworkAvailable(BbNetModuleProxy.getInstance().getApplicationContext())) {
                        /**
                         * 当网络都不存在的情况下，也不进行请求
                         */
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, impressionId, "no internet, don't bother retrying request");
                        }
                        throw e;
                    } else if ("Canceled".equalsIgnoreCase(e.getMessage())) {
                        /**
                         * 针对主动取消的请求 不进行尝试数据拉取
                         */
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, impressionId, "request canceled, do not retry");
                        }
                        throw e;
                    } else if (TextUtils.equals(INVALID_SERVER_RESPONSE_DATA, e.getMessage())) {
                        // 数据解析失败，不再重试
                        throw e;
                    } else if (e instanceof ServerErrorException && responseCode != 503) {
                        // A 503 falls through to the host-switch block below. Every other HTTP
                        // error code ends the request here.
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, impressionId, "server error, do not retry");
                        }
                        throw e;
                    } else if (HttpUtils.isPermissionException(e)) {
                        // 权限问题不计入错误统计
                        isPermissionDenied = true;
                        // Permission failures are wrapped and rethrown. isPermissionDenied keeps
                        // them out of the error statistics in the outer catch.
                        if (isForApi) {
                            BbNetExtraBusiness.getInstance().tipGrantPermission();
                        }
                        throw new ServerErrorException("Permission denied", e);
                    }

                    // host to use again in the next round
                    DNSPointer nextTryPoint = currentPoint;
                    // The host-switch conditions. A socket timeout qualifies only when retryNumber
                    // equals max - 1. For example, with max 3 that happens on the timeout at
                    // retryNumber 2. Earlier timeouts retry the same host instead.
                    if (e instanceof ConnectTimeoutException
                            || e instanceof UnknownHostException
                            || e instanceof ConnectException
                            || e instanceof MalformedURLException
                            || (e instanceof IOException && TextUtils.equals(IO_ERR_503, e.getMessage()))
                            || (e instanceof ServerErrorException && responseCode == 503)
                            || (e instanceof SocketTimeoutException && retryNumber == currentRequestMaxAllowRetryCount - 1)
                            || HttpUtils.isSSLException(e)) {
                        /**
                         * 对于这些异常，切换域名/ip后再请求
                         */
                        //当超时为最后一次时，需要处理一下

                        if (e instanceof SocketTimeoutException && retryNumber == currentRequestMaxAllowRetryCount - 1) {
                            // The first qualifying socket timeout is allowed to switch hosts. A
                            // repeat at the same retry step is rethrown.
                            if (socketTimeOutErrorCount == 0) {
                                socketTimeOutErrorCount++;
                            } else {
                                throw e;
                            }
                        }
                        // Reported against the host that just failed, with no server body, and
                        // with the exception text as error info.
                        int errorCode = codeCategoryByException(e);
                        String errorInfo = e.toString();
                        onDnsChangeEvent(originRequestUrl, currentRequestHost, errorCode, null, errorInfo);

                        //然后再进行去弄下一个ip进行请求
                        if (allowTryChangeDomain(originHost, tryPoints)) {
                            // Offsets the retryNumber++ below. Example with max 1: retryNumber
                            // drops to 0, 0 < 1 lets the round continue with a 0 ms sleep, and
                            // retryNumber returns to 1.
                            --retryNumber;
                            if(DebugLog.isDebug()) {
                                DebugLog.i(TAG, impressionId, "change dns");
                            }
                            // the next round picks another host
                            nextTryPoint = null;
                        } else {
                            throw e;
                        }
                    }
                    // Same-host budget check. With max 3, failures at retryNumber 1 and 2 sleep
                    // and retry, and a failure at 3 is rethrown.
                    if (retryNumber < currentRequestMaxAllowRetryCount) {
                        try {
                            if (DebugLog.isDebug()) {
                                DebugLog.i(TAG, impressionId, "sleep and wait try again, sleep time : "+retryNumber * RETRY_BACKOFF_DELAY);
                            }
                            // Linear backoff: 500 ms after the first failure, 1000 ms after the
                            // second. A host switch sleeps (retryNumber - 1) × 500, because of the
                            // decrement above.
                            Thread.sleep(retryNumber * RETRY_BACKOFF_DELAY);
                        } catch (InterruptedException throwable) {
                            // Wrapping the interruption lets the outer catch recognize it by its
                            // cause and skip error statistics.
                            throw new RuntimeException(throwable);
                        }
                        retryNumber++;
                        // Queues the same host for a plain retry, or null so the next round picks
                        // a new host.
                        tryPoint = nextTryPoint;
                    } else {
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            // The outer catch only chooses what to report. Every branch rethrows the same
            // exception.
            if (e instanceof RuntimeException && e.getCause() instanceof InterruptedException) {
                //ignore chain asCall Cancel InterruptedException
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, impressionId, "ignore InterruptedException");
                }
                getException = null;
            } else if ("Canceled".equalsIgnoreCase(e.getMessage())) {
                //当前的请求取消不需要统计错误统计数据
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, impressionId, "ignore CancelException");
                }
                getException = null;
            } else if (!isPermissionDenied) {
                // Only this branch leaves a non-null error text. That text both triggers API
                // statistics and is passed to the network check below.
                getException = e.toString();
            } else {
                getException = null;
            }
            throw e;
        } finally {
            long currentTime = System.currentTimeMillis();
            long useTotalTime = currentTime - originStartRequestTime;//总共花费时间
            // Example: success on the first try with one host picked gives (1 - 1) + 1 - 1 = 0.
            // One host switch then success gives (1 - 1) + 2 - 1 = 1. If the domain has no listed
            // hosts, tryPoints stays empty and the count is one lower.
            int attemptCount = (retryNumber - 1) + tryPoints.size() - 1;

            if (DebugLog.isDebug()) DebugLog.d(TAG, impressionId, "attemptCount = " + attemptCount + "; errorInfo = " + getException + "; url = " + currentRequestUrl +
                    "; tryPointSize = " + tryPoints.size() + "; totalUseTimeForNetRequest = "+totalUseTimeForNetRequest+"; useTotalTime = "+useTotalTime+"");
            // Statistics use the last URL actually requested, which may carry a switched host, not
            // the original.
            if (isForApi && !TextUtils.isEmpty(getException)) {
                sendApiErrorStatistics(currentRequestUrl, totalUseTimeForNetRequest, impressionId, attemptCount, serverContent, getException);
            }


            // Zero means the last attempt produced no response at all, on both the success and
            // failure paths. That includes interrupted or cancelled requests, for which
            // getException is null.
            if (responseCode == 0) {
                if (DebugLog.isDebug())
                    DebugLog.i(TAG, impressionId, "net request fail,try check network");
                BbNetExtraBusiness.getInstance().requestCheckNetwork(getException, originRequestUrl, impressionId);
            }

            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, impressionId, "request finish: request url:" + currentRequestUrl);
            }
        }
        // Only reached after a break, or after the 25-round cap. Every other exit leaves by
        // throwing.
        return originResponse;
    }

    private void updateDNSPointerHostValue(List<DNSPointer> tryPoints) {
        /**
         * 此处对于http dns 的可用性进行统计
         */
        DNSPointer dnsPointer = getCurrentTryDNSPointer(tryPoints);
        // Nothing is updated when no alternative host was ever picked, because tryPoints is empty.
        if (dnsPointer != null) {
            dnsPointer.updateHot();
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "update " + dnsPointer);
            }
        }
    }

    /**
     * 对后台传输数据的解析
     */
    private String getServerContent(Response response) throws IOException {
        String content = null;
        if (response == null) {
            return content;
        }
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return content;
        }
        // Read before buffering. -1 (unknown length) still lets the body be read below, and only
        // an explicit 0 skips it.
        long contentLength = responseBody.contentLength();
        if (HttpHeaders.hasBody(response) && !bodyEncoded(response.headers())) {
            BufferedSource source = responseBody.source();
            // Loads the whole body into the source's buffer. Reading from a clone of that buffer
            // leaves the body readable by whoever receives the response.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();
            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    // A charset named in Content-Type overrides UTF-8. An unsupported one makes
                    // the content null, which the caller treats as not JSON.
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {

                    return content;
                }
            }
            // Binary bodies yield null rather than being decoded as text.
            if (!isPlaintext(buffer)) {
                return content;
            }
            if (contentLength != 0) {
                // Whitespace is trimmed, so a body of only spaces becomes an empty string.
                content = buffer.clone().readString(charset).trim();
            }
        }
        return content;
    }

    private boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        // A missing header or "identity" means the bytes are readable as-is. Any other encoding,
        // such as gzip, leaves content null.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    public static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Inspects at most the first 64 bytes. For a 10-byte body all 10 are copied.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Checks up to 16 code points. Tabs and newlines are allowed, but other control
                // characters, such as NUL, mark the body as binary.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            // A multi-byte character cut off by the 64-byte limit also lands here, so such a body
            // is reported as not plain text.
            return false; // Truncated UTF-8 sequence.
        }
    }
}
