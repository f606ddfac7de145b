/*
 * Drives the follow screen. It loads the user's subscribed channels, loads recommended channel
 * cards, and sends subscribe or unsubscribe actions. Each of these is a named network task whose
 * result comes back through onSuccess or onFailure, which routes it to the view by that name.
 * Subscribed channels can first be shown from an in-memory cache and then from a repository read
 * on a background thread, before any network request is made. Page numbers move when a request is
 * built, while the recommendation timestamp and refresh or load-more counts move when a response
 * is parsed.
 */
package com.kg.v1.index.follow

import android.content.Context
import android.text.TextUtils
import api.MediaUserPage
import api.ServerResult
import app.AppContext
import app.cards.CardFeedParser
import app.follow.FollowRepository
import app.media2.ChannelItem
import app.media2.RecommendFeed
import adolescent.AdolescentModeHelper
import com.google.gson.reflect.TypeToken
import com.kg.v1.card.CardDataItemForMain
import debugconfig.DebugConfig
import event.ChannelSubscribeEvent
import app.api2.WebUrls
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject
import app.prefs3.ConfigManager
import tv.yixia.component.third.net.model.NetException
import tv.yixia.component.third.net.model.NetResponse
import tv.yixia.component.third.net.utils.GsonWrapper
import video.yixia.tv.bbfeedplayer.R
import video.yixia.tv.lab.logger.DebugLog
import video.yixia.tv.lab.system.CommonUtils
import video.yixia.tv.lab.thread.ThreadPools
import video.yixia.tv.lab.utils.CollectionUtil

/**
 * <p>关注channel</p>
 */
