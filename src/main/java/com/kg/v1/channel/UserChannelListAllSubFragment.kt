/*
 * Shows a paged list of topics for one tag, where the tag id comes from the page model's id. Each
 * request adds that id as tagId, and each parsed card gets it as channelCateId. Loading starts
 * when the page becomes visible; if the request params are not ready yet, a flag defers the
 * request to onViewCreated. Card clicks open the player for the card's topic.
 */
package com.kg.v1.channel

import android.app.Activity
import android.os.Bundle
import android.view.View
import app.api2.WebUrls
import app.card.click.CardItemClickHandler
import app.card.click.CardViewData
import com.kg.v1.card.CardDataItemForMain
import com.kg.v1.friends.user.base.UserBaseSwipeActivity
import com.kg.v1.index.base.BasePageFragmentV3

class UserChannelListAllSubFragment : BasePageFragmentV3() {

    override fun isCanLoadMore(): Boolean {
        return true
    }

    override fun getRequestUri(): String {
        return WebUrls.VideoApiPaths.topicTagTopics
    }

    /**
     * Runs the request that setUserVisibleHint put off because the params were not ready yet.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (requestWhenViewCreated) {
            requestData()
        }
    }

    /**
     * Adds the page model id as tagId to the base request params.
     */
    override fun getRequestParams(): MutableMap<String, Any> {
        val requestParams = super.getRequestParams()
        requestParams?.put("tagId", pageDataModel.id)
        return requestParams
    }

    /**
     * Stamps every parsed card with the page model id as channelCateId.
     */
    override fun parse(data: String?): List<CardDataItemForMain?> {
        val dataList = super.parse(data)
        dataList?.forEach { item ->
            item.bbMediaItem?.channelCateId = pageDataModel?.id
        }
        return dataList
    }

    override fun getPageToken(): String {
        return super.getPageToken()
    }

    override fun getFromSource(): Int {
        return 237
    }

    override fun getStaticFromSource(): Int {
        return 237
    }

    /**
     * Set only by setUserVisibleHint and read only by onViewCreated.
     */
    private var requestWhenViewCreated: Boolean = false

    /**
     * This hint can arrive before the view exists. Null request params are taken to mean the page
     * is not ready, so the request waits for onViewCreated.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (mRequestParams != null) {
                requestData()
            } else {
                requestWhenViewCreated = true
            }
        }
    }

    override fun getCardEventListener(): CardEventListener {
        return CardEventListener(activity)
    }

    inner class CardEventListener(activity: Activity?) : CardItemClickHandler(activity) {
        /**
         * Unlike the center feed, no statistic or transition is sent here, and navigation uses
         * bbMediaItem.topicId. The from value is the view tag only when it is a String, and
         * otherwise empty.
         */
        override fun openUserChannel(cardDataItem: CardDataItemForMain?,
                                     cardViewData: CardViewData?) {
            val meidItemForStatistics = cardDataItem?.bbMediaItem
            val from = cardViewData?.tag as? String ?: ""
            meidItemForStatistics?.let { entity ->
                UserBaseSwipeActivity.startVideoPlayer(activity, cardDataItem?.bbMediaItem?.topicId, from, null,
                    entity.statisticFromSource)
            }
        }
    }

}
