/*
 * Drives a video-contribution screen: it sends a link to a parse endpoint, shows the parsed video
 * or publishes it at once, posts the publish request, uploads a compressed photo and saves or
 * deletes drafts. Both network requests go through postTaskWithSubmitType under a task name, and
 * onSuccess and onFailure branch on that name. The burden carries the save-draft flag for a parse
 * and the model for a publish. Shared state links the calls: inputUrl feeds the automatic publish
 * of type 2 links, videoParseModel set by requestToPublish is read later by getDragedType and
 * draft deletion, and draftPreview set by setDraft lets saveDraft keep preview data.
 */
package com.kg.v1.publish.presenter

import android.content.Context
import android.text.TextUtils
import app.AppContext
import app.channel3.ChannelProxy
import clip.ClipReporter
import app.draft.DraftManager
import app.draft.DraftStore
import app.event.VideoPublishResultEvent
import okhttp3.Call as HttpCall
import image.ImageCallback as CompressListener
import image.ImageCompressor
import image.ImageFilter as PathFilter
import app.publish.IVideoContributeView
import app.statistics.StatisticsReporter
import app.toast2.ToastUtils
import upload.PhotoUploader
import callback.UploadCallback
import app.webview.WebPageLauncher
import com.mirovex.mvp.AbsManagePresenter
import com.kg.v1.eventbus.VideoPublishEvent
import com.kg.v1.eventbus.VideoPublishSaveEvent
import com.kg.v1.publish.model.VideoParseModel
import com.yixia.plugin.ui.drafts.data.Draft
import app.api2.WebUrls
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import tv.yixia.component.third.net.model.NetException
import tv.yixia.component.third.net.model.NetResponse
import tv.yixia.component.third.net.utils.GsonUtils
import video.yixia.tv.lab.cache.StorageUtil
import video.yixia.tv.lab.thread.ThreadPools
import java.io.File

/**
 * mContext, view, cancelTask and postTaskWithSubmitType used below come from AbsManagePresenter.
 */
class VideoContributePresenter(context: Context, view: IVideoContributeView) : AbsManagePresenter<IVideoContributeView>(context, view) {

    /**
     * Task names key both cancelTask and the dispatch in onSuccess, so each request kind has at
     * most one live task from this presenter.
     */
    private val parseTaskName = "task_request_parse"

    private val publishTaskName = "task_request_publish"

    /**
     * Ties a media id to the URL it came with; for example, parsing "a" with id "m1" and later
     * parsing "a" without an id still sends m1, while parsing "b" sends none.
     */
    private var mediaPair: Pair<String, String>? = null

    private var inputUrl: String? = null

    /**
     * Null until requestToPublish runs; holds the last model sent for publishing.
     */
    private var videoParseModel: VideoParseModel? = null

    private var draftPreview: Draft? = null

    private val sendActionScheme: String?
        get() {
            val instance = ChannelProxy.getInstance()
            val tags = instance.tags
            return if (tags != null && tags.isNotEmpty()) {
                tags[0] + "://bb.web/homepage?index=0&indexSub=0"
            } else null
        }

    /**
     * DraftManager gets a Draft carrying only the video path and this app's package name; called
     * with the published URL after a successful publish.
     */
    fun deleteDraft(url: String) {
        val draft = Draft()
        draft.videoPath = url
        draft.packageName = AppContext.getGlobalContext().packageName
        DraftManager.deleteDraft(mContext, draft)
    }

    /**
     * Returns 0 when the clip spans the whole video and 1 otherwise, including before any publish;
     * start 0, end 30, duration 30 gives 0, while start 5 gives 1.
     */
    fun getDragedType(): Int {
        return if (videoParseModel != null && videoParseModel!!.startTime == 0 && videoParseModel!!.endTime == videoParseModel!!.duration) {
            0
        } else {
            1
        }
    }

