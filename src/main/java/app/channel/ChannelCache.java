/*
 * Turns channel lists kept in two older stores into the single IndexCategoryResponse cache, and
 * keeps the "new" flags on that cache. buildChannelCache reads both older lists and the current
 * cache. If the older list is missing and the cached top list is empty, it saves a fixed default
 * list. Otherwise it rebuilds top from the older list, adding fixed entries, and builds hide from
 * full-list entries that are not in the older list. markNewChannels saves a freshly received
 * response and flags hidden channels that the previous cache did not hold; clearNewFlags resets
 * every flag. These three share the cache only through IndexCategoryResponse.loadCache and
 * saveCache, so any comparison against the old cache has to load it before a save replaces it.
 */
package app.channel;

import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.activity.IndexCategoryResponse;
import app.activity.IndexCategoryResponse.ChannelData;
import app.activity.IndexCategoryResponse.ChannelItem;
import channel.BitmapUtils2;
import channel.BitmapUtils2.ChannelList;
import channel.BitmapUtils2.ChannelList.ChannelEntry;
import prefs.AppConfig;
import app.prefs3.ConfigManager;
import app.layout.util.GsonHelper;

import video.yixia.tv.lab.logger.DebugLog;

public class ChannelCache {
    /**
     * Tag used when the rebuilt cache is dumped as JSON to the debug log.
     */
    public static String logTag = "ChannelCacheHelper";

    /**
     * Scans every entry without stopping early and is true if any name equals the literal "视频";
     * buildChannelCache calls it only after checking that the category list is not null.
     */
    public static boolean hasVideoChannel(BitmapUtils2.ChannelList channelsOld) {
        boolean hasCateTypeId = false;
        for (int m = 0; m < channelsOld.getCategoryList().size(); m++) {
            if (channelsOld.getCategoryList().get(m).getName().equals("视频")) {
                hasCateTypeId = true;
            }
        }
        return hasCateTypeId;
    }

    /**
     * 读取 kk_video_cfg 中的 location，解析失败时返回 2
     */
    public static int getLocation() {
        int location;
        // A missing key gives empty text, which does not parse as an object, so the catch yields
        // 2; a parsed object that has no location also yields 2.
        String s = AppConfig.getInstance().getString("kk_video_cfg", "");
        try {
            JSONObject object = new JSONObject(s);
            location = object.optInt("location", 2);
        } catch (JSONException e) {
            location = 2;
        }
        return location;
    }

    public static void migrateAutoPlayCtrl() {
        //升级时把自动播放配置的值换成2
        int mAutoPlayCtrl = ConfigManager.getInstance().getInt("auto_play_ctrl", 2);
        // Flag 0 means this one-time reset has not run yet: the value is forced to 2 and the flag
        // becomes 1, so later calls keep whatever value is set afterwards. A flag of 1, or any
        // other value, changes nothing.
        int mUpdateFlag = ConfigManager.getInstance().getInt("auto_play_ctrl_update_flag", 0);
        if (mUpdateFlag == 1) {
        } else if (mUpdateFlag == 0) {
            ConfigManager.getInstance().putInt("auto_play_ctrl", 2);
            ConfigManager.getInstance().putInt("auto_play_ctrl_update_flag", 1);
        }
    }

