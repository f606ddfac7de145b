/*
 * Drives a video contribution flow: a link is parsed on the server, the parsed result can be saved
 * as a draft, and the result is then published. Network calls go through postTaskWithSubmitType
 * with a task name and a tag. The shared onSuccess and onFailure callbacks use the task name to
 * tell parse from publish replies and read the tag back as the matching type. The last model
 * passed to requestToPublish is kept, because dragedType and the draft cleanup after publishing
 * read it. Cover images are compressed and uploaded separately, and the view is told whether the
 * upload worked.
 */
package com.kg.v1.publish.presenter

import android.content.Context
import app.api2.WebUrls
import callback.UploadCallback
import com.mirovex.mvp.AbsManagePresenter
import com.kg.v1.eventbus.VideoPublishEvent
import com.kg.v1.eventbus.VideoPublishSaveEvent
import com.kg.v1.publish.contract.IPublishParseView
import com.kg.v1.publish.model.VideoParseModel
import com.yixia.plugin.ui.drafts.data.Draft
import image.ImageCallback as CompressListener
import image.ImageCompressor
import app.draft.DraftStore.DraftCallback as DraftSaveCallback
import app.draft.DraftManager
import clip.ClipReporter as DraftEvents
import app.AppContext as Global
import okhttp3.Call as RequestCall
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import app.statistics.StatisticsReporter as PublishTracker
import app.toast2.ToastUtils as Toaster
import tv.yixia.component.third.net.model.NetException
import tv.yixia.component.third.net.model.NetResponse
import tv.yixia.component.third.net.utils.GsonUtils
import upload.PhotoUploader as UploadHelper
import video.yixia.tv.lab.cache.StorageUtil
import video.yixia.tv.lab.thread.ThreadPools

