/*
 * Shows a paged, pull-to-refresh list of recommended channel cards and a subscribe button that
 * opens the subscription screen. The list presenter fetches pages of 20 and parses them into
 * items. On each refresh with source 261, the first item is marked as followed. Subscribe events
 * from the EventBus that match this fragment's source go to VideoCommonPresenter, which calls back
 * into updateSubscribeStatus; that method changes the matching users in every card and redraws the
 * list. Scroll callbacks look for fully visible channel cards and report each channel once, using
 * a cache that is cleared whenever the view is created. mFromSource is read when deciding
 * auto-load, when parsing and when filtering events, so its value at those points decides how the
 * fragment behaves.
 */
package com.kg.v1.publish.view

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lanveto.player.R
import com.mirovex.v1.model.SubscribeChannelListBean
import com.pelteno.card.CardDataItem
import cardbase.CardEventListener
import com.pelteno.card.CardEventParams
import com.pelteno.recyclerview.LRecyclerView
import com.pelteno.view.Tips
import com.kg.v1.base.AbsCardItemSimpleListFragment
import com.kg.v1.card.CardDataItemForMain
import com.kg.v1.card.ChannelCardEventListener
import com.kg.v1.friends.user.base.SimpleListDataPresent
import com.kg.v1.net.UriCenter
import com.kg.v1.publish.SubscribeStatistic
import com.kg.v1.publish.card.SubscribeChannelListViewCard
import com.kg.v1.publish.contract.IVideoFollowView
import com.kg.v1.publish.event.ChannelVideoSubscribeEvent
import com.kg.v1.publish.model.VideoChannelParser
import com.kg.v1.publish.model.VideoParseModel
import com.kg.v1.publish.presenter.VideoCommonPresenter

import kotlinx.android.synthetic.main.subscribe_channel_view.*

import tv.yixia.component.third.net.model.NetResponse

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import video.yixia.tv.lab.logger.DebugLog
import video.yixia.tv.lab.utils.CollectionUtil
import video.yixia.tv.lab.utils.IntentUtils
import video.yixia.tv.lab.utils.ViewVisibilityUtil

class FragmentVideoSubscribeChannel : AbsCardItemSimpleListFragment<VideoParseModel>(), View.OnClickListener, IVideoFollowView {
    private var mViewRoot: View? = null

    // Reports every fully visible channel card once per channel id.
    private fun checkItemVisibleAndReportStatistics(){
        // One Rect is reused for every child, and getGlobalVisibleRect fills it with the part of
        // that child shown on screen. For example, a card 300px tall with 120px scrolled off gives
        // a height of 180, so it is not counted as fully visible.
        val bound=Rect()
        var itemView:View?=null
        // childCount covers only the rows the RecyclerView has attached, so cards that are
        // scrolled away are never checked.
        val itemCount=lst_view.childCount
        for (index in 0 until itemCount){
            itemView=lst_view.getChildAt(index)
            lst_view.getChildAt(index).getGlobalVisibleRect(bound)
            if(itemView is SubscribeChannelListViewCard) {
                // Every attached channel card gets updateVisibleState, even a partly visible one;
                // only the report below needs full visibility.
                itemView.updateVisibleState()
                if (bound.width() == itemView.width && bound.height() == itemView.height) {
                    var cardDataItem = itemView.cardDataItem
                    var itemDataModel = cardDataItem.channelBean

                    // The cache is only added to here and only cleared in onCreateView, so a
                    // channel is reported at most once per view creation, even after refreshes.
                    if(mReportTypeCacheMap[itemDataModel.channelId]==null){
                        mReportTypeCacheMap[itemDataModel.channelId] = itemDataModel
                        if(DebugLog.isDebug()){
                            DebugLog.e("checkItemVisibleAndReportStatistics",itemDataModel.name)
                        }
                        SubscribeStatistic.getInstance()
                            .statItemViewOfChanelSubscribeRecommend(mFromSource,itemDataModel.channelId)
                    }

                }
            }
        }
    }

