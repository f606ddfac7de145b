/*
 * Shows a collapsible task banner above a feed after a configured number of refreshes, and grants
 * a reward when an ad started from it reports a result. Configuration is read from a JSON string
 * in AppPreferences. Refresh, ad-result and adolescent-mode events arrive over EventBus, which is
 * registered only while the view is attached. When the per-page refresh count equals the next
 * configured interval, the banner expands; an ad result with a code other than 100 collapses it,
 * grants or requests the reward, and saves progress. Source 1 (the index page) and every other
 * source keep separate preference keys and daily counters, so setCurrentPageSource must run before
 * counting starts.
 */
package com.kg.v1.index

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import app.video.PlayerCallbackProxy

import adolescent.AdolescentModeHelper

import api.ServerResult

import app.api2.WebUrls

import imageloader.ImageLoader2

import app.prefs3.AppPreferences

import app.statistics.StatisticsReporter

import app.toast.PromptHolder

import com.google.gson.reflect.TypeToken
import com.kg.v1.ads.sdk.outer.BbAdParamsObj
import com.kg.v1.eventbus.BbSdkAdCallBackEvent
import com.kg.v1.eventbus.FeedRefreshCompleteEvent
import animation.AnimationSwitch
import com.kg.v1.index.base.FeedTopInnerViewListener
import com.kg.v1.model.BbRewardGoldNode

import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

import tv.yixia.component.third.net.NetGo
import tv.yixia.component.third.net.callback.StringCallback
import tv.yixia.component.third.net.model.NetException
import tv.yixia.component.third.net.model.NetResponse
import tv.yixia.component.third.net.utils.GsonWrapper

import video.yixia.tv.bbfeedplayer.R
import event.AdolescentModeEvent as AdolescentModeStatusChangedEvent
import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.logger.DebugLog

