/*
 * Edits an image laid over a paused video and publishes it as a mark tied to a time range of that
 * video. onCreate reads the image path and display type from the arguments. onViewCreated wires
 * the range bar, the player seek bar, the speed choices, the tools view and the image view, then
 * sizes and loads the image. Player events arrive through onPlayerEventSimpleChannel, and progress
 * goes to showTurboRange, which either loops playback inside startTime..endTime or, for display
 * type 2, pauses at the range start and runs a countdown. Publishing is a chain: sendMark uploads
 * the file, onProgressResult builds the mark and sends it, and onFinished completes it, posts an
 * event and leaves the page. The flags startTime, endTime, pendingSeek, seeking, inTurbo and
 * turboStatus are shared by these callbacks, and the player must be bound before onViewCreated for
 * the initial range to be built.
 */
package app.dot

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.request.RequestOptions
import com.mirovex.v3.model.VideoMarkBean
import com.mirovex.v3.model.media.BbMediaMark
import com.mirovex.v3.model.media.BbMediaRelation
import com.mirovex.v3.model.media.BbMediaStat
import com.mirovex.v3.model.media.BbMediaUser
import com.kg.v1.eventbus.DotImagePublishEvent
import com.kg.v1.index.dot.DotPresenter
import com.kg.v1.index.dot.image.MultiTouchGestureViewGroup
import com.kg.v1.index.dot.image.edit.DotToolsView
import com.kg.v1.redpacket.RedPacketLoginActivity
import app.base.BaseFragment
import screen.ScreenSize
import image.ImageCallback
import image.ImageCompressor
import crop.JalvoVanFragment
import app.crop.ImageEditor
import app.dot.listener.DotCountDown
import imageloader.ImageLoader2
import dialog.LoadingDialog
import app.rangeseekbar.OnRangeChangedListener
import app.layout.util.NewsUtils
import app.jalvovan.DotStats
import time.TimeUtils
import app.toast.DialogUtils
import app.toast.PromptHolder
import player2.IPlayerModule
import kotlinx.android.synthetic.main.dot_image_edit_fragment.*
import lab.com.commonview.rangeseekbar.RangeSeekBar
import org.greenrobot.eventbus.EventBus
import java.io.File
import video.yixia.tv.bbfeedplayer.R
import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.logger.DebugLog
import video.yixia.tv.lab.system.CommonTools
import video.yixia.tv.lab.system.SystemProperty
import video.yixia.tv.lab.system.UIUtils
import video.yixia.tv.lab.thread.ThreadPools

/**
 * Acts as the dot manager, the upload progress listener, the countdown listener and the touch
 * callback of the image area, so most entry points are overrides driven by other components.
 */
class DotImageFragment : BaseFragment(), DotManager, ProgressListener, DotCountDown.DotCountDownListener, MultiTouchGestureViewGroup.TouchCallback {

    /**
     * Shared with the image view and the edit view in onViewCreated; it supplies the output
     * format, cache directory, exported file, cut URI and backups used by crop and upload.
     */
    private lateinit var toolsHelper: ImageEditor

    /**
     * Set only by bindPlayerModuleFacade and cleared in onDestroyView, so any callback after the
     * view is destroyed sees no player.
     */
    private var player: IPlayerModule? = null

    /**
     * Child crop fragment currently attached to the crop container; hideCropView removes it.
     */
    private var cropFragment: JalvoVanFragment? = null

    private lateinit var presenter: DotPresenter

    /**
     * Taken from the VideoMarkBean argument; it is decoded for size and type, and for a GIF it is
     * uploaded unchanged.
     */
    private var imagePath: String? = null

    /**
     * Mark built in onProgressResult before the server confirms it, and completed with the
     * returned id in onFinished.
     */
    private var pretendMark: BbMediaMark? = null

    /**
     * Set after a successful publish or a confirmed cancel; while true, showCancelConfirm returns
     * false so leaving is not interrupted again.
     */
    private var published: Boolean = false

    /**
     * Derived from the decoded MIME type in loadBitmap; it decides whether the original file or
     * the edited export is uploaded.
     */
    private var isGif: Boolean = false

    /**
     * True while the user drags the player seek bar; updateProgress then ignores player progress
     * so the thumb is not pulled away from the finger.
     */
    private var onUserTouchSeekBar: Boolean = false

    /**
     * Latch used by showTurboRange so the countdown starts only once per entry into the range;
     * cleared when progress leaves the range or the user touches a seek bar.
     */
    private var turboStatus: Boolean = false

    /**
     * When true, consumeBackKey restores normal speed once before leaving; setPlaySpeed sets it
     * again after each speed change.
     */
    private var speedResetPending: Boolean = true

    private var loadingDialog: LoadingDialog? = null

    /**
     * Notified when the player reports "onPlayerTipLayerShow".
     */
    var callback: DotListener? = null

    /**
     * Bounds of the mark range in player-progress units, where 1000 counts as one second (the
     * countdown length is (endTime - startTime) / 1000).
     */
    private var startTime: Int = 0
    private var endTime: Int = 0

    /**
     * Created only when displayType is 2, so every other display type leaves it null.
     */
    private var dotCountDown: DotCountDown? = null

    /**
     * 是否处于加速阅读状态
     */
    private var inTurbo: Boolean = false

    /**
     * Set while the user drags the player seek bar so reaching endTime does not snap playback back
     * to startTime; the range bar's onStartSeek clears it.
     */
    private var ignoreLoopRange: Boolean = false

    /**
     * Set after a programmatic seek to the range start; in display type 2, the next play click
     * enters the countdown through showTurboRange instead of toggling playback.
     */
    private var seeking: Boolean = false