    fun getCardAdapterDataList():List<CardDataItem> =mCardAdapter.cardDataItemList

    private var mVideoCommonPresenter: VideoCommonPresenter? = null
    /**
     * 250 is the default source and the only one that auto-loads; 261 also turns on first-item
     * follow marking in parseResponse.
     */
    private var mFromSource: Int = 250
    /**
     * The top-right subscribe button is shown only while no tip is on screen, and is hidden
     * whenever a tip appears.
     */
    override fun changeTipStatus(tipType: Tips.TipType): Boolean {
        mTips?.let {
            it.changeTipStatus(tipType)
        }
        iv_btn_subscribe?.setVisibility(if (tipType == Tips.TipType.HideTip) View.VISIBLE else View.GONE)
        return true;
    }

    override fun getCardEventListener(): CardEventListener<*, out CardEventParams<*>> {
        // activity!! throws if the fragment is not attached when the listener is requested.
        return ChannelCardEventListener(activity!!)
    }
    override fun canLoadMore(): Boolean {
        return true
    }
    override fun canPullRefresh(): Boolean {
        return true
    }

    override fun onFailure() {
    }


    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * For any other source, loading comes from onRefresh, for example the call in onResume.
     */
    override fun isNeedAutoLoadData(): Boolean {
        return mFromSource == 250
    }

