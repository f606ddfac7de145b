/*
 * Counts seconds of watching per media item on the main thread and turns each full count into a
 * coin reward. startMediaReward resolves the item on a thread pool, looking first in the current
 * list, then the database, then creating a new record. The result comes back through the handler,
 * which drives one-second MSG_TICK messages into onCountTick. When the count passes the configured
 * duration, finishCountReward grants coins, saves the item, updates per-type daily counts and coin
 * totals in preferences, and then either chains another count or stops. Limits come from
 * CoinsConfig, and progress and tips go to the bound CoinRewardView.
 */
package coinreward;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import annotation.NonNull;

import app.AppContext;
import app.activity.TurntableConfig;
import app.common2.ResourceUtils;
import app.db2.CoinsModel;
import app.db2.CoinsModelAdapter;
import app.log.deliver.LoggerDeliver;

import com.daldevik.module.primaryplayer.PlayStyle;
import com.kg.v1.eventbus.CoinRewardEvent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.prefs3.AppPreferences;
import ad.paster.PasterAdHelper;
import time.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.thread.ThreadPools;

import query.NumberParser;

/**
 * 金币奖励核心类，单例
 */
public class CoinRewardManager {

    /**
     * Tag name
     */
    public static final String TAG = "CoinsReward";

    /**
     * Message codes handled in handleMessage. A tick carries arg1 0 for a normal one-second step
     * and 1 for the continuation scheduled after a reward.
     */
    public static final int MSG_TICK = 1;
    public static final int MSG_STOP_COUNT = 96;

    /**
     * Delay before a scheduled MSG_STOP_COUNT switches counting off; it is only scheduled for type
     * 5 after a login change.
     */
    public static final int STOP_DELAY_MS = 5000;

    /**
     * Ticks counted toward the current reward, compared against CoinsConfig.getRewardDuration.
     * Only a grant or resetCurrentMedia sets it back to 0; switching items does not.
     */
    public int countProgress;
    /**
     * Item being watched now. It is null between items, while a lookup runs and after limits stop
     * counting, and ticks do nothing while it is null.
     */
    public CoinsModel currentMedia;
    /**
     * Only stored and read through the accessors here; reset() puts both back to -1.
     */
    public int currentType = -1;

    public CoinRewardView view;
    public int lastType = -1;

    /**
     * Set once a reward is earned while the user is not logged in. Until reset or
     * resetCurrentMedia, that user gets no new items and counting is kept off.
     */
    public boolean rewardLimitReached = false;

    /**
     * Items that took part in the current count; pickNextMedia credits the one watched longest.
     * The list is synchronized because the pool thread adds to it, and readers iterate over a
     * copy.
     */
    public List<CoinsModel> rewardedMedia = Collections.synchronizedList(new ArrayList<CoinsModel>());
    /**
     * queryRunning stays true while any started lookup is unfinished (queryCount above zero). An
     * enable request made meanwhile is kept in reEnableAfterQuery and replayed when the result
     * lands.
     */
    public boolean queryRunning = false;
    public boolean reEnableAfterQuery = false;
    private int queryCount = 0;
    /**
     * Id of the newest requested item. It is volatile because the pool thread compares its result
     * against it to drop superseded lookups.
     */
    private volatile String queryMediaId;

    /**
     * Makes checkDailyReset run once for the life of this instance; reset() does not clear it.
     */
    public boolean dayResetChecked = false;
    /**
     * When false, a tick still counts but does not schedule the next one, so counting stops after
     * that tick.
     */
    public boolean countingEnabled = false;

    /**
     * Bound to the main looper, so every tick, view update and posted runnable runs on the UI
     * thread.
     */
    public WeakHandler2 handler = new WeakHandler2(this);

    /**
     * The holder class creates the instance on first access.
     */
    public static CoinRewardManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public CoinRewardManager() {
    }

    public static class InstanceHolder {
        public static CoinRewardManager INSTANCE = new CoinRewardManager();
    }

