/*
 * Shows a vertical card list of subscribed items that is loaded page by page and lets the user
 * subscribe to or unsubscribe from each card. In onCreate, applyArguments picks the category,
 * title and statistics from the "from" argument and registers with EventBus. onViewCreated then
 * shows that title and creates the presenter. A tap on a card's subscribe control goes to the
 * presenter, after a confirm dialog when unsubscribing. The presenter reports back through
 * updateSubscribeStatus, which flips the matching cards. A SubscribeSelectedChangedEvent closes
 * the host activity.
 */
package com.kg.v1.publish.view

import android.content.DialogInterface
import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanveto.player.R
import cardbase.CardEventListener
import message.EventMessage as CardEventParams
import app.cardlist.BaseCardListFragment as AbsCardItemSimpleListFragment
import com.kg.v1.card.CardDataItemForMain
import com.kg.v1.card.CardEvent
import app.card.click.CardItemClickHandler as CardEventListenerDefaultImplForMain
import app.card.click.CardViewData as CardEventParamsForMain
import com.kg.v1.friends.user.base.SimpleListDataPresent
import com.kg.v1.publish.SubscribeStatistic
import com.kg.v1.publish.contract.IVideoFollowView
import com.kg.v1.publish.event.SubscribeSelectedChangedEvent
import com.kg.v1.publish.model.VideoParseModel
import com.kg.v1.publish.presenter.VideoCommonPresenter

import app.cards.CardFeedParser
import app.toast.DialogUtils

import api2.UriCenter

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.yixia.component.third.net.model.NetResponse

