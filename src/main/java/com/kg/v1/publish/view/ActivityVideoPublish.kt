/*
 * Screen where a user enters a video link, has it parsed, edits the title and description,
 * optionally trims the clip and swaps the cover, then saves a draft or publishes. User actions in
 * onClick hand the link to the presenter, which reports back through the view callbacks;
 * onParseSuccess stores the returned model and fillInputContent copies it into the inputs. The
 * model is also kept in a shared saved-model store, which syncModelFromInputs, fillInputContent
 * and the clip screen's result path all read or write. A delayed handler message after each resume
 * checks the clipboard for an http(s) link and offers to paste it.
 */
package com.kg.v1.publish.view

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Message
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.lanveto.player.R
import com.mirovex.base.BaseFragmentActivity
import dialog.CommonLoadingDialog
import com.kg.v1.eventbus.VideoPublishEvent
import com.kg.v1.publish.contract.IPublishParseView
import com.kg.v1.publish.model.VideoParseModel
import com.kg.v1.publish.presenter.VideoPublishPresenter
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.OnBindViewListener
import com.timmy.tdialog.listener.OnViewClickListener
import app.layout.util.KeyboardHeightObserver as KeyboardObserver
import app.layout.util.WorkHandler

import clip.ClipReporter.reporter as DraftEvents
import app.AppContext as GlobalContextHolder
import imageloader.ImageLoader2 as ImageLoaders
import app.moments.AlbumData as PhotoCollection
import app.toast2.ToastUtils as Toaster
import app.toast.PromptHolder as ToastManager
import app.statistics.StatisticsReporter as PublishTracker
import tv.yixia.bobo.moments.pub.ui.albums.AlbumsActivity

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import video.yixia.tv.lab.device.KeyboardUtils
import video.yixia.tv.lab.logger.DebugLog
import video.yixia.tv.lab.system.SystemProperty
import video.yixia.tv.lab.utils.StringUtils

import java.io.File

/**
 * Acts as the parse view for its presenter and as the callback target for its own handler. It also
 * subscribes on the default EventBus between onCreate and onDestroy, so a VideoPublishEvent closes
 * it.
 */
class ActivityVideoPublish : BaseFragmentActivity(), View.OnClickListener, IPublishParseView, WorkHandler.IWorkHandler {

    /**
     * Last parsed or restored model; null until a parse succeeds or a saved model is found, and
     * the save, next and clip actions depend on it.
     */
    private var videoParseModel: VideoParseModel? = null

    private var loadingDialog: CommonLoadingDialog? = null

    private var presenter: VideoPublishPresenter? = null

    private var workHandler: WorkHandler? = null

    var titleBackImg: ImageView? = null
    var title: TextView? = null

    //链接输入方式，默认1，由Intent带入链接时为2
    var mUrlInputType: Int = 1

    /**
     * Handler message code for the clipboard check; it lives in a different namespace from the
     * request codes below, so sharing the value 1 with nothing else is not required.
     */
    private val WHAT_GET_PASTE = 1
    /**
     * Request code for the album picker, matched in onActivityResult.
     */
    val GALLERY = 1000

    /**
     * Request code for the storage permission prompt raised from the cover button.
     */
    val PERMISSION_REQUEST_CODE = 10001

