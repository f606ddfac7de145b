package com.yixia.upload.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.upload.UploadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Uploads the recorder's posts and shares them afterwards. An upload sends each file
 * (media/upload.json), then publishes the post with the stored addresses (media/publish.json); it
 * tells the compile service by the broadcast "com.yixia.vcamera.upload.broadcast": type 101 with
 * the percent in "ext" after each file, 103 with the new feed ("result", JSON) at the end, 108 when
 * it failed. "path" is the post's file list as given. Uploads run one at a time (UploadManager).
 */
public class ShareHelper {

    public static final String UPLOAD_ACTION = "com.yixia.vcamera.upload.broadcast";
    public static final int TYPE_PROGRESS = 101;
    public static final int TYPE_COMPLETE = 103;
    public static final int TYPE_FAILED = 108;

    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    /** The shares picked for each post's file, done once it is published. */
    private static final Map<String, boolean[]> pendingShares = new HashMap<>();

    interface UploadApi {
        @POST("media/upload.json")
        ApiRequest<String> upload(@Query("token") String token, @Query("name") String name, @Body RequestBody file);

        @FormUrlEncoded
        @POST("media/publish.json")
        ApiRequest<String> publish(@FieldMap Map<String, String> fields);
    }

    public void uploadVideo(Context context, String name, String path, String coverPath, int durationMs, String token,
                            String loc, String location, boolean isPrivate, String topic, int width, int height,
                            boolean isDraft, String desc, String tag) {
        Map<String, String> fields = fields(token, "video", loc, location, width, height, desc, tag);
        fields.put("duration", String.valueOf(durationMs));
        fields.put("private", isPrivate ? "1" : "0");
        fields.put("topic", topic == null ? "" : topic);
        queue(context, name + "," + new File(coverPath).getName(), path + "," + coverPath, path, token, fields);
    }

    public void uploadPhoto(Context context, String name, String path, String token, String loc, String location,
                            int width, int height, boolean isPrivate, String desc, String tag) {
        Map<String, String> fields = fields(token, "image", loc, location, width, height, desc, tag);
        fields.put("private", isPrivate ? "1" : "0");
        queue(context, name, path, path, token, fields);
    }

    /** names and paths hold one entry per photo, joined by commas. */
    public void uploadPhotos(Context context, String names, String paths, String token, String loc, String location,
                             int width, int height, boolean isPrivate, String desc, String tag) {
        Map<String, String> fields = fields(token, "image", loc, location, width, height, desc, tag);
        fields.put("private", isPrivate ? "1" : "0");
        queue(context, names, paths, paths, token, fields);
    }

    private static Map<String, String> fields(String token, String type, String loc, String location, int width,
                                              int height, String desc, String tag) {
        Map<String, String> fields = new HashMap<>();
        fields.put("token", token == null ? "" : token);
        fields.put("type", type);
        fields.put("loc", loc == null ? "" : loc);
        fields.put("location", location == null ? "" : location);
        fields.put("width", String.valueOf(width));
        fields.put("height", String.valueOf(height));
        fields.put("desc", desc == null ? "" : desc);
        fields.put("tag", tag == null ? "" : tag);
        return fields;
    }

    /** reportPath is the "path" the broadcasts carry: the post's target file(s). */
    private void queue(Context context, final String names, final String paths, final String reportPath,
                       final String token, final Map<String, String> fields) {
        UploadManager.add(new UploadManager.Task() {
            @Override
            public void run(Context appContext) {
                new Upload(appContext, names.split(","), paths.split(","), reportPath, token, fields).next();
            }
        });
        UploadManager.start(context);
    }

    /** One post: its files in order, then the publish call. */
    private static class Upload {
        private final Context context;
        private final String[] names;
        private final String[] paths;
        private final String reportPath;
        private final String token;
        private final Map<String, String> fields;
        private final StringBuilder urls = new StringBuilder();
        private int index;

