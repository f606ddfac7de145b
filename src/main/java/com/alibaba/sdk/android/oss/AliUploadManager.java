/*
 * Uploads a local file to an OSS bucket through the Alibaba OSS Android SDK and reports the
 * outcome as a Qiniu-style ResponseInfo, so it can stand in as a VideoUploader. Each upload
 * refreshes the STS credentials held by the instance, builds a fresh OSS client on the current
 * endpoint and blocks the calling thread until the asynchronous put ends. The endpoint is a static
 * value shared by all instances. It is read lazily from PrefsStore and falls back to the built-in
 * default. Upload callbacks write into a single result object, which is returned after the wait.
 */
package com.alibaba.sdk.android.oss;

import app.prefs2.PrefsStore;
import app.upload2.StsCredentialProvider;
import app.upload2.VideoUploader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpProgressHandler;
import com.yixia.upload.entities.VSUploadDataEntity;

import annotation.NonNull;
import annotation.Nullable;

import app.upload5.UploadConfig;

public class AliUploadManager extends VideoUploader {
    public static final String ENDPOINT_KEY = "endpoint";
    public static final String ENDPOINT = "https://oss-cn-beijing.aliyuncs.com";
    public static final String BUCKET_TEST = "trans-test";
    public static final String BUCKET_RELEASE = "qncdn-miaopai";
    /**
     * Static endpoint cache shared across instances; empty means "not yet loaded", so the next
     * getEndpoint call reads it from preferences again.
     */
    public static String mNewEndpoint;
    public OSS mOss;
    public ClientConfiguration mConfig;
    public StsCredentialProvider mCredentialProvider;

    /**
     * Client settings are fixed here: 60000 ms connect and socket timeouts, up to 5 concurrent
     * requests and 2 retries per failed request.
     */
    public AliUploadManager(String token) {
        mConfig = new ClientConfiguration();
        mConfig.setConnectionTimeout(60000 );
        mConfig.setSocketTimeout(60000 );
        mConfig.setMaxConcurrentRequest(5);
        mConfig.setMaxErrorRetry(2);
        OSSLog.enableLog();
    }


    /**
     * Loads the endpoint once and reuses the cached value afterwards; if PrefsStore throws, the
     * default ENDPOINT is used and cached.
     */
    public static String getEndpoint(){
        if(TextUtils.isEmpty(mNewEndpoint)){
            try{
                mNewEndpoint= PrefsStore.getDefault().getString(ENDPOINT_KEY, ENDPOINT);
            }catch (Throwable e){
                mNewEndpoint= ENDPOINT;
            }
        }
        Log.d("AEndPt","get endpoint:"+ mNewEndpoint);
        return mNewEndpoint;
    }

    /**
     * A null or empty value is ignored; otherwise memory is updated at once and persistence runs
     * asynchronously, with any storage failure swallowed so the in-memory value still applies.
     */
    public static void updateEnpoint(String enpoint){
        if(!TextUtils.isEmpty(enpoint)){
            mNewEndpoint=enpoint;
            try {
                PrefsStore.getDefault().putAsync(ENDPOINT_KEY, enpoint);
            }catch (Throwable e){

            }
        }
        Log.d("AEndPt", "update:"+ enpoint);
    }

    /**
     * Creates the provider on first use, then always calls update, so the given keys reach the
     * provider whether it is new or existing.
     */
    public void refreshSSStsTokenCredential(String accessKeyId, String secretKeyId, String securityToken, String expire){
        if(mCredentialProvider==null) {
            mCredentialProvider = new StsCredentialProvider(accessKeyId, secretKeyId, securityToken, expire);
        }
        mCredentialProvider.update(accessKeyId, secretKeyId, securityToken, expire);
    }

