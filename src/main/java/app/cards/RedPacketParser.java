/*
 * Parses server responses for the red-packet and reward feature into model objects and shared
 * configuration. The generic helpers build a parameterized type at run time and let Gson fill a
 * ServerResult or a list, returning null on empty input or any parse failure; parseData and
 * parseDataList pass on the payload only when the result code is "A0000". parseUpdate and
 * parseConfig walk the JSON with org.json instead and write what they find into the
 * RedPacketConfiguration singleton, and parseConfig also writes into RewardManager and
 * CoinsConfig. parseConfig fills the wallet object (setTaskConfig) whose gold and money amounts
 * parseUpdate later refreshes in place. Image URLs found in config nodes are preloaded by posting
 * work to the main thread.
 */
package app.cards;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import api.ServerResult;

import app.AppContext;
import app.account.RewardManager;
import app.activity.ActivityEntry;
import app.activity.MoneyReward;
import app.activity.RewardStatus;
import app.activity.ShareConfig;
import app.activity.WealthInfo;
import app.channel3.ChannelProxy;
import imageloader.ImageLoader2;
import app.prefs3.ConfigManager;

import com.google.gson.Gson;
import com.kg.v1.model.BbUserDailySignBean;
import com.kg.v1.model.RedPacketNode;
import com.kg.v1.model.TreasureAdsNode;
import com.kg.v1.model.TreasureNode;
import com.kg.v1.redpacket.RedPacketConfiguration;

import coinreward.CoinsConfig;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import tv.yixia.component.third.net.utils.GsonUtils;
import tv.yixia.component.third.net.utils.GsonWrapper;
import tv.yixia.component.third.net.utils.ParameterizedTypeImpl;

import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 红包解析
 */
