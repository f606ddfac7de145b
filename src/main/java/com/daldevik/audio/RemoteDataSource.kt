/*
 * Keeps one shared play queue of media items, with a cursor that next and previous move through.
 * As the cursor nears the end, it asks a related-videos presenter for more items based on the
 * stored parent video id. The presenter answers through the IFriendsView callbacks below, which
 * append results and clear the request flags. initFirstVideoId must run after items are added, or
 * loading does nothing, and reset empties all state for reuse.
 */
package com.daldevik.audio

import android.text.TextUtils

import app.AppContext

import com.mirovex.v3.model.media.BbMediaItem
import com.daldevik.friends.FriendsRelatedVideosPresent
import app.audio.mark.PlayCallback
import com.daldevik.friends.IFriendsView
import com.kg.v1.card.CardDataItemForMain

import kotlin.LazyThreadSafetyMode

class RemoteDataSource private constructor() : IFriendsView {

    private var mPlayIndex: Int = 0;
    private var dataStrategy: PlayCallback? = null

    private var parentVideo: String? = null
    private var isNoMoreData = false
    private var isRequestData = false
    private val mPlayList: MutableList<BbMediaItem> = ArrayList()

    fun getCurrentPlayItem(): BbMediaItem? {
        // Returns null instead of throwing when the list is empty or the cursor is out of range.
        return if (this.mPlayList.isEmpty() || this.mPlayList.size <= this.mPlayIndex) {
            null
        } else this.mPlayList.get(this.mPlayIndex)
    }

    fun addPlayDataList(data: BbMediaItem) {
        mPlayList.add(data)
    }

    fun getNextPlayItem(): BbMediaItem? {
        if (this.mPlayList.isEmpty()) {
            return null
        }
        // Fewer than 4 items left: fetch related videos ahead of time
        if (this.mPlayList.size - this.mPlayIndex < 4) {
            loadRelatedVideo()
        }
        // The load is only requested above and its items arrive later, so this can still return
        // null at the end. Example: with 5 items and the cursor at 2, 5 - 2 = 3 is below 4 and
        // triggers a load, then 5 > 3 moves the cursor to 3.
        return if (this.mPlayList.size > this.mPlayIndex + 1) {
            mPlayIndex += 1
            this.mPlayList.get(mPlayIndex)
        } else null
    }

    fun getPreviousPlayItem(): BbMediaItem? {
        if (this.mPlayList.isEmpty() || this.mPlayIndex == 0) {
            return null
        }
        this.mPlayIndex -= 1
        return this.mPlayList.get(mPlayIndex)
    }

    fun hasNextPlayItem(): Boolean {
        return mPlayIndex < this.mPlayList.size - 1
    }

    fun hasPreviousPlayItem(): Boolean {
        return mPlayIndex > 0
    }

    /**
     * init parentVideoId from first element in list
     * */
    fun initFirstVideoId() {
        // Throws if the list is empty, so at least one item must be added first.
        parentVideo = this.mPlayList[0].getMediaId()
    }

    fun loadRelatedVideo() {
        if (TextUtils.isEmpty(parentVideo)) {
            return
        }

        if (dataStrategy == null) {
            dataStrategy = FriendsRelatedVideosPresent(
                AppContext.getContext(), this
            )
        }
        // isNoMoreData is set before the request and acts as the in-flight guard. Later calls do
        // nothing until the success or failure callback clears it.
        if (!isNoMoreData && !isRequestData) {
            isNoMoreData = true
            dataStrategy?.onDataUpdated(parentVideo, "")

            dataStrategy?.onStateChanged(false, 0, 0)
        }
    }

    fun reset() {
        parentVideo = null
        mPlayIndex = 0
        mPlayList.clear()
        isNoMoreData = false
        isRequestData = false
        // The presenter is kept and only told to reset, so the next load reuses it.
        dataStrategy?.onReset()
    }

    override fun onGetMoreSuccess(cardList: MutableList<CardDataItemForMain>?) {
        if (cardList != null && !cardList.isEmpty()) {
            val datas: ArrayList<BbMediaItem> = java.util.ArrayList()
            for (main in cardList) {
                val statistics = main.bbMediaItem
                statistics.setStatisticFromSource(260)
                val bb = main.bbMediaItem
                datas.add(bb);
            }
            // Items are appended at the end, so the cursor still points at the same item.
            mPlayList.addAll(datas)
        }
        isNoMoreData = false
        isRequestData = false
    }

    override fun onGetVideoDetailsInfo(bbMediaItems: MutableList<BbMediaItem>) {

    }

    override fun onGetMoreFailure() {
        isNoMoreData = false
        isRequestData = false
    }

    override fun onNoMoreDataFromServer() {

    }

    override fun onGetVideoDetailsInfoFailure() {
        isNoMoreData = false
        isRequestData = false
    }

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RemoteDataSource() }
    }
}