    override fun onAttachListDataPresent(): SimpleListDataPresent<VideoParseModel> {
        return object : SimpleListDataPresent<VideoParseModel>(context, this) {
            override fun createRequest(): SimpleListDataPresent.ListRequest<*>? {
                return object : SimpleListDataPresent.ListRequest<AbsCardItemSimpleListFragment.PageCateData>() {
                    override fun getRequestUrl(): String {
                        return UriCenter.V3.URL_Video_RECOMMOND_CHANNEL
                    }

                    override fun getRequestParams(): Map<String, Any> {
                        var params = HashMap<String, Any>()
                        // A null token becomes an empty string, and the same token value is sent
                        // under both the "page" and "pageToken" keys.
                        if (mPageToken == null) {
                            mPageToken = ""
                        }
                        params.put("page", mPageToken!!)
                        params.put("pageToken", mPageToken!!)
                        params.put("size", 20)
                        return params
                    }

                    /**
                     * If the body is null, a PageCateData is returned without a token or items,
                     * and mPageToken stays unchanged.
                     */
                    override fun parseResponse(data: NetResponse<String?>): AbsCardItemSimpleListFragment.PageCateData {
                        var pageCateData = AbsCardItemSimpleListFragment.PageCateData()
                        if (data.body != null) {
                            // Saving the parsed token into mPageToken makes the next
                            // getRequestParams ask for the following page.
                            mPageToken = VideoChannelParser.parsePageToken(data.body)
                            pageCateData.pageToken = mPageToken
                            pageCateData.mItems = VideoChannelParser.parseItems(
                                    data.body, mFromSource)
                            // Only refresh results are changed, and only their first item, which
                            // is marked as followed for source 261.
                            if (mIsRefresh&&mFromSource == 261){
                                if (!CollectionUtil.empty(pageCateData.mItems)) {
                                    val dataModel = pageCateData.mItems.get(0)
                                    dataModel.channelBean.followed = true
                                }
                            }
                        }
                        return pageCateData
                    }

                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated root is kept in a field, so a recreated view reuses the same hierarchy.
        if(mViewRoot==null){
            mViewRoot = inflater.inflate(R.layout.subscribe_channel_view,
                null)

        }
        // The card class's shared subscribe map and this fragment's report cache are both reset,
        // so channels can be reported again.
        SubscribeChannelListViewCard.subscribeUserMap()?.let {
            it.clear()
        }
        mReportTypeCacheMap?.let {
            it.clear()
        }

        // This registration is paired with unregister in onDestroyView; every onCreateView must be
        // matched by one onDestroyView.
        EventBus.getDefault().register(this)
        mVideoCommonPresenter = VideoCommonPresenter(context!!, this)
        mIsRefresh = true
        return mViewRoot
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    override fun handleMessageImpl(msg: Message?) {
    }
    override fun onRefresh() {
        // A refresh restarts paging from token "1", unlike the empty string used when the token is
        // null.
        mPageToken = "1"
        super.onRefresh()
    }

    @Subscribe
    fun onChannelVideoSubscribeEvent(event: ChannelVideoSubscribeEvent) {
        val userInfo = event.user
        // Events carry a source, so instances with a different mFromSource ignore them. The
        // current follow state is flipped into a request: followStatus 1 sends 2, and anything
        // else sends 1.
        if (userInfo != null && mFromSource == event.fromSource) {
            if (mVideoCommonPresenter != null) {
                mVideoCommonPresenter!!.updateSubscribeStatus(
                    userInfo.cateType, userInfo.userId, if (userInfo.followStatus == 1) 2 else 1)
            }
        }
    }

    /**
     * Every user in every card whose userId equals objectId is updated, so one user shown in
     * several cards stays consistent. Status 2 gives followStatus 0 and any other status gives 1;
     * a user at 1 therefore goes to 0 when the presenter returns the requested 2.
     */
    override fun updateSubscribeStatus(cateType: Int, objectId: String, status: Int) {
        if (mCardAdapter != null) {
            val dataItems = mCardAdapter.cardDataItemList
            if (dataItems != null) {
                for (dataItem in dataItems) {
                    val dataModel = (dataItem as CardDataItemForMain).channelBean
                    if (dataModel != null) {
                        val userInfos = dataModel.users
                        if (userInfos != null) {
                            for (userInfo in userInfos) {
                                if (TextUtils.equals(objectId, userInfo.userId)) {
                                    userInfo.followStatus = if (status == 2) 0 else 1
                                }
                            }
                        }
                    }
                }
            }
        }
        // notifyDataSetChanged redraws every row, because the loop above does not track which
        // positions changed.
        if (mCardAdapter != null) {
            mCardAdapter.notifyDataSetChanged()
        }
    }

    override fun onClick(view: View?) {
        val id = view?.id
        if (id != null && id == R.id.iv_btn_subscribe) {
            val intent = Intent(context, ActivityVideoSubscribe::class.java)
            // The target screen gets source 4, and the click is reported with the fixed values 5,
            // -1 and -1.
            intent.putExtra("source", 4)
            IntentUtils.safeStartActivity(context, intent)
            SubscribeStatistic.getInstance().statTopRightSubscribeClick(5, -1, -1)
        }
    }
    override fun onRefreshComplete() {
        // Each attached channel card is told that the refresh has finished; cards that are not
        // attached are skipped.
        super.onRefreshComplete()
        val itemCount=lst_view.childCount
        for (index in 0 until itemCount){
            if(lst_view.getChildAt(index) is SubscribeChannelListViewCard) {
                val itemView = lst_view.getChildAt(index) as SubscribeChannelListViewCard
                itemView.onRefreshFinished()
            }
        }
    }
    fun setFromSource(fromSource: Int) {
        mFromSource = fromSource
    }

    var mReportTypeCacheMap= mutableMapOf<String,SubscribeChannelListBean>()

    override fun onResume() {
        super.onResume()
        // A refresh runs on resume only if the view passes isVisibleEnough with threshold 10, and
        // it restarts paging from token "1".
        if (ViewVisibilityUtil.isVisibleEnough(this.view, 10)) {
            mIsRefresh = true
            onRefresh()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iv_btn_subscribe?.setOnClickListener(this)
        // Both scroll state changes and each scroll step run the visibility check, so reports
        // happen while the list moves, not just when it settles.
        lst_view?.setLScrollListener(object : LRecyclerView.LScrollListener{
            override fun onScrollStateChanged(state: Int) {
                checkItemVisibleAndReportStatistics()
            }

            override fun onScrolled(dx: Int, dy: Int) {
                checkItemVisibleAndReportStatistics()
            }

            override fun onScrollUp() {
            }

            override fun onScrollDown() {
            }
        })
    }
}