        Upload(Context context, String[] names, String[] paths, String reportPath, String token, Map<String, String> fields) {
            this.context = context;
            this.names = names;
            this.paths = paths;
            this.reportPath = reportPath;
            this.token = token;
            this.fields = fields;
        }

        void next() {
            UploadApi api = ApiManager.getInstance().create(UploadApi.class);
            if (index < paths.length) {
                File file = new File(paths[index]);
                if (!file.isFile()) {
                    failed(new IllegalStateException("no file " + paths[index]));
                    return;
                }
                String name = index < names.length ? names[index] : file.getName();
                api.upload(token, name, RequestBody.create(MediaType.parse("application/x-upload"), file))
                        .enqueue(new RequestCallback<String>() {
                            @Override
                            public void onComplete(String url) {
                                urls.append(urls.length() > 0 ? "," : "").append(url);
                                index++;
                                Intent progress = broadcast(TYPE_PROGRESS);
                                progress.putExtra("ext", (long) (index * 100 / (paths.length + 1)));
                                context.sendBroadcast(progress);
                                next();
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                failed(e);
                            }
                        });
                return;
            }
            fields.put("urls", urls.toString());
            api.publish(fields).enqueue(new RequestCallback<String>() {
                @Override
                public void onComplete(String feed) {
                    Intent done = broadcast(TYPE_COMPLETE);
                    done.putExtra("ext", 100L);
                    done.putExtra("result", feed);
                    context.sendBroadcast(done);
                }

                @Override
                public void onFailed(Throwable e) {
                    failed(e);
                }
            });
        }

        private Intent broadcast(int type) {
            Intent intent = new Intent(UPLOAD_ACTION);
            intent.setPackage(context.getPackageName());
            intent.putExtra("type", type);
            intent.putExtra("path", reportPath);
            intent.putExtra("size", paths.length);
            return intent;
        }

        /** The queue moves on to the next post; the failed one waits to be uploaded again. */
        private void failed(Throwable e) {
            Log.w("ShareHelper", "upload of " + reportPath + " failed", e);
            UploadManager.reset();
            context.sendBroadcast(broadcast(TYPE_FAILED));
            UploadManager.start(context);
        }
    }

    /**
     * Keeps the shares picked for the post at path until it is published. false when a picked
     * share's app is not on the device: the post is then uploaded without telling it started.
     */
    public static boolean prepareShare(Context context, String path, boolean weibo, boolean weixin) {
        PackageManager pm = context.getPackageManager();
        if ((weibo && !installed(pm, WEIBO_PACKAGE)) || (weixin && !installed(pm, WEIXIN_PACKAGE))) {
            return false;
        }
        synchronized (pendingShares) {
            pendingShares.put(path, new boolean[]{weibo, weixin});
        }
        return true;
    }

    private static boolean installed(PackageManager pm, String pkg) {
        try {
            pm.getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Hands the published post's picture to the Weibo app (outside service: its own share screen). */
    public static void shareToWeibo(String imageUrl, Context context, boolean withText, String path) {
        if (takeShare(path, 0)) {
            share(context, WEIBO_PACKAGE, imageUrl);
        }
    }

    /** Hands the published post's picture to the WeChat app (outside service: its own share screen). */
    public static void shareToWeixin(String imageUrl, String path, Context context) {
        if (takeShare(path, 1)) {
            share(context, WEIXIN_PACKAGE, imageUrl);
        }
    }

    /** true once for a share prepared for path; the post's entry goes when no share is left. */
    private static boolean takeShare(String path, int which) {
        synchronized (pendingShares) {
            boolean[] picked = pendingShares.get(path);
            if (picked == null || !picked[which]) {
                return false;
            }
            picked[which] = false;
            if (!picked[0] && !picked[1]) {
                pendingShares.remove(path);
            }
            return true;
        }
    }

    private static void share(Context context, String pkg, String imageUrl) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, imageUrl);
        intent.setPackage(pkg);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
