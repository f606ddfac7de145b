/*
 * Loads and caches follow-page data for the signed-in user: the followed-user list, recommended
 * users, recommended cards, followed media and paged feed content. The user getters try the
 * in-memory FollowCacheManager singleton first, then a FollowCacheModel database row keyed by user
 * id and cache type (read on a ThreadPools worker), and only then a NetGo POST. Network results
 * are handed back through the instance Handler. FollowLoadTask runs on the pool and reads and
 * writes the repository's pageIndex, cacheCount and canLoadCache fields to page through feed rows
 * stored in IndexCategoryModel. FollowCacheManager also listens on EventBus and updates its cached
 * objects in place.
 */
package app.follow;

import android.os.Handler;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import api.FriendMediaList;
import api.FriendRelation;
import api.MediaUserPage;

import app.activity.MediaPage;
import app.api2.WebUrls;
import app.cards.CardFeedParser;
import column.Column;
import app.db2.FollowCacheModel;
import app.db2.IndexCategoryModel;
import app.db2.IndexCategoryModel_Table;
import app.media2.ChannelItem;
import app.media2.MediaResponse;
import app.prefs3.ConfigManager;
import yh.NumberParser;

import annotation.NonNull;

import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.google.gson.reflect.TypeToken;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.eventbus.ReddotEvent;
import com.kg.v1.eventbus.UpdateFollow;

import event.ChannelSubscribeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;
import tv.yixia.component.third.net.utils.GsonWrapper;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * @Description: 关注仓库类
 */
public class FollowRepository {
    public static final String TAG = "FollowDataRepo";
    /**
     * Joined to the user id string by concatenation, so user id "123" yields the feed key
     * "123257".
     */
    public static final int CACHE_KEY_SUFFIX = 257;
    /**
     * The four TYPE_ values are the cacheType of FollowCacheModel rows; together with the user id
     * they pick the row that replaceCache overwrites and findByUidAndType reads.
     */
    public static final int TYPE_FOLLOW = 1;
    public static final int TYPE_REC_USER = 2;
    public static final int TYPE_REC_CARD = 3;
    public static final int TYPE_FOLLOW_MEDIA = 4;
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the repository, so
     * network results are delivered on that thread; on a thread with no Looper, construction
     * throws.
     */
    public Handler handler = new Handler();
    /**
     * Paging state for FollowLoadTask case 2. pageIndex is the next 1-based cacheIndex to read,
     * cacheCount is the number of non-empty cached rows found, and canLoadCache says whether
     * cached pages remain; resetCacheState restores all three.
     */
    public int pageIndex = 1;
    public int cacheCount = 0;
    public boolean canLoadCache = false;

    /**
     * Turns a raw server body into the result type; fetchRecUsers uses one to build its
     * FriendMediaList.
     */
    public interface ResultParser<ResultData, ServerData> {
        ResultData parse(ServerData body);
    }

    /**
     * The fetch methods here call only onResult or onError. Within this class, onStart and
     * onFinish are called only by FollowLoadTask, and it calls onFinish before onResult.
     */
    public interface ResultCallback2<ResultData> {
        public void onStart();

        public void onResult(ResultData result);

        public void onError(String message);

        public void onFinish();

    }

    /**
     * A no-op base, so a caller can override only the callbacks it needs.
     */
    public static class EmptyResultCallback<ResultData> implements ResultCallback2<ResultData> {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(ResultData result) {
        }

