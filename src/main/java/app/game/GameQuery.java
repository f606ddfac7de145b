/*
 * Polls a server from the main thread until a listener reports a result as handled. start posts
 * MSG_QUERY, which WeakHandler2 routes to handleQueryMessage to call the subclass's sendQuery.
 * onResult and onNetError pass responses to processResponse, which either stops or schedules the
 * next poll. shouldContinue picks fixed-rate or response-driven timing, and needContinue gates
 * every step.
 */
package app.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import annotation.NonNull;
import annotation.Nullable;

import app.util6.ConfigStore;
import app.util6.Logger2;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.jalvovia.ApiResult;

import tv.yixia.component.third.net.model.NetException;

import net.api.QueryCallback;

/**
 * 游戏确认轮循
 */
public abstract class GameQuery implements QueryCallback {

    /**
     * Handler查询
     */
    public static class WeakHandler2 extends Handler {
        /**
         * Held weakly so queued delayed messages do not keep the query alive; once the query is
         * collected, its messages are dropped.
         */
        public WeakReference<GameQuery> ownerRef;

        public WeakHandler2(GameQuery owner) {
            super(Looper.getMainLooper());
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GameQuery owner = ownerRef.get();
            if (owner == null) {
                return;
            }
            GameQuery.dispatchMessage(owner, msg);
        }
    }

    public interface Listener {
        /**
         * @param tag 标识
         * @param result 请求结果
         * @return 是否结束请求
         */
        boolean onQueryResult(String tag, @Nullable ApiResult result);
    }

    public static final String TAG = "gt.a";
    public static final int MSG_QUERY = 1;

    /**
     * 已处理的查询标识
     */
    public final Map<String, String> cache;
    /**
     * 处理逻辑
     */
    public Listener listener;
    /**
     * 是否继续请求
     */
    public volatile boolean needContinue = false;
    /**
     * 请求的Handler
     */
    public Handler handler;

    public GameQuery(@NonNull Listener listener) {
        ensureHandler();
        this.listener = listener;
        this.cache = new ConcurrentHashMap<>();
    }

    public static void dispatchMessage(GameQuery owner, Message msg) {
        owner.handleQueryMessage(msg);
    }

    /**
     * 初始化Handler
     */
    public void ensureHandler() {
        if (null == handler) {
            handler = new WeakHandler2(this);
        }
    }

    /**
     * 获取轮循频率
     */
    public int getQueryIntervalMs() {
        // The config value is in seconds, default 3; below 1 becomes 3 and above 60 becomes 60.
        // Example: 0 gives 3000 ms, 120 gives 60000 ms.
        int frequencyTime = ConfigStore.getInstance().getInt("query_frequency_time", 3);
        if (frequencyTime < 1) {
            frequencyTime = 3;
        } else if (frequencyTime > 60) {
            frequencyTime = 60;
        }

        return frequencyTime * 1000;
    }

    /**
     * 重置
     */
    public void reset() {
        // Clearing the cache makes the subclasses' matches checks forget ids finished earlier.
        stop();
        cache.clear();
    }

    /**
     * 开始轮循
     */
    public void start() {
        // Set first because scheduleQuery returns at once while needContinue is false; the first
        // poll goes out with zero delay.
        needContinue = true;
        scheduleQuery(true);
    }

    /**
     * 停止轮循
     */
    public void stop() {
        needContinue = false;
        if (handler != null) {
            // A null token removes all pending messages. A response already in flight is then
            // ignored by processResponse because needContinue is false.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 开始轮循逻辑
     *
     * @param isFirst 为true时立即轮循，否则按轮循频率延迟
     */
    private void scheduleQuery(boolean isFirst) {
        if (Logger2.isEnabled()) {
            Logger2.debug(TAG, "startQueryGameMatchImpl mNeedQueryContinue : " + needContinue);
        }
        if (!needContinue) {
            return;
        }
        if (handler != null) {
            // Keeps at most one poll queued, so repeated calls do not speed up polling.
            handler.removeMessages(MSG_QUERY);
            handler.sendEmptyMessageDelayed(MSG_QUERY, isFirst ? 0 : getQueryIntervalMs());
        }
    }

    private void processResponse(String url, @Nullable ApiResult result) {
        if (!needContinue) {
            return;
        }

        boolean alreadyHandler = isHandled(result);
        if (Logger2.isEnabled()) {
            Logger2.debug(TAG, "processHttpResponse alreadyHandler : " + alreadyHandler);
        }

        // In fixed-rate mode handleQueryMessage has already scheduled the next poll, so only
        // response-driven subclasses reschedule here.
        if (alreadyHandler) {
            stop();
        } else if (!shouldContinue()) {
            scheduleQuery(false);
        }
    }

    /**
     * 请求
     */
    public abstract void sendQuery();

    /**
     * 处理请求结果
     *
     * @param result 请求结果
     * @return 是否已处理
     */
    public abstract boolean isHandled(ApiResult result);

    /**
     * @return 是否在发送请求后立即安排下一次轮循（否则在收到响应后安排）
     */
    public abstract boolean shouldContinue();

    private void handleQueryMessage(Message msg) {
        // Rechecked because stop may run while the message waits in the queue.
        if (msg.what == MSG_QUERY && needContinue) {
            sendQuery();
            if (shouldContinue()) {
                scheduleQuery(false);
            }
        }
    }

    @Override
    public void onResult(@NonNull String url, @NonNull ApiResult result) {
        processResponse(url, result);
    }

    @Override
    public void onNetError(@NonNull String url, @NonNull NetException exception) {
        // Network errors reach isHandled and the listener as a null result.
        processResponse(url, null);
    }

}