    /**
     * Target of a seek in flight, or -1 when none; showMarkView does nothing while it is 0 or
     * more, and applyPendingSeek clears it when the player reports "onSeekRender".
     */
    private var pendingSeek: Int = -1

    /**
     * 进入加速状态时忽略一次进度判断
     */
    private var ignoreOneTimeInTurbo: Boolean = false

    /**
     * 是否需要完成后立即复查
     */
    private var needReviewAfterSend: Boolean = false

    /**
     * Defaults to 1 and is overwritten from the argument; the value 2 enables the countdown path,
     * forces fit-to-screen and hides the fill-screen option.
     */
    private var displayType: Int = 1

    /**
     * The static flag is raised on construction, so isShowing reports true even before onCreate
     * runs.
     */
    init {
        isDotActive = true
        displayType = 1
        speedResetPending = true
        pendingSeek = -1
    }

    /**
     * Does nothing while the countdown is active so its state is not overwritten; setPlayIcon
     * below updates the icon unconditionally.
     */
    private fun updatePlayIcon(play: Boolean) {
        if (!inTurbo) {
            id_dot_input_play_action.setImageResource(if (play) R.mipmap.dot_play_action_pause else R.mipmap.dot_play_action_play)
        }
    }

    private fun setPlayIcon(play: Boolean) {
        id_dot_input_play_action.setImageResource(if (play) R.mipmap.dot_play_action_pause else R.mipmap.dot_play_action_play)
    }

    /**
     * Clears pendingSeek before calling showMarkView, whose guard would otherwise return early; in
     * display type 2 it passes moveOnly, so the backdrop can only be turned off here.
     */
    private fun applyPendingSeek() {
        if (pendingSeek >= 0) {
            val value = pendingSeek
            pendingSeek = -1
            showMarkView(value, startTime, endTime, displayType == 2)
        }
    }

    /**
     * Returns true when the dialog is shown so consumeBackKey stops there. The confirm action sets
     * published before exitPage so a later call returns false, and the dismiss listener reports
     * whether the dialog ended in a confirmation.
     */
    private fun showCancelConfirm(): Boolean {
        if (published) {
            return false
        }
        DialogUtils.showConfirmDialog(context as Activity, resources.getString(R.string.dot_cancel_confirm_message),
                resources.getString(R.string.confirm), resources.getString(R.string.cancel),
                DialogInterface.OnClickListener { dialog, which ->
                    published = true
                    exitPage()
                },
                null, null, DialogInterface.OnDismissListener {
            DotStats.reportAction(1, if (published) 1 else 2)
        })
        return true
    }

    /**
     * Returns true whenever the crop container is visible, even when no fragment is held;
     * commitNow removes the fragment synchronously before the container is hidden.
     */
    private fun hideCropView(): Boolean {
        if (id_crop_image_container_view.visibility == View.VISIBLE) {
            val fragment = cropFragment
            if (fragment != null) {
                childFragmentManager.beginTransaction().remove(fragment).commitNow()
                id_crop_image_container_view.visibility = View.GONE
            }
            return true
        }
        return false
    }

    /**
     * Leaves through the activity's back handling rather than removing this fragment directly.
     */
    private fun exitPage() {
        (context as Activity).onBackPressed()
    }

    /**
     * Drops the countdown UI, pauses, and moves the progress bar to startTime. The player is
     * sought back only when it drifted more than 600 from the start: with startTime 4200, progress
     * 5000 (diff 800) seeks, progress 4500 (diff 300) does not.
     */
    private fun exitTurboStatus() {
        if (inTurbo) {
            showTurboUi(false)
            turboStatus = false
        }
        if (displayType == 2) {
            id_content_limit_area.setFitToScreen(true)
        }
        if (player?.isPlaying == true) {
            player!!.pause()
        }
        updatePlayIcon(false)

        updateProgress(false, startTime, -1)
        if (player != null && Math.abs(player!!.getPlayProgress() - startTime) > 600) {
            // pendingSeek holds showMarkView off until the seek renders, and seeking makes the
            // next play click go through showTurboRange.
            pendingSeek = startTime
            seeking = true
            player!!.seekTo(startTime)
        }
    }

    /**
     * Each call creates a new dialog and keeps only the latest reference; hideLoading dismisses
     * it.
     */
    private fun showLoadingDialog() {
        loadingDialog = LoadingDialog(context!!)
        loadingDialog!!.show()
    }

    private fun toggleSpeedChoice() {
        id_dot_speed_choice_area.visibility = if (id_dot_speed_choice_area.isShown) View.GONE else View.VISIBLE
    }

    /**
     * Places the countdown bubble centred over startTime on the seek bar track, clamped to the
     * left padding. With width 1000, padding 20 on each side, startTime 30000 of 60000: track 960
     * × 0.5 = 480, left 500; a 40-wide label gets translationX 480.
     */
    private fun syncCountDownTimeViewPosition() {
        val left = id_dot_input_player_seek_bar.paddingLeft + Math.max(0f, (id_dot_input_player_seek_bar.width -
                id_dot_input_player_seek_bar.paddingLeft - id_dot_input_player_seek_bar.paddingRight) *
                (startTime * 1.0f / player!!.playDuration))
        id_dot_count_down_time_tx.translationX = (left - id_dot_count_down_time_tx.width / 2).toInt().toFloat()
    }

