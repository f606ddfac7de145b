/*
 * Holds the backend task and red-packet configuration in one process-wide instance. requestConfig
 * posts to the app-config endpoint and hands the reply to RedPacketParser.parseConfig. Only a
 * reply that parses is stored under CACHE_KEY, and initStatus moves between Init, Requesting and
 * Success to gate later requests. checkBigBoboCode is a separate request that fills bigBoboConfig.
 * The index buttons and other screens read nodes and settings through the getters and
 * getNodeByKey, and none of these accessors copies or locks anything.
 */
package com.kg.v1.redpacket;

import android.text.TextUtils;
import android.util.SparseArray;

import app.AppContext;
import app.activity.ActivityEntry;
import app.activity.MoneyReward;
import app.activity.RewardStatus;
import app.activity.ShareConfig;
import app.activity.WealthInfo;
import app.api2.WebUrls;
import app.cards.RedPacketParser;
import app.config.DaboRedPacketConfig;
import app.prefs3.AppPreferences;
import app.prefs3.ConfigManager;

import com.kg.v1.eventbus.BiggerRedPacketEvent;
import com.kg.v1.eventbus.RedPacketConfigUpdateEvent;
import com.kg.v1.model.BbUserDailySignBean;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.model.TreasureAdsNode;
import com.kg.v1.model.TreasureNode;
import com.mirovex.v3.model.taskcenterbean.CheckinAdsBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;

/**
 * 红包（任务）配置：后台 config/app 下发的各入口节点、宝箱、激励视频、签到文案等，
 * 由 RedPacketParser 解析后保存在这里；原始数据缓存在 "cache_redpacket_config"，启动时由 RedPacketCache 先读缓存。
 * 更新后发出 RedPacketConfigUpdateEvent：2 配置已更新，5 请求失败。
 */
public class RedPacketConfiguration {

    /**
     * Used both as the log tag and as the network tag of the config request, which NetGo.cancel is
     * also given below.
     */
    private static final String TAG = "RedPacketConfiguration";

    /** Raw config reply, read back by RedPacketCache.initialize on the next start. */
    public static final String CACHE_KEY = "cache_redpacket_config";

    /**
     * The dabo config body is kept in ConfigManager under this key, apart from CACHE_KEY, which
     * lives in AppPreferences.
     */
    private static final String DABO_CACHE_KEY = "kg_dabo_redpacket_config_cache";

    /**
     * Init lets any call go out, Requesting blocks every call, and Success blocks only calls
     * without force.
     */
    public enum InitConfigureStatus {
        Init, Requesting, Success
    }

    /**
     * Created eagerly once; the private constructor keeps it the only instance.
     */
    private static final RedPacketConfiguration INSTANCE = new RedPacketConfiguration();

    /**
     * Starts at Init, so the first requestConfig(false) is allowed to send.
     */
    private InitConfigureStatus initStatus = InitConfigureStatus.Init;

    /**
     * IndexCoinActionButton shows nothing while this is false, whatever firstNode holds.
     */
    private boolean enabled;
    private boolean rewardFlag;
    private String redPacketCode;

    /** 首页弹窗节点 ("home_pop")，按 nodeType 存 */
    private SparseArray<RedPacketNode> nodesByType;
    /** 我的页弹窗 ("my_popup")，关闭的项留空位，下标与后台一致 */
    private RedPacketNode[] nodeArray;
    /** 今天已展示的次数，决定 pickNodeFromArray 取哪一项 */
    private int index;
    /** 首页开宝箱节点 ("home_tag_dbhb_new") */
    private List<RedPacketNode> nodeList;
    /** 广播 ("my_broadcast") */
    private List<RedPacketNode> cachedNodes;

    /**
     * Returned by getCurrentNode, which the index coin button uses for its text and jump url.
     */
    private RedPacketNode firstNode;   // add_master
    private RedPacketNode secondNode;  // bb_trade
    private RedPacketNode thirdNode;   // bb_p2p
    private RedPacketNode fourthNode;  // h5_game
    private RedPacketNode luckyNode;   // my_banner
    private RedPacketNode bonusNode;   // my_task
    private RedPacketNode bigNode;     // my_apprentice
    private RedPacketNode smallNode;   // my_wallet
    private RedPacketNode lastNode;    // taskCenterPopup
    /**
     * Not in the list getNodeByKey searches, so it is reached only through
     * getTaskFinishDialogConfig.
     */
    private RedPacketNode pendingNode; // taskConfig.finishTaskAdsConfs

    private ShareConfig rewardConfig;
    private WealthInfo taskConfig;
    private MoneyReward taskStatus;
    private ActivityEntry ticketConfig;
    private BbUserDailySignBean.SignTextBean signText;
    private RewardStatus rule;
    private TreasureNode treasure;
    /**
     * IndexVideoActionButton shows itself only when this is non-null and its onOff is 1.
     */
    private TreasureAdsNode treasureAds;
    private CheckinAdsBean checkinAds;
    /**
     * Filled by a successful checkBigBoboCode reply or by setBigBoboConfig.
     */
    private DaboRedPacketConfig bigBoboConfig;