class FragmentVideoSubscribeList : AbsCardItemSimpleListFragment<VideoParseModel>(), View.OnClickListener,
    IVideoFollowView {
    override fun canPullRefresh(): Boolean = false

    private var titleView: TextView? = null

    private var titleBackView: View? = null

    private var presenter: VideoCommonPresenter? = null

    /**
     * Without arguments these defaults stay as they are and no statistics are reported.
     */
    private var fromType: Int = 74512
    private var cateType = 251
    private var titleString = ""

    /**
     * Returns true when there is no activity or the intent lacks the "shouldRefreshScroll" extra.
     */
    fun shouldScrollRefresh(): Boolean {
        val intent = this.activity?.intent ?: return true
        return intent.getBooleanExtra("shouldRefreshScroll", true)
    }

    private fun applyArguments() {
        val args = arguments ?: return
        // Bundle.getInt gives 0 for a missing key, which falls to the else branch.
        fromType = args.getInt("from")
        when (fromType) {
            74512 -> {
                cateType = 251
                titleString = resources.getString(R.string.video_subscribe_video_title_1)
                SubscribeStatistic.instance.reportSubscribeListShow(3)
                SubscribeStatistic.instance.reportSubscribeAllShow(1)
            }
            74513 -> {
                cateType = 252
                titleString = resources.getString(R.string.video_subscribe_video_title_2)
                SubscribeStatistic.instance.reportSubscribeListShow(4)
                SubscribeStatistic.instance.reportSubscribeDownloadShow(1)
            }
            else -> {
                cateType = 251
                titleString = ""
            }
        }
    }

    inner class CardEventListenerImpl : CardEventListenerDefaultImplForMain(this@FragmentVideoSubscribeList) {
        override fun onItemClick(dataItem: CardDataItemForMain?, viewData: CardEventParamsForMain?) {
            super.onItemClick(dataItem, viewData)
            // Compares by identity, so only the shared CardEvent_Video_Subscribe_Opt instance
            // matches.
            if (viewData?.event === CardEvent.CardEvent_Video_Subscribe_Opt) {
                dataItem?.let { data ->
                    data.updateItem?.let {
                        // isEnabled true means the card is currently subscribed
                        // (updateSubscribeStatus sets it for status 1), so this path unsubscribes
                        // and asks for confirmation first; the listener re-reads isEnabled when
                        // the button is pressed and sends 2.
                        if (it.isEnabled) {
                            //取消订阅，需要弹提示框
                            DialogUtils.showConfirmDialog(activity, getString(R.string.bb_video_unsubscribe_check_msg), getString(R.string.common_dialog_confirm), getString(R.string.common_dialog_cancel),
                                    DialogInterface.OnClickListener { dialog, which ->
                                        presenter?.requestSubscribeOpt(it.cateType, it.objectId, if (it.isEnabled) 2 else 1)
                                    }, null)
                        } else {
                            // isEnabled is false here, so the operation sent is always 1
                            // (subscribe); nothing happens if the presenter is not yet created.
                            presenter?.requestSubscribeOpt(it.cateType, it.objectId, if (it.isEnabled) 2 else 1)
                        }
                    }
                }
            }
        }
    }

    override fun getCardEventListener(): CardEventListener<*, out CardEventParams<*>> = CardEventListenerImpl()

    override fun getLayoutManager(): RecyclerView.LayoutManager =
        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

    override fun onAttachListDataPresent(): SimpleListDataPresent<VideoParseModel> =
        object : SimpleListDataPresent<VideoParseModel>(context, this@FragmentVideoSubscribeList) {
            // Each page request reads mPageToken, which must hold an integer string because it is
            // also sent through toInt.
            override fun createParser(): RequestParser<*>? = object : RequestParser<ListPage>() {
                override fun getRequestParams(): MutableMap<String, Any> {
                    val parmas = HashMap<String, Any>()
                    parmas["page"] = mPageToken
                    parmas["pageToken"] = mPageToken.toInt()
                    parmas["size"] = 30
                    // Only 74512 maps to source 2; 74513 and any other value send 3, while
                    // cateType in the request is always 4, independent of the field.
                    parmas["source"] = if (fromType == 74512) 2 else 3
                    parmas["cateType"] = 4
                    return parmas
                }

                override fun getUrl(): String = UriCenter.V3.URL_Video_Publish_Sublist

                // A null body or a null parse result yields an empty ListPage with no cards and no
                // next token.
                override fun parse(data: NetResponse<String>): ListPage {
                    val page = ListPage()
                    data.body?.let { body ->
                        val list = CardFeedParser.parseSubscribeCards(body, cateType)
                        list?.let {
                            // On a refresh the token is reset to "1" before the next token is read
                            // from this response.
                            if (this@FragmentVideoSubscribeList.mIsRefresh) {
                                this@FragmentVideoSubscribeList.mPageToken = "1"
                            }
                            page.nextToken = CardFeedParser.parsePageToken(body)
                            page.cards = list
                        }
                    }
                    return page
                }
            }
        }

    /**
     * Load failures are ignored here, so the list keeps whatever it already shows.
     */
    override fun onFailure() {}

    override fun onClick(view: View?) {
        val id = view?.id
        when (id) {
            R.id.title_back_img -> activity?.finish()
        }
    }


    override fun handleMessageImpl(message: Message?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyArguments()
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subscribe_list, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleBackView = view.findViewById(R.id.title_back_img)
        titleBackView?.setOnClickListener(this)
        titleBackView?.setVisibility(View.VISIBLE)
        titleView = view.findViewById(R.id.title)
        titleView?.setVisibility(View.VISIBLE)
        titleView?.setText(titleString)
        // Requires the fragment to be attached, since context!! throws otherwise.
        presenter = VideoCommonPresenter(context!!, this)
        // Writes the companion flag, which is shared by every instance of this fragment.
        shouldRefresh = true
    }

    override fun onDestroy() {
        super.onDestroy()
        shouldScrollRefresh()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so finishing the activity here is allowed; any such event
     * closes the host, whatever it carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSubscribeSelectedEvent(event: SubscribeSelectedChangedEvent) {
        activity?.finish()
    }

    /**
     * Marks the cards with the given objectId as subscribed when status is 1, otherwise as unsubscribed.
     */
    override fun updateSubscribeStatus(cateType: Int, objectId: String, status: Int) {
        // Every adapter item is cast to CardDataItemForMain, so any other item type throws; all
        // cards sharing the objectId are updated, not just the one tapped.
        mCardAdapter?.items?.forEach { data ->
            data as CardDataItemForMain
            if (data.updateItem?.objectId == objectId) {
                data.updateItem?.isEnabled = status == 1
            }
        }
        // Redraws the whole list because the changed positions are not tracked.
        mCardAdapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * Lives in the companion, so it is shared by all instances and persists as long as the
         * class stays loaded.
         */
        var shouldRefresh = true
    }
}
