/*
 * Caches feed pages as JSON strings in a DBFlow table, one row per page, grouped by cateId and
 * positioned by cacheIndex starting at 1. Rows with cacheIndex up to the category limit form the
 * visible block, and rows in the range given by limit + 1 and limit * 2 form a queue of pages
 * waiting to be shown. getMaxCacheSize supplies that limit to every other method. refreshCategory
 * promotes queued pages into the visible block, insertIntoCategory adds pages to the queue,
 * saveNewData writes refreshed or load-more pages, and the trim and delete methods drop rows by
 * index. applyAction finds cached pages containing an id and rewrites each through
 * updateCategoryJson after a user action.
 */
package app.db2;

import android.text.TextUtils;

import api.ServerResult;
import app.common.AppConfig;
import app.media2.RecommendAdFeed;
import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaStat;
import com.mirovex.v3.model.media.BbMediaUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import tv.yixia.component.third.net.utils.GsonWrapper;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.CollectionUtil;

import app.db.AppDatabase;

@Table(database = AppDatabase.class)
public class IndexCategoryModel extends BaseModel {
    public static final String TAG = "IndexCategoryModel";
    public static final int ACTION_FAVORITE = 1; //收藏
    public static final int ACTION_FOLLOW = 2; //关注
    public static final int ACTION_LIKE = 3; //点赞或者踩
    public static final int ACTION_DELETE = 4; //删除
    public static final int ACTION_COMMENT = 5; //评论
    /**
     * Matched by suffix in getMaxCacheSize, so any cateId ending with these characters gets the
     * follow-feed cache size; applyAction also uses it in its cateId condition. It is not final,
     * so other code can reassign it at runtime.
     */
    public static String SPECIAL_CATEGORY_ID = "257";
    /**
     * New instances keep id 0 until saved; the transactions below use get_id() > 0 to choose
     * update over save, so a row with id 0 is always inserted.
     */
    @PrimaryKey(autoincrement = true)
    public int id;
    @Column
    public String cateId;//频道Id
    /**
     * Holds a serialized ServerResult<RecommendAdFeed>; refreshCategory sets it to "" to mark a
     * slot that holds no page, and the later queue cleanup deletes rows by that empty value.
     */
    @Column
    public String content; //feed流数据
    /**
     * Set by saveNewData and used only by its load-more branch to find the row to overwrite; rows
     * created on refresh or by insertIntoCategory leave it null.
     */
    @Column
    public String keyId;//数据的唯一标识
    /**
     * 1-based position within the category; index 1 is the top page. Rows created by the load-more
     * branch of saveNewData keep the default 0.
     */
    @Column
    public int cacheIndex;//缓存标识

    /**
     * Rewrites every page in the cacheIndex range bounded by 1 and the category limit so its ad
     * list is empty, one row update per page.
     */
    public static void clearCategoryItems(final String cateId) {
        final int size = getMaxCacheSize(cateId);
        List<IndexCategoryModel> list = SQLite.select(new IProperty[0]).c(IndexCategoryModel.class)
                .b(IndexCategoryModel_Table.cateId.m(cateId),
                        IndexCategoryModel_Table.cacheIndex.l(1),
                        IndexCategoryModel_Table.cacheIndex.o(size))
                .a(IndexCategoryModel_Table.cacheIndex, true).m();
        for (IndexCategoryModel indexCategoryModel : list) {
            // Empty placeholders are skipped because they hold no JSON; clearItems would only fail
            // to parse them.
            if (!TextUtils.isEmpty(indexCategoryModel.getContent())) {
                clearItems(indexCategoryModel);
            }
        }
    }

    /**
     * Moves every row whose cateId is "1" to cateId "261" with one update per row; cacheIndex and
     * content are left as they were.
     */
    public static void moveToDefaultCategory() {
        List<IndexCategoryModel> list = SQLite.select(new IProperty[0]).c(IndexCategoryModel.class)
                .b(
                        IndexCategoryModel_Table.cateId.m("1")
                )
                .m();
        if (!list.isEmpty()) {
            for (IndexCategoryModel indexCategoryModel : list) {
                indexCategoryModel.setCateId("261");
                indexCategoryModel.update();
            }
        }
    }

