/*
 * Implements PreCacheProvider by routing pre-cache work and lookups to three helpers that
 * PreCacheManager returns for ChannelManager's stored Context. An ApiResult handles cache jobs, a
 * DownloadTask handles app-proxy jobs, and a FollowerSelectListener handles follow jobs,
 * redirects, error codes and headers. addToQueue splits incoming models by type and hands each
 * group to its helper. Several lookups fall back to a neutral value, such as the input url, 0,
 * null or an empty string, when their helper is absent. setCallback is how the NetworkType
 * delegate reaches ChannelManager.
 */
package channel;

import android.content.Context;

import app.precache2.ApiResult;
import app.precache2.DownloadTask;
import app.precache2.FollowerSelectListener;
import app.precache2.PreCacheManager;
import app.precache2.ProxyCacheSession;
import app.precache3.NetworkType;
import app.precache3.PreCacheModel;
import app.precache3.PreCacheProvider;
import player.precache.PreCacheConfig;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StorageChannel implements PreCacheProvider
{
    @Override
    public void addToQueue(List<PreCacheModel> models)
    {
        // A null or empty batch is ignored, so no helper is fetched.
        if (models == null || models.isEmpty())
        {
            return;
        }

        List<PreCacheModel> followModels = null;
        List<PreCacheModel> appProxyModels = null;
        List<PreCacheModel> cacheModels = null;

        // Models are grouped by getType: 0 goes to the follow list, 1 to the cache list and 2 to
        // the app-proxy list, and any other type is skipped. Each list is created when its first
        // model arrives. For example, types [1, 1, 5] yield one cache list of two models and
        // nothing else.
        for (PreCacheModel model : models)
        {
            if (model.getType() == 0)
            {
                if (followModels == null)
                {
                    followModels = new ArrayList<>();
                }
                followModels.add(model);
            }
            else if (model.getType() == 1)
            {
                if (cacheModels == null)
                {
                    cacheModels = new ArrayList<>();
                }
                cacheModels.add(model);
            }
            else if (model.getType() == 2)
            {
                if (appProxyModels == null)
                {
                    appProxyModels = new ArrayList<>();
                }
                appProxyModels.add(model);
            }
        }

        // The groups are dispatched in a fixed order, cache, then app proxy, then follow, and each
        // helper receives only its own models.
        if (cacheModels != null && !cacheModels.isEmpty())
        {
            //deal cache
            ApiResult apiResult = PreCacheManager.getCache(ChannelManager.getInstance().getContext());
            apiResult.preCache(cacheModels);
        }

        if (appProxyModels != null && !appProxyModels.isEmpty())
        {
            DownloadTask downloadTask = PreCacheManager.getAppProxy(ChannelManager.getInstance().getContext());
            downloadTask.preCache(appProxyModels);
        }

        // The follow group is dropped without error when PreCacheManager returns no proxy.
        if (followModels != null && !followModels.isEmpty())
        {
            FollowerSelectListener followerSelectListener = PreCacheManager.getProxy(ChannelManager.getInstance().getContext());
            if (followerSelectListener != null)
            {
                followerSelectListener.preCache(followModels);
            }
        }
    }

    @Override
    public boolean isEnabled()
    {
        // Reads the configuration switch; isPreCaching below asks PreCacheManager instead.
        return PreCacheConfig.canPreCache();
    }

    @Override
    public boolean isPreCaching()
    {
        return PreCacheManager.canPreCache();
    }

    @Override
    public File getCacheDir(Context context)
    {
        return PreCacheManager.getCacheDir(context);
    }

    @Override
    public void reset()
    {
        // Delegates to recordError; this class keeps no queue or state of its own to clear.
        PreCacheManager.recordError();
    }

    @Override
    public void release()
    {
        FollowerSelectListener followerSelectListener = PreCacheManager.getProxy(ChannelManager.getInstance().getContext());
        if (followerSelectListener != null)
        {
            followerSelectListener.release();
        }
    }

    @Override
    public String resolveRedirect(String url)
    {
        FollowerSelectListener followerSelectListener = PreCacheManager.getProxy(ChannelManager.getInstance().getContext());
        if (followerSelectListener != null)
        {
            return followerSelectListener.resolveRedirect(url);
        }

        // Without a proxy the url comes back unchanged, so callers can use the result directly.
        return url;
    }

    @Nullable
    @Override
    public File getVideoFile(String key)
    {
        DownloadTask downloadTask = PreCacheManager.getAppProxy(ChannelManager.getInstance().getContext());
        if (downloadTask != null)
        {
            return downloadTask.getVideoFile(key);
        }
        return null;
    }

    @Override
    public int getErrorCode(String url)
    {
        FollowerSelectListener followerSelectListener = PreCacheManager.getProxy(ChannelManager.getInstance().getContext());
        if (followerSelectListener != null)
        {
            return followerSelectListener.getErrorCode(url);
        }

        // 0 is the result when no proxy exists.
        return 0;
    }

    @Nullable
    @Override
    public File getTempFile(String url)
    {
        ApiResult apiResult = PreCacheManager.getCache(ChannelManager.getInstance().getContext());
        if (apiResult != null)
        {
            return apiResult.getTempFile(url);
        }
        return null;
    }

    @Override
    public Map<String, String> fetchHeaders(Context context, String url, String userAgent)
    {
        // Uses the caller's context, not ChannelManager's stored one. The result is null when
        // there is no proxy or no session for the url; otherwise it is that session's statistics
        // for the given user agent.
        FollowerSelectListener followerSelectListener = PreCacheManager.getProxy(context);
        if (followerSelectListener != null)
        {
            ProxyCacheSession session = followerSelectListener.getSession(url);
            if (session != null)
            {
                return session.getStatistics(userAgent);
            }
        }
        return null;
    }

    @Override
    public boolean isRunning()
    {
        // Reports whether PreCacheConfig allows caching on mobile networks, not whether any task
        // is active.
        return PreCacheConfig.isMobileCacheAllowed();
    }

    @Override
    public String buildVideoPath(@NonNull PreCacheModel preCacheModel, boolean onlyCache)
    {
        ApiResult apiResult = PreCacheManager.getCache(ChannelManager.getInstance().getContext());
        if (apiResult != null && preCacheModel != null)
        {
            return apiResult.buildVideoPath(preCacheModel, onlyCache);
        }
        // Returns an empty string, not null, when the cache helper or the model is missing.
        return "";
    }

    @Override
    public void setCallback(NetworkType callback)
    {
        // Replaces any earlier delegate on the ChannelManager singleton, so every later forwarding
        // call there reaches this callback.
        ChannelManager.getInstance().setChannel(callback);
    }

    @Override
    public void saveToFile(String key, File target)
    {
        DownloadTask downloadTask = PreCacheManager.getAppProxy(ChannelManager.getInstance().getContext());
        if (downloadTask != null)
        {
            downloadTask.saveToFile(key, target);
        }
    }
}
