package com.kg.v1.publish.presenter

import android.content.Context
import api.ApiEndpoints
import callback.UploadCallback
import com.mirovex.mvp.AbsManagePresenter
import com.kg.v1.eventbus.VideoPublishEvent
import com.kg.v1.eventbus.VideoPublishSaveEvent
import com.kg.v1.publish.contract.IPublishParseView
import com.kg.v1.publish.model.VideoParseModel
import com.yixia.plugin.ui.drafts.data.Draft
import compress.CompressListener
import compress.ImageCompressor
import drafts.DraftHelper.DraftSaveCallback
import drafts.DraftManager
import events.DraftEvents
import global.Global
import okhttp3.Call as RequestCall
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import stats.PublishTracker
import toast.Toaster
import tv.yixia.component.third.net.model.NetException
import tv.yixia.component.third.net.model.NetResponse
import tv.yixia.component.third.net.utils.GsonUtils
import upload.UploadHelper
import video.yixia.tv.lab.cache.StorageUtil
import video.yixia.tv.lab.thread.ThreadPools

class VideoPublishPresenter(context: Context, iPublishView: IPublishParseView) :
    AbsManagePresenter<IPublishParseView>(context, iPublishView) {
    private var inputUrl: String? = null
    private val taskRequestParse = ""
    private val taskRequestPublish = "task_request_publish"
    private var videoParseModel: VideoParseModel? = null

    fun deleteDraft(url: String) {
        val draft = Draft()
        draft.url = url
        draft.uid = Global.getGlobalContext().packageName
        DraftManager.delete(context, draft)
    }

    // 0 when the whole video is kept, 1 when it was trimmed
    val dragedType: Int
        get() = if (videoParseModel?.startTime == 0 && videoParseModel?.endTime == videoParseModel?.duration) 0 else 1

    fun requestToParser(url: String, autoSaveToDraft: Boolean) {
        view.setState(1)
        inputUrl = url
        cancelTask(taskRequestParse)
        val params = mapOf(Pair("url", url))
        request(
            taskRequestParse,
            ApiEndpoints.ApiPaths.VIDEO_PARSE,
            params,
            autoSaveToDraft,
            0,
            "application/json; charset=utf-8"
        )
    }

    fun requestToPublish(videoParseModel: VideoParseModel) {
        this.videoParseModel = videoParseModel
        view.showLoading()
        cancelTask(taskRequestPublish)
        val params = mapOf(
            "linkType" to videoParseModel.type,
            "url" to videoParseModel.url,
            "coverUrl" to videoParseModel.coverUrl,
            "title" to videoParseModel.title,
            "description" to videoParseModel.description,
            "videoSt" to videoParseModel.startTime,
            "videoEt" to videoParseModel.endTime
        )
        request(
            taskRequestPublish,
            ApiEndpoints.ApiPaths.VIDEO_PUBLISH,
            params,
            videoParseModel,
            0,
            "application/json; charset=utf-8"
        )
    }

    fun executeUpload(photo: File) {
        ThreadPools.getInstance().post {
            ImageCompressor.with(Global.getGlobalContext())
                .source(photo)
                .quality(100)
                .destination(StorageUtil.getCommentImagePath(Global.getGlobalContext()))
                .autoRotate(true)
                .filter(NonGifFilter)
                .listener(object : CompressListener {
                    override fun onStart() {}
                    override fun onSuccess(file: File) {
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
                                    view.showError(ex)
                                }
                            })
                    }

                    override fun onError(e: Throwable) {
                        view.showError(e)
                    }
                }).start()
        }
    }

    override fun onSuccess(taskName: String, responseContent: NetResponse<String>, tag: Any?) {
        if (view.getActivity() != null) {
            view.getActivity().runOnUiThread(Runnable {
                val json = JSONObject(responseContent.body)
                if (taskName == taskRequestParse) {
                    if (json.optString("code") == "") {
                        val result = GsonUtils.fromJson<VideoParseModel>(
                            json.optString("data"),
                            VideoParseModel::class.java
                        )
                        if (result.type == 2) {
                            view.setState(2)
                            view.showParseSuccess()
                            val param = VideoParseModel()
                            param.type = 2
                            param.url = inputUrl
                            requestToPublish(param)
                        } else {
                            view.setState(0)
                            view.showVideoInfo(result)
                            if (tag as Boolean) {
                                saveDraft(result, false)
                            }
                            DraftEvents.onSaved(result)
                        }
                    } else {
                        Toaster.show(json.optString("msg"))
                        view.showParseFailed()
                        view.setState(2)
                    }
                } else if (taskName == taskRequestPublish) {
                    view.hideProgress()
                    if (json.optString("code") == "") {
                        if ((tag as VideoParseModel).type == 2) {
                            Toaster.show("")
                        } else {
                            view.getActivity().finish()
                            EventBus.getDefault().postSticky(VideoPublishEvent())
                            val url = videoParseModel!!.url
                            deleteDraft(url)
                            PublishTracker.track(
                                3, -1,
                                -1, dragedType, 0
                            )
                            DraftEvents.onPublished()
                        }
                    } else {
                        PublishTracker.track(
                            3, -1,
                            -1, dragedType, 1
                        )
                        Toaster.show(json.optString("msg"))
                    }
                }
            })
        }
    }

    override fun onFailure(s: String, exception: NetException, tag: Any?) {
        PublishTracker.track(
            2, -1, -1,
            dragedType, 1
        )
        if (view.getActivity() != null) {
            view.getActivity().runOnUiThread(Runnable {
                Toaster.show("")
                view.setState(2)
                view.showParseFailed()
            })
        }
    }

    fun saveDraft(model: VideoParseModel?, finish: Boolean) {
        val draft = Draft()
        draft.url = model?.url
        draft.uid = Global.getGlobalContext().packageName
        draft.extra = ""
        draft.title = model?.title
        draft.time = System.currentTimeMillis().toString() + ""
        draft.coverUrl = model?.coverUrl
        DraftManager.save(view.getActivity(), draft, object : DraftSaveCallback {
            override fun onSuccess() {
                EventBus.getDefault().post(VideoPublishSaveEvent())
                if (finish) {
                    Toaster.show("")
                    view.getActivity().finish()
                }
            }

            override fun onFailure() {
                Toaster.show("")
            }
        })
    }
}