    /**
     * Keeps the view for progress and tips. A logged-out user who has already hit the limit sees a
     * full bar at once.
     */
    public void bindView(CoinRewardView stepProgressView) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "bindView");
        }
        view = stepProgressView;
        if (!KgUserInfo.getInstance().isActive()) {
            if (rewardLimitReached) {
                if (view != null) {
                    view.updateProgress(1);
                }
            }
        }
    }

    /**
     * Clears the view only if the caller is the one bound, so a late unbind from an old view
     * cannot drop a newer one.
     */
    public void unbindView(CoinRewardView stepProgressView) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "unBindView : " + (stepProgressView == view));
        }
        if (view == stepProgressView) view = null;
    }

    /**
     * Stops counting and forgets the current item when moving on. The swipe hint is shown only the
     * first time, guarded by a stored flag.
     */
    public void onWatchNextTip() {
        refreshCountReward(false);
        currentMedia = null;
        if (view != null) {
            if (!AppPreferences.getInstance().getBoolean(
                    "user_guide_for_coins_watch", false)) {
                AppPreferences.getInstance().putBoolean
                        ("user_guide_for_coins_watch", true);
                view.showTip("滑动至下个视频，进度条会继续增长哦");
            }
        }
    }

    /**
     * Adds one to today's reward count under the type's key (article for type 5, video otherwise);
     * checkDailyReset clears these keys on a new day.
     */
    private void saveTypeCount(int type) {
        String countKey = getCountKey(type);
        int currentCount = AppPreferences.getInstance().getInt(countKey, 0);
        AppPreferences.getInstance().putInt(countKey, currentCount + 1);
    }

    /**
     * Adds coins to the running total for the type. The stored timestamp marks the day of the last
     * save; if that day is not today, the total restarts from zero and the timestamp moves to now.
     * On the very first call the timestamp is set to now, so no reset happens. Example: 30 stored
     * yesterday plus 5 earned today leaves 5, not 35.
     */
    private void saveDayCoins(int type, int coins) {
        String coinKey = getDayCoinKey(type);
        long lastSaveTime = AppPreferences.getInstance().getLong("bb_floatcoins_cointsavetimestamp",
                0);
        if (lastSaveTime == 0) {
            lastSaveTime = new Date().getTime();
            AppPreferences.getInstance().putLong("bb_floatcoins_cointsavetimestamp",
                    lastSaveTime);
        }

        int currentCoin = AppPreferences.getInstance().getInt(coinKey, 0);
        if (!isSameDay(lastSaveTime)) {
            long lastTime = new Date().getTime();
            currentCoin = 0;
            AppPreferences.getInstance().putLong("bb_floatcoins_cointsavetimestamp",
                    lastTime);
            DebugLog.w(TAG, "reset the day coin to 0,and  today coin is " + (currentCoin + coins));
        }
        AppPreferences.getInstance().putInt(coinKey, currentCoin + coins);
    }

    /**
     * Searches a copy so concurrent adds or clears from the other thread cannot break the
     * iteration.
     */
    private CoinsModel findMediaById(String pk) {
        List<CoinsModel> rewardedMedias =
                new ArrayList<CoinsModel>(rewardedMedia);
        for (CoinsModel media : rewardedMedias) {
            if (TextUtils.equals(media.getMediaId(), pk)) return media;
        }
        return null;
    }

    /**
     * Runs on the pool thread. Returns null when the type has reached both its count and coin
     * limits, or when the item is no longer rewardable. Otherwise it reuses an item already in the
     * current count, then a stored row, and only then creates a record dated today as a yyyyMMdd
     * number, with TimeUtils.now() taken as seconds.
     */
    private CoinsModel obtainMediaItem(@NonNull String mediaId, int type) {
        if (isTypeEnough(type)) return null;

        CoinsModel model = findMediaById(mediaId);
        if (model == null) {
            model = NumberParser.select().
                    from(CoinsModel.class).where(CoinsModelAdapter.mediaIdColumn.eq(mediaId)).querySingle();
        }
        if (model == null) {
            model = new CoinsModel();
            model.setDate(Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(TimeUtils.now() * 1000L))));
            model.setType(type);
            model.setMediaId(mediaId);
        }
        if (!isMediaRewardable(model)) {
            if (DebugLog.isDebug()) DebugLog.d(TAG, "this media reward enough !!!");
            return null;
        }
        if (DebugLog.isDebug()) DebugLog.d(TAG, "add new view media");
        return model;
    }

    /**
     * Compares calendar days as yyyyMMdd strings in the default time zone. Any formatting failure
     * counts as a different day, which makes saveDayCoins restart the total.
     */
    private boolean isSameDay(long saveMills) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String recordDate = sdf.format(new Date(saveMills));
            String currentDate = sdf.format(new Date());
            return recordDate.equals(currentDate);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An item is rewardable while three checks pass. For type 5, its watch count is below the
     * article limit. For any type, its watch count is below the article daily limit. Today's coins
     * for the type are also below the coin cap. With no server config every limit is 0, so no item
     * with a non-negative count passes.
     */
    private boolean isMediaRewardable(CoinsModel media) {
        String dayCoinKey = getDayCoinKey(media.getType());
        int dayCoins = AppPreferences.getInstance().getInt(dayCoinKey, 0);
        return media != null && (media.getType() != 5 ||
                media.getWatchCount() < CoinsConfig.getInstance().getArticleLimit()) &&
                media.getWatchCount() < CoinsConfig.getInstance().getArticleDailyLimit() &&
                !isCountLimitReached(media.getType(), dayCoins);
    }

    /**
     * Looks the item up only in the database, not in the current list.
     */
    private boolean isMediaRewardableById(String mediaId) {
        return isMediaRewardable(NumberParser.select().
                from(CoinsModel.class).where(CoinsModelAdapter.mediaIdColumn.eq(mediaId)).
                querySingle());
    }

    /**
     * True only when both the count limit and the coin cap are hit; either one alone lets
     * obtainMediaItem go on to the per-item check. Example: a video count of 10 with a limit of
     * 10, but coins of 40 under a cap of 100, returns false.
     */
    private boolean isTypeEnough(int currentType) {
        String countKey = getCountKey(currentType);
        String coinKey = getDayCoinKey(currentType);
        boolean countReach = isDailyLimitReached(currentType, AppPreferences.getInstance().getInt(countKey, 0));
        boolean coinReach = isCountLimitReached(currentType, AppPreferences.getInstance().getInt(coinKey, 0));

        if (countReach && DebugLog.isDebug()) DebugLog.w(TAG, "this type media is enough !!!");
        return countReach && coinReach;
    }

    /**
     * Credits the longest-watched item of the count, which need not be currentMedia. Items with a
     * negative id are inserted and others updated. The count is bumped before getRewardAmount, so
     * the amount uses the new count. Afterwards both times and the progress are zeroed, and the
     * list is left holding only currentMedia so its next count starts fresh.
     */
    private void grantReward() {
        CoinsModel item = pickNextMedia();
        if (item == null) {
            if (DebugLog.isDebug()) DebugLog.w(TAG, "impossible !!!");
            countingEnabled = false;
            return;
        }

        item.setWatchCount(item.getWatchCount() + 1);
        item.setLogin(KgUserInfo.getInstance().isActive() ? 1 : 0);
        if (item.get_id() < 0) {
            item.async().save();
        } else {
            item.async().update();
        }
        saveTypeCount(item.getType());
        int reward = getRewardAmount(item);
        item.setGold(reward);
        reportRewardEvent(item);
        saveDayCoins(item.getType(), reward);
        clearCache();
        item.setTime(0);
        resetProgress();
        currentMedia.setTime(0);
        rewardedMedia.add(currentMedia);

        //竖屏才弹窗,横屏不弹
        if (reward > 0 && !PasterAdHelper.isAdEnabled()
                && !(currentMedia.getType() == 1 && CommonTools.isLandscape(AppContext.getContext()))) {
            // Reached only when the reward is positive, ads are off, and the item is not a type 1
            // item shown in landscape. A logged-out user gets no coin event; the first such reward
            // sets the limit flag that blocks further counting, and a login tip is shown once.
            if (!KgUserInfo.getInstance().isActive()) {
                rewardLimitReached = true;
                if (view != null) {
                    if (!AppPreferences.getInstance().getBoolean(
                            "user_guide_for_coins_login", false)) {
                        AppPreferences.getInstance().putBoolean
                                ("user_guide_for_coins_login", true);
                        view.showTip("点击登录后获取红包");
                    }
                }

            } else {
                //发起金币奖励的eventbus请求
                CoinRewardEvent coinRewardEvent = new CoinRewardEvent(reward);
                // Logged-in users get a CoinRewardEvent on the default EventBus carrying the
                // amount and a tip built for the logged-in case.
                coinRewardEvent.setTips(buildRewardTips(KgUserInfo.getInstance().isActive(), reward));
                coinRewardEvent.setUserCloseRewardSetting(!CoinsConfig.getInstance().isUserCloseSettingAllowed());

                EventBus.getDefault().post(coinRewardEvent);
            }
        }
    }

    /**
     * When a TurntableConfig exists, picks a random line from its login or logged-out texts;
     * otherwise it picks from the resource array. Logged-in users also get the amount, and every
     * result ends with the part3 string. If the chosen list is null or empty, it falls back to the
     * formatted default message plus part3.
     */
    public String buildRewardTips(boolean isLogin, int myMoney) {
        TurntableConfig turntableConfig = TurntableConfig.getInstance();
        List<String> rewardTexts;
        StringBuilder builder = new StringBuilder();
        List<String> tempTextList = Arrays.asList(ResourceUtils.getStringArray2(R.array.kg_reward_tips));

        if (turntableConfig != null) {
            if (isLogin) {
                tempTextList = turntableConfig.getTextsLogin();
            } else {
                tempTextList = turntableConfig.getTexts();

            }
        }

        rewardTexts = tempTextList;
        if (rewardTexts != null && rewardTexts.size() > 0) {
            // Math.random() is below 1, so the index stays within 0..size-1; with 3 texts, a draw
            // of 0.9 gives index 2.
            int index = (int) (Math.random() * rewardTexts.size());

            builder.append(rewardTexts.get(index));
            if (isLogin) {
                builder.append(ResourceUtils.getFormattedString(R.string.kg_v1_reward_money_for_each_video_play_part4, myMoney));
            }
            builder.append(ResourceUtils.getString(R.string.kg_v1_reward_money_for_each_video_play_part3));
            return builder.toString();

        }

        builder.append(ResourceUtils.getFormattedString(R.string.kg_v1_reward_money_for_each_video_play, myMoney))
                .append(ResourceUtils.getString(R.string.kg_v1_reward_money_for_each_video_play_part3));
        return builder.toString();

    }

    /**
     * Reads the count after grantReward has bumped it, so the first reward of a fresh day looks up
     * count 1, not 0. Type 5 uses the article tiers and other types use the video tiers.
     */
    private int getRewardAmount(@NonNull CoinsModel item) {
        String countKey = getCountKey(item.getType());
        int count = AppPreferences.getInstance().getInt(countKey, 0);
        return (item.getType() == 5) ? CoinsConfig.getInstance().getArticleReward(count) :
                CoinsConfig.getInstance().getVideoReward(count);
    }

    /**
     * Logged-out users are not reported. The item is serialised together with the event id and any
     * extra logger params, and if that JSON cannot be parsed back the event is dropped.
     */
    private void reportRewardEvent(CoinsModel item) {
        if (!KgUserInfo.getInstance().isActive()) {
            return;
        }
        JSONObject jsonObject;
        Map<String, Object> paramsMap = new HashMap<>();
        Map<String, String> extParams = LoggerDeliver.getExtraParams("watch_event_reward_coins");
        if (extParams != null && !extParams.isEmpty()) {
            paramsMap.putAll(extParams);
        }
        paramsMap.put("eventId", "watch_event_reward_coins");
        paramsMap.put("data", item);
        String json = GsonUtils.toJson(paramsMap);
        try {
            jsonObject = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (DebugLog.isDebug()) DebugLog.d(TAG, jsonObject.toString());

        LoggerDeliver.dispatch(1, jsonObject);
    }

    public int getLastType() {
        return lastType;
    }

    public void setLastType(int lastType) {
        this.lastType = lastType;
    }

    public int getCurrentType() {
        return currentType;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    /**
     * Type 5 maps to the article keys; every other type, including 1, shares the video keys.
     * getCountKey below follows the same split.
     */
    private String getDayCoinKey(int currentType) {
        return currentType == 5 ? "bb_float_coin_reward_article_coin" :
                "bb_float_coin_reward_video_coin";
    }

    /**
     * Compares today's reward count with its limit: the daily limit for type 5 and the video limit
     * otherwise.
     */
    private boolean isDailyLimitReached(int type, int count) {
        return type == 5
                ? count >= CoinsConfig.getInstance().getDailyLimit()
                : count >= CoinsConfig.getInstance().getVideoLimit();
    }

    /**
     * Compares today's coins with the coin cap: the coin limit for type 5 and the daily video
     * limit otherwise. With no config both caps are 0, so this is true for any non-negative total.
     */
    private boolean isCountLimitReached(int type, int coins) {
        return type == 5
                ? coins >= CoinsConfig.getInstance().getCoinLimit()
                : coins >= CoinsConfig.getInstance().getDailyVideoLimit();
    }

    private String getCountKey(int currentType) {
        return currentType == 5 ? "bb_float_coin_reward_article_count"
                : "bb_float_coin_reward_video_count";
    }

    /**
     * Returns the item with the largest watch time. On a tie, a type 1 item replaces one that is
     * not type 1; otherwise the earlier item stays. Example: times 3 (type 5), 5 (type 5) and 5
     * (type 1) pick the third. Nulls are skipped, and an empty list gives null.
     */
    private CoinsModel pickNextMedia() {
        CoinsModel preferredMedia = null;
        List<CoinsModel> rewardedMedias =
                new ArrayList<CoinsModel>(rewardedMedia);
        for (CoinsModel media : rewardedMedias) {
            if (media == null) continue;
            if (preferredMedia != null && media.getTime() <= preferredMedia.getTime()) {
                if (media.getTime() != preferredMedia.getTime()) continue;
                if (!(media.getType() == 1) ||
                        (preferredMedia.getType() == 1)) continue;
            }
            preferredMedia = media;
        }
        return preferredMedia;
    }

    /**
     * Also empties the list, so any item that should keep counting must be added back.
     */
    private void resetProgress() {
        countProgress = 0;
        rewardedMedia.clear();
    }

    private void stopCountReward() {

    }

    /**
     * Runs on the main thread once per second. Without network the tick is dropped and nothing is
     * rescheduled, so counting halts until it is enabled again. Each tick adds one second to
     * currentMedia and to the progress. With the 60-second duration the 61st tick finishes the
     * reward, and tick 30 shows 0.5.
     */
    private void onCountTick() {
        if (!NetworkUtils.isNetworkAvailabe(AppContext.getContext())) return;

        if (currentMedia == null) {
            if (DebugLog.isDebug()) DebugLog.w(TAG, "current media item is null !!!");
            return;
        }
        ++countProgress;
        currentMedia.setTime(currentMedia.getTime() + 1); //增加观看时间
        if (countProgress > CoinsConfig.getInstance().getRewardDuration()) {
            finishCountReward();
        } else if (countingEnabled) {
            float progressValue = (countProgress * 1.f) / CoinsConfig.getInstance().getRewardDuration();
            if (view != null) view.updateRewardProgress(progressValue);

            // Removing first keeps at most one tick pending when another path has already queued
            // one.
            handler.removeMessages(MSG_TICK);
            Message message = handler.obtainMessage(MSG_TICK);
            message.arg1 = 0;
            handler.sendMessageDelayed(message, 1000);
        } else {
            if (DebugLog.isDebug()) DebugLog.d(TAG, "can't continue count reward");
        }
    }

    public boolean isFriendsStyle(PlayStyle style) {
        return style == PlayStyle.BbFriendsFeed || style == PlayStyle.BbFriends;
    }

    /**
     * Shows a full bar, grants the reward, then decides whether to keep counting. It stops and
     * tells the view when a logged-out user has hit the limit, the type is exhausted, or the item
     * is no longer rewardable. Otherwise a tick with arg1 1 follows in two seconds, which repaints
     * the reset bar before counting resumes.
     */
    private void finishCountReward() {
        handler.removeMessages(MSG_TICK);
        if (view != null) view.updateProgress(1);
        grantReward();

        boolean dailyLimitReached = !KgUserInfo.getInstance().isActive() && rewardLimitReached
                || isTypeEnough(currentMedia.getType()) || !isMediaRewardable(currentMedia);

        if (dailyLimitReached) {
            if (DebugLog.isDebug()) DebugLog.w(TAG, "current media has reward enough");
            currentMedia = null;
            countingEnabled = false;
            notifyRewardFinished();
            return;
        }
        Message message = handler.obtainMessage(MSG_TICK);
        message.arg1 = 1;
        handler.sendMessageDelayed(message, 2000);
    }

    private void notifyRewardFinished() {
        if (view != null) view.onCountFinished();
    }

    /**
     * A logged-out user past the limit is always switched off, whatever is asked.
     */
    public void refreshCountReward(boolean isEnable) {
        //未登录并且限制打开
        boolean isEnableFixed = !KgUserInfo.getInstance().isActive() && rewardLimitReached ? false : isEnable;
        enableCountReward(isEnableFixed, false);
    }

    /**
     * With no current item, it only records the request when a lookup is pending, so it can be
     * applied when the lookup ends. Otherwise it sets countingEnabled and, when enabling, queues
     * the first tick in one second unless one is already pending.
     */
    private void enableCountReward(boolean isEnable, boolean force) {
        if (DebugLog.isDebug()) DebugLog.d(TAG, "enableCountReward enable = " + isEnable);
        if (!isEnable) stopCountReward();

        if (currentMedia == null) {
            if (DebugLog.isDebug()) {
                DebugLog.w(TAG, "current media item is null, so ignore count reward; isRunningQueryCanReward = " +
                        queryRunning);
            }

            if (queryRunning) reEnableAfterQuery = isEnable;
            return;
        }

        countingEnabled = isEnable;
        if (isEnable) {
            if (handler.hasMessages(MSG_TICK)) {
                if (DebugLog.isDebug())
                    DebugLog.w(TAG, "current media item is counting, so ignore update progress msg");
            } else {
                handler.sendEmptyMessageDelayed(MSG_TICK, 1000);
            }
        }
    }

    /**
     * Always cancels a pending stop; only a login change for type 5 schedules a new one, which
     * disables counting after STOP_DELAY_MS.
     */
    public void scheduleDelayedReward(int type, boolean loginChange) {
        handler.removeMessages(MSG_STOP_COUNT);
        if (loginChange && type == 5) {
            handler.sendEmptyMessageDelayed(MSG_STOP_COUNT, STOP_DELAY_MS);
        }
    }

    public CoinsModel getCurrentMedia() {
        return currentMedia;
    }

    /**
     * Ignored for the same id, or for a logged-out user past the limit. Counting is switched off
     * and currentMedia cleared before the lookup, so ticks do nothing until the result lands, and
     * an empty id leaves no current item. Each lookup bumps queryCount under the lock and drops it
     * when done, so overlapping lookups keep queryRunning true until the last one finishes.
     */
    public void startMediaReward(final String mediaId, final int type) {
        if (!KgUserInfo.getInstance().isActive() && rewardLimitReached) {
            if (DebugLog.isDebug()) DebugLog.w(TAG, "enough when user not login");
            return;
        }
        CoinsModel model = currentMedia;
        if (model != null && TextUtils.equals(model.getMediaId(), mediaId)) {
            if (DebugLog.isDebug()) DebugLog.w(TAG, "same media item,so ignore");
            return;
        }

        scheduleDelayedReward(type, false);
        enableCountReward(false, true);
        currentMedia = null;
        countingEnabled = false;
        queryMediaId = mediaId;

        if (TextUtils.isEmpty(mediaId)) return;

        synchronized (this) {
            queryCount++;
            queryRunning = true;
        }
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                applyQueriedMedia(mediaId, type);
                synchronized (CoinRewardManager.this) {
                    queryRunning = --queryCount > 0;
                }
            }
        });
    }

    /**
     * Runs on the pool thread. A result for an id that is no longer the newest request is
     * discarded. View work is posted to the main handler, and a pending enable request is replayed
     * after the item is in place.
     */
    private void applyQueriedMedia(@NonNull String mediaId, int type) {
        final CoinsModel item = obtainMediaItem(mediaId, type);
        if (!TextUtils.equals(mediaId, queryMediaId)) return;
        if (item == null) {
            currentMedia = null;
            countingEnabled = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyRewardFinished();
                }
            });
            return;
        }

        rewardedMedia.add(item);
        currentMedia = item;

        if (DebugLog.isDebug())
            DebugLog.d(TAG, "isShouldReEnableCountRewardAfterQuery = " + reEnableAfterQuery);
        handler.post(new Runnable() {
            @Override
            public void run() {
                onMediaReady();
            }
        });

        if (reEnableAfterQuery) {
            reEnableAfterQuery = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    enableCountReward(true, true);
                }
            });
        }
    }

    /**
     * Tells the view counting is paused and repaints the progress. Because switching items does
     * not reset the progress, the bar shows whatever carried over.
     */
    private void onMediaReady() {
        if (view != null) view.onCountPaused();
        updateProgressView();
    }

    /**
     * Divides ticks by the duration; 15 of 60 shows 0.25.
     */
    private void updateProgressView() {
        float progressValue = (countProgress * 1.f) / CoinsConfig.getInstance().getRewardDuration();
        if (view != null) view.updateProgress(progressValue);
    }

    private void clearCache() {
    }

    /**
     * Deletes every stored item asynchronously and lifts the limit. The current item gets id -1
     * and a zero watch count, so the next grant inserts it again, and it becomes the only item of
     * a fresh count.
     */
    public void resetCurrentMedia(boolean isLogin) {
        NumberParser.delete(CoinsModel.class)
                .async()
                .execute();

        rewardLimitReached = false;// 重置limit
        if (currentMedia != null) {
            currentMedia.set_id(-1);//重置id
            currentMedia.setWatchCount(0);//重置次数
            resetProgress();
            rewardedMedia.add(currentMedia); //重新加入list
        }
    }

    /**
     * Clears all pending handler messages and flags, but keeps currentMedia, countProgress,
     * rewardedMedia and dayResetChecked.
     */
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        stopCountReward();
        countingEnabled = false;

        queryRunning = false;
        reEnableAfterQuery = false;

        currentType = -1;
        lastType = -1;
        rewardLimitReached = false;
    }

    /**
     * On a new day, judged against the stored yyyyMMdd number, clears both type counts and stores
     * today. Stored items dated any other day are then deleted, even when the day is unchanged.
     */
    public void checkDailyReset() {
        if (dayResetChecked) return;
        dayResetChecked = true;
        int nowDay = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(TimeUtils.now() * 1000L)));
        int lastDay = AppPreferences.getInstance().getInt("bb_float_coin_reward_last_date", 0);
        if (lastDay != nowDay) {
            String articleCountKey = getCountKey(5);
            AppPreferences.getInstance().remove(articleCountKey);
            String videoCountKey = getCountKey(1);
            AppPreferences.getInstance().remove(videoCountKey);
            AppPreferences.getInstance().putInt("bb_float_coin_reward_last_date", nowDay);
        }
        NumberParser.delete(CoinsModel.class)
                .where(CoinsModelAdapter.dateColumn.notEq(nowDay)).async().execute();
    }

    /**
     * Overwrites the type's count with a server value; negative values are ignored.
     */
    public void saveTypeCount(int type, int articleCount) {
        if (articleCount < 0) return;
        String countKey = getCountKey(type);
        AppPreferences.getInstance().putInt(countKey, articleCount);
    }

    /**
     * Holds the manager weakly and forwards its messages on the main looper; messages arriving
     * after the manager is collected are dropped.
     */
    public static class WeakHandler2 extends Handler {
        public WeakReference<CoinRewardManager> managerRef;

        public WeakHandler2(CoinRewardManager manager) {
            super(Looper.getMainLooper());
            this.managerRef = new WeakReference<CoinRewardManager>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CoinRewardManager target = managerRef.get();
            if (target == null) return;
            target.handleMessage(msg);
        }
    }

    /**
     * arg1 1 marks the post-reward continuation: repaint, then tick only if counting is still on.
     * Any other tick counts at once, including the first one from sendEmptyMessageDelayed, whose
     * arg1 is 0.
     */
    private void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TICK:
                if (msg.arg1 == 1) {
                    updateProgressView();
                    if (countingEnabled) onCountTick();
                } else {
                    onCountTick();
                }
                break;
            // Delayed stop queued by scheduleDelayedReward.
            case MSG_STOP_COUNT:
                refreshCountReward(false);
                break;
        }
    }
}
