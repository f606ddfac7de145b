/*
 * Grants a reward at most once per video per day for the signed-in user, up to a daily limit, and
 * announces it through toasts on the main thread. recordPlay checks the limit and any duplicate in
 * the local RewardModel table on a pool thread, saves a record, then calls sendToast. sendToast
 * consults a stored toast config before posting a message. RewardHandler turns MSG_MONEY and
 * MSG_TOAST messages into a tip string and shows it. The running flag remembers that the daily
 * limit was reached until stop clears it.
 */
package app.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import app.AppContext;
import app.channel3.ChannelProxy;
import app.common2.ResourceUtils;
import app.db2.RewardModel;
import app.db2.RewardModelAdapter;
import app.prefs.BoboConfig;
import app.toast.PromptHolder;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;

import tracker.ClickTracker;
import time.TimeUtils;

import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * 奖励逻辑判断类
 */
public class RewardManager {

    /** 显示金额 **/
    public static final int MSG_MONEY = 1;
    /** 显示文案 **/
    public static final int MSG_TOAST = 2;
    /** 是否启用 **/
    public boolean enabled;
    /** 等待领取金额 **/
    public String pendingAmount;
    /** 小于0时使用默认值 **/
    public int timeout = -1;
    /** 每日限制次数 **/
    public int limit;

    public RewardManager() {
    }

