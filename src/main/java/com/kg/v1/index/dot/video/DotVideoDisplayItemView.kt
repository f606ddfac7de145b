/*
 * Plays a video mark over a parent media view, inside a container whose size, offsets and rotation
 * come from the current DotMediaBean. updateMarkPointView sizes the container, picks a pre-cached
 * file over the mark's URL when one exists, then creates a player with this view as its prepared,
 * info, error and completion listener. Pause and seek requests that arrive before the player is
 * ready are stored in fields and applied in onPrepared. Completion and errors close the item
 * through closeWithReason. After release, most entry points return early through
 * alreadyRunRelease.
 */
package com.kg.v1.index.dot.video

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.AppContext
import app.player3.MediaPlayer2
import app.player3.PlayerController
import com.daldevik.simpleplayer.ExamineVideoActivity
import com.kg.v1.index.dot.image.AbsDotMediaDisplayItemView
import com.kg.v1.index.dot.image.DotMediaBean
import app.toast.DialogUtils
import kotlinx.android.synthetic.main.bb_dot_video_display_item_view.*
import player.AppEnvironment
import app.precache3.PreCacheManager
import service.ServiceLocator
import app.statistics.StatisticsReporter
import video.yixia.tv.bbfeedplayer.R
import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.logger.DebugLog
import java.io.File
import kotlin.math.abs

class DotVideoDisplayItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyle: Int =0):
        AbsDotMediaDisplayItemView(context, attrs, defStyle),
        MediaPlayer2.OnPreparedListener,
        MediaPlayer2.InfoListener,
        MediaPlayer2.ErrorListener,
        MediaPlayer2.CompletionListener{


    /**
     * Set by startPlay and pausePlay and read in onPrepared, so a pause requested before
     * preparation finishes still takes effect.
     */
    private var mParentNeedPause: Boolean = false
    /**
     * Set only by advanceTime and used once in onPrepared, in the same units as the player's
     * duration.
     */
    private var mExpectSeekTime: Int = 0

    /**
     * This view is the click listener for both the delete button and the video container.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.bb_dot_video_display_item_view, this, true)
        id_dot_video_item_delete.setOnClickListener(this)
        id_dot_video_item_container.setOnClickListener(this)
    }

    /**
     * Needs a non-null mDotImageBean, or the !! throws; resize checks for null before posting
     * this.
     */
    private fun syncSize() {
        val params = (id_dot_video_item_container.layoutParams as ViewGroup.MarginLayoutParams)
        params.width = mDotImageBean!!.width
        params.height = mDotImageBean!!.height
        params.leftMargin = mDotImageBean!!.posX
        params.topMargin = mDotImageBean!!.posY

        id_dot_video_item_container.layoutParams = params
    }

    private var mVideoPlayer:PlayerController? = null

    /**
     * Drops the player reference before the base class removes the view.
     */
    override fun removeSelf(){
        mVideoPlayer?.setScreenOn(true)
        mVideoPlayer = null
        super.removeSelf()
    }


    override fun startPlay(){
        if(alreadyRunRelease){
            return
        }
        mParentNeedPause = false
        mVideoPlayer?.start()
    }

    override fun pausePlay(){
        if(alreadyRunRelease){
            return
        }
        mParentNeedPause = true
        mVideoPlayer?.pause()
    }

    override fun release(){
        mVideoPlayer?.pause()
        super.release()
    }

    /**
     * Acts only for image-type beans; it flips the player and tells the callback the new playing
     * state.
     */
    override fun onTogglePlayInTurboStatus(){
        if(alreadyRunRelease){
            return
        }
        if(mDotImageBean != null && mDotImageBean!!.isImageType){
            if (mVideoPlayer != null) {
                if (mVideoPlayer!!.isPlaying){
                    mVideoPlayer!!.pause()
                    mCallback?.onItemResponseTogglePlay(false)
                } else {
                    mVideoPlayer!!.start()
                    mCallback?.onItemResponseTogglePlay(true)
                }

            }
        }
    }

    override fun onViewClick(v: View){
        if(v.id == R.id.id_dot_video_item_container){
            // Opening the examine screen is limited to media whose userId matches the logged-in
            // user.
            val userId = mDotImageBean?.mediaItem?.userId
            if(userId ==  KgUserInfo.getInstance().getUserId()) {
                mDotImageBean!!.mediaMark.setMedia(mDotImageBean!!.mediaItem)
                ExamineVideoActivity.start(context, mDotImageBean!!.mediaMark)
                StatisticsReporter.getInstance().reportShowMediaLabel(mDotImageBean, 4, -1)
            }
        } else if(v.id == R.id.id_dot_video_item_delete){
            // Both listeners capture this flag, so the dismiss report sends 1 after a confirm and
            // 2 otherwise.
            var isConfirmed = false

            DialogUtils.showConfirmDialog((context as Activity), "是否删除该视频打点？",
                    resources.getString(R.string.confirm),
                    resources.getString(R.string.cancel),
                    DialogInterface.OnClickListener { _, _ ->
                        isConfirmed = true
                        // Only image-type items close themselves here; the delete request goes to
                        // the callback in either case.
                        if(mDotImageBean?.isImageType == true){
                            closeWithReason("UserClickDelete")
                        }
                        mCallback?.requestDeleteDot(mDotImageBean)
                    },
                    null,null,DialogInterface.OnDismissListener{
                StatisticsReporter.getInstance().reportShowMediaLabel(mDotImageBean, 3, if (isConfirmed) 1 else 2)
            })
        }
    }

    override fun onCompletion(mp: MediaPlayer2?) {
        closeWithReason("MediaPlay_completion")
    }

    override fun onInfo(mp: MediaPlayer2?, what: Int, extra: Int): Boolean {
        // Only info code 3 changes the view; every code returns true.
        if(what == 3){
            if(mDotImageBean?.isImageType == true){
                setBackgroundResource(R.drawable.black)
            }
            // The delete button appears only outside examine mode and only when the mark's owner
            // is the current user.
            if(!mIsExamine && mDotImageBean?.mediaMark?.userId == KgUserInfo.getInstance().getUserId() ){
                id_dot_video_item_delete.visibility = View.VISIBLE
            }
            mCallback?.onItemShow(mDotImageBean)
        }
        return true
    }

    override fun updateMarkPointView(img: DotMediaBean?){
        if(alreadyRunRelease){
            return
        }
        // Runs the base update first; it returns without building a player if either bean or mark
        // is null or the mark URL is empty.
        super.updateMarkPointView(img)
        val mark = mDotImageBean?.mediaMark
        if (img == null || mark == null) {
            return
        }
        val markUrl = mark.audiourl
        if (markUrl == null || markUrl.isEmpty()) {
            return
        }
        syncSize()
        id_dot_video_item_container.rotation = img.angle.toFloat()
        // Clears any earlier video view, so only the player built below stays in the container.
        id_dot_video_item_container.removeAllViews()
        var playUrl = mark.audiourl
        val service = ServiceLocator.getInstance().getService("component.bobo.preCache") as PreCacheManager?
        if(service != null){
            // A cached file for this markId replaces the network URL with a local path.
            val videoFile: File? = service.getVideoFile(mark.markId)
            if (videoFile != null) {
                playUrl = videoFile.path
            }
        }
        if(DebugLog.isDebug()){
            DebugLog.d("Dot", "prepareVideoMarkPlay, playUrl = $playUrl")
        }
        if (playUrl == null || playUrl.isEmpty()) {
            return
        }
        // The player takes the application context; listeners are set before setVideoPath so no
        // callback is missed.
        val player = AppEnvironment.getPlayerManager().createPlayer(AppContext.getInstance(), 4, null)
        player.setOnPreparedListener(this)
        player.setOnErrorListener(this)
        player.setOnCompletionListener(this)
        player.setOnInfoListener(this)
        id_dot_video_item_container.addView(player.videoView)
        player.setVideoPath(playUrl,null,null)
        mVideoPlayer = player
    }

    override fun sureCloseImagePosition(x: Float, y: Float) {
        id_dot_video_item_delete.translationX = x
        id_dot_video_item_delete.translationY = y
    }

    override fun resize(){
        if(alreadyRunRelease){
            return
        }
        if(mDotImageBean == null){
            return
        }
        // Defers syncSize to the view's message queue, so the container is resized after the
        // current pass.
        post(::syncSize)
    }

    // 父容器需要播放时播放, 暂停时暂停
    override fun onParentPlayChange(play: Boolean){
        if(alreadyRunRelease){
            return
        }
        // Unlike the turbo toggle, parent play changes apply only to non-image beans.
        if(mDotImageBean == null || mDotImageBean!!.isImageType){
            return
        }
        val player = mVideoPlayer
        if(play){
            player?.start()
        } else {
            player?.pause()
        }
    }

    override fun onParentSizeWillChange(width: Int, height: Int){
        val dot = mDotImageBean
        if(dot != null){
            // Recomputes the bean's position for the new parent size before the player's video
            // layout is given the new width and height.
            dot.calculatePosition(width, height)
            mVideoPlayer?.setVideoLayout(dot.width, dot.height, false)
        }
    }

    override fun advanceTime(offset: Int){
        // Only negative offsets are kept, as their absolute value: -5000 stores 5000, and a
        // positive offset leaves the old value.
        if(offset < 0){
            mExpectSeekTime = abs(offset)
        }
    }

    override fun onError(mp: MediaPlayer2?, what: Int, extra: Int): Boolean {
        closeWithReason("MediaPlay_err")
        return true
    }

    override fun onPrepared(mp: MediaPlayer2?) {
        if(DebugLog.isDebug()){
            DebugLog.d("Dot", "onPrepare mParentNeedPause = ${mParentNeedPause} , seek = ${mExpectSeekTime}")
        }
        // Seeks only when the target is above zero and more than 3000 before the end: with a
        // duration of 10000, 5000 is applied and cleared, while 8000 is skipped and stays stored.
        if(mExpectSeekTime > 0 && mExpectSeekTime < mp!!.duration - 3000){
            mVideoPlayer?.seekTo(mExpectSeekTime)
            mExpectSeekTime = 0
        }
        // Honours the latest parent request made before the player was prepared.
        if(mParentNeedPause){
            mVideoPlayer?.pause()
        } else {
            mVideoPlayer?.start()
        }
    }
}
