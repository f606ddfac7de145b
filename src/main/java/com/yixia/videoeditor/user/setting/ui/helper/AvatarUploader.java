/*
 * Picks an image for an avatar, keeps a local copy, and uploads a round version. pickAvatar starts
 * the system picker, and the activity must forward its onActivityResult here. The chosen image is
 * copied into the cache directory, avatarUri points at the copy, and the listener gets its path.
 * createRoundBitmap cuts a circular bitmap. The static uploadAvatar posts a bitmap as PNG and
 * returns the "result" string of the JSON reply, or null on any failure. It does blocking network
 * I/O, so it must run off the main thread.
 */
package com.yixia.videoeditor.user.setting.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yixia.base.ContextBootstrap;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.util.DebugUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The profile's new avatar: picked from the album (pickAvatar), copied to the app's cache
 * (avatarUri) and reported to the listener; cut round and uploaded (uploadAvatar, off the main thread),
 * which answers with the avatar's address. The upload goes to the app's server setting ("api_host")
 * when one is set, else to the address given.
 */
public class AvatarUploader {

    public interface UserInfoListener {
        void onAvatarSelected(String filePath);
    }

    /**
     * Request code that onActivityResult matches to recognise the picker's answer.
     */
    public static final int REQUEST_PICK_AVATAR = 3021;

    private final Activity activity;
    private UserInfoListener listener;

    /**
     * File URI of the latest cached copy, unset until a pick succeeds.
     */
    public Uri avatarUri;

    public Bitmap sourceBitmap;

    public AvatarUploader(Activity activity) {
        this.activity = activity;
    }

    public void setListener(UserInfoListener listener) {
        this.listener = listener;
    }

    /** source 0: the album. */
    public void pickAvatar(int source) {
        Intent pick = new Intent(Intent.ACTION_PICK);
        pick.setType("image/*");
        activity.startActivityForResult(pick, REQUEST_PICK_AVATAR);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_AVATAR || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The timestamped name gives each pick its own file in the cache.
        File target = new File(activity.getCacheDir(), "avatar_" + System.currentTimeMillis() + ".img");
        // Both streams close whether the copy ends or fails. A failed copy returns early, so
        // avatarUri and the listener keep the previous pick.
        try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // A null stream from the resolver skips the loop and leaves the file empty.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            DebugUtil.logException(e);
            return;
        }
        avatarUri = Uri.fromFile(target);
        if (listener != null) {
            listener.onAvatarSelected(target.getPath());
        }
    }

    /** The picture cut to the circle that fits it. */
    public Bitmap createRoundBitmap(Uri source, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The side is the shorter edge: for 800×600 the result is 600×600 with radius 300. The
        // shader is not shifted, so the circle takes the top-left 600×600 of the source.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return round;
    }

    /** Sends the picture (PNG) with the user's token; the avatar's address, or null when the upload failed. */
    public static String uploadAvatar(Bitmap bitmap, String token, String address) {
        HttpURLConnection connection = null;
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            URL target = new URL(address);
            // A stored host replaces the scheme, host and port of address but keeps its path. Any
            // query in address is dropped because only getPath is reused.
            String host = ContextBootstrap.getContext().getSharedPreferences(ApiManager.PREFS, Context.MODE_PRIVATE)
                    .getString(ApiManager.KEY_HOST, null);
            if (host != null) {
                target = new URL(new URL(host), target.getPath());
            }
            // The token goes in the query string, URL-encoded as UTF-8.
            target = new URL(target + "?token=" + URLEncoder.encode(token == null ? "" : token, "UTF-8"));
            connection = (HttpURLConnection) target.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "image/png");
            // The raw PNG bytes form the whole body. The stream is closed before the response code
            // is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(png.toByteArray());
            }
            // Any status but 200 counts as failure and yields null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JsonObject reply = new JsonParser().parse(body.toString("UTF-8")).getAsJsonObject();
            // A reply without a code is accepted. One whose code differs from ApiManager.CODE_OK
            // is a failure.
            if (reply.has("code") && reply.get("code").getAsInt() != ApiManager.CODE_OK) {
                return null;
            }
            // A missing or non-string "result" throws, ends in the catch and gives null.
            return reply.get("result").getAsString();
        } catch (Exception e) {
            DebugUtil.logException(e);
            return null;
        } finally {
            // Disconnect runs on every path, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