class FeedTaskBannerView @JvmOverloads constructor(
      context: Context,
      attrs: AttributeSet? = null,
      defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val TAG = "FeedTaskBannerView"

    /**
     * An empty or missing "img" value makes open() use the bundled icon instead.
     */
    private var imageUrl: String? = null

    private var valueAnimator: ValueAnimator? = null

    /**
     * Set only by startAnim. While true, refreshes are not counted, and close() is allowed to
     * proceed.
     */
    private var openState = false                                                  // 当前的打开状态

    /**
     * Ordered refresh counts. The entry at index currentShowTimes is the count that triggers the
     * next showing.
     */
    private val videoShowInterval = ArrayList<Int>()                               //video弹出的刷新次数

    private val newsShowInterval = ArrayList<Int>()                                 //news弹出的刷新次数

    /**
     * Interval value that triggered the current showing, sent as refreshNum with the reward
     * request. It stays -1 when the banner is reopened from saved state in setCurrentPageSource.
     */
    private var showInterval = -1                                                  // 当前为第几刷弹出

    /**
     * Refreshes counted since the last reset(); it returns to 0 after each close.
     */
    private var refreshCount = 0                                                   // 刷新次数

    private var currentPageSource = 0                                              // 当前页面  1为首页视频

    /**
     * Index into the active interval list and also the number of showings used today; it is
     * persisted in reset().
     */
    private var currentShowTimes = 0                                                // 当前可展示的次数了

    private var videoOnOff = false                                                  // 首页视频开关

    private var newsOnOff = false                                                  // 首页资讯开关

    /**
     * Comes from the config "reset" flag; when true, setCurrentPageSource zeroes the show count on
     * every call.
     */
    private var isReset = false

    /**
     * Shown only in the local prompt for users who are not logged in. An empty config value falls
     * back to "50".
     */
    private var rewardGold: String? = "50"                                           // 激励视频回调金币

    private lateinit var imageView : ImageView

    /**
     * Expanded height in pixels, read from the dimension resource.
     */
    private var bannerHeight = 0f

    /**
     * Last height applied by the animator, used as the start point when an animation is reversed
     * midway.
     */
    private var currentHeight = 0f

    private var feedTopInnerViewListener: FeedTopInnerViewListener? = null

    init {
        imageView = View.inflate(context, R.layout.bb_feed_task_banner_view, this).findViewById<ImageView>(R.id.feed_task_banner_image)!!
        bannerHeight = resources.getDimension(R.dimen.feed_task_banner_height)
        // When adolescent mode is active at construction, config is not loaded, so both switches
        // stay false and the intervals stay empty until a mode-off event calls initConfig.
        if (!AdolescentModeHelper.getInstance().isActive) {
            initConfig()
        }
        setOnClickListener(this)
    }

    fun setFeedTopInnerViewListener(feedTopInnerViewListener: FeedTopInnerViewListener) {
        this.feedTopInnerViewListener = feedTopInnerViewListener
    }

    /**
     * Clears the persisted showing flag and saves the show count for the current page, so a later
     * setCurrentPageSource does not reopen the banner. Refresh counting then restarts from zero
     * and the banner collapses to 0. The show count is written here, not when the banner opens.
     */
    private fun reset() {
        if (isIndexPager()) {
            AppPreferences.getInstance().putBoolean("bobo_feed_task_banner_show", false)
            AppPreferences.getInstance().putInt("bobo_feed_task_banner_show_times", currentShowTimes)
        } else {
            AppPreferences.getInstance().putBoolean("bobo_news_task_banner_show", false)
            AppPreferences.getInstance().putInt("bobo_news_task_banner_show_times", currentShowTimes)
        }
        refreshCount = 0
        startAnim(true, 0f)
    }

    private fun isNeedReset(): Boolean {
        // Compares today's local date as yyyyMMdd and stores it. This returns true only on the
        // first call of a calendar day. Each page has its own key, so each page gets its own
        // daily reset.
        val key = if (isIndexPager()) "bobo_feed_banner_show_last_check_time" else "bobo_news_banner_show_last_check_time"
        // A missing key reads as null, which never equals a date string, so the first check on a
        // device returns true.
        val time = AppPreferences.getInstance().getString(key, null)
        val checkTime = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date())
        if (!TextUtils.equals(checkTime, time)) {
            AppPreferences.getInstance().putString(key, checkTime)
            return true
        }
        return false
    }

    /**
     * Binds the view to a page and to the Activity used for prompts and ads. On a new day, or when
     * isReset is set, the page's show count is zeroed. Otherwise the saved count is restored, and
     * the banner reopens if it was showing when last saved and the page's switch is on.
     */
    fun setCurrentPageSource(source: Int, activity: Activity) {
        currentPageSource = source
        this.activity = activity
        if (isIndexPager()) {
            // With isReset true, isNeedReset is short-circuited, so the stored check date is not
            // updated.
            if (isReset || isNeedReset()) {
                AppPreferences.getInstance().putInt("bobo_feed_task_banner_show_times", 0)
                currentShowTimes = 0
            } else {
                currentShowTimes = AppPreferences.getInstance().getInt("bobo_feed_task_banner_show_times", 0)
                if (AppPreferences.getInstance().getBoolean("bobo_feed_task_banner_show", false) && videoOnOff) {
                    open()
                }
            }
        } else {
            if (isReset || isNeedReset()) {
                AppPreferences.getInstance().putInt("bobo_news_task_banner_show_times", 0)
                currentShowTimes = 0
            } else {
                currentShowTimes = AppPreferences.getInstance().getInt("bobo_news_task_banner_show_times", 0)
                if (AppPreferences.getInstance().getBoolean("bobo_news_task_banner_show", false) && newsOnOff) {
                    open()
                }
            }
        }
    }

    private fun isIndexPager(): Boolean {
        return currentPageSource == 1
    }

    /**
     * 检查feed红包任务入口展示
     */
    private fun checkFeedTaskBannerShow() {
        if (isIndexPager()) {
            // Once every interval has been used, nothing shows until the count is zeroed. Example
            // with videoNum [3, 8]: at index 0 the third counted refresh opens the banner and
            // moves to index 1; after it closes, counting restarts, the eighth refresh opens it
            // again, and index 2 then exceeds size - 1.
            if (currentShowTimes > videoShowInterval.size - 1) {
                return
            } else {
                // Exact equality works because refreshCount rises by one from 0. An interval of 0
                // or below never matches, since the count is at least 1 when checked.
                if (refreshCount == videoShowInterval.get(currentShowTimes)) {
                    DebugLog.i(TAG, "checkFeedTaskBannerShow refreshCount =" + refreshCount + " videoShowInterval = " + videoShowInterval[currentShowTimes])
                    showInterval = videoShowInterval[currentShowTimes]
                    AppPreferences.getInstance().putBoolean("bobo_feed_task_banner_show", true)
                    currentShowTimes ++
                    open()
                }
            }
        } else {
            if (currentShowTimes > newsShowInterval.size - 1) {
                return
            } else {
                if (refreshCount == newsShowInterval.get(currentShowTimes)) {
                    DebugLog.i(TAG, "checkFeedTaskBannerShow refreshCount =" + refreshCount + " imageShowInterval = " + newsShowInterval[currentShowTimes])
                    showInterval = newsShowInterval[currentShowTimes]
                    AppPreferences.getInstance().putBoolean("bobo_news_task_banner_show", true)
                    currentShowTimes ++
                    open()
                }
            }
        }
    }

    /**
     * 打开红包任务入口
     */
    private fun open() {
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(R.mipmap.red_packet_feed_task_banner_icon)
        } else {
            ImageLoader2.getInstance().loadImage(context, imageView, imageUrl, R.mipmap.red_packet_feed_task_banner_icon)
        }
        // Passing false expands the banner to bannerHeight and sets openState to true.
        startAnim(false, bannerHeight)

        // Exposure statistics. The page-specific values match those sent on close, and "login" is
        // "0" when KgUserInfo is active.
        val hashMap = HashMap<String, String>()
        hashMap.put("from",if (isIndexPager()) "6" else "11")
        hashMap.put("taskId",if (isIndexPager()) "91" else "92")
        hashMap.put("module",if (isIndexPager()) "3" else "2")
        hashMap.put("login", if (KgUserInfo.getInstance().isActive) "0" else "1")
        hashMap.put("uid", KgUserInfo.getInstance().userId)
        StatisticsReporter.sendStatistic("red_in_native_show", hashMap)
    }

    //首页关闭  资讯关闭
    private fun close() {
        // Because of this guard, repeated ad callbacks for one showing reward and report only
        // once.
        if (!openState) {
            return
        }
        // Users who are not logged in get only a local prompt with the configured amount;
        // logged-in users trigger the server reward request.
        if (!KgUserInfo.getInstance().isActive) {
            PromptHolder.getInstance().showPrompt(activity, "恭喜获得+" + rewardGold + "金币")
        } else {
            sendFeedCardReward()
        }
        reset()

        val hashMap = HashMap<String, String>()
        hashMap.put("from",if (isIndexPager()) "6" else "11")
        hashMap.put("taskId",if (isIndexPager()) "91" else "92")
        hashMap.put("module",if (isIndexPager()) "3" else "2")
        hashMap.put("login", if (KgUserInfo.getInstance().isActive) "0" else "1")
        hashMap.put("uid", KgUserInfo.getInstance().userId)
        StatisticsReporter.sendStatistic("red_in_native_click", hashMap)
    }

    /**
     * Null until setCurrentPageSource runs; it is used for prompts and for launching the ad.
     */
    private var activity : Activity? = null

    override fun onClick(v: View?) {
        // The source id, 138 for the index page and 139 otherwise, is one of the ids
        // onRewardVideoFinish filters on. Clicks are handled even while the banner is collapsed.
        val params = BbAdParamsObj(if (isIndexPager()) 138 else 139, 1000)
        params.buildFeedTaskBanner(isIndexPager())
        PlayerCallbackProxy.getInstance().tryShowAdWithParams(activity, params)
    }

    /**
     * 激励视频回调
     * 首页    138
     * 资讯    139
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRewardVideoFinish(event: BbSdkAdCallBackEvent) {
        // Every attached banner gets the same event; each closes only when the event's source
        // matches its own page. A code of 100 leaves the banner open.
        if (event.fromSource == 138 || event.fromSource == 139) {
            if (event.code != 100) {
                if (isIndexPager() && event.fromSource == 138) {
                    close()
                }
                if (!isIndexPager() && event.fromSource == 139) {
                    close()
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering on attach and unregistering on detach keeps events from reaching a view that
        // is off screen.
        EventBus.getDefault().register(this)
    }

    private fun initConfig() {
        // Expected keys: "videoNum" and "imgNum" arrays of refresh counts, "img", "rewardGold",
        // "videoOnOff", "imgOnOff" and "reset". On/off values count as on only when equal to 1.
        val result = AppPreferences.getInstance().getString("bobo_feed_task_banner_config", "")
        if (!TextUtils.isEmpty(result)) {
            try {
                val rootObject = JSONObject(result)
                val strVideo = rootObject.optJSONArray("videoNum")
                val strNews = rootObject.optJSONArray("imgNum")
                imageUrl = rootObject.optString("img")
                rewardGold = rootObject.optString("rewardGold")
                videoOnOff = rootObject.optInt("videoOnOff") == 1
                newsOnOff = rootObject.optInt("imgOnOff") == 1
                isReset = rootObject.optInt("reset") == 1
                if (TextUtils.isEmpty(rewardGold)) {
                    rewardGold = "50"
                }
                // optJSONArray returns null when an array key is missing, so length() throws. The
                // catch then turns both switches off, while fields set earlier in the block keep
                // their new values.
                val length = strVideo.length()
                // Clearing first means a reload after adolescent mode ends replaces the lists
                // instead of appending to them.
                videoShowInterval.clear()
                for (i in 0 until length) {
                    videoShowInterval.add(strVideo.optInt(i))
                }
                val newsLength = strNews.length()
                newsShowInterval.clear()
                for (i in 0 until newsLength) {
                    newsShowInterval.add(strNews.optInt(i))
                }
            } catch (exception: Exception) {
                videoOnOff = false
                newsOnOff = false
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBus.getDefault().unregister(this)
        // Cancelling stops update callbacks from changing the layout after detach; a fresh
        // animator is created on the next startAnim.
        valueAnimator?.cancel()
        valueAnimator = null
    }

    /**
     * 青少年模式改变事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAdolescentModeStatusChangedEvent(event: AdolescentModeStatusChangedEvent) {
        if (DebugLog.isDebug()) {
            DebugLog.i(TAG , "event.isOpen = " + event.isOpen)
        }
        // Switching both flags off stops refresh counting, but an already open banner stays open.
        if (event.isOpen) {
            videoOnOff = false
            newsOnOff = false
        } else {
            initConfig()
        }
    }

    /**
     * 刷新完成后累计刷新次数并检查是否展示入口
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedRefreshCompleteEvent(event: FeedRefreshCompleteEvent) {
        DebugLog.i(TAG , "onFeedRefreshCompleteEvent=" + event.fromSource + " mOpenState=" + openState +" ，videoOnOff = " +videoOnOff + " ,newsOnOff = " + newsOnOff)
        // Only refreshes from this view's own page are counted, and only while the banner is
        // collapsed.
        if (videoOnOff && isIndexPager()) {
            if (currentPageSource == event.fromSource && !openState) {
                refreshCount ++
                checkFeedTaskBannerShow()
            }
        }
        if (newsOnOff && !isIndexPager()) {
            if (currentPageSource == event.fromSource && !openState) {
                refreshCount ++
                checkFeedTaskBannerShow()
            }
        }
    }

    private fun sendFeedCardReward() {
        val parameters: MutableMap<String, String?> = LinkedHashMap()
        if (isIndexPager()) {
            parameters["taskId"] = "91"
        } else {
            parameters["taskId"] = "92"
        }
        // refreshNum is the interval that opened the current banner.
        parameters["refreshNum"] = showInterval.toString()
        NetGo.post(WebUrls.TaskApiPaths.feedCardReward).addParams(parameters)
              .tag("sendFeedCardReward")
              .requestType(0)
              .enqueue(object : StringCallback() {
                  override fun onSuccess(response: NetResponse<String>) {
                      try {
                          // The TypeToken keeps the generic type so Gson can build ServerResult
                          // with a BbRewardGoldNode payload.
                          val type = object : TypeToken<ServerResult<BbRewardGoldNode?>?>() {}.type
                          val result = GsonWrapper.buildGson().fromJson<ServerResult<BbRewardGoldNode?>?>(response.body, type)
                          // A prompt appears only for code "0". A null result or data throws, and
                          // the empty catch swallows it, as it does parse errors.
                          if (TextUtils.equals(result!!.code, "0")) {
                              val rewardNode = result.data!!
                              PromptHolder.getInstance().showPrompt(activity, "恭喜获得+" + rewardNode.rewardAmount)
                          }
                      } catch (exception: Exception) {

                      }
                  }

                  // Network failures are ignored, so the user sees no prompt.
                  override fun onFailure(exception: NetException) { }
              })
    }

    /**
     * 展开或收起入口的高度动画
     */

    fun startAnim(goalIsOpen: Boolean, end: Float) {
        // The flag is inverted: true collapses the banner toward end and leaves openState false,
        // while false expands it and sets openState true.
        openState = !goalIsOpen
        val va = if (valueAnimator == null) {
            ValueAnimator().also { valueAnimator = it }
        } else {
            valueAnimator!!
        }
        // Reversing midway continues from currentHeight. Example: if opening toward 100 is
        // cancelled at 40 by a close, the collapse runs from 40 to 0. Otherwise it starts from the
        // full or zero height implied by the flag.
        if (va.isRunning) {
            va.cancel()
        } else {
            currentHeight = if (goalIsOpen) bannerHeight else 0f
        }
        visibility = View.VISIBLE
        if (isIndexPager()) {
            // Shares the index page's open state with AnimationSwitch, which the size listener
            // also reads for extra height.
            AnimationSwitch.setTaskBannerOpen(!goalIsOpen)
        }
        valueAnimator?.setFloatValues(currentHeight, end)
        valueAnimator?.setDuration(100)
        // One animator is reused, so old listeners are removed to keep updates from stacking
        // across calls.
        valueAnimator?.removeAllUpdateListeners()
        valueAnimator?.addUpdateListener({ animator ->
            val value = animator.getAnimatedValue() as Float
            val layoutParams = layoutParams
            layoutParams.height = value.toInt()
            setLayoutParams(layoutParams)
            currentHeight = value
            if (isIndexPager() && feedTopInnerViewListener != null) {
                // The index page's top container is told the banner height plus AnimationSwitch's
                // extra height on every frame, so it can follow the animation.
                feedTopInnerViewListener?.onTaskBannerLayoutSizeChange(currentHeight + AnimationSwitch.getExtraHeight())
            }
        })
        valueAnimator?.start()
    }
}