    /**
     * JvmOverloads lets Java callers omit mediaId.
     */
    @JvmOverloads
    fun requestToParser(content: String, isSaveDraft: Boolean, mediaId: String? = null) {
        // Tips type 1 is shown while parsing; success switches it to 0 and failures to 2.
        view.changeTipsType(1)
        inputUrl = content
        // Cancelling the earlier parse keeps a stale reply from overwriting the view for the newer
        // URL.
        cancelTask(parseTaskName)
        val map = LinkedHashMap<String, Any>()
        map["url"] = content
        map["OpType"] = 0
        if (mediaId != null) {
            mediaPair = Pair(content, mediaId)
        }
        if (mediaPair?.first?.let { TextUtils.equals(it, content) } == true) {
            map["mediaId"] = mediaPair!!.second
        }
        // isSaveDraft travels as the burden and comes back in onSuccess to decide whether the
        // parsed model is saved as a draft.
        postTaskWithSubmitType(parseTaskName, WebUrls.VideoApiPaths.contributeInit, map, isSaveDraft, 0, "application/json; charset=utf-8")
    }

    fun requestToPublish(model: VideoParseModel) {
        // Stored before posting because onSuccess reads it for draft deletion and statistics.
        videoParseModel = model
        view.showLoading()
        cancelTask(publishTaskName)
        val map = mutableMapOf<String, Any?>(
                "linkType" to model.type,
                "url" to model.url,
                "coverUrl" to model.coverUrl,
                "title" to model.title,
                "description" to model.getDescription(),
                "videoSt" to model.startTime,
                "videoEt" to model.endTime)
        
        videoParseModel?.mediaId?.takeIf { it.isNotEmpty() }?.let {
            map["mediaId"] = it
        }

        // Channel fields are sent only when the subscribe box is checked and the channel list is
        // non-empty; only the first channel is used.
        model.channel?.takeIf { view.isSubscribeChecked() && it.isNotEmpty() }?.get(0)?.let {
            map["icon"] = it.getCover()
            map["nickName"] = it.name
            map[""] = it.youtubeId
            map["cateType"] = it.getCateType()
        }
        // The model is the burden so onSuccess can tell type 2 publishes apart.
        postTaskWithSubmitType(publishTaskName, WebUrls.VideoApiPaths.contributePublish, map, model, 0, "application/json; charset=utf-8")
    }

    fun executeUpload(photo: File) {
        // Compression and upload run on a ThreadPools worker; the callbacks call the view without
        // switching threads.
        ThreadPools.getInstance().post(object : Runnable {
            override fun run() {
                ImageCompressor.with(AppContext.getGlobalContext())
                        .load(photo.path)
                        .resize(100)
                        .cachePath(StorageUtil.getCommentImagePath(AppContext.getGlobalContext()))
                        .enableCache(true)
                        .filter(object : PathFilter {
                            // only compress non-empty paths that are not GIFs
                            override fun accept(path: String?): Boolean {
                                return !TextUtils.isEmpty(path) && !path!!.lowercase().endsWith(".gif")
                            }
                        })
                        .callback(object : CompressListener {

                            override fun onResult(file: File) {
                                // The compressed file is uploaded with type 5; both compression
                                // and upload errors end in onUploadFailed, and success passes the
                                // uploaded URL.
                                PhotoUploader.upload(5, file.path, object : UploadCallback {
                                    override fun onFailure(call: HttpCall?, e: Exception, i: Int) {
                                        view.onUploadFailed(e)
                                    }

                                    override fun onSuccess(response: String, url: String, i: Int) {
                                        view.onUploadSuccess(url)
                                    }
                                })
                            }

                            override fun onError(e: Throwable) {
                                view.onUploadFailed(e)
                            }

                            override fun onStart() {

                            }
                        })
                        .start()
            }
        })
    }

