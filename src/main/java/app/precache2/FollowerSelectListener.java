package app.precache2;

import android.content.Context;
import android.text.TextUtils;

import com.danikula.videocachev2.ProxyCacheException;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import app.file.Md5FileNameGenerator;
import app.precache3.PreCacheModel;
import app.storage.CacheStorage;
import app.util6.Logger2;
import player.precache.ItemCache;
import player.precache.PreCacheExecutor;
import player.precache.PreCacheQueueManager;

/**
 * The local video cache proxy: a server on 127.0.0.1 that the player reads
 * http://127.0.0.1:port/&lt;encoded video url&gt; from (see resolveRedirect). Each video url has a
 * ProxyCacheSession (kept in an LRU of the configured size) whose cache file is in the cache
 * folder; preCache reads the start of queued videos into their cache files before they are played.
 */
public class FollowerSelectListener {

    public static final String PROXY_HOST = "127.0.0.1";
    private static final String TAG = "VideoCache";
    /** Pre-cached to its end (PreCacheModel status). */
    public static final int STATUS_CACHE_COMPLETE = 4;

    private final ServerSocket serverSocket;
    private final int port;
    private final Thread waitConnectionThread;
    private final ExecutorService socketProcessor = Executors.newFixedThreadPool(8);
    private final ItemCache sessions = new ItemCache();
    private final PreCacheQueueManager queueManager = new PreCacheQueueManager();
    private final ConcurrentHashMap<String, Integer> errorCodes = new ConcurrentHashMap<>();
    private final AtomicInteger socketKeys = new AtomicInteger();
    private final DownloadConfig config;
    private volatile boolean released;

    private final CacheCallback preCacheCallback = new CacheCallback() {
        @Override
        public void onResult(String url, PreCacheModel model) {
            queueManager.removeFinished(url, model);
            if (getCachedFile(url) != null) {
                model.setStatus(STATUS_CACHE_COMPLETE);
            }
            scheduleNext();
        }
    };

    private FollowerSelectListener(Builder builder) {
        config = new DownloadConfig(new CacheStorage(builder.cacheDir), new Md5FileNameGenerator(), builder.timeout);
        if (builder.itemCacheSize > 0) {
            sessions.resize(builder.itemCacheSize);
        }
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
        } catch (IOException e) {
            socketProcessor.shutdown();
            throw new IllegalStateException("Error starting local proxy server", e);
        }
        port = serverSocket.getLocalPort();
        ProxyBypassSelector.install(PROXY_HOST, port);
        waitConnectionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                waitForRequests();
            }
        }, "video-cache-proxy");
        waitConnectionThread.setDaemon(true);
        waitConnectionThread.start();
    }

    /** "127.0.0.1:port" of the running server. */
    public String getAddress() {
        return PROXY_HOST + ":" + port;
    }

    private void waitForRequests() {
        while (!released && !Thread.currentThread().isInterrupted()) {
            try {
                final Socket socket = serverSocket.accept();
                socketProcessor.submit(new Runnable() {
                    @Override
                    public void run() {
                        processSocket(socket);
                    }
                });
            } catch (IOException e) {
                if (!released && Logger2.isEnabled()) {
                    Logger2.log(TAG, e);
                }
                if (serverSocket.isClosed()) {
                    break;
                }
            }
        }
    }

    private void processSocket(Socket socket) {
        String url = null;
        try {
            HttpRequest request = HttpRequest.read(socket.getInputStream());
            url = request.url;
            ProxyCacheSession session = obtainSession(url);
            session.processRequest(request, socket, socketKeys.incrementAndGet());
            errorCodes.remove(url);
        } catch (ProxyCacheException e) {
            if (url != null) {
                errorCodes.put(url, e.getErrorDef());
            }
            if (Logger2.isEnabled()) {
                Logger2.log(TAG, e);
            }
        } catch (IOException | RuntimeException e) {
            // the player closed the connection, or the request was not one of ours
            if (Logger2.isEnabled()) {
                Logger2.log(TAG, e);
            }
        } finally {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }
    }

    private ProxyCacheSession obtainSession(String url) {
        synchronized (sessions) {
            ProxyCacheSession session = sessions.get(url);
            if (session == null) {
                session = new ProxyCacheSession(url, config);
                sessions.put(url, session);
            }
            return session;
        }
    }

    /**
     * Queues the models for pre-caching and starts as many as there are free slots.
     */
    public void preCache(List<PreCacheModel> models) {
        if (released || models == null || models.isEmpty()) {
            return;
        }
        queueManager.addTasks(models);
        scheduleNext();
    }

    private synchronized void scheduleNext() {
        while (!released && queueManager.hasFreeSlot()) {
            PreCacheModel model = queueManager.startNextTask();
            if (model == null) {
                return;
            }
            if (TextUtils.isEmpty(model.getVideoUri()) || getCachedFile(model.getVideoUri()) != null) {
                queueManager.removeFinished(model.getVideoUri(), model);
                continue;
            }
            ProxyCacheSession session = obtainSession(model.getVideoUri());
            session.setSourceInfo(model);
            PreCacheExecutor.getInstance().submit(session.createPreCacheTask(model, preCacheCallback));
        }
    }

    /**
     * The url the player should play: the local proxy's address for this video url. Urls that are
     * not http(s), or any url once the server is released, stay as they are.
     */
    public String resolveRedirect(String url) {
        if (released || url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        try {
            return "http://" + getAddress() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    /**
     * The error code (ProxyCacheException) of the last failed answer for this url, 0 when the
     * last answer went well or there was none.
     */
    public int getErrorCode(String url) {
        Integer code = url == null ? null : errorCodes.get(url);
        return code == null ? 0 : code;
    }

    public ProxyCacheSession getSession(String url) {
        return url == null ? null : sessions.get(url);
    }

    /**
     * The fully cached file of the url, or null when the url is not (fully) cached.
     */
    public File getCachedFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = config.cacheFileFor(url);
        return file.exists() ? file : null;
    }

    /**
     * Stops the server and every session; the cache files stay.
     */
    public void release() {
        released = true;
        queueManager.reset();
        synchronized (sessions) {
            sessions.clear();
        }
        errorCodes.clear();
        try {
            serverSocket.close();
        } catch (IOException ignore) {
        }
        waitConnectionThread.interrupt();
        socketProcessor.shutdownNow();
    }

    public static class Builder {

        private final Context context;
        private File cacheDir;
        private int itemCacheSize;
        private int timeout = 15000;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        /** How many video sessions are kept at most (least recently used go first). */
        public Builder setConfig(int itemCacheSize) {
            this.itemCacheSize = itemCacheSize;
            return this;
        }

        public FollowerSelectListener build() {
            if (cacheDir == null) {
                cacheDir = CacheFileResolver.getCacheDir(context);
            }
            return new FollowerSelectListener(this);
        }
    }
}
