/*
 * Decides whether a red-packet, treasure or task popup should be shown, and reports the decision
 * through the abstract onConditionResult callback. Callers set a mode with setMode and optionally
 * setRecordCount and setRequireLogin; mode 2 also needs refreshUserState first, because switching
 * on a null userState throws. Per-node show history lives in AppPreferences as "time_count"
 * strings. Each day's limit is judged with DateUtils.isToday. Modes 1 and 4 go through
 * updateShowState's daily count cap, mode 2 through the priority chain in dispatchByUserState, and
 * mode 3 shows any treasure node.
 */
package com.kg.v1.redpacket;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.SparseArray;

import com.kg.v1.model.ICoinNode;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.model.TreasureNode;

import app.prefs.BoboConfig;

import redpacket.UserTaskGuideDialog;

import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;

import debugconfig.DebugConfig;

public abstract class ExcuteConditionLogic<T extends ICoinNode> {

    public static final String TAG = "ExcuteConditionLogic";
    public static final String SEPARATOR = "_";

    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;

    /**
     * Filled by refreshUserState and read only by dispatchByUserState.
     */
    public UserState userState;

    /**
     * When true, updateShowState passes the current daily show count to
     * RedPacketConfiguration.setIndex before incrementing it.
     */
    public boolean recordCount = false;
    public boolean requireLogin = false;

    /**
     * The decision that execute passes to onConditionResult and returns; execute does not reset it
     * before evaluating.
     */
    public boolean shouldShow = false;

    /**
     * 当前弹窗今天是否已经展示过
     */
    public boolean alreadyShown = false;


    /**
     * The default -1 matches no case in execute, so the callback receives the existing shouldShow,
     * which is false on a fresh instance.
     */
    public int mode = -1;
    public T node;

    /**
     * Types 6 and 7 always pass; other types pass only if the timestamp written by
     * recordPopupShowTime is not today. The default 0 is never today, so a device with no record
     * passes.
     */
    public static boolean canShowPopup(int type) {
        return type == 6 || type == 7 || !DateUtils.isToday(AppPreferences.getInstance().getLong("bobo_popup_dialog_show_time", 0L));
    }

    /**
     * Walks the types in priority order for the user state and stops at the first
     * checkNodeAvailable that returns true, leaving node and shouldShow set by that call.
     */
    private ExcuteConditionLogic dispatchByUserState(SparseArray<T> nodes) {
        if (nodes == null) {
            return this;
        }
        // 首页浮窗每天只弹出一次
        long lastHomePopTime = AppPreferences.getInstance().getLong(TAG + "namehome_pop", -1L);
        boolean shouldCheckHomeInterval = true;
        // If a home popup was already picked today, the interval-limited types are skipped.
        // Logged-out users still try type 7 first, since type 7 ignores the daily limit.
        if (lastHomePopTime > 0L && DateUtils.isToday(lastHomePopTime)) {
            shouldShow = false;
            shouldCheckHomeInterval = false;
        }

        switch (userState) {
            case OLD_UNLOGIN:
            case NEW_UNLOGIN:

                if (checkNodeAvailable(TYPE_7, nodes)) {
                    break;
                }

                if (!shouldCheckHomeInterval) {
                    break;
                }

                if (checkNodeAvailable(TYPE_1, nodes)) {
                    break;
                }
                if (checkNodeAvailable(TYPE_2, nodes)) {
                    break;
                }

                break;
            case NEW_LOGINED:
            case OLD_LOGINED:
                if (!shouldCheckHomeInterval) {
                    break;
                }
                if (checkNodeAvailable(TYPE_2, nodes)) {
                    break;
                }
                if (checkNodeAvailable(TYPE_6, nodes)) {
                    break;
                }
                if (checkNodeAvailable(TYPE_3, nodes)) {
                    break;
                }
                // The verification test runs before checkNodeAvailable. For a verified user, no
                // type 4 record is written and the chain moves on to type 5.
                if (!KgUserInfo.getInstance().isVerified() && checkNodeAvailable(TYPE_4, nodes)) {
                    break;
                }
                if (checkNodeAvailable(TYPE_5, nodes)) {
                    break;
                }
                break;
        }

        return this;
    }