    public override fun onSuccess(taskName: String, response: NetResponse<String>, burden: Any?) {
        // With no activity the reply is dropped and nothing on screen changes.
        val activity = view.getContextActivity() ?: return
        activity.runOnUiThread {
            // A body that is not JSON counts as a parse failure for either task, and loading is
            // hidden.
            val json = try { JSONObject(response.body) } catch (e: Exception) { null }
            if (json == null) {
                view.hiddenLoading()
                view.onParseFailed()
                return@runOnUiThread
            }
            when (taskName) {
                parseTaskName -> {
                    // Success is chosen by the code field; any other code shows the server's msg
                    // and marks the parse failed.
                    if (json.optString("code") == "") {
                        val model = GsonUtils.fromJson(json.optString("data"), VideoParseModel::class.java)
                        // A type 2 result is not offered for editing; a fresh model holding only
                        // type 2 and the last inputUrl is published straight away.
                        if (model.type == 2) {
                            view.changeTipsType(2)
                            view.showLoading()
                            val model = VideoParseModel()
                            model.type = 2
                            model.url = inputUrl
                            requestToPublish(model)
                        } else {
                            view.changeTipsType(0)
                            view.onParseSuccess(model)
                            if (burden as Boolean) {
                                saveDraft(model, false)
                            }
                            ClipReporter.reportParseSuccess(model)
                        }
                    } else {
                        ToastUtils.showShortFormat(json.optString("msg"))
                        view.onParseFailed()
                        view.changeTipsType(2)
                    }
                }
                publishTaskName -> {
                    view.hiddenLoading()
                    if (json.optString("code") == "") {
                        // A type 2 publish only shows a toast and posts a result event; other
                        // types close the screen, post a sticky publish event, delete the draft,
                        // report statistics and may open the channel page.
                        if ((burden as VideoParseModel).type == 2) {
                            ToastUtils.showShortFormat("")
                            EventBus.getDefault().post(VideoPublishResultEvent(null))
                        } else {
                            view.getContextActivity().finish()
                            EventBus.getDefault().postSticky(VideoPublishEvent())
                            deleteDraft(videoParseModel!!.url)
                            StatisticsReporter.reportUploadClick(3, -1, -1, getDragedType(), 0)
                            ClipReporter.reportPublishFinish()
                            if (view.isSubscribeChecked()) {
                                WebPageLauncher.ActionJumpBuilder(view.getContextActivity())
                                        .setScheme(sendActionScheme)
                                        .setType(4).build()
                                        .open()
                                EventBus.getDefault().post(VideoPublishResultEvent(null))
                            }
                        }
                    } else {
                        // The same statistics call as on success, but with 1 as the last argument
                        // instead of 0.
                        StatisticsReporter.reportUploadClick(3, -1, -1, getDragedType(), 1)
                        ToastUtils.showShortFormat(json.optString("msg"))
                    }
                }
            }
        }
    }

    override fun onFailure(taskName: String, exception: NetException, burden: Any?) {
        // Network failures are reported with 2 as the first argument instead of 3.
        StatisticsReporter.reportUploadClick(2, -1, -1, getDragedType(), 1)
        view.getContextActivity()?.runOnUiThread {
            ToastUtils.showShortFormat("")
            // A failed publish only hides loading; a failed parse resets tips to 2 and notifies
            // the view.
            if (taskName == publishTaskName) {
                view.hiddenLoading()
            } else {
                view.changeTipsType(2)
                view.onParseFailed()
            }
        }
    }

    /**
     * A null model leaves path, title and cover null; time is the current milliseconds as a
     * string.
     */
    fun saveDraft(model: VideoParseModel?, autoFinish: Boolean) {
        val draft = Draft()
        draft.videoPath = model?.url
        draft.packageName = AppContext.getGlobalContext().packageName
        draft.title = model?.title
        draft.time = "" + System.currentTimeMillis()
        draft.coverPath = model?.coverUrl
        draft.extra = ""
        // keep the extra data of the previewed draft when it is the same video
        if (draftPreview != null && TextUtils.equals(draftPreview!!.videoPath, draft.videoPath)) {
            draft.extra = draftPreview!!.extra
            draft.mediaId = draftPreview!!.mediaId
        }
        // On success a VideoPublishSaveEvent is posted; the parse path passes autoFinish false so
        // the screen stays open.
        DraftManager.updateDraft(view.getContextActivity(), draft, object : DraftStore.DraftCallback {
            override fun onSuccess() {
                EventBus.getDefault().post(VideoPublishSaveEvent())
                if (autoFinish) {
                    ToastUtils.showShortFormat("")
                    view.getContextActivity().finish()
                }
            }

            override fun onFailure() {
                ToastUtils.showShortFormat("")
            }
        })
    }

    /**
     * Must be called before saveDraft for the preview's extra and mediaId to be kept.
     */
    fun setDraft(draft: Draft?) {
        draftPreview = draft
    }
}