    /**
     * Static accessor used by the descending comparators in refreshCategory and
     * insertIntoCategory.
     */
    public static int cacheIndexOf(IndexCategoryModel model) {
        return model.cacheIndex;
    }

    public void setCateId(String categoryId) {
        this.cateId = categoryId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public int getCacheIndex() {
        return cacheIndex;
    }

    public String getContent() {
        return content;
    }

    public String getCateId() {
        return cateId;
    }

    public int get_id() {
        return id;
    }

    public String getKeyId() {
        return keyId;
    }

    public void set_id(int _id) {
        this.id = _id;
    }

    /**
     * 根据操作更新feed流 json
     *
     * @param json        feed流 json
     * @param videoId     视频Id
     * @param userId      用户Id
     * @param actionType  操作类型 收藏  关注 点赞
     * @param isSave      评论数是否增加
     * @param actionValue 操作值
     * @return 更新后的json
     */
    public static String updateCategoryJson(String json, String videoId, String userId,
                                            int actionType, boolean isSave, String actionValue) {
        // Empty or null input returns "" rather than the input itself, so a caller that stores the
        // result writes an empty string.
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        // The anonymous TypeToken subclass keeps the generic ServerResult<RecommendAdFeed> type so
        // Gson can build the nested model.
        Type type = new TypeToken<ServerResult<RecommendAdFeed>>() {
        }.getType();
        Gson gson = GsonWrapper.buildGson();

        try {

            ServerResult<RecommendAdFeed> serverResult = gson.fromJson(json, type);
            // Only responses with code "A0000" are changed; any other code, or a null data or
            // media list, falls through to return the original json unchanged.
            if (TextUtils.equals(serverResult.getCode(), "A0000")) {
                RecommendAdFeed recommendFeed = serverResult.getData();
                if (recommendFeed != null && recommendFeed.getMedias() != null) {
                    String favoriteNum;
                    List<BbMediaItem> list = recommendFeed.getMedias();
                    // An index loop is used because ACTION_DELETE removes the element at i from
                    // the same list.
                    for (int i = 0; i < list.size(); i++) {
                        BbMediaItem mediaItem = list.get(i);
                        BbMediaUser user = mediaItem == null ? null : mediaItem.getBbMediaUser();
                        BbMediaStat bbMediaStat = mediaItem == null ? null : mediaItem.getBbMediaStat();
                        BbMediaRelation relation = mediaItem == null ? null : mediaItem.getBbMediaRelation();
                        // The follow case matches by author, not by videoId, and the loop does not
                        // stop after it, so every item on the page posted by userId is updated.
                        if (relation != null && user != null && !TextUtils.isEmpty(userId) && userId.equals(user.getUserId()) && actionType == ACTION_FOLLOW) {
                            if (user != null && user.getStats() != null) {
                                // Example: followerNum 5 with actionValue "1" and not yet followed
                                // gives 6; already followed leaves 5. actionValue "0" while
                                // followed gives 4, and the floor below keeps 0 from going to -1.
                                int fansNum = user.getStats().getFollowerNum();
                                //加关
                                if ("1".equals(actionValue) && !relation.getFollow()) {
                                    fansNum += 1;
                                }
                                //取关
                                if ("0".equals(actionValue) && relation.getFollow()) {
                                    fansNum -= 1;
                                }
                                fansNum = Math.max(fansNum, 0);
                                user.getStats().setFollowerNum(fansNum);
                            }
                            // Runs even when stats are missing; any actionValue other than "1"
                            // sets follow to false.
                            relation.setFollow("1".equals(actionValue));
                        } else if (mediaItem != null && TextUtils.equals(videoId, mediaItem.getMediaId())) {
                            switch (actionType) {
                                case ACTION_FAVORITE:
                                    if (relation != null) {
                                        relation.setFavorite("1".equals(actionValue));
                                    }
                                    break;
                                case ACTION_LIKE:
                                    // "1" and "-1" add or remove an up vote, "2" and "-2" add or
                                    // remove a down vote, and the relation records 1, 2 or 0 for
                                    // the new state. Any other value changes nothing.
                                    if (!TextUtils.isEmpty(actionValue)) {
                                        if ("1".equals(actionValue)) {
                                            favoriteNum = "0";
                                            if (bbMediaStat != null) {
                                                favoriteNum = bbMediaStat.getUpNum();
                                            }
                                            if (bbMediaStat != null) {
                                                // Integer.valueOf throws if the stored count is null
                                                // or not numeric; the outer catch then returns the
                                                // original json and all edits made so far are lost.
                                                bbMediaStat.setUpNum(String.valueOf(Integer.valueOf(favoriteNum) + 1));
                                            }
                                            if (relation != null) {
                                                relation.setHaveLikeOrUnLike(1);
                                            }
                                        } else if ("-1".equals(actionValue)) {
                                            favoriteNum = "0";
                                            if (bbMediaStat != null) {
                                                favoriteNum = bbMediaStat.getUpNum();
                                            }
                                            if (bbMediaStat != null) {
                                                // Unlike the comment count, this decrement has no
                                                // floor, so "0" becomes "-1".
                                                bbMediaStat.setUpNum(String.valueOf(Integer.valueOf(favoriteNum) - 1));
                                            }
                                            if (relation != null) {
                                                relation.setHaveLikeOrUnLike(0);
                                            }
                                        } else if ("2".equals(actionValue)) {
                                            //踩
                                            favoriteNum = "0";
                                            if (bbMediaStat != null) {
                                                favoriteNum = bbMediaStat.getDownNum();
                                            }
                                            if (bbMediaStat != null) {
                                                bbMediaStat.setDownNum(String.valueOf(Integer.valueOf(favoriteNum) + 1));
                                            }
                                            if (relation != null) {
                                                relation.setHaveLikeOrUnLike(2);
                                            }
                                        } else if ("-2".equals(actionValue)) {
                                            //取消踩
                                            favoriteNum = "0";
                                            if (bbMediaStat != null) {
                                                favoriteNum = bbMediaStat.getDownNum();
                                            }
                                            if (bbMediaStat != null) {
                                                bbMediaStat.setDownNum(String.valueOf(Integer.valueOf(favoriteNum) - 1));
                                            }
                                            if (relation != null) {
                                                relation.setHaveLikeOrUnLike(0);
                                            }
                                        }
                                    }
                                    break;
                                case ACTION_COMMENT:
                                    //更新评论数
                                    favoriteNum = "0";
                                    if (bbMediaStat != null) {
                                        favoriteNum = bbMediaStat.getCommentNum();
                                    }
                                    if (bbMediaStat != null) {
                                        // isSave true adds one comment; false removes one but
                                        // floors at 0, so "3" becomes "2" and "0" stays "0".
                                        if (isSave) {
                                            favoriteNum = String.valueOf(Integer.valueOf(favoriteNum) + 1);

                                        } else {
                                            favoriteNum = String.valueOf(Math.max(Integer.valueOf(favoriteNum) - 1, 0));
                                        }
                                        bbMediaStat.setCommentNum(favoriteNum);
                                    }
                                    break;
                                case ACTION_DELETE:
                                    // The removal shifts later items down, but the break at the
                                    // end of this branch stops the loop before the shifted index
                                    // is read.
                                    list.remove(i);
                                    break;

                            }
                            // Every non-follow action stops at the first item with the videoId, so
                            // duplicates of that video later on the page stay unchanged.
                            if (ACTION_FOLLOW != actionType) {
                                //找到匹配的视频后结束遍历
                                if (DebugLog.isDebug()) {
                                    DebugLog.i(TAG, "Bing go，match result，so we can break current page " + i);
                                }
                                break;
                            }
                        }
                    }
                    // Writes the possibly shortened list back and reserializes; fields the model
                    // classes don't declare are not carried into the new JSON.
                    recommendFeed.setMedias(list);
                    serverResult.setData(recommendFeed);
                    return gson.toJson(serverResult);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            DebugLog.e(TAG, "updateCategoryModel==" + throwable.toString());
        }
        return json;
    }


    /**
     * 获得最大缓存大小
     */
    public static int getMaxCacheSize(String cateId) {
        // Null or empty cateId skips both special cases. endsWith means "1257" matches as well as
        // "257", while "272" must match exactly and gets a fixed 20 pages.
        if (!TextUtils.isEmpty(cateId)) {
            if (cateId.endsWith(SPECIAL_CATEGORY_ID)) {
                return AppConfig.getFollowFeedCacheSize();
            } else if (TextUtils.equals(cateId, "272")) {
                return 20;
            }
        }
        // Callers treat a returned 0 as caching disabled: refreshCategory returns early and
        // trimCategoryData deletes every row.
        return AppConfig.getDefaultMode();
    }

    /**
     * Moves queued pages into the top of the visible block, shifts the old visible pages down,
     * empties the visible rows pushed out, and then deletes empty rows from the queue range.
     */
    public static void refreshCategory(String cateId) {
        int limit = getMaxCacheSize(cateId);
        if (limit == 0) {
            return;
        }
        // Queue rows, in the range given by limit + 1 and limit * 2; their count with non-empty
        // content decides how many pages are promoted.
        List<IndexCategoryModel> list = SQLite.select(new IProperty[0]).c(IndexCategoryModel.class)
                .b(IndexCategoryModel_Table.cateId.m(cateId),
                        IndexCategoryModel_Table.cacheIndex.l(limit + 1),
                        IndexCategoryModel_Table.cacheIndex.o(limit * 2))
                .a(IndexCategoryModel_Table.cacheIndex, true).m();
        // The current visible rows, in the range given by 1 and limit.
        List<IndexCategoryModel> currentModels = SQLite.select(new IProperty[0]).c(IndexCategoryModel.class)
                .b(IndexCategoryModel_Table.cateId.m(cateId),
                        IndexCategoryModel_Table.cacheIndex.l(1),
                        IndexCategoryModel_Table.cacheIndex.o(limit))
                .a(IndexCategoryModel_Table.cacheIndex, true).m();
        int validSize = 0;
        for (IndexCategoryModel uploadRefreshModel : list) {
            if (!TextUtils.isEmpty(uploadRefreshModel.getContent())) {
                validSize++;
            }
        }
        //可刷新新数据的数目
        //高度不够时，补齐 方便替换
        int currentSize = currentModels.size();
        // Pads the visible list with unsaved empty rows up to limit so the index arithmetic below
        // always has limit entries; with limit 3 and one row at index 1, placeholders get indexes
        // 2 and 3.
        if (currentSize < limit) {
            for (int i = 0; i < limit - currentSize; i++) {
                IndexCategoryModel uploadRefreshModel = new IndexCategoryModel();
                uploadRefreshModel.setContent("");
                uploadRefreshModel.setCateId(cateId);
                uploadRefreshModel.setCacheIndex(currentSize + i + 1);
                currentModels.add(uploadRefreshModel);
            }
        }
        //将刷新前的数据挪到queue下继续补充消耗掉 刷新的数目
        if (validSize == 0) {
            return;
        }
        // The first limit - validSize visible rows move down by validSize. Example with limit 3
        // and validSize 2: the row at index 1 moves to 3.
        for (int i = 0; i < limit - validSize; i++) {
            if (i < currentModels.size()) {
                IndexCategoryModel uploadRefreshModel = currentModels.get(i);
                uploadRefreshModel.setCacheIndex(uploadRefreshModel.getCacheIndex() + validSize);
            }
        }
        //将刷新的数据放到队列顶部
        for (int i = 0; i < validSize; i++) {
            IndexCategoryModel uploadRefreshModel = list.get(i);
            uploadRefreshModel.setCacheIndex(i + 1);
            if (i < currentModels.size()) {
                IndexCategoryModel currentUploadRefresh = currentModels.get(i + limit - validSize);
                currentUploadRefresh.setContent("");
                currentUploadRefresh.setCacheIndex(currentUploadRefresh.getCacheIndex() + limit);
            }
        }
        // Both lists are sorted by cacheIndex in descending order, so each transaction handles the
        // highest index first.
        Collections.sort(list, new Comparator<IndexCategoryModel>() {
            @Override
            public int compare(IndexCategoryModel lhs, IndexCategoryModel rhs) {
                return cacheIndexOf(rhs) - cacheIndexOf(lhs);
            }
        });
        Collections.sort(currentModels, new Comparator<IndexCategoryModel>() {
            @Override
            public int compare(IndexCategoryModel lhs, IndexCategoryModel rhs) {
                return cacheIndexOf(rhs) - cacheIndexOf(lhs);
            }
        });
        // Rows with an id are updated; padded placeholders have id 0 and are inserted.
        FlowManager.a(AppDatabase.class).beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
            @Override
            public void processModel(IndexCategoryModel model, DatabaseWrapper databaseWrapper) {
                if (model.get_id() > 0) {
                    model.update();
                } else {
                    model.save();
                }
            }
        }).addAll(list).build()).a().d();
        FlowManager.a(AppDatabase.class).beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
            @Override
            public void processModel(IndexCategoryModel model, DatabaseWrapper databaseWrapper) {
                if (model.get_id() > 0) {
                    model.update();
                } else {
                    model.save();
                }
            }
        }).addAll(currentModels).build()).a().d();
        // Picks up the rows emptied above, now sitting in the queue range with content "", and
        // deletes them in a third transaction.
        List<IndexCategoryModel> queueList = SQLite.select(new IProperty[0]).c(IndexCategoryModel.class)
                .b(IndexCategoryModel_Table.cateId.m(cateId),
                        IndexCategoryModel_Table.content.m(""),
                        IndexCategoryModel_Table.cacheIndex.l(limit + 1),
                        IndexCategoryModel_Table.cacheIndex.o(limit * 2))
                .a(IndexCategoryModel_Table.cacheIndex, true).m();
        //清除掉尾部的队列缓存
        FlowManager.a(AppDatabase.class).beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
            @Override
            public void processModel(IndexCategoryModel model, DatabaseWrapper databaseWrapper) {
                model.delete();
            }
        }).addAll(queueList).build()).a().d();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCacheIndex(int cacheIndex) {
        this.cacheIndex = cacheIndex;
    }

    /**
     * 根据操作更新缓存中匹配的feed流数据
     */
    public static void applyAction(String videoId, String userId, String adCreativeId,
                                   int actionType,
                                   boolean isSave, String actionValue) {
        // Looks up cached pages whose JSON contains the given id and rewrites each with
        // updateCategoryJson.
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "videoId = " + videoId + " ,userId = " + userId + " ,actionType = " + actionType + " ,actionValue = " + actionValue);
        }
        // Only the first non-empty id is used, in the order videoId, userId, adCreativeId.
        // Example: videoId abc gives %"videoId":"abc"%, which expects the key and value written
        // with no whitespace between them.
        String likeValue;
        if (!TextUtils.isEmpty(videoId)) {
            likeValue = "%\"videoId\":\"$\"%".replace("$", videoId);
        } else if (!TextUtils.isEmpty(userId)) {
            likeValue = "%\"userId\":\"$\"%".replace("$", userId);
        } else if (!TextUtils.isEmpty(adCreativeId)) {
            likeValue = "%\"adCreativeId\":\"$\"%".replace("$", adCreativeId);
        } else {
            likeValue = "";
        }

        // The second condition compares cateId with SPECIAL_CATEGORY_ID; without an index on
        // content this reads the stored JSON row by row.
        List<IndexCategoryModel> categoryModels = SQLite.select(new IProperty[0]).c(IndexCategoryModel.class)
                .b(IndexCategoryModel_Table.content.c(likeValue), IndexCategoryModel_Table.cateId.f(SPECIAL_CATEGORY_ID))
                .m();
        if (!categoryModels.isEmpty()) {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "categoryModels.size() = " + categoryModels.size());
            }
            // adCreativeId only narrows the search; updateCategoryJson gets videoId and userId. A
            // page that fails to parse is written back unchanged, and an empty one is written as
            // "".
            for (IndexCategoryModel categoryModel : categoryModels) {
                String json = IndexCategoryModel.updateCategoryJson(categoryModel.getContent(), videoId, userId, actionType, isSave, actionValue);
                categoryModel.setContent(json);
                categoryModel.update();
            }
        } else {
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "oh，my god there is no match result ！！！");
            }
        }
    }

    /**
     * 保存新数据
     */
    public static void saveNewData(PageDataModel pageDataModel, String content) {
        // Handles a fetched page for pageDataModel's category: trims first if the category holds
        // more rows than its limit, then either overwrites or adds a load-more row by keyId, or
        // puts a refreshed page at index 1.
        String cateId = pageDataModel.cateId;
        String keyId = pageDataModel.keyId;
        int maxCacheSize = getMaxCacheSize(cateId);
        // Reads every row of the category, ordered by cacheIndex and then id, to count rows
        // against the limit.
        List<IndexCategoryModel> cacheDatas = SQLite.select(new IProperty[0]).c(IndexCategoryModel.class)
                .b(IndexCategoryModel_Table.cateId.m(cateId))
                .a(IndexCategoryModel_Table.cacheIndex, true)
                .a(IndexCategoryModel_Table.id, true)
                .m();

        if (DebugLog.isDebug()) {
            DebugLog.i(TAG, "saveNewData categoryModels = " + cacheDatas.size() + " ,cateId = " +
                    cateId + " ,keyId =" + keyId);
        }
        //清理缓存
        if (cacheDatas.size() > maxCacheSize) {
            trimCategoryData(cateId, false);
            //获取刷新的最新值
            cacheDatas = SQLite.select(new IProperty[0]).c(IndexCategoryModel.class).b(IndexCategoryModel_Table.cateId.m(cateId)).a(IndexCategoryModel_Table.cacheIndex, true).m();
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "saveNewData after delete size = " + cacheDatas.size() + " ,cateId = " + cateId);
            }
        }

        if (pageDataModel.isLoadMore()) {
            IndexCategoryModel indexSearchModel = new IndexCategoryModel();
            indexSearchModel.setKeyId(keyId);

            // Finds a cached row whose keyId equals the page's keyId, using getKeyId as the key
            // for comparison.
            indexSearchModel = CollectionUtil.search(cacheDatas, indexSearchModel,
                    new CollectionUtil.Merger<IndexCategoryModel, String>() {
                        @Override
                        public String getId(IndexCategoryModel loadMoreModel) {
                            return loadMoreModel.getKeyId();
                        }
                    });

            if (indexSearchModel != null) {
                //将该数据覆盖到数据层
                indexSearchModel.setContent(content);
                indexSearchModel.update();
            } else {
                //新增
                IndexCategoryModel newModel = new IndexCategoryModel();
                newModel.setContent(content);
                newModel.setCateId(cateId);
                newModel.setKeyId(keyId);
                newModel.save();
            }
        } else {

            // A refresh always writes to index 1: a new row when the category is empty, otherwise
            // the first row of the ordered list is overwritten in place while the other rows keep
            // their indexes.
            int realOldIndex = 1;
            if (cacheDatas.size() == 0) {
                IndexCategoryModel categoryModel = new IndexCategoryModel();
                categoryModel.setContent(content);
                categoryModel.setCateId(cateId);
                categoryModel.setCacheIndex(realOldIndex);
                categoryModel.save();
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "saveNewData keyId = " + keyId);
                }
            } else {
                IndexCategoryModel categoryModel = cacheDatas.get(0);
                categoryModel.setContent(content);
                categoryModel.setCacheIndex(realOldIndex);
                categoryModel.update();
                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "saveNewData refresh update keyId = " + keyId);
                }
            }
        }
    }

    /**
     * 清空数据层广告数据
     */
    public static void clearItems(IndexCategoryModel uploadRefreshModel) {
        // Parses the stored page, replaces its ad list with an empty one and stores the
        // reserialized JSON. Gson returns null for empty input, so getCode throws, the catch
        // swallows it and the row stays as it was. Non-success codes are also left untouched.
        String json = uploadRefreshModel.getContent();
        Type type = new TypeToken<ServerResult<RecommendAdFeed>>() {
        }.getType();
        Gson gson = GsonWrapper.buildGson();

        try {

            ServerResult<RecommendAdFeed> serverResult = gson.fromJson(json, type);
            if (TextUtils.equals(serverResult.getCode(), "A0000")) {
                RecommendAdFeed recommendFeed = serverResult.getData();
                if (recommendFeed != null) {
                    recommendFeed.setAds(new ArrayList<>());
                    serverResult.setData(recommendFeed);
                    String content = gson.toJson(serverResult);
                    uploadRefreshModel.setContent(content);
                    uploadRefreshModel.update();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * 修剪分类数据
     */
    public static void deleteCategoryData(String cateId, boolean isBackground) {
        // Reads every row of the category and deletes either all of them or those past the queue,
        // depending on the limit and the background flag.
        List<IndexCategoryModel> categoryModels = SQLite.select(new IProperty[0]).c(IndexCategoryModel.class).b(IndexCategoryModel_Table.cateId.m(cateId))
                .m();
        int currSize = getMaxCacheSize(cateId);
        // A background call or a limit of 0 deletes every row of the category.
        if (currSize == 0 || isBackground) {
            //最大缓存为0或后台清理时 直接删除
            FlowManager.a(AppDatabase.class).beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
                @Override
                public void processModel(IndexCategoryModel model, DatabaseWrapper databaseWrapper) {
                    model.delete();
                }
            }).addAll(categoryModels).build()).a().d();
            return;
        } else {
            int cacheCount = categoryModels.size();
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "deleteDataByCacheSize cateId = " + cateId + " ,cacheCount = " + cacheCount + " ,max = " + currSize);
            }
            // Deletes only rows with cacheIndex above twice the limit. Example with limit 3 and
            // rows at 1 to 8: only 7 and 8 go. If the count is over the limit but no index passes
            // 6, the batch is empty.
            if (cacheCount > currSize) {
                //删除队列之外的数据
                List<IndexCategoryModel> deleteModels = new ArrayList<>();
                for (IndexCategoryModel indexCategoryModel : categoryModels
                        ) {
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "deleteDataByCacheSize deleteModels cateId = " + cateId + " ,cacheIndex = " +
                                indexCategoryModel.cacheIndex);
                    }
                    if (indexCategoryModel.cacheIndex > currSize * 2) {
                        deleteModels.add(indexCategoryModel);
                    }
                }
                FlowManager.a(AppDatabase.class).beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
                    @Override
                    public void processModel(IndexCategoryModel model, DatabaseWrapper databaseWrapper) {
                        model.delete();
                    }
                }).addAll(deleteModels).build()).a().d();
            }
        }

    }

    /**
     * 修剪分类数据
     *
     * @param isBackground 是否是后台清理
     */
    public static void trimCategoryData(String cateId, boolean isBackground) {
        // Rows are read ordered by id, and the "272" branch deletes from the front of that order.
        List<IndexCategoryModel> categoryModels = SQLite.select(new IProperty[0]).c(IndexCategoryModel.class).b(IndexCategoryModel_Table.cateId.m(cateId))
                .a(IndexCategoryModel_Table.id, true)
                .m();
        int currSize = getMaxCacheSize(cateId);
        // A background call or a limit of 0 deletes every row of the category.
        if (currSize == 0 || isBackground) {
            //最大缓存为0或后台清理时 直接删除
            FlowManager.a(AppDatabase.class).beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
                @Override
                public void processModel(IndexCategoryModel model, DatabaseWrapper databaseWrapper) {
                    model.delete();
                }
            }).addAll(categoryModels).build()).a().d();
            return;
        } else {
            int cacheCount = categoryModels.size();
            if (DebugLog.isDebug()) {
                DebugLog.i(TAG, "deleteDataByCacheSize cateId = " + cateId + " ,cacheCount = " + cacheCount + " ,max = " + currSize);
            }
            if (cacheCount > currSize) {
                //删除可视区域之外的数据
                List<IndexCategoryModel> deleteModels = new ArrayList<>();
                // For "272", count = cacheCount - currSize + 1 rows are deleted from the front,
                // leaving one below the limit. Example: 23 rows with limit 20 deletes 4 and leaves
                // 19.
                if (TextUtils.equals(cateId, "272")) {
                    int count = cacheCount - currSize + 1;
                    for (int i = 0; i < count; i++) {
                        deleteModels.add(categoryModels.get(i));
                    }
                } else {
                    for (IndexCategoryModel indexCategoryModel : categoryModels
                            ) {
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "deleteDataByCacheSize deleteModels cateId = " + cateId + " ,cacheIndex = " +
                                    indexCategoryModel.cacheIndex);
                        }
                        // Together with the check below, every row with cacheIndex above the limit
                        // is queued for deletion, including rows in the queue range.
                        if (indexCategoryModel.cacheIndex <= currSize) {
                            //可视区内的数据不能删除，直接continue
                            continue;
                        }
                        if (indexCategoryModel.cacheIndex > currSize) {
                            deleteModels.add(indexCategoryModel);
                        }
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "deleteDataByCacheSize deleteModels cateId = " + cateId + " ,deleteModels.size() = " +
                                deleteModels.size());
                    }
                    //至少保留一条数据
                    if (deleteModels.size() > 0 && deleteModels.size() == cacheCount) {
                        deleteModels.remove(0);
                    }
                }

                if (DebugLog.isDebug()) {
                    DebugLog.i(TAG, "deleteDataByCacheSize after remove deleteModels cateId = " + cateId + " ,deleteModels.size() = " +
                            deleteModels.size());
                }

                FlowManager.a(AppDatabase.class).beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
                    @Override
                    public void processModel(IndexCategoryModel model, DatabaseWrapper databaseWrapper) {
                        model.delete();
                    }
                }).addAll(deleteModels).build()).a().d();
            }
        }

    }

    /**
     * 继续加载后的数据插入到数据层
     */
    public static void insertIntoCategory(String cateId, String categoryJson, boolean isTop) {
        // Adds a page to the queue range, either at its head when isTop is set or after the
        // current queue rows, and saves or updates the affected rows.
        IndexCategoryModel recommendRefreshModel = new IndexCategoryModel();
        recommendRefreshModel.setContent(categoryJson);
        recommendRefreshModel.setCateId(cateId);
        int limit = getMaxCacheSize(cateId);

        List<IndexCategoryModel> list = SQLite.select(new IProperty[0]).c(IndexCategoryModel.class)
                .b(IndexCategoryModel_Table.cateId.m(cateId),
                        IndexCategoryModel_Table.cacheIndex.l(limit + 1),
                        IndexCategoryModel_Table.cacheIndex.o(limit * 2))
                .a(IndexCategoryModel_Table.cacheIndex, true)
                .m();
        // Every queue row moves down one index to make room at limit + 1.
        if (isTop) {
            for (IndexCategoryModel indexCategoryModel : list) {
                indexCategoryModel.cacheIndex += 1;
            }
            //分类页数
            if (list.size() < limit) {
                recommendRefreshModel.setCacheIndex(limit + 1);
                list.add(recommendRefreshModel);
            } else if (limit > 0) {
                IndexCategoryModel currentUploadRefresh = list.get(limit - 1);
                currentUploadRefresh.setCateId(cateId);
                currentUploadRefresh.setContent(categoryJson);
                currentUploadRefresh.setCacheIndex(limit + 1);
            }
        } else {
            // Appending puts the page after the queue rows; limit 3 with one queued row gives
            // index 3 + 1 + 1 = 5. A full queue drops the page.
            if (list.size() < limit) {
                recommendRefreshModel.setCacheIndex(limit + list.size() + 1);
                list.add(recommendRefreshModel);
            }
        }
        //将list重排序
        Collections.sort(list, new Comparator<IndexCategoryModel>() {
            @Override
            public int compare(IndexCategoryModel lhs, IndexCategoryModel rhs) {
                return cacheIndexOf(rhs) - cacheIndexOf(lhs);
            }
        });
        // Shifted rows are updated by id, and a new page with id 0 is inserted.
        FlowManager.a(AppDatabase.class).beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
            @Override
            public void processModel(IndexCategoryModel model, DatabaseWrapper databaseWrapper) {
                if (model.get_id() > 0) {
                    model.update();
                } else {
                    model.save();
                }
            }
        }).addAll(list).build()).a().d();

    }
}
