/*
 * Contract for a video pre-caching service. It queues PreCacheModel items, resolves redirects and
 * fetches headers per video, and maps URLs to finished or temporary cache files. It also writes
 * data to files, reports running, enabled and pre-caching state, maps error strings to codes, and
 * supports reset and release.
 */
package app.precache3;

import android.content.Context;

import component.AppLikeProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface PreCacheManager extends AppLikeProvider {
    void setCallback(NetworkType networkType);

    void release();

    @Nullable
    File getVideoFile(String url);

    @Nullable
    File getTempFile(String url);

    boolean isRunning();

    int getErrorCode(String err);

    String resolveRedirect(String videoId);

    Map<String, String> fetchHeaders(Context context, String videoId, String url);

    void saveToFile(String data, File videoFile);

    void reset();

    File getCacheDir(Context context);

    void addToQueue(List<PreCacheModel> modelList);

    boolean isEnabled();

    boolean isPreCaching();

    String buildVideoPath(@NonNull PreCacheModel model, boolean success);
}
