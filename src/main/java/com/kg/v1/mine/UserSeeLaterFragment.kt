/*
 * Shows the user's see-later video list on top of AbsEditableCardFragment. getRequestUri and
 * getRequestParams describe a paged request of 20 items, and parse turns each response into cards
 * and reports their exposure. Deleting goes through executeDelete, which sends the chosen media
 * ids to VideoDeleter and keeps them in deleteVideoIds. DeleteResultCallback then hands the result
 * to dealWithOperationResult, which may reload, posts a DeleteEvent and checks delete status. A
 * MSG_CLOSE_HISTORY_TIP message on mWorkerHandler starts animateToCloseTip, and its
 * TipHeightAnimatorListener reads mTipTxt and mTipHeight back from this fragment.
 */
package com.kg.v1.mine

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanveto.player.R
import com.pelteno.view.Tips
import com.kg.v1.base.AbsEditableCardFragment
import com.kg.v1.card.CardDataItemForMain

import kk.PageTracker
import analytics.SessionTracker

import la.VideoChannelParser

import o4.DeleteEvent

import org.greenrobot.eventbus.EventBus

import tv.yixia.component.third.net.callback.StringCallback
import tv.yixia.component.third.net.model.NetException
import tv.yixia.component.third.net.model.NetResponse

import video.yixia.tv.lab.logger.DebugLog
import video.yixia.tv.lab.system.UIUtils

import wb.VideoDeleter

import wj.net.UriCenterV3

import xa.ExposureReporter
import xa.PageManager

import xb.SourceHelper

class UserSeeLaterFragment : AbsEditableCardFragment() {

    val TAG = "PlayHistoryFragment"

    /**
     * Handled in handleMessageImpl to start the tip close animation, and onDestroyView removes any
     * pending one.
     */
    val MSG_CLOSE_HISTORY_TIP = 0x1004

    var mViewGroup: ViewGroup? = null

    /**
     * Read by TipHeightAnimatorListener, which skips frames while this is null; mTipHeight is the
     * full height that the listener measures alpha against.
     */
    var mTipTxt: TextView? = null

    var mTipHeight = 0

    override fun isCanRetry(): Boolean {
        return true
    }

    override fun isCanLoadMore(): Boolean {
        return true
    }

    override fun getRequestCid(): String? {
        return null
    }

    override fun getFromSource(): Int {
        return 8
    }

    override fun onRequestJump() {}

    override fun onRequestFail(isNoMoreData: Boolean) {
        super.onRequestFail(isNoMoreData)
        // When a failed request leaves no cards, the edit label is reset.
        if (mCardAdapter.isEmpty) {
            editTxtView.text = "编辑"
        }
    }

    override fun getTipType(): Tips.TipType? {
        return Tips.TipType.NodataTip_toHome
    }

    override fun onResume() {
        super.onResume()
        PageManager.getInstance().setTab(5)
        PageTracker.start("seeLater")
        SessionTracker.start("seeLater")
    }

    override fun onPause() {
        super.onPause()
        PageTracker.end("seeLater")
        SessionTracker.end("seeLater")
    }