    public static RedPacketConfiguration getInstance() {
        return INSTANCE;
    }

    private RedPacketConfiguration() {
    }

    /**
     * Asks the backend for the config. A request in flight is never doubled; without force only the
     * first request (or one after a failure) goes out.
     */
    public void requestConfig(boolean force) {
        // Checked first so that even a forced call is dropped while a reply is pending; for
        // example, two refresh calls in a row send one request.
        if (initStatus == InitConfigureStatus.Requesting) {
            return;
        }
        // After Success, requestConfig(false) does nothing, and only a forced call, such as
        // RedPacketHelper.refresh, asks again.
        if (!force && initStatus != InitConfigureStatus.Init) {
            return;
        }
        // With no network the failure event is posted but initStatus is left unchanged, so a later
        // call can still send.
        if (!NetWorkTypeUtils.isNetworkAvailable(AppContext.getContext())) {
            EventBus.getDefault().post(new RedPacketConfigUpdateEvent(5));
            return;
        }
        // Set before enqueueing so that any call made before the reply arrives stops at the first
        // check.
        initStatus = InitConfigureStatus.Requesting;
        // Called with the same tag and request type the new request uses below.
        NetGo.cancel(TAG, 200);
        NetGo.post(WebUrls.TaskApiPaths.appConfig)
                .requestType(200)
                .submitType("application/x-www-form-urlencoded")
                .tag(TAG)
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        String body = response.getBody();
                        // The body is cached only when parsing succeeds, so a reply that cannot be
                        // parsed never replaces the cached one read at start.
                        if (RedPacketParser.parseConfig(true, body)) {
                            AppPreferences.getInstance().putString(CACHE_KEY, body);
                            initStatus = InitConfigureStatus.Success;
                            EventBus.getDefault().post(new RedPacketConfigUpdateEvent(2));
                        } else {
                            // Returning to Init lets a later non-forced call try again.
                            initStatus = InitConfigureStatus.Init;
                            EventBus.getDefault().post(new RedPacketConfigUpdateEvent(5));
                        }
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        // A network failure resets the status the same way as a parse failure, and
                        // both post event 5.
                        initStatus = InitConfigureStatus.Init;
                        EventBus.getDefault().post(new RedPacketConfigUpdateEvent(5));
                    }
                });
    }

    /**
     * 未登录时剪切板匹配到大波红包口令：向后台核对口令，取到活动配置后缓存并发出 BiggerRedPacketEvent。
     */
    public void checkBigBoboCode(final String code) {
        // An empty code sends no request and posts no event.
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // Uses a tag of its own, distinct from the config request's TAG.
        NetGo.post(WebUrls.checkCodeApi)
                .addParams("code", code)
                .requestType(200)
                .submitType("application/x-www-form-urlencoded")
                .tag(TAG + "_dabo")
                .enqueue(new StringCallback() {
                    @Override
                    public void onSuccess(NetResponse<String> response) {
                        DaboRedPacketConfig config = RedPacketParser.parseData(DaboRedPacketConfig.class, response.getBody());
                        // When the reply does not parse, nothing is cached, no event is sent and
                        // the previous bigBoboConfig stays.
                        if (config != null) {
                            // The body is cached and the field set before the event is posted, so
                            // receivers can read the new config.
                            ConfigManager.getInstance().put(DABO_CACHE_KEY, response.getBody());
                            bigBoboConfig = config;
                            EventBus.getDefault().post(new BiggerRedPacketEvent());
                        }
                    }

                    @Override
                    public void onFailure(NetException exception) {
                        // A failure is only logged, and only in debug builds; no event tells the
                        // caller.
                        if (DebugLog.isDebug()) {
                            DebugLog.w(TAG, "check dabo code failed " + exception);
                        }
                    }
                });
    }

    /**
     * The node of "my_popup" for today's showing number (setIndex); a switched-off slot or an index
     * past the end gives null.
     */
    public RedPacketNode pickNodeFromArray() {
        // The index comes from setIndex; for example, with three slots, an index of 3 or -1 gives
        // null instead of an array error.
        if (nodeArray == null || index < 0 || index >= nodeArray.length) {
            return null;
        }
        return nodeArray[index];
    }

    /**
     * Finds the node with this entry id among every node the config holds.
     */
    public RedPacketNode getNodeByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        // Nodes are gathered in a fixed order: home_pop, my_popup, home_tag_dbhb_new,
        // my_broadcast, then the single nodes. When two nodes share an entry id, the earlier one
        // wins.
        List<RedPacketNode> all = new ArrayList<RedPacketNode>();
        if (nodesByType != null) {
            for (int i = 0; i < nodesByType.size(); i++) {
                all.add(nodesByType.valueAt(i));
            }
        }
        if (nodeArray != null) {
            for (RedPacketNode node : nodeArray) {
                all.add(node);
            }
        }
        if (nodeList != null) {
            all.addAll(nodeList);
        }
        if (cachedNodes != null) {
            all.addAll(cachedNodes);
        }
        // pendingNode is left out here, so its entry id is never matched.
        RedPacketNode[] singles = {firstNode, secondNode, thirdNode, fourthNode, luckyNode, bonusNode,
                bigNode, smallNode, lastNode};
        for (RedPacketNode node : singles) {
            all.add(node);
        }
        for (RedPacketNode node : all) {
            // Empty my_popup slots and unset single nodes are null and skipped here.
            if (node != null && TextUtils.equals(key, node.getEntryId())) {
                return node;
            }
        }
        return null;
    }

    /**
     * @param fromServer false when the text comes from the cached config at start
     */
    public void loadSignStatus(boolean fromServer, BbUserDailySignBean.SignTextBean bean) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "loadSignStatus fromServer = " + fromServer + "; bean = " + bean);
        }
        // fromServer is only logged; text from the cache and from the server both overwrite the
        // same field.
        this.signText = bean;
    }

    public BbUserDailySignBean.SignTextBean getSignText() {
        return signText;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isRewardFlag() {
        return rewardFlag;
    }

    public void setRewardFlag(boolean rewardFlag) {
        this.rewardFlag = rewardFlag;
    }

    public void setRedPacketCode(String redPacketCode) {
        this.redPacketCode = redPacketCode;
    }

    public SparseArray<RedPacketNode> getNodesByType() {
        return nodesByType;
    }

    public void setNodesByType(SparseArray<RedPacketNode> nodesByType) {
        this.nodesByType = nodesByType;
    }

    public void setNodeArray(RedPacketNode[] nodeArray) {
        this.nodeArray = nodeArray;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<RedPacketNode> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<RedPacketNode> nodeList) {
        this.nodeList = nodeList;
    }

    public void setCachedNodes(List<RedPacketNode> cachedNodes) {
        this.cachedNodes = cachedNodes;
    }

    /** 添加师父节点：口令链接打开的活动页 */
    public RedPacketNode getCurrentNode() {
        // Returns firstNode, the add_master node.
        return firstNode;
    }

    public void setFirstNode(RedPacketNode firstNode) {
        this.firstNode = firstNode;
    }

    public void setSecondNode(RedPacketNode secondNode) {
        this.secondNode = secondNode;
    }

    public void setThirdNode(RedPacketNode thirdNode) {
        this.thirdNode = thirdNode;
    }

    public void setFourthNode(RedPacketNode fourthNode) {
        this.fourthNode = fourthNode;
    }

    public void setLuckyNode(RedPacketNode luckyNode) {
        this.luckyNode = luckyNode;
    }

    public RedPacketNode getBonusNode() {
        return bonusNode;
    }

    public void setBonusNode(RedPacketNode bonusNode) {
        this.bonusNode = bonusNode;
    }

    public void setBigNode(RedPacketNode bigNode) {
        this.bigNode = bigNode;
    }

    public RedPacketNode getSmallNode() {
        return smallNode;
    }

    public void setSmallNode(RedPacketNode smallNode) {
        this.smallNode = smallNode;
    }

    public RedPacketNode getLastNode() {
        return lastNode;
    }

    public void setLastNode(RedPacketNode lastNode) {
        this.lastNode = lastNode;
    }

    public void setPendingNode(RedPacketNode pendingNode) {
        this.pendingNode = pendingNode;
    }

    /** 任务完成弹窗的激励视频配置 (finishTaskAdsConfs) */
    public RedPacketNode getTaskFinishDialogConfig() {
        // Returns pendingNode as set by setPendingNode.
        return pendingNode;
    }

    public ShareConfig getRewardConfig() {
        return rewardConfig;
    }

    public void setRewardConfig(ShareConfig rewardConfig) {
        this.rewardConfig = rewardConfig;
    }

    public WealthInfo getTaskConfig() {
        return taskConfig;
    }

    public void setTaskConfig(WealthInfo taskConfig) {
        this.taskConfig = taskConfig;
    }

    public MoneyReward getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(MoneyReward taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setTicketConfig(ActivityEntry ticketConfig) {
        this.ticketConfig = ticketConfig;
    }

    public void setRule(RewardStatus rule) {
        this.rule = rule;
    }

    public TreasureNode getTreasure() {
        return treasure;
    }

    public void setTreasure(TreasureNode treasure) {
        this.treasure = treasure;
    }

    public TreasureAdsNode getTreasureAds() {
        return treasureAds;
    }

    public void setTreasureAds(TreasureAdsNode treasureAds) {
        this.treasureAds = treasureAds;
    }

    public void setCheckinAds(CheckinAdsBean checkinAds) {
        this.checkinAds = checkinAds;
    }

    public DaboRedPacketConfig getBigBoboConfig() {
        return bigBoboConfig;
    }

    public void setBigBoboConfig(DaboRedPacketConfig bigBoboConfig) {
        this.bigBoboConfig = bigBoboConfig;
    }
}