class VideoPublishPresenter(context: Context, iPublishView: IPublishParseView) :
    AbsManagePresenter<IPublishParseView>(context, iPublishView) {
    /**
     * Keeps the link from the last parse request, so a type-2 parse result can be published with
     * that same link.
     */
    private var inputUrl: String? = null
    private val taskRequestParse = ""
    private val taskRequestPublish = "task_request_publish"
    /**
     * Holds the last model passed to requestToPublish, and stays null until the first publish.
     */
    private var videoParseModel: VideoParseModel? = null

    /**
     * Builds a Draft with only videoPath and packageName set, the same fields saveDraft fills, so
     * the matching draft can be found and deleted.
     */
    fun deleteDraft(url: String) {
        val draft = Draft()
        draft.videoPath = url
        draft.packageName = Global.getGlobalContext().packageName
        DraftManager.deleteDraft(mContext, draft)
    }

    // 0 when the whole video is kept, 1 when it was trimmed
    val dragedType: Int
        get() = if (videoParseModel?.startTime == 0 && videoParseModel?.endTime == videoParseModel?.duration) 0 else 1

    /**
     * Cancels any parse still in flight before posting a new one. The autoSaveToDraft flag is sent
     * as the tag, and onSuccess reads it back as a Boolean.
     */
    fun requestToParser(url: String, autoSaveToDraft: Boolean) {
        view.changeTipsType(1)
        inputUrl = url
        cancelTask(taskRequestParse)
        val params = mapOf(Pair("url", url))
        postTaskWithSubmitType(
            taskRequestParse,
            WebUrls.VideoApiPaths.contributeInit,
            params,
            autoSaveToDraft,
            0,
            "application/json; charset=utf-8"
        )
    }

    /**
     * Stores the model before posting, because the success path reads its url and dragedType reads
     * its times. The model is also sent as the tag.
     */
    fun requestToPublish(videoParseModel: VideoParseModel) {
        this.videoParseModel = videoParseModel
        view.showLoading()
        cancelTask(taskRequestPublish)
        val params = mapOf<String, Any?>(
            "linkType" to videoParseModel.type,
            "url" to videoParseModel.url,
            "coverUrl" to videoParseModel.coverUrl,
            "title" to videoParseModel.title,
            "description" to videoParseModel.description,
            "videoSt" to videoParseModel.startTime,
            "videoEt" to videoParseModel.endTime
        )
        postTaskWithSubmitType(
            taskRequestPublish,
            WebUrls.VideoApiPaths.contributePublish,
            params,
            videoParseModel,
            0,
            "application/json; charset=utf-8"
        )
    }

    /**
     * Runs on the thread pool: the image is compressed first, and the output file is then
     * uploaded. Either failure goes to view.onUploadFailed.
     */
    fun executeUpload(photo: File) {
        ThreadPools.getInstance().post {
            ImageCompressor.with(Global.getGlobalContext())
                .load(photo.path)
                .resize(100)
                .cachePath(StorageUtil.getCommentImagePath(Global.getGlobalContext()))
                .enableCache(true)
                .filter(NonGifFilter)
                .callback(object : CompressListener {
                    override fun onStart() {}
                    override fun onResult(file: File) {
                        UploadHelper.upload(
                            5,
                            file.path,
                            object : UploadCallback {
                                override fun onResponse(response: String, url: String, id: Int) {
                                    view.onUploadSuccess(url)
                                }

                                override fun onFailure(
                                    request: RequestCall?,
                                    ex: Exception,
                                    id: Int
                                ) {
                                    view.onUploadFailed(ex)
                                }
                            })
                    }

                    override fun onError(e: Throwable) {
                        view.onUploadFailed(e)
                    }
                }).start()
        }
    }

    /**
     * Work is done on the UI thread only while the view still has an activity; otherwise the reply
     * is dropped. Each branch checks the response's "code" field and takes its message from "msg".
     */
    override fun onSuccess(taskName: String, responseContent: NetResponse<String>, tag: Any?) {
        if (view.getContextActivity() != null) {
            view.getContextActivity().runOnUiThread(Runnable {
                val json = JSONObject(responseContent.body)
                if (taskName == taskRequestParse) {
                    if (json.optString("code") == "") {
                        val result = GsonUtils.fromJson<VideoParseModel>(
                            json.optString("data"),
                            VideoParseModel::class.java
                        )
                        // A type-2 parse result is not shown. Instead a new model with only type 2
                        // and the original link is published right away.
                        if (result.type == 2) {
                            view.changeTipsType(2)
                            view.showLoading()
                            val param = VideoParseModel()
                            param.type = 2
                            param.url = inputUrl
                            requestToPublish(param)
                        } else {
                            view.changeTipsType(0)
                            view.onParseSuccess(result)
                            // The tag here is the autoSaveToDraft flag from requestToParser.
                            if (tag as Boolean) {
                                saveDraft(result, false)
                            }
                            DraftEvents.reportParseSuccess(result)
                        }
                    } else {
                        Toaster.showShort(json.optString("msg"))
                        view.onParseFailed()
                        view.changeTipsType(2)
                    }
                } else if (taskName == taskRequestPublish) {
                    view.hiddenLoading()
                    if (json.optString("code") == "") {
                        // A type-2 publish only shows a toast and keeps the screen open. Other
                        // publishes close the screen, remove the draft and report the result.
                        if ((tag as VideoParseModel).type == 2) {
                            Toaster.showShort("")
                        } else {
                            view.getContextActivity().finish()
                            // The event is posted as sticky, so subscribers that register after
                            // the activity closes still receive it.
                            EventBus.getDefault().postSticky(VideoPublishEvent())
                            val url = videoParseModel!!.url
                            deleteDraft(url)
                            PublishTracker.reportUploadClick(
                                3, -1,
                                -1, dragedType, 0
                            )
                            DraftEvents.reportPublishFinish()
                        }
                    } else {
                        // The last argument is 1 on this rejected path and 0 on the success path
                        // above.
                        PublishTracker.reportUploadClick(
                            3, -1,
                            -1, dragedType, 1
                        )
                        Toaster.showShort(json.optString("msg"))
                    }
                }
            })
        }
    }

    /**
     * The failure is reported before the activity check, so it is counted even when the view is
     * gone. The task name decides whether the publish or the parse UI is reset.
     */
    override fun onFailure(s: String, exception: NetException, tag: Any?) {
        PublishTracker.reportUploadClick(
            2, -1, -1,
            dragedType, 1
        )
        if (view.getContextActivity() != null) {
            view.getContextActivity().runOnUiThread(Runnable {
                Toaster.showShort("")
                if (s == taskRequestPublish) {
                    view.hiddenLoading()
                } else {
                    view.changeTipsType(2)
                    view.onParseFailed()
                }
            })
        }
    }

    /**
     * Saves the model's url, title and cover as a draft stamped with the current time in
     * milliseconds. On success it posts a save event, and when finish is true it also closes the
     * activity.
     */
    fun saveDraft(model: VideoParseModel?, finish: Boolean) {
        val draft = Draft()
        draft.videoPath = model?.url
        draft.packageName = Global.getGlobalContext().packageName
        draft.extra = ""
        draft.title = model?.title
        draft.time = System.currentTimeMillis().toString() + ""
        draft.coverPath = model?.coverUrl
        // A null model still saves a draft, with empty url, title and cover fields.
        DraftManager.updateDraft(view.getContextActivity(), draft, object : DraftSaveCallback {
            override fun onSuccess() {
                EventBus.getDefault().post(VideoPublishSaveEvent())
                if (finish) {
                    Toaster.showShort("")
                    view.getContextActivity().finish()
                }
            }

            override fun onFailure() {
                Toaster.showShort("")
            }
        })
    }
}