    public static void buildChannelCache() {
        try {
            // startTime is used only for the two timing log lines.
            long startTime = System.currentTimeMillis();
            DebugLog.e("OptimizeTest", "channelCache 00-0 onCreate:" + (System.currentTimeMillis() - startTime));
            // 完善产品数据格式
            IndexCategoryResponse icr = new IndexCategoryResponse();
            ChannelData data = new ChannelData();
            data.setTop(new ArrayList<>());
            data.setHide(new ArrayList<>());
            icr.setCode("A0000");
            icr.setData(data);

            ChannelList channelsOld = BitmapUtils2.loadChannelList("KgIndexCate");
            ChannelList channelsHide = BitmapUtils2.loadChannelList("KgIndexCateFull");
            IndexCategoryResponse response = IndexCategoryResponse.loadCache();

            //如果没有旧缓存
            if (channelsOld == null && (response == null || response.getData() == null || response.getData().getTop() == null || response.getData().getTop().isEmpty())) {
                //没有任何频道缓存，放置默认频道
                IndexCategoryResponse icr2 = GsonHelper.getInstance().fromJson("\n" +
                                "{\"code\":\"A0000\",\"msg\":\"ok\",\"data\":{\"top\":[{\"id\":257,\"name\":\"关注\",\"edit\":false},{\"id\":261,\"name\":\"推荐\",\"edit\":false},{\"id\":106,\"name\":\"搞笑\",\"edit\":true},{\"id\":109,\"name\":\"影视\",\"edit\":true},{\"id\":101,\"name\":\"音乐\",\"edit\":true},{\"id\":103,\"name\":\"社会\",\"edit\":true},{\"id\":113,\"name\":\"美女\",\"edit\":true},{\"id\":201,\"name\":\"长片\",\"edit\":true},{\"id\":104,\"name\":\"小品\",\"edit\":true},{\"id\":107,\"name\":\"生活\",\"edit\":true},{\"id\":255,\"name\":\"达人\",\"edit\":true},{\"id\":203,\"name\":\"综艺\",\"edit\":true},{\"id\":256,\"name\":\"农趣\",\"edit\":true},{\"id\":102,\"name\":\"游戏\",\"edit\":true},{\"id\":110,\"name\":\"开眼\",\"edit\":true},{\"id\":204,\"name\":\"军事\",\"edit\":true},{\"id\":205,\"name\":\"野生\",\"edit\":true},{\"id\":116,\"name\":\"广场舞\",\"edit\":true},{\"id\":111,\"name\":\"萌趣\",\"edit\":true},{\"id\":200,\"name\":\"热点\",\"edit\":true},{\"id\":108,\"name\":\"娱乐\",\"edit\":true},{\"id\":115,\"name\":\"时尚\",\"edit\":true},{\"id\":114,\"name\":\"汽车\",\"edit\":true},{\"id\":105,\"name\":\"运动\",\"edit\":true},{\"id\":117,\"name\":\"财富\",\"edit\":true},{\"id\":251,\"name\":\"情感\",\"edit\":true},{\"id\":259,\"name\":\"健康\",\"edit\":true},{\"id\":9999,\"name\":\"看了又看\",\"edit\":false}],\"hide\":null},\"time\":1530338767,\"_ut\":0.004416786}",
                        IndexCategoryResponse.class);
                // The default is written only if parsing gave an object, and the return skips all
                // migration. If only the older list is missing while the cached top list has
                // entries, control falls through instead.
                if (icr2 != null) {
                    icr2.saveCache();
                }
                return;
            }
            // Top order: 关注 (257) first, then the older entries in stored order with 小视频 (8888)
            // inserted before index location1 - 1, then 看了又看 (9999) last. Example: a 视频 entry
            // exists, so location1 is 3 and the result is 关注, entry0, entry1, 小视频, entry2 and so
            // on. With location1 of 2, an older list of one entry never reaches y == 1, so 小视频 is
            // left out.
            if (channelsOld != null && channelsOld.getCategoryList() != null) {
                // 1 关注
                IndexCategoryResponse.ChannelItem item0 = new ChannelItem();
                item0.setName("关注");
                item0.setId(257);
                item0.setEdit(false);
                item0.setNewFlag(false);
                icr.getData().getTop().add(item0);

                //获取小视频位置
                int location1 = 0;
                //视频频道是否存在
                if (hasVideoChannel(channelsOld)) {
                    location1 = 3;
                } else {
                    location1 = 2;
                }
                for (int y = 0; y < channelsOld.getCategoryList().size(); y++) {
                    //在小视频位置增加小视频频道
                    if (y == (location1 - 1)) {
                        ChannelItem item4 = new ChannelItem();
                        item4.setName("小视频");
                        item4.setId(8888);
                        item4.setEdit(false);
                        item4.setNewFlag(false);
                        icr.getData().getTop().add(item4);
                    }
                    ChannelEntry e = channelsOld.getCategoryList().get(y);
                    ChannelItem item2 = new ChannelItem();
                    // A non-numeric stored id makes parseInt throw; the outer catch then ends the
                    // whole build before anything is saved here.
                    item2.setId(Integer.parseInt(e.getId()));
                    item2.setName(e.getName());
                    if (e.getName().equals("推荐")) {
                        // Any entry named 推荐 gets id 261, whatever id was stored for it.
                        item2.setId(261);
                    }
                    // Edit lock is decided from the stored string id ("1" or "261"), not from the
                    // id just set, so a 推荐 entry stored with another id stays editable.
                    if (e.getId().equals("1") || e.getId().equals("261")) {
                        item2.setEdit(false);
                    } else {
                        item2.setEdit(true);
                    }
                    item2.setNewFlag(false);
                    icr.getData().getTop().add(item2);
                }
                ChannelItem item3 = new ChannelItem();
                item3.setName("看了又看");
                item3.setId(9999);
                item3.setEdit(false);
                item3.setNewFlag(false);
                icr.getData().getTop().add(item3);
                // The cache is saved before the KgIndexCate marker is set, so the marker is only
                // set once this save has been made.
                icr.saveCache();
                ConfigManager.getInstance().putBoolean("KgIndexCate", true);
                DebugLog.e(logTag, new Gson().toJson(icr));
            }
            // Hide receives each full-list entry whose raw string id matches no entry of the older
            // list; the 推荐 id change above plays no part in this match. Every hidden item is
            // editable.
            if (channelsHide != null && channelsHide.getCategoryList() != null) {
                for (int z = 0; z < channelsHide.getCategoryList().size(); z++) {
                    boolean isExit = false;
                    for (int x = 0; x < channelsOld.getCategoryList().size(); x++) {
                        if (channelsHide.getCategoryList().get(z).getId().equals(channelsOld.getCategoryList().get(x).getId())) {
                            isExit = true;
                            break;
                        }
                    }
                    if (!isExit) {
                        ChannelEntry e = channelsHide.getCategoryList().get(z);
                        ChannelItem item2 = new ChannelItem();
                        item2.setId(Integer.parseInt(e.getId()));
                        item2.setName(e.getName());
                        item2.setEdit(true);
                        item2.setNewFlag(false);
                        icr.getData().getHide().add(item2);
                    }
                }
                // Saves the same icr again, now holding both lists; when the older list was
                // absent, the top list written here is the empty one from the skeleton.
                icr.saveCache();
                ConfigManager.getInstance().putBoolean("KgIndexCateFull", true);
                DebugLog.e(logTag, new Gson().toJson(icr));
            }
            DebugLog.e("OptimizeTest", "channelCache 01-0 onCreate:" + (System.currentTimeMillis() - startTime));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean markNewChannels(JSONObject jo) {
        // The old cache has to be loaded before the save just below replaces it, or every
        // comparison would be against the new data.
        IndexCategoryResponse oldCacheBean = IndexCategoryResponse.loadCache();
        IndexCategoryResponse newBean = IndexCategoryResponse.fromJson(jo.toString());
        boolean isNew = false;
        if (newBean != null) {
            // The new data is saved as soon as it parses, so the early return below still leaves
            // the cache replaced.
            newBean.saveCache();
        }
        if (oldCacheBean == null || oldCacheBean.getData() == null || newBean == null || newBean.getData() == null || newBean.getData().getHide() == null) {
            return false;
        }
        // A hidden channel counts as new only if its id matches no id in the old top list and none
        // in the old hide list. Example: old top {257, 261}, old hide {106}, new hide {106, 300}
        // gives 106 false and 300 true, and the method returns true.
        for (int i = 0; i < newBean.getData().getHide().size(); i++) {
            // 在老频道中都找不到的才算新频道
            boolean itemNew = true;
            //比较新频道和老最新频道
            if (newBean.getData().getHide() != null && oldCacheBean.getData().getTop() != null) {
                for (int j = 0; j < oldCacheBean.getData().getTop().size(); j++) {
                    ChannelItem newitem = newBean.getData().getHide().get(i);
                    ChannelItem olditem = oldCacheBean.getData().getTop().get(j);
                    if (newitem != null && olditem != null) {
                        int newId = newitem.getId();
                        int oldId = olditem.getId();
                        if (newId == oldId) {
                            itemNew = false;
                            break;
                        }
                    }
                }
            }
            //比较新频道和已隐藏频道
            if (newBean.getData().getHide() != null && oldCacheBean.getData().getHide() != null) {
                for (int j = 0; j < oldCacheBean.getData().getHide().size(); j++) {
                    ChannelItem newitem = newBean.getData().getHide().get(i);
                    ChannelItem olditem = oldCacheBean.getData().getHide().get(j);
                    if (newitem != null && olditem != null) {
                        int newId = newitem.getId();
                        int oldId = olditem.getId();
                        if (newId == oldId) {
                            itemNew = false;
                            break;
                        }
                    }
                }
            }
            if (newBean.getData().getHide() != null) {
                // Every hidden item gets its flag set, true or false, so a flag carried in the
                // received JSON is overwritten here.
                newBean.getData().getHide().get(i).setNewFlag(itemNew);
            }
            if (itemNew) {
                isNew = itemNew;
            }
        }
        // The flags are written only by this second save; when nothing is new, the copy saved
        // earlier stays as it was parsed.
        if (isNew) {
            newBean.saveCache();
        }
        return isNew;
    }


    /**
     * Loads the cache, sets the flag to false on every item in both lists and saves it; does
     * nothing when the cache or its data is missing.
     */
    public static void clearNewFlags() {
        IndexCategoryResponse newBean = IndexCategoryResponse.loadCache();
        if (newBean != null && newBean.getData() != null) {
            if (newBean.getData().getTop() != null) {
                for (ChannelItem item : newBean.getData().getTop()) {
                    item.setNewFlag(false);
                }
            }
            if (newBean.getData().getHide() != null) {
                for (ChannelItem item : newBean.getData().getHide()) {
                    item.setNewFlag(false);
                }
            }
            newBean.saveCache();
        }
    }

}