public class RedPacketParser {
    /**
     * Builds List<type> as a run-time type, because a Class literal cannot carry a generic
     * argument, so Gson creates elements of the requested class. Returns null for a null or empty
     * response, and also null when Gson throws; the stack trace is printed and the error goes no
     * further.
     */
    public static <T> List<T> parseList(Class<T> type, String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        Type arrayType = new ParameterizedTypeImpl(List.class, new Type[]{type});
        List<T> result = null;
        try {
            result = GsonWrapper.buildGson().fromJson(response, arrayType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Succeeds only when the wrapper parsed and its code is exactly "A0000". A null code fails the
     * check, since TextUtils.equals treats null as unequal to a non-null string. Any other code,
     * an empty response or a parse failure gives null, so callers cannot tell a failure from an
     * absent data field.
     */
    public static <T> T parseData(Class<T> type, String response) {
        ServerResult<T> result = parseResult(type, response);
        if (result != null && TextUtils.equals("A0000", result.getCode())) {
            return result.getData();
        }
        return null;
    }

    /**
     * Same code check as parseData, applied to a list payload. Null means failure, a non-A0000
     * code or missing data; an empty list means the server sent an empty array.
     */
    public static <T> List<T> parseDataList(Class<T> type, String response) {
        ServerResult<List<T>> result = parseResultList(type, response);
        if (result != null && TextUtils.equals("A0000", result.getCode())) {
            return result.getData();
        }
        return null;
    }

    /**
     * Nests two parameterized types. For Foo.class this builds ServerResult<List<Foo>>, so each
     * element of the "data" array is deserialized as Foo and not as a generic map.
     */
    public static <T> ServerResult<List<T>> parseResultList(Class<T> type, String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        Type listType = new ParameterizedTypeImpl(List.class, new Type[]{type});
        Type parameterizedType = new ParameterizedTypeImpl(ServerResult.class, new Type[]{listType});
        ServerResult<List<T>> result = null;
        try {
            result = GsonWrapper.buildGson().fromJson(response, parameterizedType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The emptiness check lives here so that parseResult0 can assume non-empty input; parse errors
     * are swallowed there and show up as a null return.
     */
    public static <T> ServerResult<T> parseResult(Class<T> type, String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        return parseResult0(type, response);
    }

    /**
     * Wraps the requested class in ServerResult at run time. Callers must have rejected empty
     * input already; any Gson failure is printed and yields null.
     */
    private static <T> ServerResult<T> parseResult0(Class<T> type, String response) {
        Type parameterizedType = new ParameterizedTypeImpl(ServerResult.class, new Type[]{type});
        ServerResult<T> result = null;
        try {
            result = GsonWrapper.buildGson().fromJson(response, parameterizedType);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns true when anything shown to the user changed: a node's red-dot flag, the task-status
     * money text, or one of the three wallet amounts. Sign and rule data are stored but never set
     * the flag. changed is declared outside the try, so an exception midway returns the flag as
     * built so far, and updates already made stay applied.
     */
    public static boolean parseUpdate(String response) {
        boolean changed = false;
        try {
            // Casting the top-level value throws ClassCastException when the body is an array, a
            // string or a JSON null literal; the catch below turns that into the current changed
            // value, which is false at this point.
            JSONObject obj = (JSONObject) new JSONTokener(response).nextValue();
            if (obj == null) {
                return false;
            }
            String code = obj.optString("code");
            // getJSONObject throws when "data" is missing or not an object, so such a response
            // goes to the catch and returns false.
            JSONObject data = obj.getJSONObject("data");
            if (data != null) {
                JSONArray list = data.optJSONArray("list");
                if (list != null && list.length() > 0) {
                    int len = list.length();
                    changed = false;
                    for (int i = 0; i < len; i++) {
                        JSONObject node = list.getJSONObject(i);
                        if (node == null) {
                            continue;
                        }
                        String key = node.optString("entryId");
                        // redDot defaults to -1 when absent, so only an explicit 1 turns the dot
                        // on; a missing or 0 value means off.
                        boolean red = (node.optInt("redDot", -1) == 1);
                        RedPacketNode block = RedPacketConfiguration.getInstance().getNodeByKey(String.valueOf(key));
                        if (block != null) {
                            // XOR is true only when the stored flag and the new value differ.
                            // Example: a stored flag of true with redDot 0 gives true ^ false, so
                            // the node is switched off and changed becomes true. Unknown entryIds,
                            // which return no node, are skipped.
                            if (block.isInteractive() ^ red) {
                                block.setInteractive(red);
                                changed = true;
                            }
                        }
                    }
                }
                if (data.has("topic")) {
                    MoneyReward topic = MoneyReward.parse(data.optJSONObject("topic"));
                    String key = topic.getFormattedMoney();
                    // Counts as a change when there is no configuration or stored status, or when
                    // the formatted money text differs. The new topic is stored either way, so the
                    // held object is always the latest one.
                    if (RedPacketConfiguration.getInstance() == null || RedPacketConfiguration.getInstance().getTaskStatus() == null
                            || !StringUtils.maskNull(key).equals(RedPacketConfiguration.getInstance().getTaskStatus().getFormattedMoney())) {
                        changed = true;
                    }
                    RedPacketConfiguration.getInstance().setTaskStatus(topic);
                }
                // 我的金币
                WealthInfo wealth = RedPacketConfiguration.getInstance().getTaskConfig();
                if (wealth != null) {
                    if (data.has("goldAmount")) {
                        // Guarded by has(), so an absent key leaves the amount untouched. A
                        // present but non-numeric value reads as 0 through optInt and is stored as
                        // 0.
                        int gold = data.optInt("goldAmount");
                        if (gold != wealth.getGoldAmount()) {
                            wealth.setGoldAmount(gold);
                            changed = true;
                        }
                    }
                    if (data.has("goldMoneyAmount")) {
                        String gold = data.optString("goldMoneyAmount");
                        if (!StringUtils.maskNull(gold).equals(wealth.getGoldMoneyAmount())) {
                            wealth.setGoldMoneyAmount(gold);
                            changed = true;
                        }
                    }
                    if (data.has("moneyAmount")) {
                        // The raw double passes through formatDecimal with 2 as its second
                        // argument before comparison, so the stored string and the compared string
                        // share the same formatted form. A non-numeric value reads as NaN through
                        // optDouble.
                        String money = StringUtils.formatDecimal(data.optDouble("moneyAmount"), 2);
                        if (!StringUtils.maskNull(money).equals(wealth.getMoneyAmount())) {
                            wealth.setMoneyAmount(money);
                            changed = true;
                        }
                    }
                }
                // Sign text and the lock-screen rule are applied only for result code "0", and
                // here the sign status is always loaded with the newbie argument set to true.
                if ("0".equals(code)) {
                    // 加载签到配置
                    if (data.has("signText")) {
                        JSONObject signObj = data.optJSONObject("signText");
                        if (signObj != null) {
                            Gson gson = GsonWrapper.buildGson();
                            BbUserDailySignBean.SignTextBean signObject = gson.fromJson(signObj.toString(), BbUserDailySignBean.SignTextBean.class);
                            RedPacketConfiguration.getInstance().loadSignStatus(true, signObject);
                        }
                    }
                    // 视频看够+签到 规则
                    if (data.has("taskLockScreen")) {
                        JSONObject rule = data.optJSONObject("taskLockScreen");
                        if (rule != null) {
                            RewardStatus status = GsonUtils.gson().fromJson(rule.toString(), RewardStatus.class);
                            RedPacketConfiguration.getInstance().setRule(status);
                        } else {
                            // A "taskLockScreen" key that is present but not an object clears the
                            // rule. When the key is absent, the rule already stored is kept.
                            RedPacketConfiguration.getInstance().setRule((RewardStatus) null);
                        }
                    }
                }
                return changed;
            } else {
                return false;
            }
        } catch (Throwable e) {
            // 解析失败时返回当前结果
        }
        return changed;
    }

    /**
     * Returns false for an empty response, an unparseable body, a missing "data" object, or any
     * exception. Otherwise it returns true, including the early return when the channel is
     * unsupported. Setters run in sequence, so a failure partway leaves the configuration partly
     * updated. The newbie flag goes only to the coin config and to the sign-status load.
     */
    public static boolean parseConfig(boolean newbie, String response) {
        if (TextUtils.isEmpty(response)) {
            return false;
        }
        try {
            JSONObject obj = (JSONObject) new JSONTokener(response).nextValue();
            if (obj == null) {
                return false;
            }
            String code = obj.optString("code");
            JSONObject data = obj.getJSONObject("data");
            if (data != null) {
                JSONObject entry = data.optJSONObject("entry");
                if (entry != null) {
                    // Any "entry" object enables the feature; nothing in this method disables it.
                    // The "h5_game" node is stored before the channel check, so it is set even for
                    // unsupported channels.
                    RedPacketConfiguration.getInstance().setEnabled(true);
                    JSONObject h5Game = entry.optJSONObject("h5_game");
                    RedPacketConfiguration.getInstance().setFourthNode(RedPacketNode.parseEntry(h5Game));
                    // When the channel is unsupported, the method returns true at once. That skips
                    // not only the rest of "entry" but also treasure, treasureAds and the pending
                    // task node, which keep their earlier values.
                    if (ChannelProxy.getInstance().isSupported()) {
                        JSONArray array = entry.optJSONArray("home_pop");
                        if (array != null && array.length() > 0) {
                            // Nodes are keyed by client type. If two enabled entries share a type,
                            // the later one replaces the earlier. Entries whose onOff is not 1,
                            // which includes a missing onOff since it defaults to 0, are left out
                            // of the map.
                            SparseArray<RedPacketNode> map = new SparseArray<RedPacketNode>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject node = array.optJSONObject(i);
                                if (node.optInt("onOff", 0) != 1) {// 节点未开启
                                    continue;
                                }
                                RedPacketNode block = RedPacketNode.parseEntry(node);
                                if (!TextUtils.isEmpty(block.getImageUrl())) {
                                    final String url = block.getImageUrl();
                                    // Each image URL is captured in a final local and preloaded on
                                    // the main thread through its own posted Runnable.
                                    UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageLoader2.getInstance().preload(AppContext.getContext(), url);
                                        }
                                    });
                                }

                                // Records the source key "home_pop" on the node through
                                // setImageUrl3, as every node branch below does with its own key.
                                block.setImageUrl3("home_pop");//首页必开节点
                                map.put(block.getClientType(), block);
                            }
                            RedPacketConfiguration.getInstance().setNodesByType(map);
                        } else {
                            // An absent or empty "home_pop" array clears the stored map, so nodes
                            // from an earlier config do not linger.
                            RedPacketConfiguration.getInstance().setNodesByType((SparseArray<RedPacketNode>) null);
                        }

                        JSONArray list = entry.optJSONArray("my_popup");
                        if (list != null && list.length() > 0) {
                            int len = list.length();
                            // The array keeps the server's positions: a disabled entry leaves a
                            // null slot at its index instead of shifting later ones. Example:
                            // three entries whose middle one is off give [node, null, node]. URLs
                            // go into a set, so duplicates are preloaded once, all in a single
                            // posted Runnable.
                            RedPacketNode[] nodeTemp = new RedPacketNode[len];
                            final Set<String> set = new HashSet<String>();
                            for (int i = 0; i < len; i++) {
                                JSONObject node = list.optJSONObject(i);
                                if (node.optInt("onOff", 0) != 1) {
                                    nodeTemp[i] = null;
                                    continue;
                                }
                                RedPacketNode nodeItem = RedPacketNode.parseEntry(node);
                                if (!TextUtils.isEmpty(nodeItem.getImageUrl())) {
                                    set.add(nodeItem.getImageUrl());
                                }

                                nodeItem.setImageUrl3("my_popup");
                                nodeTemp[i] = nodeItem;
                            }
                            if (!set.isEmpty()) {
                                UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (String url : set) {
                                            ImageLoader2.getInstance().preload(AppContext.getContext(), url);
                                        }
                                    }
                                });
                            }
                            RedPacketConfiguration.getInstance().setNodeArray(nodeTemp);
                        } else {
                            RedPacketConfiguration.getInstance().setNodeArray((RedPacketNode[]) null);
                        }
                        //首页tab下的开宝箱配置
                        JSONArray treasureArray = entry.optJSONArray("home_tag_dbhb_new");
                        // Treasure entries that are not objects, or for which parseTreasure
                        // returns null, are skipped, so the list can be shorter than the array.
                        // The tag keeps the original index: the third element is tagged
                        // "home_tag_dbhb_new_2" even if earlier ones were dropped.
                        if (treasureArray != null && treasureArray.length() > 0) {
                            ArrayList<RedPacketNode> cachedData = new ArrayList<RedPacketNode>(treasureArray.length());

                            for (int i = 0; i < treasureArray.length(); i++) {
                                JSONObject node = treasureArray.optJSONObject(i);
                                if (node == null) {
                                    continue;
                                }
                                RedPacketNode nodeItem = RedPacketNode.parseTreasure(node);
                                if (nodeItem == null) {
                                    continue;
                                }
                                nodeItem.setImageUrl3("home_tag_dbhb_new_" + i);
                                cachedData.add(nodeItem);
                            }
                            RedPacketConfiguration.getInstance().setNodeList(cachedData);
                        } else {
                            RedPacketConfiguration.getInstance().setNodeList((ArrayList<RedPacketNode>) null);
                        }

                        //广播  我的tab下的开宝箱配置
                        JSONArray broadcast = entry.optJSONArray("my_broadcast");
                        // Same filtering as the treasure list. The tag is "broadcast_" plus the
                        // index in the server array, and an absent or empty array clears the
                        // cached nodes.
                        if (broadcast != null && broadcast.length() > 0) {
                            ArrayList<RedPacketNode> cachedData = new ArrayList<RedPacketNode>(broadcast.length());
                            int len = broadcast.length();
                            for (int i = 0; i < len; i++) {
                                JSONObject node = broadcast.optJSONObject(i);
                                if (node == null) {
                                    continue;
                                }
                                RedPacketNode nodeItem = RedPacketNode.parseTreasure(node);
                                if (nodeItem == null) {
                                    continue;
                                }
                                nodeItem.setImageUrl3("broadcast_" + i);//广播
                                cachedData.add(nodeItem);
                            }
                            RedPacketConfiguration.getInstance().setCachedNodes(cachedData);
                        } else {
                            RedPacketConfiguration.getInstance().setCachedNodes((ArrayList<RedPacketNode>) null);
                        }

                        JSONObject banner = entry.optJSONObject("my_banner");
                        // The banner node is cleared both when the key is absent and when
                        // parseEntry returns null, so a stale banner is never kept.
                        if (banner != null) {
                            RedPacketNode block = RedPacketNode.parseEntry(banner);
                            if (block != null) {
                                block.setImageUrl3("my_banner");
                                RedPacketConfiguration.getInstance().setLuckyNode(block);
                            } else {
                                RedPacketConfiguration.getInstance().setLuckyNode(null);
                            }
                        } else {
                            RedPacketConfiguration.getInstance().setLuckyNode(null);
                        }
                        JSONObject task = entry.optJSONObject("my_task");
                        if (task != null) {
                            RedPacketNode block = RedPacketNode.parseEntry(task);
                            if (block != null) {
                                block.setImageUrl3("my_task");
                                //判断今天是否参与红包
                                String tempDate = ConfigManager.getInstance().getString(PREF_DAILY_KEY, null);
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                                String nowDate = sdf.format(new Date(System.currentTimeMillis()));

                                if (nowDate.equals(tempDate)) {
                                    block.setInteractive(false);

                                } else {
                                    block.setInteractive(true); //每日任务

                                }

                                RedPacketConfiguration.getInstance().setBonusNode(block);
                            } else {
                                RedPacketConfiguration.getInstance().setBonusNode(null);
                            }
                        } else {
                            RedPacketConfiguration.getInstance().setBonusNode(null);
                        }
                        JSONObject apprentice = entry.optJSONObject("my_apprentice");
                        // Absent and unparseable "my_apprentice" both clear the stored node, in
                        // the same way as the banner and task nodes.
                        if (apprentice != null) {
                            RedPacketNode block = RedPacketNode.parseEntry(apprentice);
                            if (block != null) {
                                block.setImageUrl3("my_apprentice");//收徒任务
                                RedPacketConfiguration.getInstance().setBigNode(block);
                            } else {
                                RedPacketConfiguration.getInstance().setBigNode(null);
                            }
                        } else {
                            RedPacketConfiguration.getInstance().setBigNode(null);
                        }
                        JSONObject wallet = entry.optJSONObject("my_wallet");
                        {
                            // Wallet, trade and p2p have no null guard. Whatever parseEntry
                            // returns, including for a missing key, replaces the previous node.
                            RedPacketConfiguration.getInstance().setSmallNode(
                                    RedPacketNode.parseEntry(wallet));
                        }
                        JSONObject trade = entry.optJSONObject("bb_trade");
                        {
                            RedPacketConfiguration.getInstance().setSecondNode(RedPacketNode.parseEntry(trade));
                        }
                        JSONObject p2p = entry.optJSONObject("bb_p2p");
                        {
                            RedPacketConfiguration.getInstance().setThirdNode(RedPacketNode.parseEntry(p2p));
                        }
                        JSONObject reward = entry.optJSONObject("reward");
                        if (reward != null) {
                            // Both on/off switches are true only for an explicit 1. promptDuration
                            // defaults to 120 when absent; playLimit defaults to 0 through optInt.
                            RedPacketConfiguration.getInstance().setRewardFlag(reward.optInt("registerOnOff") == 1);
                            RedPacketConfiguration.getInstance().setRedPacketCode(reward.optString("registerReward"));
                            RewardManager.getInstance().setEnabled(reward.optInt("playOnOff") == 1);
                            RewardManager.getInstance().setPendingAmount(reward.optString("playReward"));
                            RewardManager.getInstance().setLimit(reward.optInt("playLimit"));
                            RewardManager.getInstance().setTimeout(reward.optInt("promptDuration", 120));
                        } else {
                            // Without a "reward" object, only the two switches are turned off. The
                            // register code, pending amount, limit and timeout keep their earlier
                            // values.
                            RedPacketConfiguration.getInstance().setRewardFlag(false);
                            RewardManager.getInstance().setEnabled(false);
                        }
                        JSONObject coinReward = entry.optJSONObject("watch_reward");
                        if (coinReward != null) {
                            // The raw JSON text is handed to CoinsConfig together with the newbie
                            // flag. When "watch_reward" is absent, the coin config is left as it
                            // was.
                            CoinsConfig.getInstance().applyServerConfig(newbie, coinReward.toString());
                        }
                        JSONObject addMaster = entry.optJSONObject("add_master");
                        // A present "add_master" that parseEntry cannot turn into a node leaves
                        // the previous first node in place; only an absent key clears it.
                        if (addMaster != null) {// 添加师父
                            RedPacketNode block = RedPacketNode.parseEntry(addMaster);
                            if (block != null) {
                                block.setImageUrl3("add_master");
                                RedPacketConfiguration.getInstance().setFirstNode(block);
                            }
                        } else {
                            RedPacketConfiguration.getInstance().setFirstNode((RedPacketNode) null);
                        }

                        JSONObject hotAct = entry.optJSONObject("hot_act");
                        // "hot_act" and "myReward" are parsed even when missing, and the results
                        // are stored unguarded. The stored WealthInfo is the object whose amounts
                        // parseUpdate updates in place.
                        ShareConfig hotActConfig = ShareConfig.parse(hotAct);
                        RedPacketConfiguration.getInstance().setRewardConfig(hotActConfig);

                        JSONObject myReward = entry.optJSONObject("myReward");
                        WealthInfo taskInfo = WealthInfo.parse(myReward);
                        RedPacketConfiguration.getInstance().setTaskConfig(taskInfo);
                        // The task status is replaced only when "topic" is present; otherwise the
                        // earlier status is kept.
                        if (entry.has("topic")) {
                            MoneyReward topic = MoneyReward.parse(entry.optJSONObject("topic"));
                            RedPacketConfiguration.getInstance().setTaskStatus(topic);
                        }
                        if (entry.has("webGame")) {
                            ActivityEntry ticket = ActivityEntry.parse(entry.optJSONObject("webGame"));
                            RedPacketConfiguration.getInstance().setTicketConfig(ticket);
                        } else {
                            RedPacketConfiguration.getInstance().setTicketConfig((ActivityEntry) null);
                        }
                        // 加载签到配置
                        JSONObject signObj = entry.optJSONObject("signText");
                        // Unlike parseUpdate, the sign status here is loaded with the caller's
                        // newbie flag, and it is loaded with null when "signText" is missing, not
                        // left unchanged.
                        if (signObj != null) {
                            BbUserDailySignBean.SignTextBean signObject = GsonUtils.gson().fromJson(signObj.toString(), BbUserDailySignBean.SignTextBean.class);
                            RedPacketConfiguration.getInstance().loadSignStatus(newbie, signObject);
                        } else {

                            RedPacketConfiguration.getInstance().loadSignStatus(newbie, (BbUserDailySignBean.SignTextBean) null);
                        }
                        // 视频看够+签到 规则
                        JSONObject rule = entry.optJSONObject("taskLockScreen");

                        if (rule != null) {
                            RewardStatus status = GsonUtils.gson().fromJson(rule.toString(), RewardStatus.class);
                            RedPacketConfiguration.getInstance().setRule(status);
                        } else {
                            RedPacketConfiguration.getInstance().setRule((RewardStatus) null);
                        }

                        JSONObject lastNode = entry.optJSONObject("taskCenterPopup");
                        // When "taskCenterPopup" is absent, the stored node is left alone. When
                        // present but switched off, it is cleared; when on, its image is preloaded
                        // and the node is tagged and stored.
                        if (lastNode != null) {
                            if (lastNode.optInt("onOff", 0) == 1) {
                                RedPacketNode lastRedPacketNode = RedPacketNode.parseEntry(lastNode);
                                if (!TextUtils.isEmpty(lastRedPacketNode.getImageUrl())) {
                                    final String banner1 = lastRedPacketNode.getImageUrl();
                                    UIHandlerUtils.getInstance().executeInMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ImageLoader2.getInstance().preload(AppContext.getContext(), banner1);
                                        }
                                    });

                                }
                                lastRedPacketNode.setImageUrl3("taskCenterPopup");
                                RedPacketConfiguration.getInstance().setLastNode(lastRedPacketNode);
                            } else {
                                RedPacketConfiguration.getInstance().setLastNode(null);
                            }
                        }
                    } else {
                        // 渠道不支持时不再解析其余配置
                        return true;
                    }
                }
                // This block runs whenever "data" exists, even without "entry". A missing
                // "treasure" clears the stored treasure and logs the miss.
                JSONObject treasureObj = data.optJSONObject("treasure");
                if (treasureObj != null) {
                    TreasureNode nodeItem = GsonUtils.gson().fromJson(treasureObj.toString(), TreasureNode.class);
                    RedPacketConfiguration.getInstance().setTreasure(nodeItem);
                    Log.i(">>>>treasure", " 红包配置获取开宝箱 " + nodeItem.toString());

                } else {
                    Log.i(">>>>treasure", " 红包配置获取开宝箱 " + "失败");
                    RedPacketConfiguration.getInstance().setTreasure(null);
                }

                //激励视频配置
                JSONObject taskConfigJSONObject = data.optJSONObject("taskConfig");
                // The finish-task ad config sits two levels deep and stays null when either
                // "taskConfig" or its "finishTaskAdsConfs" child is missing. It is used only after
                // the treasure-ads step.
                JSONObject getTaskAds = null;
                if (taskConfigJSONObject != null) {
                    getTaskAds = taskConfigJSONObject.optJSONObject("finishTaskAdsConfs");
                }
                JSONObject treasureAds = data.optJSONObject("treasureAds");
                if (treasureAds != null) {
                    TreasureAdsNode treasureAdsNode = GsonUtils.gson().fromJson(
                            treasureAds.toString(), TreasureAdsNode.class);
                    RedPacketConfiguration.getInstance().setTreasureAds(treasureAdsNode);
                    Log.i(">>>>treasure", " 红包配置获取激励视频 " + treasureAdsNode.toString());

                } else {
                    Log.i(">>>>treasure", " 红包配置获取激励视频 " + "失败");
                    RedPacketConfiguration.getInstance().setTreasureAds(null);
                }

                // parseTask receives null when the nested config was missing, and its result
                // replaces the pending node either way.
                RedPacketConfiguration.getInstance().setPendingNode(RedPacketNode.parseTask(getTaskAds));
            } else {
                return false;
            }
        } catch (Throwable e) {
            // Returns false, but every setter that ran before the exception has already changed
            // the shared configuration.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * ConfigManager key holding the date string that parseConfig compares with today's yyyyMMdd to
     * decide whether the daily task node is interactive; this class only reads it.
     */
    private static final String PREF_DAILY_KEY = "kg_redpacket_daily_task_point";

}