    override fun createHeaderView(): View? {
        val headerView: View = View(getContext())
        headerView.setLayoutParams(
                android.widget.AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dipToPx(
                        getContext(), 8
                )
                )
        )
        return headerView
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        mViewGroup = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup?
        return mViewGroup
    }

    override fun getRequestUri(): String? {
        return UriCenterV3.URI_SEE_LATER
    }

    override fun getRequestParams(): Map<String, Any>? {
        val paramsMap: MutableMap<String, Any> = HashMap()
        paramsMap["size"] = "20"
        paramsMap["action"] = "watchLater"
        // mPageToken is sent as an Int when present, and otherwise the String "1" is sent; a
        // non-numeric token makes parseInt throw NumberFormatException.
        paramsMap["page"] = if (!TextUtils.isEmpty(mPageToken)) Integer.parseInt(mPageToken) else "1"
        return paramsMap
    }

    override fun parse(response: String?): List<CardDataItemForMain>? {
        val cardInfoItems: List<CardDataItemForMain>? = VideoChannelParser.parseVideoList(response, 259)
        // Exposure is reported for the same parsed list, which may be null, using the same 259
        // given to the parser.
        ExposureReporter.report(cardInfoItems, 259)
        return cardInfoItems
    }

    override fun getTitle(): Int {
        return R.string.kg_see_later
    }

    private var deleteVideoIds: ArrayList<String>? = null
    override fun executeDelete(items: List<CardDataItemForMain>?) {
        if (items.isNullOrEmpty()) {
            return
        }

        val deleteMediaIds = ArrayList<String>()
        // Cleared before each batch so that a batch with no media items leaves it null and no
        // DeleteEvent is posted; the field stays set until the callback reads it.
        deleteVideoIds = null
        for (item in items) {
            val mediaItem = item.mediaItem
            if (mediaItem != null) {
                // Created lazily on the first item with a media item. Each delete starts a new
                // list.
                if (deleteVideoIds==null) {
                    deleteVideoIds = ArrayList(20)
                }
                deleteMediaIds.add(mediaItem.mediaId)
                deleteVideoIds?.add(mediaItem.mediaId)
            }
        }
        val cb = DeleteResultCallback()
        // The callback is an inner class, so on completion it reads this fragment's deleteVideoIds
        // and isAdded state.
        VideoDeleter.deleteVideos(deleteMediaIds, cb, false)
    }

    override fun cmd(command: Int, vararg args: Any?) {
        super.cmd(command, *args)
        // Command 4 also records source 8, the same value that getFromSource returns.
        if (command == 4) {
            context?.let { SourceHelper.setSource(it, 8) }
        }
    }

    inner class DeleteResultCallback : StringCallback() {
        override fun onSuccess(response: NetResponse<String>) {
            dealWithOperationResult(response.body)
        }

        override fun onFailure(exception: NetException) {
            // Failures go through the same handler, so checkDeleteStatus still runs.
            dealWithOperationResult("")
        }
    }

    private fun dealWithOperationResult(result: String?) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "result = $result")
        }
        // The callback can arrive after the fragment is detached, and then nothing is reloaded,
        // posted or checked.
        if (!isAdded) {
            return
        }
        if (VideoChannelParser.isSuccess(result)) {
            // A reload starts when fewer than 8 cards remain; for example, deleting 15 of 20
            // loaded cards leaves 5, which triggers a reload.
            if (mCardAdapter != null && mCardAdapter.count < 8) {
                reloadData()
            }
            // Posts the ids collected for the latest delete batch.
            // Nothing is posted when no item had a media item.
            deleteVideoIds?.apply {
                if (!isEmpty()) {
                    val event = DeleteEvent(false, this)
                    EventBus.getDefault().post(event)
                }
            }
        }
        // Runs after both success and failure results.
        checkDeleteStatus()
    }

    override fun onDestroyView() {
        // Dropping queued close messages first stops animateToCloseTip from being triggered after
        // the view is torn down.
        mWorkerHandler.removeMessages(MSG_CLOSE_HISTORY_TIP)
        super.onDestroyView()
    }

    override fun handleMessageImpl(msg: Message) {
        if (activity == null || activity!!.isFinishing || !isAdded) {
            return
        }
        if (msg.what == MSG_CLOSE_HISTORY_TIP) {
            // Removing any other queued close messages stops one tip close from starting several
            // animations.
            mWorkerHandler.removeMessages(MSG_CLOSE_HISTORY_TIP)
            animateToCloseTip()
            return
        }
        super.handleMessageImpl(msg)
    }

    /**
     * 关闭tip
     */
    private fun animateToCloseTip() {
        val tipTxtView = mTipTxt
        if (null != tipTxtView) {
            // Animates from the tip's current height down to 0 over 300 ms, and the listener
            // applies each frame's height and alpha.
            val animator = ValueAnimator.ofInt(tipTxtView.layoutParams.height, 0)
            animator.duration = 300
            animator.addUpdateListener(TipHeightAnimatorListener(tipTxtView, this))
            animator.start()
        }
    }
}
