package app.precache2;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The one OkHttp client of the pre-cache (video sources, articles, audio), and a whole-file fetch
 * for the caches that keep complete files.
 */
public final class DownloadClients {

    public static final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .followRedirects(true)
            .build();

    /** Kept when the answer names no max-age: ten minutes. */
    private static final long DEFAULT_MAX_AGE_SECONDS = 10 * 60;
    private static final Pattern MAX_AGE = Pattern.compile("max-age=(\\d+)");

    private DownloadClients() {
    }

    /**
     * Writes the body of url into target. Returns the answer's cache header content,
     * "eTag;expiresAtMillis", or null when the answer was not a success.
     */
    public static String fetch(String url, File target) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = httpClient.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                return null;
            }
            File dir = target.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            byte[] buffer = new byte[32 * 1024];
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(target)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            long maxAge = DEFAULT_MAX_AGE_SECONDS;
            String cacheControl = response.header("Cache-Control");
            if (!TextUtils.isEmpty(cacheControl)) {
                Matcher matcher = MAX_AGE.matcher(cacheControl);
                if (matcher.find()) {
                    maxAge = Long.parseLong(matcher.group(1));
                }
            }
            String eTag = response.header("ETag", "");
            return eTag + ";" + (System.currentTimeMillis() + maxAge * 1000);
        }
    }
}
