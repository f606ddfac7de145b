/*
 * Shows a feed of topic and playlist cards with a search bar on top, and sends card clicks to
 * playback or to a topic page. After the activity is created, the presenter is built and asked for
 * the search hint, and the list then loads and requests data; the presenter sends the hint back
 * through refreshSearchContent. When the view is created, the search bar and the "all" button are
 * wired to onClick, the footer gets a bottom margin, and a scroll listener toggles the divider
 * line. parse tags each card with a type and playlist id, which CardEventListener later reads when
 * reporting clicks.
 */
package com.kg.v1.channel

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.api2.WebUrls
import app.card.click.CardItemClickHandler
import app.card.click.CardViewData
import app.statistics.StatisticsReporter
import app.video.PlayerCallbackProxy
import com.lanveto.player.R
import com.mirovex.v1.model.PageDataModel
import com.pelteno.recyclerview.LRecyclerView
import com.kg.v1.card.CardDataItemForMain
import com.kg.v1.friends.user.base.UserBaseSwipeActivity
import com.kg.v1.index.base.BasePageFragmentV3
import java.util.Random
import org.solvetra.qskinloader.SkinManager
import video.yixia.tv.lab.system.CommonUtils

/**
 * @describe 个人频道中心
 */
class UserChannelCenterFeedFragment : BasePageFragmentV3(),
        View.OnClickListener, UserChannelCenterFeedContract.View {

    /**
     * Stays null until onActivityCreated, so only code that runs after that point can use it.
     */
    private var mPresenter: UserChannelCenterFeedPresenter? = null

    /**
     * Both source getters return the same value, and it is turned into a string for the show page,
     * the statistics params and the search scheme.
     */
    override fun getFromSource(): Int {
        return 78
    }

    override fun getStaticFromSource(): Int {
        return 78
    }

    override fun getClientShowPage(): String {
        return fromSource.toString()
    }

    override fun isNeedClientShow(): Boolean {
        return true
    }

    override fun getLayoutResId(): Int {
        return R.layout.user_channel_center_feed_fragment
    }

    /**
     * The default page model and the empty params map are made only when missing, so a model the
     * caller already set is kept as it is.
     */
    override fun initParams() {
        super.initParams()
        if (pageDataModel == null) {
            pageDataModel = PageDataModel()
            pageDataModel.id = "273"
            pageDataModel.name = "自频道"
            pageDataModel.setUrl(WebUrls.VideoApiPaths.topicRecFollowAlias)
        }
        if (mRequestParams == null) {
            this.mRequestParams = HashMap()
        }
    }

    /**
     * Matches the URL given to the default page model in initParams.
     */
    override fun getRequestUri(): String {
        return WebUrls.VideoApiPaths.topicRecFollowAlias
    }

    /**
     * The presenter is built before any request, because its search-hint callback finds views
     * through requireView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mPresenter = UserChannelCenterFeedPresenter(context,this)
        mPresenter!!.requestSearchContent()
        loadData(true)
        requestData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SkinManager.getInstance().applySkin(view, true)
        // Both clicks go to onClick, which tells the two views apart by id.
        requireView().findViewById<LinearLayout>(R.id.layout_search_bar)!!.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_btn_all)!!.setOnClickListener(this)

        // If the list or its footer is missing, the null-safe chain yields null and no margin is
        // applied.
        val layoutParams = mListView?.footView?.layoutParams as RecyclerView.LayoutParams?
        layoutParams?.bottomMargin = CommonUtils.dipToPx(context, 10)
        mListView?.footView?.layoutParams = layoutParams
        // On every scroll callback the divider is hidden while the list is at its top and shown
        // otherwise; lists that are not LRecyclerView leave the divider alone.
        mListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView is LRecyclerView) {
                    if (recyclerView.isOnTop()) {
                        val line = requireView().findViewById<View>(R.id.line)
                        if (line != null) {
                            line.visibility = View.GONE
                        }
                    } else {
                        val line = requireView().findViewById<View>(R.id.line)
                        if (line != null) {
                            line.visibility = View.VISIBLE
                        }
                    }
                }
            }
        })
        // The tab-show statistic is sent each time the view is created, tagged with the source
        // value.
        onPageShowStatistics()

    }

    /**
     * The search bar sends the click statistic with 2, then opens the search scheme with the
     * source as a string.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.layout_search_bar) {
            // 搜索栏点击统计
            StatisticsReporter.getInstance().reportIndexSearchBarClick(2)
            PlayerCallbackProxy.getInstance().openScheme(activity,fromSource.toString())
        } else if (v.id == R.id.tv_btn_all) {
            UserBaseSwipeActivity.startSimplePage(activity!!)
        }
    }

    /**
     * The list scrolls to the top before the pull-down refresh is triggered.
     */
    fun onClickRefresh() {
        fastScrollToTop()
        clickToPullDownRefresh(true)
    }

    /**
     * Called by the presenter with the fetched hint; nothing happens if the text view is not
     * found.
     */
    override fun refreshSearchContent(searchWord: String) {
        requireView().findViewById<TextView>(R.id.tv_search_content)?.text = searchWord
    }

    /**
     * Cards that carry bbBodan get type "boDan" and all others get "topic". broadcastOrderId takes
     * bbBodan's mediaId, so topic cards end up with null. Null cards pass through the safe calls
     * unchanged.
     */
    override fun parse(data: String?): List<CardDataItemForMain?> {
        val dataList = super.parse(data)
        for (cardDataItemForMain in dataList) {
            if (cardDataItemForMain?.bbMediaItem?.bbBodan == null) {
                cardDataItemForMain?.bbMediaItem?.type = "topic"
            } else {
                cardDataItemForMain?.bbMediaItem?.type = "boDan"
            }
            cardDataItemForMain?.bbMediaItem?.mediaId =
                ""
            cardDataItemForMain?.bbMediaItem?.broadcastOrderId =
                cardDataItemForMain?.bbMediaItem?.bbBodan?.mediaId
        }
        return dataList
    }

    override fun getCardEventListener(): CardEventListener {
        return CardEventListener(activity)
    }

    private fun onPageShowStatistics() {
        val params = HashMap<String, String>()
        params["source"] = fromSource.toString()
        StatisticsReporter.sendStatistic("topic_tab_show", params)
    }

    inner class CardEventListener(activity: Activity?) : CardItemClickHandler(activity) {
        /**
         * With bbBodan set, the first media is played. Without it, a random media is chosen; for
         * example, size 3 picks index 0, 1 or 2. An empty or null list, including an empty
         * playlist, falls back to openUserChannel.
         */
        override fun playVideo(cardDataItem: CardDataItemForMain?, cardViewData: CardViewData?) {
            val mediaItem = if (cardDataItem?.bbMediaItem?.bbBodan != null) {
                cardDataItem?.bbMediaItem?.bbMedias?.firstOrNull()
            } else if (cardDataItem?.bbMediaItem?.bbMedias?.isNotEmpty() == true) {
                cardDataItem?.bbMediaItem?.bbMedias?.get(
                    Random().nextInt(
                        cardDataItem?.bbMediaItem?.bbMedias?.size ?: 1)
                )
            } else {
                null
            }
            if (null == mediaItem) {
                openUserChannel(cardDataItem, cardViewData)
                return
            }
            buildVideoModel(activity, true,mediaItem)
            // The click is reported with 2 here; openUserChannel reports it with 1, so the two
            // outcomes can be told apart.
            StatisticsReporter.getInstance().reportTopicCardClick(cardDataItem?.bbMediaItem?.topicId,
                cardDataItem?.bbMediaItem?.broadcastOrderId, 2)
            activity!!.overridePendingTransition(
                video.yixia.tv.bbfeedplayer.R.anim.slide_right_in,
                video.yixia.tv.bbfeedplayer.R.anim.slide_stay
            )
        }

        /**
         * The from value is the view tag only when that tag is a String, and otherwise empty.
         * Nothing happens when the card has no bbMediaItem. Navigation uses bbTopic.topicId, while
         * the report uses the item's own topicId.
         */
        override fun openUserChannel(cardDataItem: CardDataItemForMain?, cardViewData: CardViewData?) {
            val meidItemForStatistics = cardDataItem?.bbMediaItem
            val from = cardViewData?.tag as? String ?: ""
            meidItemForStatistics?.let { entity ->
                StatisticsReporter.getInstance().reportTopicCardClick(entity.topicId,
                    entity.broadcastOrderId, 1)
                UserBaseSwipeActivity.startVideoPlayer(activity, entity.bbTopic.topicId, from, null,
                    entity.statisticFromSource)
                activity!!.overridePendingTransition(
                    video.yixia.tv.bbfeedplayer.R.anim.slide_right_in,
                    video.yixia.tv.bbfeedplayer.R.anim.slide_stay
                )
            }
        }
    }

}