class HomeFollowPresenter @JvmOverloads constructor(
    context: Context,
    view: HomeFollowContract.HomeFollowView? = null,
    followDataRepo: FollowRepository? = null
) : HomeFollowContract.Presenter(context, view) {

    companion object {
        private val TAG = HomeFollowPresenter::class.java.simpleName
    }

    /**
     * Each task name both cancels an earlier request of the same kind before posting and picks the
     * branch in onSuccess and onFailure. Subscribe and unsubscribe share one name, so a new action
     * of either kind cancels a pending one.
     */
    private val TaskName_requestMineChannel = "requestMineChannelTask"
    private val TaskName_unsubscribeChannel = "unscribeChannelTask"
    private val TaskName_requestRecChannel = "requestRecChannelTask"

    /**
     * Filled from the "time" field of the last parsed recommendation response and sent back as
     * lastUpdateTime on the next request.
     */
    private var lastUpdateRecommendDataTimestamp: Int = 0                 //推荐接口请求参数，上一次更新时间
    private var refreshRecommendDataTimes = 0                             //推荐接口请求参数，刷新次数
    private var loadMoreRecommendDataTimes = 0                            //推荐接口请求参数，加载更多次数
    private var fromSource: Int = 0
    /**
     * One-based: a refresh resets it to 1 and a load-more raises it, but requestParams sends it
     * minus one, so the first page goes out as "0".
     */
    private var requestPage = 1                     //推荐tab的分页接口页码
    /**
     * A value above 1 is what marks a subscribed-channel result, success or failure, as a further
     * page.
     */
    private var requestMineChannelPage = 1        //订阅的分页接口页码
    /**
     * When null, the cache path of requestMineChannelData is skipped and fetched channels are not
     * saved. A refresh that parses no cards then returns null instead of stored cards.
     */
    private var followDataRepo: FollowRepository? = followDataRepo

    /**
     * Read by the network path of requestMineChannelData through the mineChannelRequestUri
     * property.
     */
    override fun getMineChannelRequestUri(): String = WebUrls.VideoApiPaths.collectList

    /**
     * 推荐接口拼接参数
     */
    val requestParams: Map<String, Any>
        get() {
            // A new map is built on each read, and the view's refresh flag picks "up" or "down"
            // and which counter is sent one ahead. Example: after two refreshes and one load-more,
            // a refresh sends refreshTimes 3 and loadMoreTimes 1, while a load-more sends 2 and 2.
            val params = HashMap<String, Any>()
            params["page"] = (requestPage - 1).toString()
            val userAgent = CommonUtils.getUserAgent(AppContext.getContext())
            params["webViewUserAgent"] = userAgent ?: ""
            params["type"] = if ((view as HomeFollowContract.HomeFollowView).isRefreshData) "up" else "down"
            params["lastUpdateTime"] = lastUpdateRecommendDataTimestamp
            params["refreshTimes"] = if ((view as HomeFollowContract.HomeFollowView).isRefreshData) (refreshRecommendDataTimes + 1) else refreshRecommendDataTimes
            params["loadMoreTimes"] = if ((view as HomeFollowContract.HomeFollowView).isRefreshData) loadMoreRecommendDataTimes else loadMoreRecommendDataTimes + 1
            // Reading this property has a side effect. The first read sees the default true, sends
            // newinstall 1 and stores false, so every later read sends 0.
            if (ConfigManager.getInstance().getBoolean("kgNewInstall", true)) {
                params["newinstall"] = 1
                ConfigManager.getInstance().putBoolean("kgNewInstall", false)
            } else {
                params["newinstall"] = 0
            }
            params["cateId"] = "273"
            params["source"] = fromSource
            //检查---
            params["debug"] = if (DebugConfig.isDebugMode()) 1 else 0
            //真正测试---
            params["recdebug"] = if (DebugConfig.isRecDebugEnabled() && !DebugConfig.isRealTestMode()) 1 else 0
            val helper = AdolescentModeHelper.getInstance()
            params["youngModel"] = if (helper.isActive) "1" else "0"
            return params
        }

    /**
     * 设置推荐请求的来源
     */
    fun setFromSource(fromSource: Int) {
        // The value is sent as source in requestParams and also handed to the card parser in
        // parseResult.
        this.fromSource = fromSource
    }

    /**
     * <p>订阅某人,取消订阅某人
     *
     * @param channelId
     * @param subscribe true - 订阅 false -取消订阅
     */
    override fun subscribeThisChannel(channelId: String, subscribe: Boolean, sectionId: Int) {
        // With an empty id and a view present, the view gets a failed result and no request is
        // made.
        if (TextUtils.isEmpty(channelId)) {
            if (view != null) {
                (view as HomeFollowContract.HomeFollowView).onSubscribeChannelResult(channelId, subscribe, false, sectionId)
                return
            }
        }
        // The params map is passed twice, as the body and as the extra object from which both
        // callbacks read targetIds, sectionId and op back.
        cancelTask(TaskName_unsubscribeChannel)
        val params = HashMap<String, Any>()
        params["targetIds"] = channelId
        params["sectionId"] = sectionId
        params["action"] = "subscribe"
        // The callbacks decode op by parsing it to an int and comparing it with 1.
        params["op"] = if (subscribe) "1" else "-1"
        postTaskWithBody(TaskName_unsubscribeChannel, WebUrls.VideoApiPaths.collectAction, params, params)
    }

    override fun requestMineChannelData(cache: Boolean, more: Boolean) {
        // The in-memory list is shown at once, with an empty list sent as null and the cached flag
        // set. Then the repository is read on a pool thread; if that read yields nothing, this
        // method calls itself with cache false and so goes to the network.
        if (cache && followDataRepo != null) {
            val channels = FollowRepository.FollowCacheManager.getInstance().followMediaList
            if (channels != null) {
                (view as HomeFollowContract.HomeFollowView).onDisplayMineChannel(channels.takeIf { !CollectionUtil.empty(it) }, requestMineChannelPage > 1, true)
            }
            ThreadPools.getInstance().post(Runnable {
                val repo = followDataRepo
                if (repo != null) {
                    val media = repo.readFollowMedia()
                    if (media == null) {
                        requestMineChannelData(false, more)
                    } else {
                        DebugLog.d(TAG, "get follow user data from local cache=")
                        val view = view as HomeFollowContract.HomeFollowView?
                        view?.onDisplayMineChannel(media, more, false)
                    }
                }
            })
        } else {
            // A load-more raises the page and anything else restarts at 1. The page is written
            // after getMineChannelRequestParams, so it overrides any page set there; the request
            // also carries size 20 and action subscribe.
            cancelTask(TaskName_requestMineChannel)
            val params = HashMap<String, Any>()
            if (more) {
                requestMineChannelPage++;
            } else {
                requestMineChannelPage = 1
            }
            getMineChannelRequestParams(params)
            params["page"] = requestMineChannelPage
            postTaskWithBody(TaskName_requestMineChannel, mineChannelRequestUri, params, null)
        }
    }

    override fun requestRecChannelData(refresh: Boolean) {
        if (refresh) {
            requestPage = 1
        } else {
            requestPage++
        }
        cancelTask(TaskName_requestRecChannel)
        postTaskWithBody(TaskName_requestRecChannel, WebUrls.VideoApiPaths.topicRecFollow, requestParams, null)
    }

    override fun getMineChannelRequestParams(params: MutableMap<String, Any>) {
        params["size"] = 20.toString()
        params["action"] = "subscribe"
    }

    override fun onSuccess(taskName: String, response: NetResponse<String>, o: Any?) {
        if (TextUtils.equals(TaskName_requestMineChannel, taskName)) {
            // Read from the page that requestMineChannelData already moved before posting.
            val more = requestMineChannelPage > 1
            try {
                val result = CardFeedParser.parseEnvelopeWrapper(response.body)
                val recommendFeed = result.data
                val channels = recommendFeed.medias
                // Only code "A0000" counts as success. Channels with an unread count above zero
                // are marked as newly updated, and the list is saved with the raw body and shown.
                // Any other code, or any exception while parsing, ends in the null display below.
                if (TextUtils.equals(result.code, "A0000")) {
                    val list = ArrayList<ChannelItem>()
                    if (channels != null) {
                        for (item in channels) {
                            if (item.bbMediaExt != null) {
                                val ext = item.bbMediaExt
                                if (ext.unReadNum > 0) {
                                    item.isNewUpdate = true
                                }
                            }
                            list.add(item)
                        }
                    }
                    followDataRepo?.apply {
                        val page = MediaUserPage()
                        page.channels = list
                        saveFollowMedia(page, response.body)
                    }
                    (view as HomeFollowContract.HomeFollowView).onDisplayMineChannel(list, more, false)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            (view as HomeFollowContract.HomeFollowView).onDisplayMineChannel(null, more, false)
        } else if (TextUtils.equals(TaskName_requestRecChannel, taskName)) {
            // Page 1 means this response answers a refresh, which decides whether an empty result
            // falls back to stored cards.
            val refreshData = requestPage == 1
            val list = parseRecommendChannelData(refreshData, response.body)
            (view as HomeFollowContract.HomeFollowView).onFetchedRecChannel(list)
        } else if (TextUtils.equals(TaskName_unsubscribeChannel, taskName)) {
            // The flag in the body decides success. On success a subscribe event is posted on the
            // default EventBus; otherwise the unfollow error tip is shown, even for a subscribe.
            // In both cases the view gets the result with that flag.
            val stateful = CardFeedParser.isFlagEnabled(response.body)
            if (o is HashMap<*, *>) {
                val targetId = o["targetIds"] as String
                val sectionId = o["sectionId"] as Int
                val subscribe = (o["op"] as String).toInt() == 1
                if (stateful) {
                    // 1: 订阅, 2: 取消订阅
                    val event = ChannelSubscribeEvent(if (subscribe) 1 else 2, targetId)
                    EventBus.getDefault().post(event)
                } else {
                    view.showTip(AppContext.getContext().getString(R.string.kg_tips_unfollow_error))
                }
                view.onSubscribeChannelResult(targetId, subscribe, stateful, sectionId)
            }
        }
    }

    private fun parseChannels(response: NetResponse<String>): ServerResult<RecommendFeed> {
        return GsonWrapper.buildGson().fromJson<ServerResult<RecommendFeed>>(response.body, ChannelResultType().type)
    }

    /**
     * Subscribe failures are passed on to the view as an unsuccessful result.
     */
    override fun onFailure(taskName: String, exception: NetException, o: Any?) {
        // Both list requests report failure as a null list, and the subscribed-channel request
        // keeps the more flag from its current page.
        if (TextUtils.equals(TaskName_requestMineChannel, taskName)) {
            (view as HomeFollowContract.HomeFollowView).onDisplayMineChannel(null, requestMineChannelPage > 1, false)
        } else if (TextUtils.equals(TaskName_requestRecChannel, taskName)) {
            (view as HomeFollowContract.HomeFollowView).onFetchedRecChannel(null)
        } else if (TextUtils.equals(TaskName_unsubscribeChannel, taskName)) {
            if (o is HashMap<*, *>) {
                val targetId = o["targetIds"] as String
                val sectionId = o["sectionId"] as Int
                val subscribe = (o["op"] as String).toInt() == 1
                view?.onSubscribeChannelResult(targetId, subscribe, false, sectionId)
            }
        }
    }

    fun parseRecommendChannelData(isRefreshData: Boolean, result: String): List<CardDataItemForMain>? {
        var returnList: List<CardDataItemForMain>? = null
        try {
            if (!TextUtils.isEmpty(result)) {
                // optInt gives 0 when "time" is missing. A body that is not a JSON object throws
                // here and leaves the timestamp and both counters unchanged, but card parsing
                // below still runs. The counter raised follows the view's refresh flag, not the
                // isRefreshData argument.
                lastUpdateRecommendDataTimestamp = JSONObject(result).optInt("time")
                if ((view as HomeFollowContract.HomeFollowView).isRefreshData()) {
                    refreshRecommendDataTimes++
                } else {
                    loadMoreRecommendDataTimes++
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        returnList = parseResult(result, false)
        val followRepository = this@HomeFollowPresenter.followDataRepo
        // Only a refresh with no parsed cards falls back to the repository's stored cards. The
        // no-more-data tip appears only when a context exists and that fallback is non-empty, and
        // the fallback is returned even if it is null.
        if (CollectionUtil.empty(returnList) && isRefreshData) {
            val list = if (followRepository != null) followRepository.getRecCards() else null
            val context = mContext
            if (context != null && !CollectionUtil.empty(list)) {
                view.showTip(context.resources.getString(R.string.tip_no_more_data))
            }
            return list
        }
        return returnList
    }

    private fun parseResult(result: String?, isCache: Boolean): List<CardDataItemForMain> {
        // Non-empty card lists are stored through the static saveRecCards, which runs even when
        // followDataRepo is null.
        val cards = CardFeedParser.parseSearchTopicCards(result, fromSource)
        if (!CollectionUtil.empty(cards)) {
            FollowRepository.saveRecCards(cards)
        }
        return cards
    }

    /**
     * The TypeToken subclass keeps the nested generic type at runtime, so Gson can build a
     * ServerResult holding a RecommendFeed in parseChannels.
     */
    private class ChannelResultType : TypeToken<ServerResult<RecommendFeed>>()
}