    @Override
    public ResponseInfo uploadVideo(@NonNull Context ctx, @NonNull VSUploadDataEntity entity, @Nullable final UpProgressHandler upProgressHandler, @Nullable UpCancellationSignal cancellationSignal) {
        if(mCredentialProvider==null) {
            mCredentialProvider = new StsCredentialProvider(entity.getAccessKeyId(), entity.getAccessKeySecret(), entity.getSecurityToken(), entity.getExpiration());
        }
        final ResponseInfoAli respResult=new ResponseInfoAli();
        // Any missing key, token, object key or callback field ends the upload before any network
        // call, returning a failed result with errorCode 403 and "params err".
        if(entity.getSecurityToken()==null || entity.getAccessKeySecret()==null || entity.getAccessKeyId()==null || entity.getFileKey()==null || entity.getCallbackParam()==null || entity.getCallbackVars()==null){
            respResult.setErrInfo("params err");
            respResult.errorCode = 403;
            return respResult;
        }

        mCredentialProvider.update(entity.getAccessKeyId(), entity.getAccessKeySecret(), entity.getSecurityToken(), entity.getExpiration());

        if(mCredentialProvider!=null){
            // A new client is built for each upload, so a changed endpoint or refreshed
            // credentials take effect on the next call.
            mOss=new OSSClient(UploadConfig.getInstance().getContext(), getEndpoint(), mCredentialProvider, mConfig);
        }

        // Debuggable builds upload to the test bucket and all other builds to the release bucket.
        final String bucket = (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? BUCKET_TEST : BUCKET_RELEASE;
        PutObjectRequest req=new PutObjectRequest(bucket, entity.getFileKey(), entity.getPath());
        req.setCallbackParam(entity.getCallbackParam());
        req.setCallbackVars(entity.getCallbackVars());

        // 使能CRC64数据一致性检查
        req.setCRC64(OSSRequest.CRC64Config.YES);
        req.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                // Integer percentage of bytes sent, for example 512 of 2048 bytes gives 25.
                int progress = (int) (100 * currentSize / totalSize);
                if (upProgressHandler != null) {
                    upProgressHandler.progress(request.getObjectKey(), progress);
                }
            }
        });

        // The completion callbacks only fill respResult; the method reads it after
        // waitUntilFinished below.
        OSSAsyncTask task = mOss.asyncPutObject(req, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                respResult.setUploadStatus(true);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                respResult.setUploadStatus(false);

                // The report joins both messages, for example a client message "timeout" and a
                // service message "denied" give "cerr:timeout:serr:denied". A service error alone
                // starts with ":serr:".
                String msg=null;
                StringBuilder report=new StringBuilder();
                // 请求异常
                if (clientException != null) {
                    // 本地异常如网络异常等
                    msg=clientException.getMessage();
                    if(msg!=null) {
                        report.append("cerr:");
                        report.append(msg);
                    }
                }
                if (serviceException != null) {
                    // 服务异常
                    msg=serviceException.getMessage();
                    if(msg!=null) {
                        report.append(":serr:");
                        report.append(msg);
                    }
                    // Only service errors set errorCode. A numeric code is parsed, and a
                    // non-numeric or null code becomes 403. Client-only failures keep -1.
                    try {
                        respResult.errorCode=Integer.valueOf(serviceException.getErrorCode());
                    }catch (NumberFormatException e){
                        respResult.errorCode=403;
                    }
                }
                respResult.setErrInfo(report.toString());
            }
        });
        // Blocks until the put ends, so this method must not run on the UI thread.
        task.waitUntilFinished();
        // The cancelled flag is set only when the upload did not succeed, so a put that finished
        // before cancellation still reports success.
        if(task.isCanceled()){
            if(!respResult.isOK())
                respResult.setIsCanceled(true);
        }
        return respResult;

    }

    /**
     * Carries the outcome set by the upload callbacks. isOK and isCancelled read these flags
     * instead of any HTTP status.
     */
    public static class ResponseInfoAli extends  ResponseInfo{
        public boolean mIsSucc=false;
        public boolean mIsCanceled=false;
        /**
         * -1 means no error code was recorded.
         */
        public int errorCode = -1;


        @Override
        public boolean isCancelled() {
            return mIsCanceled;
        }


        @Override
        public boolean isOK() {
            return mIsSucc;
        }

        public void setErrInfo(String err){
            this.error=err;
        }

        public void setIsCanceled(boolean canceled){
            this.mIsCanceled=canceled;
        }
        public void setUploadStatus(boolean succ){
            this.mIsSucc=succ;
        }
    }
}