    /**
     * Returns true and stores the node when it may show now: type 7 always, a node with no record
     * on first sighting (writing count 1), or a node whose last show is at least its interval in
     * days ago (incrementing the count).
     */
    private boolean checkNodeAvailable(int type, SparseArray<T> nodes) {
        // alreadyShown is set when a record shows today and is never cleared here, so every later
        // call on this instance returns false.
        if (alreadyShown) {
            return false;
        }
        String nodeKey;
        ICoinNode node = null;
        if (nodes != null && nodes.size() > 0) {
            node = nodes.get(type);
            // While UserTaskGuideDialog.shouldShowTips holds, the node's enabled flag mirrors type
            // 6's switch.
            ICoinNode node6 = nodes.get(6);
            if (node != null && node instanceof RedPacketNode && node6 != null && node6 instanceof RedPacketNode) {
                if (UserTaskGuideDialog.shouldShowTips()) {
                    ((RedPacketNode) node).setEnabled(((RedPacketNode) node6).isSwitchOn());
                }
            }
        }
        if (node != null) {
            nodeKey = buildNodeKey((T) node);
        } else {
            // Without a node, only a record under the home key can matter; it can mark
            // alreadyShown but can never produce true.
            nodeKey = buildHomeKey(type);
        }

        final String appInfoStr = AppPreferences.getInstance().getString(nodeKey, null);
        if (!TextUtils.isEmpty(appInfoStr)) {
            String[] appInfoArr = appInfoStr.split(SEPARATOR);
            // Records look like "T_3": the show time in milliseconds and the number of shows. Any
            // other shape is ignored and the method returns false.
            if (appInfoArr.length == 2) {
                long showTime = Long.valueOf(appInfoArr[0]);
                int showCount = Integer.valueOf(appInfoArr[1]);

                long ctime = System.currentTimeMillis();
                if (DebugLog.isDebug() && node != null && node instanceof RedPacketNode) {
                    DebugLog.d(TAG, "checkNodeAvaible clientType:" + ((RedPacketNode) node).getClientType() + " isToday:" + DateUtils.isToday(showTime) + " interval:" + daysBetween(ctime, showTime));
                }
                // 类型7的节点不受展示时间限制
                if (node != null && ((RedPacketNode) node).getClientType() == 7) {
                    this.node = (T) node;
                    shouldShow = true;
                    return true;
                }
                if (DateUtils.isToday(showTime)) {
                    shouldShow = false;
                    alreadyShown = true;
                    return false;
                } else if (node != null && node instanceof RedPacketNode) {
                    // For example, with interval 2 and a last show 36 hours ago, daysBetween gives
                    // 1, so nothing is shown and alreadyShown stays false. Math.abs also accepts a
                    // stored time later than now.
                    if (Math.abs(daysBetween(ctime, showTime)) >= ((RedPacketNode) node).getInterval()) {
                        this.node = (T) node;
                        AppPreferences.getInstance().putString(buildNodeKey((T) node), String.valueOf(ctime) + SEPARATOR + (showCount + 1));
                        //弹出小弹窗记录首页浮窗
                        AppPreferences.getInstance().putLong(TAG + "namehome_pop", System.currentTimeMillis());
                        shouldShow = true;
                        return true;
                    }
                }
            }
        } else if (node != null) {
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "ExcuteConditionLogic checkNodeAvaible nodeKey:" + nodeKey);
            }
            shouldShow = true;
            this.node = (T) node;
            AppPreferences.getInstance().putString(nodeKey, String.valueOf(System.currentTimeMillis()) + SEPARATOR + 1);
            //弹出小弹窗记录首页浮窗
            AppPreferences.getInstance().putLong(TAG + "namehome_pop", System.currentTimeMillis());
            return true;
        }
        return false;
    }

    /**
     * Whole days by integer division by 86,400,000 ms, truncated toward zero: 2.9 days gives 2,
     * and the result is negative when smallVal is later.
     */
    public static int daysBetween(long bigVal, long smallVal) {
        return (int) ((bigVal - smallVal) / (1000 * 60 * 60 * 24));
    }

    /**
     * Fallback key used when no node exists for the type.
     */
    public String buildHomeKey(int poptype) {
        return TAG + "namehome_poptype" + poptype;
    }

    /**
     * Stamps the global popup time read by canShowPopup; nothing in this class calls it.
     */
    public static void recordPopupShowTime() {
        AppPreferences.getInstance().putLong("bobo_popup_dialog_show_time", System.currentTimeMillis());
    }

    public ExcuteConditionLogic setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ExcuteConditionLogic setRecordCount(boolean should) {
        this.recordCount = should;
        return this;
    }

    public ExcuteConditionLogic setNode(T node) {
        this.node = node;
        return this;
    }

    public ExcuteConditionLogic setRequireLogin(boolean require) {
        this.requireLogin = require;
        return this;
    }

    /**
     * A user counts as new only when the stored install record time is today and already past. The
     * default -1 is never today, so it yields an old state. The logged-in half comes from
     * isActive.
     */
    public ExcuteConditionLogic refreshUserState() {
        long firstStallTime = ConfigManager.getInstance().getLong("kg_redpacket_for_new_stall_record_time", -1L);
        if (DateUtils.isToday(firstStallTime) && firstStallTime < System.currentTimeMillis()) {
            if (!KgUserInfo.getInstance().isActive()) {
                userState = UserState.NEW_UNLOGIN;
            } else {
                userState = UserState.NEW_LOGINED;
            }
        } else {
            if (!KgUserInfo.getInstance().isActive()) {
                userState = UserState.OLD_UNLOGIN;
            } else {
                userState = UserState.OLD_LOGINED;
            }
        }
        if (DebugLog.isDebug()) {
            DebugLog.e("userState", "userState is " + userState.name());
        }
        return this;
    }

    /**
     * The key combines image url 3 and client type, so a changed image starts a fresh history.
     * Nodes that are not RedPacketNode get null.
     */
    public String buildNodeKey(T node) {
        if (node == null) {
            return null;
        }
        if (node instanceof RedPacketNode) {
            RedPacketNode taskNode = (RedPacketNode) node;
            return TAG + "name" + taskNode.getImageUrl3() + "type" + taskNode.getClientType();
        }
        return null;
    }

    /**
     * Runs the check selected by mode, always invokes the callback even when nothing will show,
     * and returns the same flag.
     */
    public boolean execute() {
        switch (mode) {
            case TYPE_1:
                RedPacketNode redPacketNode = RedPacketConfiguration.getInstance().pickNodeFromArray();
                if (redPacketNode != null) {
                    this.node = (T) redPacketNode;
                    updateShowState();
                }
                break;
            case TYPE_2:
                SparseArray nodes = RedPacketConfiguration.getInstance().getNodesByType();
                if (nodes != null) {
                    dispatchByUserState(nodes);
                    if (this.node != null && this.node instanceof RedPacketNode) {
                        // The chain's result is further ANDed with the global once-per-day popup
                        // rule, except for types 6 and 7.
                        shouldShow &= canShowPopup(((RedPacketNode) this.node).getClientType());
                    }
                }
                break;
            case TYPE_3:
                TreasureNode treasureNode = RedPacketConfiguration.getInstance().getTreasure();
                if (treasureNode != null) {
                    this.node = (T) treasureNode;
                    shouldShow = true;
                }
                break;
            case TYPE_4:
                // Mode 4 only runs in debug mode or when the remote config value equals 1.
                if (DebugConfig.isDebugMode() || BoboConfig.getInstance().getInt("bobo.task.native.config", 0) == 1) {
                    RedPacketNode taskNode = RedPacketConfiguration.getInstance().getLastNode();
                    if (taskNode != null) {
                        this.node = (T) taskNode;
                        updateShowState();
                    }
                }
                break;
        }

        onConditionResult(shouldShow, this.node);
        return shouldShow;
    }

    /**
     * Caps how many times a node shows per day at its show number, resetting the count on the
     * first show of a new day.
     */
    private ExcuteConditionLogic updateShowState() {
        if (node == null) {
            shouldShow = false;
            return this;
        }

        if (DebugLog.isDebug()) {
            DebugLog.e("userstate", " client type = " + ((node instanceof RedPacketNode) ? ((RedPacketNode) node).getClientType() : ""));
        }
        int repeatCount = 0, clientType = 0;
        if (node instanceof RedPacketNode) {
            repeatCount = ((RedPacketNode) node).getShowNumber();
            clientType = ((RedPacketNode) node).getClientType();
        }
        String url = node.getJumpUrl();
        String imgUrl = node.getImageUrl();

        // && binds tighter than ||, so type 1 always qualifies, type 2 needs a jump url, and any
        // other type is rejected.
        boolean extraShowCondition = (clientType == 1 || clientType == 2 && !TextUtils.isEmpty(url));

        if (requireLogin && !KgUserInfo.getInstance().isActive()) {
            shouldShow = false;
            return this;
        }
        // A show number of 0 or less, a failed type condition or a missing image all hide the
        // node.
        if (repeatCount <= 0 || !extraShowCondition || TextUtils.isEmpty(imgUrl)) {
            shouldShow = false;
            return this;
        }

        String key = buildNodeKey(node);
        String recordInfo = AppPreferences.getInstance().getString(key, null);
        long now = System.currentTimeMillis();
        //如果没有记录的话直接展示
        if (TextUtils.isEmpty(recordInfo)) {
            if (recordCount) {
                RedPacketConfiguration.getInstance().setIndex(0);
            }
            String info = String.valueOf(now) + SEPARATOR + 1;
            AppPreferences.getInstance().putString(key, info);
            shouldShow = true;
            return this;
        }

        String[] infos = recordInfo.split(SEPARATOR);
        // A malformed record is overwritten as if no record existed.
        if (infos == null || infos.length != 2) {
            if (recordCount) {
                RedPacketConfiguration.getInstance().setIndex(0);
            }
            String info = String.valueOf(now) + SEPARATOR + 1;
            AppPreferences.getInstance().putString(key, info);
            shouldShow = true;
            return this;
        }

        long pastTime = Long.valueOf(infos[0]);
        int clickCount = Integer.valueOf(infos[1]);
        //如果当天没有显示过，也展示
        if (!DateUtils.isToday(pastTime)) {
            if (recordCount) {
                RedPacketConfiguration.getInstance().setIndex(0);
            }
            String info = String.valueOf(now) + SEPARATOR + 1;
            AppPreferences.getInstance().putString(key, info);
            shouldShow = true;
            return this;
        }

        //当天显示过  需要判断次数是否已经达到最大值
        if (clickCount >= repeatCount) {
            shouldShow = false;
        } else {
            if (recordCount) {
                RedPacketConfiguration.getInstance().setIndex(clickCount);
            }
            clickCount++;
            String info = String.valueOf(now) + SEPARATOR + clickCount;
            AppPreferences.getInstance().putString(key, info);
            shouldShow = true;
        }

        return this;
    }

    /**
     * Receives the final decision and the node, which may be null or left over from an earlier
     * execute.
     */
    public abstract void onConditionResult(boolean shouldShow, T node);

    public UserState getUserState() {
        return userState;
    }

    /**
     * NEW means the install record time falls today. LOGINED means KgUserInfo reports the user as
     * active.
     */
    public enum UserState {
        NEW_UNLOGIN, NEW_LOGINED,
        OLD_UNLOGIN, OLD_LOGINED
    }
}