        @Override
        public void onError(String message) {
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * With isCache the lookup order is memory, then the database on a worker, then the network;
     * without it the request goes straight to the network. channelId is sent as the integer 0,
     * with a size of 30.
     */
    public void getRecUsers(boolean isCache, final ResultCallback2<FriendMediaList> callback) {
        final Map<String, Object> params = new HashMap<>();
        params.put("channelId", Integer.valueOf("0"));
        params.put("size", 30);
        if (isCache) {
            // On a memory hit onResult runs synchronously on the calling thread, and no request is
            // made.
            FriendMediaList recUserModel = FollowCacheManager.getInstance().getRecUsers();
            if (recUserModel != null) {
                DebugLog.d(TAG, "get rec follow user data from mem cache=");
                if (callback != null) {
                    callback.onResult(recUserModel);
                }
                return;
            }
            loadRecUsersCached(callback, params);
        } else {
            fetchRecUsers(callback, params);
        }
    }

    /**
     * The database read runs on a pool thread. A hit refills the memory cache and calls onResult
     * on that worker thread, not through the handler. A miss falls through to fetchRecUsers.
     */
    private void loadRecUsersCached(final ResultCallback2<FriendMediaList> callback, final Map<String, Object> params) {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                FriendMediaList recUserModel = loadRecUsers(FollowRepository.this);
                if (recUserModel != null) {
                    FollowCacheManager.getInstance().setRecUsers(recUserModel);
                    DebugLog.d(TAG, "get rec follow user data from local cache=");
                    if (callback != null) {
                        callback.onResult(recUserModel);
                    }
                    return;
                }

                fetchRecUsers(callback, params);
            }
        });
    }


    /**
     * The parser runs inside onSuccess, before anything is posted, so the database write in
     * cacheRecUsers happens before the callback sees the result. Outcomes from the network are
     * posted to the handler, so the callback runs on the repository's thread.
     */
    private void fetchRecUsers(final ResultCallback2<FriendMediaList> callback, final Map<String, Object> params) {
        final ResultParser<FriendMediaList, String> parser = new ResultParser<FriendMediaList, String>() {
            @Override
            public FriendMediaList parse(String body) {
                MediaPage result = CardFeedParser.parseInfoResult(body);
                FriendMediaList friendModel = null;
                // A null page or a page with no groups leaves friendModel null, which onSuccess
                // reports as "data parse err!!".
                if (result != null && !CollectionUtil.empty(result.getGroups())) {
                    List<FriendRelation> list = new ArrayList<>();
                    friendModel = new FriendMediaList();
                    friendModel.setFriends(list);
                    int re = result.getGroups().size();
                    for (int i = 0; i < re; i++) {
                        BbMediaUserDetails bbMediaUser = result.getGroups().get(i).getUserInfo();
                        FriendRelation friends = new FriendRelation();
                        friends.setUserInfo(bbMediaUser);
                        BbMediaRelation relation = new BbMediaRelation();
                        // Each recommended user starts as not followed; applyFollowUpdate later
                        // changes this flag in place.
                        relation.setFollow(false);
                        friends.setRelation(relation);
                        list.add(friends);
                    }
                    if (CollectionUtil.empty(list)) {
                        return null;
                    }
                    // Writes the parsed list to both the memory cache and the database row of type
                    // TYPE_REC_USER.
                    cacheRecUsers(friendModel);
                }
                return friendModel;
            }
        };
        PostRequest request = NetGo.post(WebUrls.VideoApiPaths.recommendedUserFollow).addObjectParams(params).requestType(2);
        request.enqueue(new StringCallback() {
            @Override
            public void onFailure(final NetException exception) {
                Handler handler = getHandler(FollowRepository.this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null exception is reported with the message "unknow".
                        callback.onError(exception != null ? exception.getMessage() : "unknow");
                    }
                });
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                // A null response is turned into a null body before parsing.
                final FriendMediaList info = parser.parse(response == null ? null : response.getBody());
                Handler handler = getHandler(FollowRepository.this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (info == null) {
                            callback.onError("data parse err!!");
                        } else {
                            callback.onResult(info);
                        }
                    }
                });
            }
        });
    }


    /**
     * Delegates to saveRecUsers, which sets the memory cache before it writes the database row.
     */
    public static void cacheRecUsers(FriendMediaList recUserModel) {
        saveRecUsers(recUserModel);
    }

    public static Handler getHandler(FollowRepository followDataRepo) {
        return followDataRepo.handler;
    }

    /**
     * After this, the next case-2 run of FollowLoadTask reads cacheIndex 1 and, because cacheCount
     * is 0, counts the stored rows again.
     */
    public void resetCacheState() {
        canLoadCache = false;
        pageIndex = 1;
        cacheCount = 0;
        canLoadCache = false;
    }


    /**
     * A start and end pair; FeedCache keeps one through setRange.
     */
    public static final class PageRange {
        public int start;
        public int end;

        public PageRange(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    public static String getCacheKey(FollowRepository followDataRepo) {
        return followDataRepo.buildCacheKey();
    }

    /**
     * Rebuilt on each call, so the key follows whichever user is current at the time.
     */
    private String buildCacheKey() {
        return KgUserInfo.getCurrentUserIdOrNone() + CACHE_KEY_SUFFIX;
    }

    /**
     * The row holds the raw server JSON that fetchFollowList saved, so it is parsed again with
     * parseSimpleResult. A missing row, or any exception, gives null, and callers treat that as a
     * miss.
     */
    private MediaUserPage readFollowCache() {
        try {
            FollowCacheModel model = FollowCacheModel.findByUidAndType(TYPE_FOLLOW, KgUserInfo.getCurrentUserIdOrNone());
            /* NPE check */
            if (model != null) {
                String json = model.getCacheData();
                MediaUserPage mediaPage = CardFeedParser.parseSimpleResult(json);
                return mediaPage;
            }
        } catch (Throwable es) {
        }
        return null;
    }

    public static FriendMediaList loadRecUsers(FollowRepository followDataRepo) {
        return followDataRepo.readRecUsers();
    }

    /**
     * The JSON is the Gson form of FriendMediaList written by saveRecUsers. If findByUidAndType
     * returns null, the chained getCacheData call throws, and the catch turns that into a logged
     * null result, the same as a parse failure.
     */
    private FriendMediaList readRecUsers() {
        try {
            String json = FollowCacheModel.findByUidAndType(TYPE_REC_USER, KgUserInfo.getCurrentUserIdOrNone()).getCacheData();
            return CardFeedParser.getGson().fromJson(json, new TypeToken<FriendMediaList>() {
            }.getType());
        } catch (Throwable e) {
            DebugLog.e(TAG, "getRecFollowUserDataInner err:" + e.toString());
        }
        return null;
    }

    /**
     * Reports the flag that FollowLoadTask case 2 sets after counting cached rows and clears once
     * pageIndex reaches cacheCount.
     */
    public boolean canLoadCacheData() {
        return canLoadCache ? true : false;
    }

    public boolean hasMore() {
        return false;
    }

    /**
     * The database read runs on a pool thread, and a hit is delivered on that worker without going
     * through the handler. A miss goes on to the network fetch.
     */
    private void loadFollowList(final ResultCallback2<MediaUserPage> callback, final Map<String, String> params) {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                MediaUserPage pageModel = null;
                pageModel = loadFollowCache(FollowRepository.this);
                if (pageModel == null) {
                    fetchFollowUsersOf(FollowRepository.this, callback, params);
                } else {
                    DebugLog.d(TAG, "get follow user data from local cache=");
                    if (callback != null) {
                        callback.onResult(pageModel);
                    }
                }
            }
        });
    }

    /**
     * The request carries the sort, reddot and pageToken parameters built by getFollowUsers.
     * Errors and results are posted to the handler.
     */
    private void fetchFollowList(final ResultCallback2<MediaUserPage> callback, final Map<String, String> params) {
        PostRequest request = NetGo.post(WebUrls.CommentApiPaths.userFollowSortList);
        request.requestType(2).addParams(params);
        request.enqueue(new StringCallback() {
            @Override
            public void onFailure(final NetException exception) {
                Handler handler = getHandler(FollowRepository.this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf gives "null" when the exception is null.
                        callback.onError("" + String.valueOf(exception));
                    }
                });
            }

            @Override
            public void onSuccess(NetResponse<String> response) {
                final String result = response.getBody();
                final MediaUserPage mediaPage = CardFeedParser.parseSimpleResult(result);
                // The raw body is saved before posting, so readFollowCache can parse it later;
                // saveFollowCache skips pages that have no users.
                saveFollowCacheOf(FollowRepository.this, mediaPage, result);
                Handler handler = getHandler(FollowRepository.this);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPage == null) {
                            callback.onError("data parse err!!");
                        } else {
                            callback.onResult(mediaPage);
                        }
                    }
                });
            }
        });
    }

    private void saveFollowCache(@NonNull MediaUserPage pageModel, @NonNull String json) {
        // A null page, or a page whose user list is null or empty, returns early, so an empty
        // server answer never replaces an earlier cached list. For example, a response with zero
        // users leaves the old row in place.
        if (pageModel == null || pageModel != null && (pageModel.getUsers() == null || pageModel.getUsers().size() <= 0)) {
            return;
        }
        try {
            FollowCacheModel cacheModel = new FollowCacheModel();
            cacheModel.setUid(KgUserInfo.getCurrentUserIdOrNone());
            cacheModel.setCacheType(TYPE_FOLLOW);
            cacheModel.setCacheData(json);
            FollowCacheModel.replaceCache(cacheModel);
        } catch (Throwable es) {
        }
    }

    public static void saveFollowCacheOf(FollowRepository followRepository, MediaUserPage pageModel, String json) {
        followRepository.saveFollowCache(pageModel, json);
    }

    public static MediaUserPage loadFollowCache(FollowRepository followDataRepo) {
        return followDataRepo.readFollowCache();
    }

    /**
     * With isCache, a non-empty memory list is wrapped in a new MediaUserPage that carries only
     * users. An empty or absent list counts as a miss and goes to the database and then the
     * network.
     */
    public void getFollowUsers(boolean isCache, final ResultCallback2<MediaUserPage> callback) {
        final Map<String, String> params = new HashMap<>();
        params.put("sort", "pulishTime");
        params.put("reddot", "1");
        params.put("pageToken", "");
        if (isCache) {
            MediaUserPage pageModel = null;
            List<BbMediaUserDetails> dataModels = FollowCacheManager.getInstance().getFollowUserList();
            if (!CollectionUtil.empty(dataModels)) {
                pageModel = new MediaUserPage();
                pageModel.setUsers(dataModels);
            }
            if (pageModel != null) {
                DebugLog.d(TAG, "get follow user data from mem cache=");
                if (callback != null) {
                    callback.onResult(pageModel);
                }
            } else {
                loadFollowList(callback, params);
            }
        } else {
            fetchFollowList(callback, params);
        }
    }

    public static void fetchFollowUsersOf(FollowRepository followDataRepo, final ResultCallback2<MediaUserPage> callback, final Map<String, String> params) {
        followDataRepo.fetchFollowList(callback, params);
    }

    public static void fetchRecUsersOf(FollowRepository followDataRepo, final ResultCallback2<FriendMediaList> callback, final Map<String, Object> params) {
        followDataRepo.fetchRecUsers(callback, params);
    }


    /**
     * Synchronized on the class, so saves from the parser and from syncRecUserCache workers run
     * one at a time. The memory cache is set first, so it holds the model even when the later
     * database write fails; failures are only logged.
     */
    public static synchronized void saveRecUsers(@NonNull FriendMediaList model) {
        try {
            FollowCacheManager.getInstance().setRecUsers(model);
            FollowCacheModel cacheModel = new FollowCacheModel();
            cacheModel.setUid(KgUserInfo.getCurrentUserIdOrNone());
            cacheModel.setCacheType(TYPE_REC_USER);
            cacheModel.setCacheData(CardFeedParser.getGson().toJson(model));
            FollowCacheModel.replaceCache(cacheModel);
        } catch (Throwable ec) {
            DebugLog.e(TAG, "saveRecFollowUserDataInner err:" + ec.toString());
        }
    }

    /**
     * Writes the current in-memory recommended-user list back to the database on a worker, which
     * persists follow flags that applyFollowUpdate changed in memory. With no list in memory it
     * does nothing.
     */
    public static void syncRecUserCache(String uid, boolean isFollow) {
        final FriendMediaList recUserModel = FollowCacheManager.getInstance().getRecUsers();
        if (recUserModel != null) {
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    cacheRecUsers(recUserModel);
                }
            });
        }
    }

    /**
     * Calls deleteByUid for the current user id and ignores any exception; FollowLoadTask case 3
     * calls it when forceReload is set.
     */
    public static void deleteRecCache() {
        try {
            FollowCacheModel.deleteByUid(KgUserInfo.getCurrentUserIdOrNone());
        } catch (Throwable es) {
        }
    }

    /**
     * Reads the TYPE_REC_CARD row written by saveRecCards. The TypeToken keeps the generic element
     * type for Gson. A missing row or bad JSON is logged and gives null, and the memory cache is
     * not touched.
     */
    public List<CardDataItemForMain> getRecCards() {
        try {
            String json = FollowCacheModel.findByUidAndType(TYPE_REC_CARD, KgUserInfo.getCurrentUserIdOrNone()).getCacheData();
            return CardFeedParser.getGson().fromJson(json, new TypeToken<List<CardDataItemForMain>>() {
            }.getType());
        } catch (Throwable e) {
            DebugLog.e(TAG, "getRecFollowUserDataInner err:" + e.toString());
        }
        return null;
    }

    /**
     * Same order as saveRecUsers: the memory cache first, then the database row replaced; failures
     * are logged.
     */
    public static synchronized void saveRecCards(@NonNull List<CardDataItemForMain> modelList) {
        try {
            FollowCacheManager.getInstance().setRecCards(modelList);
            FollowCacheModel cacheModel = new FollowCacheModel();
            cacheModel.setUid(KgUserInfo.getCurrentUserIdOrNone());
            cacheModel.setCacheType(TYPE_REC_CARD);
            cacheModel.setCacheData(CardFeedParser.getGson().toJson(modelList));
            FollowCacheModel.replaceCache(cacheModel);
        } catch (Throwable ec) {
            DebugLog.e(TAG, "saveRecFollowUserDataInner err:" + ec.toString());
        }
    }

    /**
     * Persists the in-memory card list on a worker, after applyTopicUpdate has changed a card's
     * follow flag; with no list in memory it does nothing.
     */
    public static void syncRecCards(String uid, boolean isFollow) {
        final List<CardDataItemForMain> recUserModel = FollowCacheManager.getInstance().getRecCards();
        if (recUserModel != null) {
            ThreadPools.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    saveRecCards(recUserModel);
                }
            });
        }
    }

    /**
     * A process-wide singleton of in-memory caches. The per-user maps are keyed by the hashCode of
     * the current user id string, so each user reads its own slot. recCards and recUsers are
     * single fields shared across users until clearAll. INSTANCE is created when the class loads,
     * and its constructor registers it with EventBus then.
     */
    public static class FollowCacheManager {
        public static final int MAX_SIZE = 100;
        /**
         * Keyed by the hashCode of the key string passed to getFeedCache.
         */
        public SparseArrayCompat<FeedCache> feedCaches = new SparseArrayCompat<>();
        public static FollowCacheManager INSTANCE = new FollowCacheManager();
        /**
         * Keyed by the hashCode of "kgFollowLastRefreshTime" plus the user id plus the cache key;
         * values are millisecond times set by markRefreshed.
         */
        public SparseArrayCompat<Long> refreshTimes = new SparseArrayCompat<>();
        public SparseArrayCompat<BbMediaUserDetails> followUserDetails = new SparseArrayCompat<>();
        public SparseArrayCompat<List<BbMediaUserDetails>> followUsers = new SparseArrayCompat<>();
        public SparseArrayCompat<List<ChannelItem>> followMedia = new SparseArrayCompat<>();
        public List<CardDataItemForMain> recCards;
        public FriendMediaList recUsers;

        /**
         * A null or empty list is ignored, so the previously stored list stays.
         */
        public void saveFollowUsers(List<BbMediaUserDetails> followUserList) {
            if (!CollectionUtil.empty(followUserList)) {
                followUsers.put(KgUserInfo.getCurrentUserIdOrNone().hashCode(), followUserList);
            }
        }

        public List<BbMediaUserDetails> getFollowUserList() {
            return followUsers.get(KgUserInfo.getCurrentUserIdOrNone().hashCode(), null);
        }

        public List<CardDataItemForMain> getRecCards() {
            return recCards;
        }

        public FriendMediaList getRecUsers() {
            return recUsers;
        }

        /**
         * onUpdateFollowEvent fills this slot with a details object whose user id is
         * IndexCategoryModel.SPECIAL_CATEGORY_ID.
         */
        public BbMediaUserDetails getCurrentUserDetails() {
            return followUserDetails.get(KgUserInfo.getCurrentUserIdOrNone().hashCode(), null);
        }

        /** whether one of the cached followed users has new videos */
        public boolean hasNewUpdate() {
            // Null entries are skipped, and a missing list gives false.
            List<BbMediaUserDetails> users = getFollowUserList();
            if (users != null) {
                for (BbMediaUserDetails user : users) {
                    if (user != null && user.isNewUpdate()) {
                        return true;
                    }
                }
            }
            return false;
        }

        public List<ChannelItem> getFollowMediaList() {
            return followMedia.get(KgUserInfo.getCurrentUserIdOrNone().hashCode(), null);
        }

        /**
         * Stored in ConfigManager under a key that includes the user id, so the flag is kept per
         * user. onUpdateFollowEvent sets it true and clearAll sets it false.
         */
        public boolean getFollowStat() {
            return ConfigManager.getInstance().getBoolean(KgUserInfo.getCurrentUserIdOrNone() + "kgFollowLastStat", false);
        }

        public boolean getChannelStat() {
            return ConfigManager.getInstance().getBoolean(KgUserInfo.getCurrentUserIdOrNone() + "kgFollowChannelLastStat", false);
        }

        /**
         * Because the constructor already registers, a later register() call with no unregister in
         * between raises EventBus's already-registered exception, which register() swallows.
         */
        public FollowCacheManager() {
            EventBus.getDefault().register(this);
        }

        public static FollowCacheManager getInstance() {
            return INSTANCE;
        }

        public void setRecCards(List<CardDataItemForMain> cards) {
            recCards = cards;
        }

        public void setChannelStat(boolean isFollow) {
            ConfigManager.getInstance().putBoolean(KgUserInfo.getCurrentUserIdOrNone() + "kgFollowChannelLastStat", isFollow);
        }

        public void setCurrentUser(BbMediaUserDetails follower) {
            if (follower != null)
                followUserDetails.put(KgUserInfo.getCurrentUserIdOrNone().hashCode(), follower);
        }

        public void setRecUsers(FriendMediaList user) {
            recUsers = user;
        }

        public void setFollowStat(boolean isFollow) {
            ConfigManager.getInstance().putBoolean(KgUserInfo.getCurrentUserIdOrNone() + "kgFollowLastStat", isFollow);
        }

        /**
         * The first lookup of a key creates an enabled FeedCache. Every later lookup returns the
         * same object but disables it, so isEnabled is true only right after creation. For
         * example, two calls with "a" return one object, with enabled set to true and then to
         * false.
         */
        public FeedCache getFeedCache(String followCacheKey) {
            FeedCache feedCache = feedCaches.get(followCacheKey.hashCode());
            if (feedCache == null) {
                feedCache = new FeedCache();
                feedCache.setEnabled(true);
                feedCaches.put(followCacheKey.hashCode(), feedCache);
            } else {
                feedCache.setEnabled(false);
            }
            return feedCache;
        }

        /**
         * The interval is read in seconds, default 3600, and turned into milliseconds: 3,600,000.
         * The result is true when more time than that has passed, or when the clock is now earlier
         * than the stored time. For example, a stored 10:00:00 and a now of 11:00:01 differ by
         * 3,601,000 ms, which gives true. An empty key gives false.
         */
        public boolean needsRefresh(@NonNull String cacheKey) {
            if (TextUtils.isEmpty(cacheKey)) {
                return false;
            }

            boolean needs = false;
            long interval = ConfigManager.getInstance().getLong("follow.pagereload.interval", 60 * 60L) * 1000;
            long now = System.currentTimeMillis();
            final String keys = "kgFollowLastRefreshTime" + KgUserInfo.getCurrentUserIdOrNone() + cacheKey;
            // The default is the current time, so a key that was never marked looks freshly
            // refreshed, and the result is false.
            Long time = refreshTimes.get(keys.hashCode(), Long.valueOf(System.currentTimeMillis()));
            // the follow entry's refresh time is also persisted, so prefer the stored value for it
            if (TextUtils.equals(cacheKey, IndexCategoryModel.SPECIAL_CATEGORY_ID)) {
                String old_keys = "kgFollowLastRefreshTime" + KgUserInfo.getCurrentUserIdOrNone() + cacheKey;
                time = ConfigManager.getInstance().getLong(old_keys, System.currentTimeMillis());
            }
            needs = now - time > interval || now < time;
            return needs;
        }

        /**
         * register and unregister swallow any EventBus exception, including the one for a repeated
         * registration.
         */
        public void register() {
            try {
                EventBus.getDefault().register(this);
            } catch (Throwable e) {

            }
        }

        public void unregister() {
            try {
                EventBus.getDefault().unregister(this);
            } catch (Throwable e) {

            }
        }

        /**
         * Runs on the main thread. Only events whose isHandler is false change state: the
         * persisted channel flag for the current user is set to true.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateChannelEvent(ChannelSubscribeEvent event) {
            DebugLog.d("FollowCache", "cache:follow event:is handler" + ":" + event.isFollow());
            if (!event.isHandler) {
                DebugLog.d("FollowCache", "cache:follow event:is handler" + event.mediaId);
                FollowCacheManager.getInstance().setChannelStat(true);
                BbMediaItem channel = new BbMediaItem();
                channel.setMediaId(IndexCategoryModel.SPECIAL_CATEGORY_ID);
            }
        }

        /**
         * Runs on the main thread. For events not yet handled it sets the persisted follow flag
         * and stores a details object with the special category id in the current-user slot.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUpdateFollowEvent(UpdateFollow event) {
            DebugLog.d("FollowCache", "cache:follow event:is handler" + ":" + event.isHandler);
            if (!event.isHandler) {
                DebugLog.d("FollowCache", "cache:follow event:is handler" + event.uid);
                FollowCacheManager.getInstance().setFollowStat(true);
                BbMediaUserDetails follower = new BbMediaUserDetails();
                follower.setUserId(IndexCategoryModel.SPECIAL_CATEGORY_ID);
                FollowCacheManager.getInstance().setCurrentUser(follower);
            }
        }

        /**
         * Looks up the cached object with a matching id and clears its new-update flag in place,
         * so hasNewUpdate and any holder of the same list see the change. Other type values are
         * ignored.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onUserReddotEvent(ReddotEvent event) {
            // 1: followed media, 2: followed user
            if (event.type == 1) {
                ChannelItem channelItem = new ChannelItem.BasicChannelItem();
                channelItem.setId(event.uid);
                // CollectionUtil.search compares items by the id that the Merger returns; the
                // probe item only carries the id being searched for.
                ChannelItem item = CollectionUtil.search(getFollowMediaList(), channelItem, new CollectionUtil.Merger<ChannelItem, String>() {
                    @Override
                    public String getId(ChannelItem channelItem) {
                        return channelItem.getId();
                    }
                });
                if (item != null) {
                    item.setNewUpdate(false);
                }
            } else if (event.type == 2) {
                BbMediaUserDetails comparator = new BbMediaUserDetails();
                comparator.setUserId(event.uid);
                BbMediaUserDetails recUser = CollectionUtil.search(getFollowUserList(),
                        comparator, new CollectionUtil.Merger<BbMediaUserDetails, String>() {
                            @Override
                            public String getId(BbMediaUserDetails bbMediaUserDetails) {
                                return bbMediaUserDetails.getUserId();
                            }
                        });
                if (recUser != null) {
                    recUser.setNewUpdate(false);
                }
            }
        }

        /**
         * The time is kept in memory for every key; for the special category it is also saved in
         * ConfigManager, which is the value needsRefresh reads for that key.
         */
        public void markRefreshed(String cacheKey) {
            final String keys = "kgFollowLastRefreshTime" + KgUserInfo.getCurrentUserIdOrNone() + cacheKey;
            refreshTimes.put(keys.hashCode(), System.currentTimeMillis());
            if (TextUtils.equals(cacheKey, IndexCategoryModel.SPECIAL_CATEGORY_ID)) {
                String old_keys = "kgFollowLastRefreshTime" + KgUserInfo.getCurrentUserIdOrNone() + cacheKey;
                ConfigManager.getInstance().putLong(old_keys, System.currentTimeMillis());
            }
        }

        /**
         * clear() empties the recCards list object itself, so any other holder of that same list
         * sees it empty. The three ConfigManager flags are reset only for the current user,
         * because their keys include the user id.
         */
        public void clearAll() {
            feedCaches.clear();
            followUserDetails.clear();
            followUsers.clear();
            refreshTimes.clear();
            recUsers = null;
            followMedia.clear();
            if (recCards != null) {
                recCards.clear();
                recCards = null;
            }
            setChannelStat(false);
            setFollowStat(false);
            setShowRefreshTip(false);
        }

        public void setShowRefreshTip(boolean isF) {
            ConfigManager.getInstance().putBoolean(KgUserInfo.getCurrentUserIdOrNone() + "KgFollowShowRefTip", isF);
        }

        public boolean getShowRefreshTip() {
            return ConfigManager.getInstance().getBoolean(KgUserInfo.getCurrentUserIdOrNone() + "KgFollowShowRefTip", false);
        }

        /**
         * Clears every cache, then sets the "canloadFollowDataCache" flag of the current user to
         * true.
         */
        public void clearUserCache() {
            FollowCacheManager.getInstance().clearAll();
            ConfigManager.getInstance().putBoolean(KgUserInfo.getCurrentUserIdOrNone() + "canloadFollowDataCache", true);
        }

        /**
         * A null or empty list is ignored, so the previous list stays.
         */
        public void setFollowMedia(List<ChannelItem> channels) {
            if (!CollectionUtil.empty(channels)) {
                followMedia.put(KgUserInfo.getCurrentUserIdOrNone().hashCode(), channels);
            }
        }

        /**
         * Builds a probe with the event's uid and finds the matching recommended user by user id.
         * It sets that user's follow flag to whether follow equals 1, then persists the whole
         * list. With no list or no match, nothing is written.
         */
        public void applyFollowUpdate(UpdateFollow event) {
            FriendMediaList friendList = getInstance().getRecUsers();
            FriendRelation friendRelation = new FriendRelation();
            BbMediaUserDetails details = new BbMediaUserDetails();
            details.setUserId(event.uid);
            friendRelation.setUserInfo(details);
            if (friendList != null) {
                FriendRelation relation = CollectionUtil.search(friendList.getFriends(),
                        friendRelation, new CollectionUtil.Merger<FriendRelation, String>() {
                            @Override
                            public String getId(FriendRelation friend) {
                                return friend.getUserInfo().getUserId();
                            }
                        });
                if (relation != null) {
                    relation.getRelation().setFollow(event.follow == 1);
                    FollowRepository.syncRecUserCache(event.uid, event.follow == 1);
                }
            }
        }

        /**
         * Builds a topic-card probe for the event's media id. The Merger gives a card's topic
         * media id, or "" when the card has no MediaTopic data. On a match it updates the
         * relation's follow flag, if there is one, and then persists the card list.
         */
        public void applyTopicUpdate(ChannelSubscribeEvent event) {
            List<CardDataItemForMain> recCards = getInstance().getRecCards();
            MediaResponse.MediaResponseData.MediaTopic payload = new MediaResponse.MediaResponseData.MediaTopic();
            BbMediaItem channelItem = new BbMediaItem();
            payload.setTopic(channelItem);
            channelItem.setMediaId(event.mediaId);
            CardDataItemForMain model = new CardDataItemForMain(CardType.SearchTopicCard);
            model.setData(payload);
            if (recCards != null) {
                CardDataItemForMain mainMode = CollectionUtil.search(recCards, model, new CollectionUtil.Merger<CardDataItemForMain, String>() {
                    @Override
                    public String getId(CardDataItemForMain cardDataItemForMain) {
                        if (cardDataItemForMain.getData() != null && cardDataItemForMain.getData() instanceof MediaResponse.MediaResponseData.MediaTopic) {
                            MediaResponse.MediaResponseData.MediaTopic topic = (MediaResponse.MediaResponseData.MediaTopic) cardDataItemForMain.getData();
                            return topic.getTopic().getMediaId();
                        }
                        return "";
                    }
                });
                if (mainMode != null) {
                    MediaResponse.MediaResponseData.MediaTopic data = (MediaResponse.MediaResponseData.MediaTopic) mainMode.getData();
                    BbMediaItem channel = data.getTopic();
                    if (channel.getBbMediaRelation() != null) {
                        channel.getBbMediaRelation().setFollow(event.isFollow());
                    }
                    FollowRepository.syncRecCards(event.mediaId, event.isFollow());
                }
            }
        }
    }

    /**
     * Holds one feed key's last loaded cards with the pageToken and lastTime they came with.
     * enabled is set by getFeedCache, and consumed makes the cards available for a single take.
     */
    public static class FeedCache {
        public boolean enabled = true;
        public boolean consumed = false;
        public boolean dirty = false;

        public PageRange range;
        public String pageToken;
        public int lastTime;
        public int page = 1;

        public List<CardDataItemForMain> cards = new ArrayList<>();

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Returns the live internal list, not a copy, on the first call, and null after that until
         * resetConsumed. For example, take gives the list, a second take gives null, and after
         * resetConsumed take gives the list again.
         */
        public List<CardDataItemForMain> takeCards() {
            if (!consumed) {
                consumed = true;
                return cards;
            }

            return null;
        }

        public void resetConsumed() {
            consumed = false;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * A null or empty list leaves the cards, token and time unchanged. Otherwise the contents
         * are replaced in place, so a list returned earlier by takeCards now shows the new cards.
         */
        public void update(@NonNull List<CardDataItemForMain> newCards, String pageToken, int lastTime) {
            if (!CollectionUtil.empty(newCards)) {
                DebugLog.e("FollowCache", "pageToken=" + pageToken + ";lastTime=" + lastTime);
                cards.clear();
                cards.addAll(newCards);
                this.pageToken = pageToken;
                this.lastTime = lastTime;
            }
        }

        /**
         * Empties the cards only; pageToken, lastTime and the flags stay.
         */
        public void clear() {
            cards.clear();
        }

        public void setRange(PageRange range) {
            this.range = range;
        }
    }

    /**
     * Runs case 2 on the pool. The callback gets onStart, then onFinish, then onResult with the
     * stored page JSON, or "" when the row is missing.
     */
    public void updateCategory(ResultCallback2<String> callback) {
        ThreadPools.getInstance().post(new FollowLoadTask("", 2, false, false, callback));
    }

    /**
     * The pageToken string is what cases 1 and 4 save as page content, and fromNetwork is passed
     * on to insertIntoCategory.
     */
    public void loadFeedPage(String pageToken, int pageType, boolean fromNetwork) {
        ThreadPools.getInstance().post(new FollowLoadTask(pageToken, pageType, fromNetwork, false, null));
    }

    /**
     * Runs case 3. A true isRefreshAll also deletes the user's FollowCacheModel rows and is passed
     * on to deleteCategoryData.
     */
    public void refreshFollowCache(boolean isRefreshAll) {
        ThreadPools.getInstance().post(new FollowLoadTask("", 3, false, isRefreshAll, null));
    }

    /**
     * Only the channel list is stored, as Gson JSON. A null channel list returns early, but an
     * empty list is still written.
     */
    public void saveFollowMedia(@NonNull MediaUserPage pageModel, @NonNull String json) {
        if (pageModel == null || pageModel != null && (pageModel.getChannels() == null)) {
            return;
        }
        try {
            FollowCacheModel cacheModel = new FollowCacheModel();
            cacheModel.setUid(KgUserInfo.getCurrentUserIdOrNone());
            cacheModel.setCacheType(TYPE_FOLLOW_MEDIA);
            cacheModel.setCacheData(GsonWrapper.buildGson().toJson(pageModel.getChannels()));
            FollowCacheModel.replaceCache(cacheModel);
        } catch (Throwable es) {
        }
    }

    /**
     * The TypeToken makes Gson build the elements as BbMediaItem, and the list is returned as
     * List<ChannelItem>. A missing row, a parse error or a null result gives null.
     */
    public List<ChannelItem> readFollowMedia() {
        try {
            FollowCacheModel model = FollowCacheModel.findByUidAndType(TYPE_FOLLOW_MEDIA, KgUserInfo.getCurrentUserIdOrNone());
            /* NPE check */
            if (model != null) {
                String json = model.getCacheData();
                List<ChannelItem> mediaPage = GsonWrapper.buildGson().fromJson(json, new TypeToken<List<BbMediaItem>>() {
                }.getType());
                if (mediaPage != null) {
                    return mediaPage;
                }
            }
        } catch (Throwable es) {
        }
        return null;
    }

    /**
     * description：关注统一加载任务
     */
    public class FollowLoadTask implements Runnable {
        /**
         * Holds the string passed in as url; in cases 1 and 4 this is the content that is saved,
         * and saveVideoCache replaces it with the enriched result.
         */
        public String pageToken;
        public int pageType = 0;
        public boolean fromNetwork;
        public boolean forceReload = false;
        public ResultCallback2<String> callback;

        public FollowLoadTask(String url, int pageType, boolean fromNetwork, boolean forceReload, ResultCallback2<String> listener) {
            this.pageToken = url;
            this.pageType = pageType;
            this.fromNetwork = fromNetwork;
            this.forceReload = forceReload;
            this.callback = listener;
        }

        /**
         * onStart runs on the worker thread before the switch, whatever the pageType.
         */
        @Override
        public void run() {
            if (callback != null) {
                callback.onStart();
            }
            // 1: save data, 2: read the next cached page, 3: reset cache, 4: reset cache and save data
            switch (pageType) {
                case 1:
                    saveVideoCache();
                    break;
                case 2: {
                    FollowRepository repository = FollowRepository.this;
                    // On the first page deleteCategoryData is called with false before the rows
                    // are counted and read, so whatever it removes is not counted.
                    if (repository.pageIndex == 1) {
                        IndexCategoryModel.deleteCategoryData(getCacheKey(repository), false);
                    }
                    // Rows are counted only while cacheCount is 0, so the database is scanned once
                    // per reset. If no rows are found, the next call scans again.
                    if (cacheCount == 0) {
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "updateCategory +++++++ ");
                        }
                        IndexCategoryModel.refreshCategory(getCacheKey(FollowRepository.this));
                        if (hasMore()) {
                            IndexCategoryModel.clearCategoryItems(getCacheKey(FollowRepository.this));
                        }
                        // Counts rows of this user's key with a cacheIndex from 1 to
                        // getMaxCacheSize whose content is not empty; the descending order does
                        // not change the count.
                        for (Iterator iterator = NumberParser.select(new Column[0]).from(IndexCategoryModel.class)
                                .where(IndexCategoryModel_Table.cateId.is(getCacheKey(FollowRepository.this)),
                                        IndexCategoryModel_Table.cacheIndex.greaterThanOrEq(Integer.valueOf(1)),
                                        IndexCategoryModel_Table.cacheIndex.lessThanOrEq(Integer.valueOf(IndexCategoryModel.getMaxCacheSize(getCacheKey(FollowRepository.this)))))
                                .orderBy(IndexCategoryModel_Table.cacheIndex, false).queryList().iterator(); iterator.hasNext(); ) {
                            IndexCategoryModel model = (IndexCategoryModel) iterator.next();
                            if (!TextUtils.isEmpty(model.getContent())) {
                                cacheCount++;
                            }
                        }
                        if (cacheCount > 0) {
                            canLoadCache = true;
                        }
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "canLoadCacheData = " + canLoadCache + " ,cacheDataSize = " + cacheCount);
                        }
                    }
                    // Reads the single row at the current pageIndex; a missing or empty row yields
                    // "".
                    IndexCategoryModel categoryModel = NumberParser.select(new Column[0]).from(IndexCategoryModel.class)
                            .where(IndexCategoryModel_Table.cateId.is(getCacheKey(FollowRepository.this)),
                                    IndexCategoryModel_Table.cacheIndex.eq(Integer.valueOf(pageIndex)))
                            .querySingle();
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "loadCacheCount = " + pageIndex);
                        DebugLog.i(TAG, "categoryModel = " + categoryModel);
                    }
                    String cateData;
                    if (categoryModel != null && !TextUtils.isEmpty(categoryModel.getContent())) {
                        cateData = categoryModel.getContent();
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "cateId = " + categoryModel.getCateId());
                            DebugLog.i(TAG, "cateData = " + categoryModel.getContent());
                        }
                    } else {
                        cateData = "";
                    }
                    // With 3 counted rows: call one reads index 1 and pageIndex becomes 2; call
                    // two reads index 2 and it becomes 3; call three reads index 3, 3 >= 3 clears
                    // canLoadCache, and pageIndex becomes 4.
                    if (pageIndex >= cacheCount) {
                        canLoadCache = false;
                    }
                    pageIndex++;
                    // onFinish comes before onResult, so a callback must not treat onFinish as the
                    // point where data has arrived.
                    if (callback != null) {
                        callback.onFinish();
                    }
                    if (callback != null) {
                        callback.onResult(cateData);
                    }
                    if (DebugLog.isDebug()) {
                        DebugLog.i(TAG, "canLoadCacheData = " + canLoadCache + " ,cacheDataSize = " + cacheCount
                                + " ,loadCacheCount = " + pageIndex);
                    }
                    break;
                }
                // When forceReload is set, the user's FollowCacheModel rows are deleted first;
                // then paging is reset and forceReload is passed to deleteCategoryData.
                case 3:
                    if (forceReload) {
                        deleteRecCache();
                    }
                    resetCacheState();
                    updateCacheFlag(forceReload);
                    break;
                // Resets paging and calls deleteCategoryData with true, then saves the new content
                // when pageToken is not null.
                case 4:
                    DebugLog.d(TAG, "删除缓存");
                    resetCacheState();
                    updateCacheFlag(true);
                    if (pageToken != null) {
                        DebugLog.d(TAG, "保存新的缓存");
                        saveVideoCache();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Passes the flag on to deleteCategoryData for this user's feed key.
         */
        private void updateCacheFlag(boolean isRefreshAll) {
            IndexCategoryModel.deleteCategoryData(getCacheKey(FollowRepository.this), isRefreshAll);
        }

        /**
         * The content is first passed through enrichPlayableJson, with a null PageDataModel, and
         * the result is stored back into pageToken. It is then inserted under the user's feed key
         * along with fromNetwork.
         */
        private void saveVideoCache() {
            pageToken = CardFeedParser.enrichPlayableJson((PageDataModel) null, pageToken, 5);
            IndexCategoryModel.insertIntoCategory(getCacheKey(FollowRepository.this), pageToken, fromNetwork);
            DebugLog.d(TAG, "cache video data succ");
        }
    }
}