    /**
     * Request code for the trim screen; on RESULT_OK the model is reloaded from the saved-model
     * store.
     */
    val CLIP_REQUEST_CODE = 10002

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before any view work so a publish event posted while this screen is being
        // built still reaches onVideoPublishEvent.
        EventBus.getDefault().register(this)
        workHandler = WorkHandler(this)
        // The presenter is built before handleIntentData runs, because that call may immediately
        // ask it to parse a link.
        presenter = VideoPublishPresenter(this, this)
        DebugLog.e("ActivityVideoPublish", "进入分享页")
        setContentView(R.layout.activity_video_publish)
        titleBackImg = findViewById<ImageView>(R.id.title_back_img)
        titleBackImg?.setOnClickListener(this)
        titleBackImg?.visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_save)?.setOnClickListener(this)
        findViewById<Button>(R.id.btn_next)?.setOnClickListener(this)
        findViewById<TextView>(R.id.btn_edit)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_btn_post)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_btn_cover)?.setOnClickListener(this)
        title = findViewById<TextView>(R.id.title)
        title?.text = resources.getString(R.string.video_publish_input_title)
        handleIntentData(intent)
        PublishTracker.reportPublishShow(2)

        // While the title field has focus, the post button is enabled only when the observer
        // reports false, so it cannot be tapped while that flag is set; with focus elsewhere it is
        // always enabled.
        KeyboardObserver().observeActivity(this).setListener {
            val viewById = findViewById<EditText>(R.id.edit_title)!!
            if (viewById.isFocused) {
                findViewById<TextView>(R.id.tv_btn_post)?.isEnabled = !it
            } else {
                findViewById<TextView>(R.id.tv_btn_post)?.isEnabled = true
            }
        }
        // Gaining focus disables the post button at once, before the keyboard observer reports;
        // losing focus leaves the state to the observer.
        findViewById<EditText>(R.id.edit_title)?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                findViewById<TextView>(R.id.tv_btn_post)?.isEnabled = false
            }
        }
    }

    override fun getContextActivity(): Activity {
        return this
    }

    /**
     * Three cases: a url extra with no draftId parses that link and marks the input type as 2; a
     * draftId puts the id in the link field and parses it with the second flag true; no intent or
     * no extras restores the saved model and reparses its url. Extras with neither key change
     * nothing.
     */
    private fun handleIntentData(intent: Intent?) {
        if (intent != null && intent.extras != null) {
            val draftId = intent.getStringExtra("draftId")
            val url = intent.getStringExtra("url")
            // When both keys are present, only the draftId branch runs, because this test needs
            // draftId to be null.
            if (url != null && draftId == null) {
                changeTipsType(1)
                findViewById<EditText>(R.id.edit_url)!!.setText(url)
                // The post button stays disabled until onParseSuccess, via fillInputContent, or
                // onParseFailed enables it again.
                findViewById<TextView>(R.id.tv_btn_post)?.isEnabled = false
                presenter?.requestToParser(url,false)
                mUrlInputType = 2
            }
            if (draftId != null) {
                findViewById<EditText>(R.id.edit_url)!!.setText(draftId)
                findViewById<TextView>(R.id.tv_btn_post)?.isEnabled = false
                changeTipsType(0)
                KeyboardUtils.forceHideKeyboard(this)
                presenter?.requestToParser(findViewById<EditText>(R.id.edit_url)?.text.toString(),true)
            }
        } else {
            // Tips are shown without the message first; if a saved model exists they are switched
            // to full tips and the stored url is parsed again.
            changeTipsType(2)
            videoParseModel = DraftEvents.getSavedModel()
            videoParseModel?.let {
                fillInputContent()
                changeTipsType(1)
                presenter?.requestToParser(it.getUrl(),false)
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A reused instance goes through the same three intent cases as a fresh one.
        handleIntentData(intent)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.title_back_img -> finish()
            R.id.tv_btn_cover -> {
                // 封面点击
                PublishTracker.reportUploadClick(2, 1, mUrlInputType, -1, -1)

                // The cover flow refuses to start while the shared album still holds a picked
                // image; pickPhoto and the gallery result both clear it to keep this check
                // passing.
                if (PhotoCollection.getInstance().imageCount > 0) {
                    ToastManager.getInstance().show(GlobalContextHolder.getContext(), R.string.comment_photo_pick_overrun_tip)
                    return
                }
                // Both read and write storage must be granted; if either is missing, the prompt is
                // raised and pickPhoto runs later from onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE)
                    return
                }
                pickPhoto()
            }
            R.id.tv_btn_post -> {
                // An empty link field stops the parse with a toast. Otherwise the button is
                // disabled to block a second request while one is in flight.
                if (findViewById<EditText>(R.id.edit_url)!!.text.isNullOrEmpty()) {
                    Toaster.showShortResource(R.string.video_url_input_error_empty)
                    return
                }
                findViewById<TextView>(R.id.tv_btn_post)?.isEnabled = false
                changeTipsType(0)
                KeyboardUtils.forceHideKeyboard(this)
                presenter?.requestToParser(findViewById<EditText>(R.id.edit_url)?.text.toString(),false)
            }
            R.id.btn_edit -> {
                //去剪切
                syncModelFromInputs()
                jumpToClipActivity()
                PublishTracker.reportUploadClick(2, 4, mUrlInputType, -1, -1)
            }
            R.id.btn_save -> {
                syncModelFromInputs()
                // After the draft is saved, the sticky event is posted; this activity's own
                // subscriber receives it and finishes the screen.
                presenter?.saveDraft(videoParseModel,true)
                EventBus.getDefault().postSticky(VideoPublishEvent())
                PublishTracker.reportUploadClick(2, 3, mUrlInputType, -1, -1)
            }
            R.id.btn_next -> {
                if (findViewById<EditText>(R.id.edit_url)!!.text.isNullOrEmpty()) {
                    Toaster.showShortResource(R.string.video_url_input_error_empty)
                    return
                }
                // Publishing needs both a non-empty link field and a parsed model; with no model
                // the tap does nothing and nothing is reported.
                val model = videoParseModel
                model?.let {
                    syncModelFromInputs()
                    presenter?.requestToPublish(it)
                    PublishTracker.reportUploadClick(2, 2, mUrlInputType, -1, -1)
                }
            }
        }
    }

    @Subscribe
    fun onVideoPublishEvent(event: VideoPublishEvent) {
        finish()
    }

    /**
     * 将输入框中的值同步到VideoParseModel当中
     */
    private fun syncModelFromInputs() {
        // Each setter is skipped when the model is null, but saveModel is still called with that
        // null.
        videoParseModel?.setUrl(findViewById<EditText>(R.id.edit_url)!!.text.toString())
        videoParseModel?.setTitle(findViewById<EditText>(R.id.edit_title)!!.text.toString())
        videoParseModel?.setDescription(findViewById<EditText>(R.id.edit_des)!!.text.toString())
        DraftEvents.saveModel(videoParseModel)
    }

    /**
     * Enables posting, fills the three inputs from the model, focuses the title with the cursor at
     * its end, stores the model, and shows the trim range and cover. It does nothing when the
     * model is null.
     */
    private fun fillInputContent() {
        KeyboardUtils.forceHideKeyboard(this)
        videoParseModel?.let {
            findViewById<TextView>(R.id.tv_btn_post)?.isEnabled = true
            findViewById<EditText>(R.id.edit_url)?.setText(it.getUrl())
            findViewById<EditText>(R.id.edit_title)?.setText(it.getTitle())
            findViewById<EditText>(R.id.edit_des)?.setText(it.getDescription())
            findViewById<EditText>(R.id.edit_title)?.requestFocus()
            DraftEvents.saveModel(it)
            // 是两个时间点
            val startTime = StringUtils.stringForTime2(it.getStartTime() * 1000L)
            val endTime = StringUtils.stringForTime2(it.getEndTime() * 1000L)
            val duration = findViewById<TextView>(R.id.tv_duration)
            duration?.text = String.format(resources.getString(R.string.video_publish_time_range_msg, startTime, endTime))

            if (it.getTitle().isNotEmpty()) {
                findViewById<EditText>(R.id.edit_title)?.setSelection(it.getTitle().length)
            }
            ImageLoaders.getInstance().loadImage(contextActivity, findViewById<ImageView>(R.id.iv_thumb), it.getCoverUrl(), R.mipmap.video_publish_img_loading_default)
        }
    }

    /**
     * Runs WHAT_GET_PASTE_delayed from onResume. It reads only the first clipboard item and keeps
     * it only if it is an http or https URL; anything else becomes empty and no dialog is shown.
     */
    override fun handleMessage(msg: Message?) {
        if (msg != null) {
            if (msg.what == WHAT_GET_PASTE) {
                try {
                    var url: String
                    val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val primaryClip = cmb.primaryClip
                    if (primaryClip != null && primaryClip.itemCount > 0) {
                        val item = primaryClip.getItemAt(0)
                        url = item.text.toString()
                        if (URLUtil.isHttpUrl(url) or URLUtil.isHttpsUrl(url)) {

                        } else {
                            url = ""
                        }
                        if (!TextUtils.isEmpty(url)) {
                            // The prompt is sized to 75 percent of the screen width, for example
                            // 810 px on a 1080 px screen, and closes on an outside touch.
                            TDialog.Builder(supportFragmentManager)
                                    .setLayoutRes(R.layout.bb_simple_dialog_tips)
                                    .setWidth((SystemProperty.getScreenWidth(this) * 0.75f).toInt())
                                    .setDimAmount(0.6f)
                                    .setCancelableOutside(true)
                                    .setDialogAnimationRes(R.style.dialog_enter_exit_anim)
                                    .addOnClickListener(R.id.tv_confirm, R.id.tv_cancel)
                                    .setOnBindViewListener(object : OnBindViewListener {
                                        override fun bindView(holder: BindViewHolder) {
                                            holder.setText(R.id.tv_title, "是否粘贴链接")
                                            holder.setText(R.id.tv_content, url)
                                            holder.setText(R.id.tv_cancel, "取消")
                                            holder.setText(R.id.tv_confirm, "确定")
                                        }
                                    })
                                    .setOnViewClickListener(ClipDialogListener(url, this, url, cmb))
                                    .create()
                                    .show()
                        }
                    }
                } catch (e: Exception) {
                    // Any failure while reading the clipboard or building the dialog is printed
                    // and dropped, so the screen carries on without the prompt.
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Handles the paste prompt's two buttons. url and text receive the same value here, and only
     * url is read.
     */
    private class ClipDialogListener constructor(val url: String, val activity: ActivityVideoPublish,val text: String,val clipboard: ClipboardManager?) : OnViewClickListener {
        override fun onViewClick(holder: BindViewHolder?, view: View, tDialog: TDialog) {
            if (view.id == R.id.tv_confirm) {
                // Confirm follows the same path as the post button: fill the link, hide tips, hide
                // the keyboard and parse. The button is left enabled here, unlike in onClick.
                activity.findViewById<EditText>(R.id.edit_url)!!.setText(url)
                activity.findViewById<TextView>(R.id.tv_btn_post)?.isEnabled = true
                activity.changeTipsType(0)
                KeyboardUtils.forceHideKeyboard(activity)
                activity.presenter?.requestToParser(activity.findViewById<EditText>(R.id.edit_url)?.text.toString(),false)

                val mClipData = clipboard?.primaryClip
                if (mClipData != null) {
                    try {
                        // Both buttons re-set the current clip and then clear the clipboard text,
                        // so the next resume check finds no http(s) link and the same prompt does
                        // not appear again.
                        clipboard!!.setPrimaryClip(mClipData)
                        clipboard.text = null
                    } catch (e: Exception) {
                    }
                }
                // dismissAllowingStateLoss avoids the exception a plain dismiss raises once the
                // activity state has been saved.
                tDialog.dismissAllowingStateLoss()
            }
            if (view.id == R.id.tv_cancel) {
                val mClipData = clipboard?.primaryClip
                if (mClipData != null) {
                    try {
                        clipboard!!.setPrimaryClip(mClipData)
                        clipboard.text = null
                    } catch (e: Exception) {
                    }
                }
                tDialog.dismissAllowingStateLoss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Any pending check is removed first, so repeated resumes leave only one clipboard prompt
        // queued, 1100 ms after the latest resume.
        workHandler?.removeMessages(WHAT_GET_PASTE)
        workHandler?.sendEmptyMessageDelayed(WHAT_GET_PASTE, 1100L)
    }

    /**
     * 跳转到剪切页面
     */
    override fun jumpToClipActivity() {
        // Needs a parsed model; without one the trim screen is not opened.
        videoParseModel?.let {
            ActivityVideoClip.Companion().startForResult(this, CLIP_REQUEST_CODE, it)
        }
    }

    override fun onParseSuccess(model: VideoParseModel?) {
        // Tips are hidden even when the model is null; in that case the inputs keep their current
        // contents.
        changeTipsType(0)
        if (model != null) {
            videoParseModel = model
            fillInputContent()
        }
    }

    override fun showLoading() {
        // The dialog is created lazily and reused; show is skipped when it is already visible, so
        // repeated calls do not stack dialogs.
        if (loadingDialog == null) {
            loadingDialog = CommonLoadingDialog(this)
        }

        val dialog = loadingDialog
        if (dialog != null && !dialog.isShowing) {
            dialog.show()
        }

    }

    override fun hiddenLoading() {
        // This also creates the dialog when none exists, then dismisses it only if it is showing.
        if (loadingDialog == null) {
            loadingDialog = CommonLoadingDialog(this)
        }

        val loadingDialog = loadingDialog
        if (loadingDialog != null && loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    override fun onParseFailed() {//解析失败处理
        // Re-enables posting after the disable in onClick or handleIntentData, so the user can
        // retry.
        findViewById<TextView>(R.id.tv_btn_post)?.isEnabled = true
        changeTipsType(2)
    }

    override fun clearInput() {
        findViewById<EditText>(R.id.edit_url)!!.setText("")
    }

    /**
     * Type 0 hides both tip views, 1 shows both, and 2 shows only the outer layout. Other values
     * change nothing. Wrapped in runOnUiThread so callers on any thread can use it.
     */
    override fun changeTipsType(type: Int) {
        runOnUiThread {
            when (type) {
                0 -> {
                    findViewById<RelativeLayout>(R.id.layout_tips)?.visibility = View.GONE
                    findViewById<LinearLayout>(R.id.layout_tips_msg)?.visibility = View.GONE
                }
                1 -> {
                    findViewById<RelativeLayout>(R.id.layout_tips)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.layout_tips_msg)?.visibility = View.VISIBLE
                }
                2 -> {
                    findViewById<RelativeLayout>(R.id.layout_tips)?.visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.layout_tips_msg)?.visibility = View.GONE
                }
            }
        }
    }

    override fun onUploadSuccess(url: String) {
        runOnUiThread {
            hiddenLoading()
            // The uploaded URL becomes the model's cover, so a later save or publish carries it.
            videoParseModel?.setCoverUrl(url)
            ImageLoaders.getInstance().loadImage(this@ActivityVideoPublish, findViewById<ImageView>(R.id.iv_thumb), url, R.mipmap.video_publish_img_loading_default)
        }
    }

    override fun onUploadFailed(throwable: Throwable) {
        runOnUiThread {
            hiddenLoading()
            ToastManager.getInstance().show(GlobalContextHolder.getContext(), "上传失败!")
        }
    }

    /**
     * 打开相册
     */
    private fun pickPhoto() {
        // The shared album is cleared and single selection is requested, so onActivityResult can
        // take the first image as the only pick.
        PhotoCollection.getInstance().clearImages()
        val intent = AlbumsActivity.newIntent(this)
        intent.putExtra("key_allow_pick_multiple_images", false)
        startActivityForResult(intent, GALLERY)
        PublishTracker.reportPublishShow(4)
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSION_REQUEST_CODE -> {
                // Only the first result is checked before opening the album.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickPhoto()
                } else {
                    ToastManager.getInstance().show(GlobalContextHolder.getContext(), "无法获取权限!")
                }
            }
            else -> {
            }
        }

        // The base class is still notified for every request code, including ones this screen
        // ignores.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CLIP_REQUEST_CODE) {
                // The trim result is read back from the saved-model store, not from the result
                // intent, and then redrawn through fillInputContent.
                videoParseModel = DraftEvents.getSavedModel()
                fillInputContent()
            } else if (requestCode == GALLERY) {
                PublishTracker.reportUploadClick(4, 1, -1, -1, -1)
                showLoading()
                val images = PhotoCollection.getInstance().images
                // The first picked file is uploaded; the loading dialog stays up until
                // onUploadSuccess or onUploadFailed hides it.
                presenter?.executeUpload(File(images[0].path))
                // The album is cleared at once so the overrun check on the cover button does not
                // block the next pick.
                PhotoCollection.getInstance().clearImages()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in onCreate; without it the bus would keep this finished
        // activity as a subscriber.
        EventBus.getDefault().unregister(this)
    }
}