    /**
     * Decodes only the image bounds, fits them with resizeChildView, applies that base size
     * without animation, then loads the image at the same size.
     */
    private fun syncSize() {
        val option = BitmapFactory.Options()
        option.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, option)
        val size = resizeChildView(option.outWidth, option.outHeight)
        id_content_limit_area.setBaseSizeWithAnim(size.first, size.second, false)
        loadBitmap(size.first, size.second)
    }

    /**
     * Sets the image area to the video's scaled on-screen size plus 1dp, keeping MATCH_PARENT when
     * either scaled side is 10 or less. It runs before syncSize because resizeChildView reads
     * these layout params, and MATCH_PARENT (negative) makes it fall back to screen dimensions.
     */
    private fun syncImageSize() {
        if (player != null) {
            val screenWidth = ScreenSize.getWidth()
            val maxHeight = (ScreenSize.getHeight() - resources.getDimension(R.dimen.dot_video_operation_area_height)).toInt()
            val size = NewsUtils.getScaledVideoSize(player?.getPlayList()?.getActiveVideo()?.bbMediaItem, screenWidth, maxHeight)

            var w = ViewGroup.LayoutParams.MATCH_PARENT
            var h = ViewGroup.LayoutParams.MATCH_PARENT
            val dotTouchOffset = UIUtils.dipToPx(context, 1)
            if (size[0] > 10 && size[1] > 10) {
                w = size[0] + dotTouchOffset
                h = size[1] + dotTouchOffset
            }

            if (DebugLog.isDebug()) {
                DebugLog.d("Dot", "sizeArray = " + id_content_limit_area.width + ", " + id_content_limit_area.height + ",old  " + w + ", " + h)
            }

            val lp = id_content_limit_area.layoutParams
            lp.width = w
            lp.height = h
        }
    }

    /**
     * Does nothing when no dialog is held, and drops the reference so the next show creates a new
     * one.
     */
    private fun hideLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Acts only in display type 2. It releases the countdown and clears inTurbo whatever enable
     * is; enable only decides whether the backdrop is also turned off.
     */
    private fun showTurboUi(enable: Boolean = true) {
        if (displayType != 2) {
            return
        }
        dotCountDown?.release()

        inTurbo = false
        if (enable) {
            id_content_limit_area.setBackdrop(false)
        }

        id_dot_count_down_time_tx.text = ""
        id_dot_count_down_time_tx.visibility = View.GONE
    }

    /**
     * Checks run in order: login (otherwise prompt and open login), image path, then the active
     * video id. The review flag is stored for onFinished, and the presenter's upload result comes
     * back through onProgressResult.
     */
    private fun sendMark(review: Boolean) {
        needReviewAfterSend = review
        if (!KgUserInfo.getInstance().isLogin()) {
            PromptHolder.getInstance().showToast(context, "登录立即体验打点")
            RedPacketLoginActivity.startLogin(context, false, 3, null)
            return
        }
        if (imagePath.isNullOrEmpty()) {
            PromptHolder.getInstance().showToast(context, "数据异常")
            return
        }
        val vid = player?.getPlayList()?.getActiveVideo()?.videoId
        if (vid.isNullOrEmpty()) {
            PromptHolder.getInstance().showToast(context, "数据异常")
            return
        }
        showLoadingDialog()
        // For non-GIF images the edited image is exported first, so toolsHelper's dot image file
        // holds the current edit before its path is read below.
        if (!isGif) {
            id_dot_image_content_img.exportFile()
        }
        // GIF 直接上传原图，其他格式上传编辑后的图片
        val path: String? = if (isGif) {
            imagePath
        } else {
            toolsHelper.getDotImageFile().path
        }
        // When the file is missing, the loading dialog is closed here because no upload callback
        // will follow.
        if (!path.isNullOrEmpty() && File(path).exists()) {
            presenter.uploadFile(path, !isGif)
        } else {
            hideLoading()
            PromptHolder.getInstance().showToast(activity, "图片不存在")
        }
    }

    /**
     * Reads the static flag, so it reflects the most recent instance that changed it.
     */
    override fun isShowing(): Boolean {
        return isDotActive
    }

    /**
     * showTurboUi clears inTurbo and hides the label before playback resumes, so play-icon updates
     * apply again.
     */
    override fun onCountdownFinished() {
        showTurboUi()
        player?.play()
    }

    override fun onCountdownChange(leaveTime: Int) {
        id_dot_count_down_time_tx.text = leaveTime.toString()
    }

    /**
     * isDotActive can be written only inside this class: it is raised in init and onCreate and
     * lowered in onDestroyView and consumeBackKey.
     */
    companion object {
        const val ARG_DATA = "_data"
        const val MARK_DURATION = 3000
        private const val TAG = "JalvoVanFragment"

        var isDotActive: Boolean = false
            private set
    }

    /**
     * Builds a crop fragment that reads from imageUri and writes to toolsHelper's cut URI with the
     * editor's format. replace with TAG keeps one crop fragment in the container, and commitNow
     * attaches it before the container is shown.
     */
    private fun attachEditFragmentTask(imageUri: Uri) {
        val scaleFragment = JalvoVanFragment()
        scaleFragment.setCallback(cropListener)
        scaleFragment.setCompressFormat(toolsHelper.getFormat())
        scaleFragment.updateBitmapTask(imageUri, toolsHelper.getCutUri())
        childFragmentManager.beginTransaction().replace(R.id.id_crop_image_container_view, scaleFragment, TAG).commitNow()
        cropFragment = scaleFragment
        id_crop_image_container_view.visibility = View.VISIBLE
    }

    /**
     * The chooser is closed even for a null speed. A tag of "1.5" shows "1.5x", sets the seek bar
     * smoothing to 1.5 and re-arms the speed reset done on exit.
     */
    private fun setPlaySpeed(speed: Float?) {
        id_dot_speed_choice_area.visibility = View.GONE
        if (speed == null) {
            return
        }
        id_dot_speed_tx.text = speed.toString() + "x"
        id_dot_input_player_seek_bar.setSmoothFactor(speed)
        speedResetPending = true
        player?.speedPlay(speed)
    }

    /**
     * Skipped while the user drags the bar. Values are cut to whole seconds; a duration of -1
     * gives d = 0 and leaves max unchanged.
     */
    private fun updateProgress(isUser: Boolean, progress: Int, duration: Int) {
        if (onUserTouchSeekBar) {
            return
        }

        // Integer division truncates: progress 12345 gives 12000, and duration 61500 gives 61000.
        val p = progress / 1000 * 1000
        val d = duration / 1000 * 1000

        if (d > 0 && id_dot_input_player_seek_bar.max != d) {
            id_dot_input_duration_tx.text = CommonTools.StringForTime(d)
            id_dot_input_player_seek_bar.max = d
        }

        // Player progress updates move the bar through the smoothing setter, while programmatic
        // repositioning jumps straight to the value.
        if (isUser) {
            id_dot_input_player_seek_bar.progress = p
        } else {
            id_dot_input_player_seek_bar.setProgressNoSmooth(p)
        }
    }

    /**
     * 播放位置在打点区间附近时显示打点视图，否则隐藏
     */
    private fun showMarkView(position: Int, left: Int, right: Int, moveOnly: Boolean) {
        // A pending seek means the reported position is stale, so the backdrop is left as it is
        // until the seek renders.
        if (pendingSeek >= 0) {
            if (DebugLog.isDebug()) {
                DebugLog.d("Dot", "demo, wait seek finish then show or hide mark view")
            }
            return
        }

        // The range is widened by 1000 on each side: with left 5000 and right 8000, positions 4001
        // through 8999 count as inside.
        if (position > left - 1000 && position < right + 1000) {
            if (!moveOnly) {
                id_content_limit_area.setBackdrop(true)
            }
        } else {
            id_content_limit_area.setBackdrop(false)
        }
    }

    /**
     * Returns true only when this call enters the countdown, so the progress callback then skips
     * updateProgress. Nothing happens without a player or when endTime does not exceed startTime.
     */
    private fun showTurboRange(progress: Int, duration: Int): Boolean {
        val playerModule = player
        var handled = false
        if (playerModule != null && startTime >= 0 && endTime > startTime) {
            if (displayType == 2) {
                val inRange: Boolean
                // With startTime 10000, progress below 9010 or above endTime is outside. Progress
                // 9100 is within 999 of the start and enters, while 11500 is neither entering nor
                // outside, so turboStatus stays as it was.
                if (startTime - 990 > progress || endTime < progress) {
                    turboStatus = false
                    inRange = false
                } else if (ignoreOneTimeInTurbo) {
                    ignoreOneTimeInTurbo = false
                    if (DebugLog.isDebug()) {
                        DebugLog.d("Dot", "ignore one time for into turbo")
                    }
                    inRange = false
                } else {
                    inRange = Math.abs(startTime - progress) <= 999
                }
                // Entering pauses the player, restarts the countdown, and shows the range length
                // in seconds: a range of 10000 to 13000 shows "3".
                if (inRange && !turboStatus) {
                    turboStatus = true
                    inTurbo = true
                    syncCountDownTimeViewPosition()
                    player!!.pause()
                    dotCountDown!!.release()
                    dotCountDown!!.start()
                    id_dot_count_down_time_tx.text = ((endTime - startTime) / 1000).toString()
                    id_dot_count_down_time_tx.visibility = View.VISIBLE
                    id_content_limit_area.setFitToScreen(true)
                    handled = true
                }
                // Runs on every progress tick in display type 2, so the backdrop follows whether
                // the countdown is active.
                id_content_limit_area.setBackdrop(inTurbo)
            } else {
                // Outside display type 2, playback loops: reaching endTime seeks back to startTime
                // unless the user has dragged the player seek bar.
                if (progress >= endTime && !ignoreLoopRange) {
                    pendingSeek = startTime
                    playerModule.seekTo(startTime)
                }
                showMarkView(progress, startTime, endTime, false)
            }
        }
        return handled
    }

    /**
     * Decodes bounds again only to read the MIME type. A GIF is loaded through the image loader
     * with Glide request options that skip the memory cache, force the fitted size and keep
     * animation enabled; other images are shown in a matrix-scaled view for editing.
     */
    private fun loadBitmap(bitmapWidth: Int, bitmapHeight: Int) {
        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, opts)

        isGif = opts.outMimeType == "image/gif"
        id_dot_tools_item_view.setGifFormat(isGif)
        if (isGif) {
            id_dot_image_content_img.scaleType = ImageView.ScaleType.FIT_CENTER
            val options = RequestOptions()
                    .skipMemoryCache(true)
                    .override(bitmapWidth, bitmapHeight)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .set(GifOptions.DISABLE_ANIMATION, false)
            ImageLoader2.getInstance().load(activity, id_dot_image_content_img, imagePath, options)
        } else {
            id_dot_image_content_img.scaleType = ImageView.ScaleType.MATRIX

            // PNG keeps PNG output, and every other non-GIF type is re-encoded as JPEG.
            toolsHelper.setFormat(if (opts.outMimeType == "image/png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG)

            // Files larger than 200 × 1024 bytes are compressed on a pool thread. Both callbacks
            // switch to the UI thread and return if the fragment is no longer added.
            if (File(imagePath).length() > 200 * 1024) {
                val compressor = ImageCompressor.with(ScreenSize.getContext()).load(imagePath).resize(200).cachePath(toolsHelper.cacheDir?.path).callback(object : ImageCallback {
                    override fun onResult(it: File) {
                        activity?.runOnUiThread {
                            if (!isAdded) return@runOnUiThread
                            val bitmap = BitmapFactory.decodeFile(it.path)
                            id_dot_image_content_img.setImageBitmap(bitmap)
                            // save bitmap
                            toolsHelper.saveAsync(bitmap)
                        }
                    }

                    override fun onError(throwable: Throwable?) {
                        throwable?.printStackTrace()
                        activity?.runOnUiThread {
                            if (!isAdded) return@runOnUiThread
                            PromptHolder.getInstance().showToast(context, "图片加载失败")
                        }
                    }

                    override fun onStart() {
                    }
                })
                ThreadPools.getInstance().post { compressor.start() }
            } else {
                // Smaller files are decoded in full on the calling thread and handed to the editor
                // the same way as compressed ones.
                val bitmap = BitmapFactory.decodeFile(imagePath)
                id_dot_image_content_img.setImageBitmap(bitmap)
                // save bitmap
                toolsHelper.saveAsync(bitmap)
            }

        }
        // Posting defers fitScale until after the current UI-thread work, so it runs after the
        // size changes made earlier in this pass.
        id_content_limit_area.postDelayed({
            id_content_limit_area.fitScale()
        }, 0)
    }

    /**
     * Scales so the longer side lies between maxSide / 4 and maxSide, where maxSide is four fifths
     * of the area's shorter side, keeping the aspect ratio. The result is also written into the
     * image view's layout params.
     */
    private fun resizeChildView(width0: Int, height0: Int): Pair<Int, Int> {
        var width = width0
        var height = height0

        val landscape = CommonTools.isLandscape(ScreenSize.getContext())

        var areaWidth = id_content_limit_area.layoutParams.width
        var areaHeight = id_content_limit_area.layoutParams.height
        // Non-positive layout sizes (MATCH_PARENT, WRAP_CONTENT) fall back to the screen size,
        // with width and height swapped in landscape.
        if (areaWidth <= 0) {
            areaWidth = if (landscape) SystemProperty.getScreenHeight(ScreenSize.getContext()) else SystemProperty.getScreenWidth(ScreenSize.getContext())
        }
        if (areaHeight <= 0) {
            areaHeight = if (landscape) SystemProperty.getScreenWidth(ScreenSize.getContext()) else SystemProperty.getScreenHeight(ScreenSize.getContext())
        }

        // For an area of 1080 × 1920: maxSide 864 and minSide 216. An image of 2000 × 1000 becomes
        // 864 × 432, and one of 100 × 50 becomes 216 × 108; a square image takes the first branch.
        val maxSide = Math.min(areaWidth, areaHeight) * 4 / 5
        val minSide = maxSide / 4
        if (width >= height) {
            if (width > maxSide) {
                height = (height * (maxSide * 1.0f / width)).toInt()
                width = maxSide
            } else if (width < minSide) {
                height = (height * (minSide * 1.0f / width)).toInt()
                width = minSide
            }
        } else if (width < height) {
            if (height > maxSide) {
                width = (width * (maxSide * 1.0f / height)).toInt()
                height = maxSide
            } else if (height < minSide) {
                width = (width * (minSide * 1.0f / height)).toInt()
                height = minSide
            }
        }
        val lp = id_dot_image_content_img.layoutParams
        lp.width = width
        lp.height = height
        return Pair(width, height)
    }

    /**
     * Each speed item's tag is parsed as a float; a non-numeric tag, including a null one that
     * becomes "null", is caught and the click is ignored.
     */
    private val speedClickListener = View.OnClickListener { view ->
        try {
            val speed: Float? = view.tag.toString().toFloat()
            setPlaySpeed(speed)
        } catch (e: NumberFormatException) {
            e.printStackTrace()
        }
    }

    /**
     * onCrop applies the crop, resizes the area to the cropped size and closes the crop view.
     * onCropReset backs up the current edit, redisplays it, then reopens cropping on the backup.
     */
    private val cropListener = object : JalvoVanFragment.Callback {
        override fun onCrop(x: Int, y: Int, width: Int, height: Int, scale: Float) {
            id_dot_image_content_img.cropRotatedBitmap(x, y, width, height, scale)
            val resizeArray = resizeChildView(width, height)
            id_content_limit_area.setBaseSize(resizeArray.first, resizeArray.second)
            hideCropView()
            DotStats.reportCrop()
        }

        override fun onBitmapClear(bitmap: Bitmap?) {
            hideCropView()
        }

        override fun onCropReset() {
            //save current edit
            toolsHelper.backupIfNeeded()

            val bitmap = toolsHelper.renderBitmap()
            val resizeArray = resizeChildView(bitmap.width, bitmap.height)
            id_content_limit_area.setBaseSize(resizeArray.first, resizeArray.second)
            id_dot_image_content_img.setImageBitmap(bitmap)

            //attach crop task
            val imageUri: Uri = toolsHelper.getBackupUri()
            attachEditFragmentTask(imageUri)
        }

    }

    /**
     * Relays the tools view's edits to the image view and the image area, reporting most of them
     * to DotStats.
     */
    private val toolsListener = object : DotToolsView.OnBitmapTransformer {
        override fun onAdjustChanged(w: Int, h: Int) {
            id_dot_image_content_img.applyEffect(w, h)
            DotStats.reportResize()
        }

        override fun onRotate(view: View) {
            // The button's tag stores the next quarter-turn index. The first press starts at 1
            // when the area is upright, else 0, so from upright the presses rotate to 90, 180 and
            // 270, then the index wraps from 4 to 0 for 0, then 90 again.
            var index = if (view.tag is Int) view.tag as Int else -1
            if (index == -1) {
                index = if (id_content_limit_area.isUpright()) 1 else 0
            }

            if (index >= 4) {
                index = 0
            }
            view.tag = index + 1
            id_content_limit_area.rotateTo(90 * index)
            DotStats.reportRotate()
        }

        override fun onResetParams() {
            id_dot_image_content_img.resetAdjustments()
        }

        override fun onAlphaChanged(value: Int) {
            id_dot_image_content_img.setCanvasAlpha(value)
            DotStats.reportAlpha()
        }

        // Crops the current edited state: the modified image is saved first and that file is
        // opened in the crop fragment.
        override fun onCropRequested(view: View) {
            val savedFile = id_dot_image_content_img.saveModifiedImage()
            if (savedFile != null && savedFile.exists()) {
                attachEditFragmentTask(Uri.fromFile(savedFile))
            } else {
                PromptHolder.getInstance().showToast(context, "编辑图片不存在")
            }
        }

        override fun onMirror() {
            //flip
            id_dot_image_content_img.flipHorizontally()
            DotStats.reportMirror()
        }

        // Ignored in display type 2, where fit-to-screen is set by the countdown logic.
        override fun onFillScreenChanged(value: Boolean) {
            if (displayType != 2) {
                id_content_limit_area.setFitToScreen(value)
            }
        }

        override fun onBitmapTransformed(bitmap: Bitmap?) {
        }

        // A true value shows the option area and the video container; false hides both.
        override fun onEditViewHidden(gif: Boolean) {
            if (gif) {
                id_dot_Image_opt_area.visibility = View.VISIBLE
                id_dot_video_container_view.visibility = View.VISIBLE
            } else {
                id_dot_Image_opt_area.visibility = View.GONE
                id_dot_video_container_view.visibility = View.GONE
            }
        }

        // Closing the editor also leaves the countdown and rewinds to the range start.
        override fun onEditFinished() {
            exitTurboStatus()
        }

    }

    /**
     * Without a bean, imagePath stays null and displayType keeps its default of 1; the countdown
     * exists only for display type 2.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isDotActive = true
        val args = this.arguments
        val bean: VideoMarkBean? = args?.getParcelable(ARG_DATA)
        if (bean != null) {
            imagePath = bean.imagePath
            displayType = bean.displayType
        }
        toolsHelper = ImageEditor()
        if (displayType == 2) {
            dotCountDown = DotCountDown(5, this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dot_image_edit_fragment, container, false)
        return view
    }

    /**
     * Lowers the static flag, drops the player, stops the countdown and closes any loading dialog
     * so none of them outlive the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isDotActive = false
        player = null
        dotCountDown?.release()
        hideLoading()
    }

    /**
     * Always returns null. For "onPlayProgressChange", l1 is the progress and l2 the duration;
     * updateProgress runs only when showTurboRange did not just enter the countdown.
     */
    override fun onPlayerEventSimpleChannel(notifyKey: String, l1: Int, l2: Int, obj: Message?): Message? {
        if (!isAdded) {
            return null
        }
        when (notifyKey) {
            "onSeekRender" -> applyPendingSeek()

            "onPause" -> updatePlayIcon(false)

            "onStart" -> updatePlayIcon(true)

            "onRepeatPlay" -> Unit

            "onPlayerTipLayerShow" -> callback?.onDotsChanged()

            "onPlayProgressChange" -> {
                if (!showTurboRange(l1, l2)) {
                    updateProgress(true, l1, l2)
                }
            }
            else -> {
            }
        }
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter = DotPresenter(context!!, this)

        val lp = id_dot_top_view_container.layoutParams as ViewGroup.MarginLayoutParams
        // Pushes the top bar below the status bar plus 12dp.
        lp.topMargin = SystemProperty.getStatusBarHeight(ScreenSize.getContext()) + UIUtils.dp2px(ScreenSize.getContext(), 12)
        // Ignored while the countdown runs. In display type 2, after a seek it checks startTime
        // directly; when that enters the countdown, the next in-range progress tick is skipped
        // once and the icon shows pause. Otherwise it forwards a command to the player.
        id_dot_input_play_action.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (inTurbo) {
                    return
                }
                if (displayType == 2 && seeking) {
                    seeking = false
                    ignoreOneTimeInTurbo = false
                    val newStatus = showTurboRange(startTime, -1)
                    ignoreOneTimeInTurbo = newStatus
                    setPlayIcon(newStatus)
                } else {
                    player?.simpleCommand(8)
                    id_content_limit_area.dimBackdropIfPending()
                }
            }
        })
        //init time tip view
        val bubbleDrawable = BubbleDrawable()
        bubbleDrawable.setBubbleColor(resources.getColor(R.color.white))
        bubbleDrawable.setTailHeight(resources.getDimension(R.dimen.margin_4).toInt())
        bubbleDrawable.setCornerRadius(resources.getDimension(R.dimen.margin_1))
        id_dot_count_down_time_tx.background = bubbleDrawable
        //init speed area background
        val bubbleDrawable1 = BubbleDrawable()
        id_dot_speed_choice_area.background = bubbleDrawable1

        // Only TextView children of the speed area get the speed listener; other children are
        // skipped by the type check.
        val endIndex = id_dot_speed_choice_area.childCount
        for (i in 0..endIndex) {
            if (id_dot_speed_choice_area.getChildAt(i) is TextView) {
                id_dot_speed_choice_area.getChildAt(i).setOnClickListener(speedClickListener)
            }
        }
        id_dot_speed_tx.setOnClickListener {
            toggleSpeedChoice()
        }
        // Range thumbs show their value as accurate time text.
        id_dot_input_seek_bar.setSeekBarTextFormat {
            val timeStr = CommonTools.StringForTimeAccurate(it.toInt())
            timeStr
        }
        id_dot_input_seek_bar.setOnRangeChangedListener(object : OnRangeChangedListener {

            // Remembers which thumb is dragged so onRangeChanged shows that thumb's time; the
            // value 2 means the right thumb.
            private var leftSide = false

            override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                if (isFromUser) {
                    id_dot_input_seek_time.text = CommonTools.StringForTimeAccurate((if (leftSide) view.leftSeekBar else view.rightSeekBar).getProgress().toInt())
                }
            }

            override fun onSeekEnd(isLeft: Boolean) {
            }

            // Starting a drag pauses playback, restores the backdrop and cancels any countdown
            // state.
            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Int) {
                leftSide = isLeft != 2
                id_dot_input_seek_time.text = CommonTools.StringForTimeAccurate((if (leftSide) view.leftSeekBar else view.rightSeekBar).getProgress().toInt())
                id_dot_input_seek_time.visibility = View.VISIBLE
                if (player?.isPlaying == true) {
                    player?.pause()
                }
                id_content_limit_area.restoreBackdrop()
                showTurboUi(false)
                turboStatus = false
                updatePlayIcon(false)
            }

            // Commits both thumbs as the new range and resets the countdown to its length in
            // seconds. The values 1 and 3 seek to the new start with pendingSeek and seeking set;
            // 2 only reports.
            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Int) {
                id_dot_input_seek_time.visibility = View.GONE

                startTime = view.leftSeekBar.getProgress().toInt()
                endTime = view.rightSeekBar.getProgress().toInt()
                dotCountDown?.reset((endTime - startTime) / 1000)
                when (isLeft) {
                    1, 3 -> {
                        val left = view.leftSeekBar.getProgress().toInt()
                        pendingSeek = left
                        seeking = true
                        player?.seekTo(left)
                        updateProgress(false, left, -1)
                        if (displayType == 2) {
                            id_content_limit_area.setBackdrop(true)
                        }
                        DotStats.reportRangeStart()
                    }
                    2 -> {
                        DotStats.reportRangeEnd()
                    }
                }
            }

            // Re-enables looping, cancels the countdown and seeks to the left thumb, the same way
            // as the end of a left-thumb drag.
            override fun onStartSeek() {
                ignoreLoopRange = false
                showTurboUi(false)
                turboStatus = false
                player?.pause()
                updatePlayIcon(false)
                val left = id_dot_input_seek_bar.leftSeekBar.getProgress().toInt()
                pendingSeek = left
                seeking = true
                player?.seekTo(left)
                updateProgress(false, left, -1)
                if (displayType == 2) {
                    id_content_limit_area.setBackdrop(true)
                }
            }

        })
        id_dot_input_player_seek_bar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, i: Int, b: Boolean) {
            }

            // During a drag, looping is disabled and player progress no longer moves the bar.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                ignoreLoopRange = true
                onUserTouchSeekBar = true
                id_dot_input_player_seek_bar.markUserDragging()

                if (inTurbo) {
                    showTurboUi()
                    turboStatus = false
                    updatePlayIcon(false)
                }
            }

            // Releases the bar and seeks to its value; seeking is cleared so the next play click
            // toggles playback instead of entering the countdown.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                onUserTouchSeekBar = false
                pendingSeek = seekBar.progress
                seeking = false
                player?.seekTo(seekBar.progress)
            }
        })
        // init close button
        id_dot_view_manager_close_img.setOnClickListener {
            exitPage()
        }
        //init send and review button
        id_dot_view_manager_send_and_review_btn.setOnClickListener {
            sendMark(true)
        }
        //init send button
        id_dot_view_manager_send_btn.setOnClickListener {
            sendMark(false)
        }
        //init image editor
        id_dot_image_content_img.setDotToolsHelperExt(toolsHelper)
        id_dot_tools_edit_view.init(toolsHelper)
        //init tools view
        id_dot_tools_item_view.setMListener(toolsListener)
        id_dot_tools_item_view.attachEditView(id_dot_tools_edit_view)
        // The fill-screen option is hidden for display type 2.
        if (displayType == 2) {
            id_dot_tools_item_view.hideFillScreenView()
        }
        val position: Int
        val duration: Int
        // Builds the initial range only when a player is already bound and its whole-second
        // duration exceeds 1000. The range starts at the current position and ends 3000 later,
        // clipped to the duration: position 58000, duration 60000 gives 58000..60000 and a
        // 2-second countdown.
        if (player != null) {
            player!!.pause()
            position = player!!.getPlayProgress()
            duration = player!!.playDuration / 1000 * 1000
            val durationValue = duration.toFloat()
            if (durationValue > 1000f) {
                id_dot_input_seek_bar.setRange(0f, durationValue, 1000f)
                val end = Math.min(position + 3000, duration)
                // For display type 2 on videos longer than 10000, the range bar is given a reserve
                // maximum range of 10000.
                if (displayType == 2 && durationValue > 10000f) {
                    id_dot_input_seek_bar.setReserveMaxRange(10000f)
                }

                id_dot_input_seek_bar.setProgress(position.toFloat(), Math.min(end, duration).toFloat())
                updateProgress(false, position, duration)

                startTime = position
                endTime = end
                dotCountDown?.reset((end - position) / 1000)

                val lp = id_dot_count_down_time_tx.layoutParams as ViewGroup.MarginLayoutParams
                val left: Float = id_dot_input_player_seek_bar.left + id_dot_input_player_seek_bar.width * (startTime * 1.0f / durationValue)
                lp.leftMargin = left.toInt()
            }
        }
        // syncImageSize must run first because syncSize reads the area's layout params through
        // resizeChildView.
        syncImageSize()
        syncSize()
        id_content_limit_area.setCallback(this)

        // Marks a seek as pending so the first play click in display type 2 enters the countdown
        // at startTime.
        if (displayType == 2) {
            seeking = true
            id_content_limit_area.fitTranslation()
        }
        DotStats.reportShow(player?.getPlayList()?.getActiveVideo()?.videoId, displayType, 1)
    }

    /**
     * Each layer is closed in turn: crop view, edit view, then the cancel dialog (skipped when
     * forced). Only then is speed reset once and playback resumed, the fragment removed from its
     * parent and the flag lowered; it always returns true.
     */
    override fun consumeBackKey(force: Boolean): Boolean {
        if (hideCropView()) {
            return true
        }
        if (id_dot_tools_edit_view.onBackPressed()) {
            return true
        }
        if (!force && showCancelConfirm()) {
            return true
        }
        val playerModule = player
        if (playerModule != null) {
            if (speedResetPending) {
                speedResetPending = false
                playerModule.speedPlay(1.0f)
            }
            if (!playerModule.isPlaying) {
                playerModule.play()
            }
        }
        parentFragment?.childFragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
        isDotActive = false
        return true
    }

    /**
     * Called with the upload result. On success the returned audio string is stored in a new mark
     * together with the range and the image placement, and the mark is sent through the presenter;
     * on failure an error dialog is shown on the UI thread.
     */
    override fun onProgressResult(success: Boolean, audio: String?) {
        if (!isAdded) {
            return
        }
        if (success) {

            val vid: String? = player?.getPlayList()?.getActiveVideo()?.videoId
            if (vid.isNullOrEmpty()) {
                return
            }

            val startPoint = startTime.toLong()
            val endPoint = endTime.toLong()

            //image position
            val imgOffsetX = (id_content_limit_area.itemRelativePosX * 10000).toInt()
            val imgOffsetY = (id_content_limit_area.itemRelativePosY * 10000).toInt()
            val imgWidth = (id_content_limit_area.itemRelativeWidth * 10000).toInt()
            val imgHeight = (id_content_limit_area.itemRelativeHeight * 10000).toInt()
            val imgRotation = id_content_limit_area.itemRotation.toInt()

            val mark = BbMediaMark()
            mark.mediaId = vid
            mark.markType = 3
            mark.audiourl = audio
            mark.audiodur = endPoint - startPoint
            mark.stime = startPoint
            mark.etime = endPoint
            mark.addTime = TimeUtils.now()
            mark.userId = KgUserInfo.getInstance().getUserId()
            pretendMark = mark
            val map = LinkedHashMap<String, Any>()
            map["posX"] = imgOffsetX
            map["posY"] = imgOffsetY
            map["width"] = imgWidth
            map["height"] = imgHeight
            map["angle"] = imgRotation
            map["full"] = id_dot_tools_item_view.isFillScreen()
            map["displayType"] = displayType
            pretendMark!!.displayType = displayType
            pretendMark!!.setMediaExt(map)
            presenter.sendMark(3, vid, startPoint, endPoint, audio!!, pretendMark!!.audioExt)

            // The same audio string is also handed to a ReportRunnable on the thread pool.
            ThreadPools.getInstance().post(ReportRunnable(audio))
        } else {
            activity?.runOnUiThread {
                hideLoading()
                DialogUtils.showDialog(context as Activity, "发布失败，请重试",
                        resources.getString(R.string.confirm))
            }
        }
    }

    /**
     * On success, fills in the server id, zeroed counts and the current user, posts the publish
     * event with the review flag, and leaves. On failure, a non-empty markId is shown as the error
     * text.
     */
    override fun onFinished(success: Boolean, markId: String?) {
        if (!isAdded) {
            return
        }
        hideLoading()
        if (success) {
            val mark = pretendMark
            if (mark != null) {
                //assist the mark data
                mark.markId = markId
                mark.relation = BbMediaRelation()
                mark.stat = BbMediaStat()
                mark.stat.commentNum = "0"
                mark.stat.markNum = "0"
                mark.user = BbMediaUser()
                mark.user.userId = KgUserInfo.getInstance().getUserId()
                mark.user.nickName = KgUserInfo.getInstance().getNickName()
                mark.user.userIcon = KgUserInfo.getInstance().getUserIcon()
                //post event
                EventBus.getDefault().post(DotImagePublishEvent(needReviewAfterSend, pretendMark))
            }
            // published is set before exitPage so showCancelConfirm does not stop the exit.
            published = true
            exitPage()
            PromptHolder.getInstance().showToast(ScreenSize.getContext(), "添加打点成功，创作者审核通过后大家才能看到～")
        } else {
            DialogUtils.showDialog(context as Activity, if (!markId.isNullOrEmpty()) {
                markId
            } else {
                "发布失败，请重试"
            },
                    resources.getString(R.string.confirm))
        }
        DotStats.reportAction(if (needReviewAfterSend) 3 else 2, if (success) 1 else 2)
        // Reset after reporting so a later publish starts without the review flag.
        needReviewAfterSend = false
    }

    /**
     * Must be called before onViewCreated for the initial range and seek bars to be set up.
     */
    override fun bindPlayerModuleFacade(player: IPlayerModule?) {
        this@DotImageFragment.player = player
    }

    override fun setProgress(progress: Float) {
    }

    override fun getStatus(): Int {
        return 3
    }

    /**
     * Touching the image area leaves the countdown and rewinds to the range start.
     */
    override fun onTouchDown() {
        exitTurboStatus()
    }

    override fun show(show: Boolean, point: Point?) {
    }

    override fun onPlayProgressChangeFast(p1: Int, p2: Int) {
        if (!isDotActive) {
        }
    }
}