    /**
     * Returns the holder's shared instance, creating one under the class lock only if the holder
     * field is null.
     */
    public static RewardManager getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (RewardManager.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new RewardManager();
                }
            }
        }
        return InstanceHolder.instance;
    }

    public static class InstanceHolder {
        public static RewardManager instance = new RewardManager();
    }

    public RewardHandler handler;

    /**
     * Created lazily. recordPlay and sendToast call this first, while showMoney sends nothing
     * until one of them has run.
     */
    private void initHandler() {
        if (handler == null) {
            handler = new RewardHandler(this);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String getPendingAmount() {
        return pendingAmount;
    }

    public void setPendingAmount(String pendingAmount) {
        this.pendingAmount = pendingAmount;
    }

    public int getTimeout() {
        // Negative values, including the initial -1, mean the default of 120.
        return timeout < 0 ? 120 : timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void reset() {
        enabled = false;
        pendingAmount = null;
        timeout = -1;
        limit = 0;
    }

    public int getLimit() {
        return limit;
    }

    public boolean isRewardEnabled() {
        // Rewards need channel support, an active user and the enabled flag all at once.
        return ChannelProxy.getInstance().isSupported() && KgUserInfo.getInstance().isActive() && enabled;
    }

    /**
     * Once true, recordPlay returns at once without touching the database until stop clears it.
     */
    public boolean running = false;

    public void stop() {
        running = false;
    }

    public void showMoney(String content) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = MSG_MONEY;
            try {
                // A non-numeric amount throws here, is logged, and no message is sent.
                msg.arg1 = Integer.valueOf(content);
                handler.sendMessage(msg);
            } catch (Exception e) {
                DebugLog.w("RewardManager", "red money error ，disable to show");
            }
        }
    }

    public void recordPlay(final String videoId, final int position) {
        if (TextUtils.isEmpty(videoId)) {
            return;
        }
        initHandler();
        if (running) {
            return;
        }

        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The day key is built from TimeUtils seconds converted to milliseconds and
                // formatted with a China locale. clearTodayRecords uses the same key format.
                String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(TimeUtils.getCurrentSeconds() * 1000L));
                running = reachedDailyLimit(day);
                if (running) {
                    return;
                }
                // A video already rewarded today for this user gives nothing again.
                if (hasRecord(day, videoId)) {
                    return;
                }
                try {
                    RewardModel model = new RewardModel();
                    model.setDay(day);
                    model.setUserId(KgUserInfo.getInstance().getUserId());
                    model.setVideoId(videoId);
                    model.save();
                } catch (Exception e) {
                }
                // Save failures are swallowed, so the toast is still sent. The pending amount is
                // parsed as an integer for the message.
                sendToast(Integer.valueOf(getPendingAmount()), position);
            }
        });
    }

    /**
     * Counts today's rows for the current user. With limit 3, the fourth play finds 3 rows and
     * stops. A limit of 0 or below gives a threshold of 0, so the limit counts as reached straight
     * away.
     */
    private boolean reachedDailyLimit(@Nullable String day) {
        return SQLite.selectCountOf().c(RewardModel.class)
                  .b(RewardModelAdapter.dayColumn.e(day))
                  .a(RewardModelAdapter.userIdColumn.e(KgUserInfo.getInstance().getUserId()))
                  .p() >= Math.max(0, limit);

    }

    /**
     * Matches day, video and user together, so the same video on another day counts again.
     */
    private boolean hasRecord(@Nullable String day, @Nullable String videoId) {
        return SQLite.selectCountOf().c(RewardModel.class)
                  .b(RewardModelAdapter.dayColumn.e(day))
                  .a(RewardModelAdapter.videoIdColumn.e(videoId))
                  .a(RewardModelAdapter.userIdColumn.e(KgUserInfo.getInstance().getUserId()))
                  .p() > 0;
    }

    /**
     * Deletes RewardModel rows filtered by the day column against today's key, built the same way
     * as in recordPlay.
     */
    public void clearTodayRecords() {
        String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(TimeUtils.getCurrentSeconds() * 1000L));
        SQLite.delete(RewardModel.class)
           .b(RewardModelAdapter.dayColumn.f(day))
           .execute();
    }

    public void sendToast(int count, int position) {
        initHandler();
        if (handler != null) {
            try {
                Message msg = Message.obtain();

                boolean tabShow = true;
                boolean videoShow = true;

                // With no stored config both kinds of toast show. With a config, a key that is
                // missing or not equal to 1 hides that kind.
                String value = BoboConfig.getInstance().getString("bobo_toast_config", null);
                if (!TextUtils.isEmpty(value)) {
                    JSONObject config = new JSONObject(value);
                    tabShow = config.optInt("tab") == 1;
                    videoShow = config.optInt("video") == 1;
                }

                int cardType = ClickTracker.getInstance().getCardType(position);
                // Card types 1 and 3 follow the tab setting and all others follow the video
                // setting. Both send MSG_TOAST.
                if (cardType == 1 || cardType == 3) {
                    msg.what = MSG_TOAST;
                    if (!tabShow) {
                        // Returning here leaves the obtained message unsent.
                        return;
                    }
                } else {
                    msg.what = MSG_TOAST;
                    if (!videoShow) {
                        return;
                    }
                }
                msg.arg1 = count;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Bound to the main looper, so toasts appear on the UI thread whatever thread posts the
     * message.
     */
    public static class RewardHandler extends Handler {
        public WeakReference<Context> contextRef;
        /**
         * A weak reference: once the manager is collected, incoming messages are dropped.
         */
        public WeakReference<RewardManager> managerRef;
        public String[] tips = null;

        /**
         * 避免频繁申请内存，可复用。
         **/
        public StringBuilder builder;

        public RewardHandler(RewardManager manager) {
            super(Looper.getMainLooper());
            managerRef = new WeakReference<>(manager);
            // Loaded once at construction. A null or empty array makes buildTip use the
            // single-string format.
            tips = ResourceUtils.getStringArray2(R.array.kg_reward_tips);
            builder = new StringBuilder(30);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MONEY:
                    if (managerRef.get() != null) {
                        int count = msg.arg1;
                        PromptHolder.getInstance().showToast(AppContext.getContext(), buildTip(count));
                    }
                    break;
                case MSG_TOAST:
                    if (managerRef.get() != null) {
                        int count = msg.arg1;
                        // toast
                        PromptHolder.getInstance().showPrompt(AppContext.getContext(), buildTip(count), 2);
                    }
                    break;
            }
        }

        /**
         * With no tips, returns the full formatted reward string. Otherwise it returns a random
         * tip followed by the second-part string with the count. handleMessage calls it on the
         * main thread.
         */
        public String buildTip(int count) {
            if (tips == null || tips.length <= 0)
                return ResourceUtils.getFormattedString(R.string.kg_v1_reward_money_for_each_video_play, count);
            // Cleared before each use because the same builder is reused across calls.
            builder.delete(0, builder.length());
            // The index runs from 0 to length-1: with 4 tips it is 0 to 3, and a single tip gives
            // 0.
            String head = builder.append(tips[(int) (Math.random() * tips.length)]).toString();
            String tail = ResourceUtils.getFormattedString(R.string.kg_v1_reward_money_for_each_video_play_part2, count);

            return head + tail;

        }
    }
}
