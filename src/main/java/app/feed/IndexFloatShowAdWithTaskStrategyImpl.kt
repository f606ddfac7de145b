/*
 * Drives a home-screen floating entry that alternates between task nodes and ads, delegating ad
 * display to a second IndexFloatShowAdStrategyImpl that shares the same view. showNext and
 * showAdOrTask choose the preferred kind from hasTaskData and isFirstShow. If that kind is
 * unavailable, they hide the view and try the other kind. Showing a task posts a task-config
 * request; its callbacks take the next node from IndexFloatTaskManager and draw its image, or
 * disable the task slot and fall back to the ad. bindView must run first, because it binds the
 * inner ad strategy and installs MyCallBack, which requests a task when the ad hides.
 */
package app.feed

import android.app.Activity
import android.view.View
import api.ServerResult
import app.activity.TaskMarkHolder
import com.kg.v1.model.HomeFloatIndexTaskNode
import com.kg.v1.view.IndexFloatActionView
import com.kg.v1.view.IndexFloatTaskManager
import app.webview.WebPageLauncher as BaseActionJump
import app.api2.WebUrls
import tracker.ClickTracker
import tv.yixia.component.third.net.NetGo
import tv.yixia.component.third.net.callback.JavaBeanCallback
import tv.yixia.component.third.net.model.NetException
import tv.yixia.component.third.net.model.NetResponse
import video.yixia.tv.lab.logger.DebugLog

class IndexFloatShowAdWithTaskStrategyImpl : IndexFloatShowAdStrategyImpl() {

    /**
     *   是否展示的是任务
     *   默认是展示广告
     */
    private var hasTaskData : Boolean = false

    /**
     * Set true when a callback draws a task or MyCallBack reports the ad visible;
     * onWindowFocusChanged only runs a deferred showNext while it is false.
     */
    private var isShowing = false

    /**
     * Node last taken from the manager; it is also stored as the view tag, and onClickEvent reads
     * its jumpUrl. It is null when fetchNextTask returned nothing.
     */
    private var currentNode : HomeFloatIndexTaskNode.HomeFloatIndexTaskChildrenNode? = null

    /**
     * Ad availability means this instance's getState() equals getReadyState().
     */
    private var adStrategyImpl : IndexFloatShowAdStrategyImpl = IndexFloatShowAdStrategyImpl()

    /**
     * Forces the task branch on the first showAdOrTask call; it is cleared only when that call
     * reaches its end without an early return.
     */
    private var isFirstShow = true

    // 任务状态，等于 getReadyState() 时任务可用
    private var slot = getReadyState()


    /**   网络请求  */
    private fun doRequestInternal() {

        // Posts the task-config request; the node is drawn asynchronously in one of the two
        // callbacks below, not in the caller.
        NetGo.post(WebUrls.TaskApiPaths.taskConfig) // 请求 url
            .tag(TAG)// 请求 tag
            .requestType(200) // 本次请求类型
            .submitType("application/json; charset=utf-8")
            .enqueue(object : JavaBeanCallback<ServerResult<TaskMarkHolder>>() {
                override fun onFailure(exception: NetException) {
                    // On failure, the manager's task data is not updated, so the next node comes
                    // from data it already holds; the slot is not reset and showTaskView is not
                    // called here.
                    currentNode = IndexFloatTaskManager.instance.fetchNextTask()
                    DebugLog.d(TAG," doRequestInternal falure : currentNode = $currentNode" )
                    // Requires the bound float view to be an IndexFloatActionView.
                    val actionView = getFloatView() as IndexFloatActionView
                    if (currentNode != null) {
                        reportShow(1, currentNode)
                        actionView.tag = currentNode
                        actionView.showFloatAd( "view_id", currentNode?.imageUrl, null)
                        hasTaskData = true
                        isShowing = true
                    } else {
                        // 任务异常
                        slot = getDisabledState()
                        if (checkIfAdAvailable()) {
                            adStrategyImpl.showNext()
                        }
                    }
                }

                override fun onSuccess(response: NetResponse<ServerResult<TaskMarkHolder>>?) {
                    // A null response leaves every field and the view unchanged.
                    if (response != null) {
                        // The manager's data is replaced with the response's taskMark before the
                        // next node is fetched, so the node reflects the fresh config.
                        IndexFloatTaskManager.instance.updateHomeTaskData(response.body.data.taskMark, false)
                        currentNode = IndexFloatTaskManager.instance.fetchNextTask()
                        DebugLog.d(TAG," doRequestInternal sucess : currentNode = $currentNode" )
                        //视图
                        val actionView = getFloatView() as IndexFloatActionView
                        if (currentNode != null) {
                        reportShow(1,currentNode)
                        actionView.tag = currentNode
                        actionView.showFloatAd( "view_id", currentNode?.imageUrl, null)
                        IndexFloatTaskManager.instance.showTaskView(1, true)
                        hasTaskData = true
                        isShowing = true
                        slot = getReadyState()
                        } else {
                            // 任务异常
                            slot = getDisabledState()
                            if (checkIfAdAvailable()) {
                                adStrategyImpl.showNext()
                            }
                        }
                    }
                }
            })

    }

    /**
     * Resets the task view whenever the ad takes over the shared view.
     */
    private fun showAdViewInternal() {
        adStrategyImpl.showNext()
        IndexFloatTaskManager.instance.resetTaskView()
    }

    private fun checkAndShowNext() {
       showNext()
    }

    /**
     * requestData(true, -1) falls into its else branch, so this always calls doRequestInternal.
     */
    private fun showTaskInternal() {
        IndexFloatTaskManager.instance.resetTaskView()
        AppFlags.getInstance().onTaskShown()
        // 每次展示任务，发起请求
        requestData(true,-1)
    }

    private fun checkIfAdAvailable() : Boolean {
        return adStrategyImpl.getState() == getReadyState()
    }


    /**
     * A task can show only when the slot is ready, the manager's function is open, tasks are
     * enabled and the day's show limit is not reached.
     */
    private fun checkIfTaskAvailable() : Boolean {
        return slot == getReadyState() &&  !checkLoading() && IndexFloatTaskManager.instance.isOpen() && IndexFloatTaskManager.instance.showLimit()
    }

    private  fun isShowing() : Boolean {
        return isShowing
    }

    /**
     * True when the manager's isFuncOpen is false, which blocks checkIfTaskAvailable.
     */
    private fun checkLoading() : Boolean {
       return !IndexFloatTaskManager.instance.isFuncOpen
    }

    /**
     * If the ad hides, a task is requested when one is available. If the ad shows, hasTaskData is
     * cleared, so the next showAdOrTask(-1) computes showTask = true and prefers a task.
     */
    inner class MyCallBack : IndexFloatShowAdStrategyImpl.AdVisibilityCallback {
        override fun onAdVisibilityChanged(isShow: Boolean) {
            if (!isShow) {
                if (checkIfTaskAvailable()) {
                    doRequestInternal()
                }
            } else {
                hasTaskData = false
                isShowing = true
            }
        }
    }

    /*** 需要显示： 调用这个方法就是需要显示结果  ***/

    override fun showNext() {
       // With anInt = -1, the choice in showAdOrTask follows showTask alone.
       showAdOrTask(anInt = -1)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        setWindowFocused(hasWindowFocus)
        // Runs a refresh that showAdOrTask deferred while the window was unfocused, then clears
        // the flag even if nothing was shown.
        if (hasWindowFocus && ClickTracker.getInstance().getState(0) != 2) {
            if(isNeedRefresh()) {
                if (!isShowing()) {
                    showNext()
                }
                setNeedRefresh(false)
            }
        }
    }

    /**
     * checkAndShowNext does not reassign currentNode synchronously, since only the request
     * callbacks do, so reportClick receives the node that was clicked.
     */
    override fun onClickEvent() {
        if (hasTaskData) {
            val node = currentNode
            if (null != node) {
                BaseActionJump.ActionJumpBuilder(getContext() as Activity)
                    .setUrl(node.jumpUrl).setCloseCurrent(false).setFrom(3)
                    .build()
                    .jump()
                //切换到下一个
                checkAndShowNext()
                reportClick(1,currentNode)
            }
        } else {
            // The inner strategy handles the ad click, so it needs this click's touch coordinates
            // and duration.
            adStrategyImpl.setDownRawX(getDownRawX())
            adStrategyImpl.setDownRawY(getDownRawY())
            adStrategyImpl.setUpRawX(getUpRawX())
            adStrategyImpl.setUpRawY(getUpRawY())
            adStrategyImpl.setClickDuration(getClickDuration())
            adStrategyImpl.setNeedReport(false)
            adStrategyImpl.onClickEvent()
            //切换到下一个
            checkAndShowNext()
        }
    }

    override fun bindView(view: View) {
        super.bindView(view)
        // Both strategies draw into the same view.
        adStrategyImpl.bindView(view)
        adStrategyImpl.setAdVisibilityCallback(MyCallBack())
    }

    /**
     * Example: after a task is shown, hasTaskData is true and isFirstShow is false. With anInt =
     * -1, showTask is false and the ad branch runs; with anInt = 1, showTaskOrAd is true and the
     * task branch runs.
     */
    override fun showAdOrTask(anInt : Int) {
        // When the window lacks focus and showing is enabled, the call is deferred until
        // onWindowFocusChanged.
        if(!isWindowFocused() && isShowEnabled()) {
            setNeedRefresh(true)
            return
        }
        // 当前没有显示 或者是第一次显示的时候
        val showTask = if (hasTaskData == false || isFirstShow) {
            true
        } else {
            false
        }

        val showTaskOrAd = if(anInt == 1) {
            hasTaskData
        } else {
            showTask
        }
        if (showTaskOrAd) {

            DebugLog.d(TAG,"广告结束轮播到任务 checkTask() = ${checkIfTaskAvailable()}")
            if(! checkIfTaskAvailable()) {
                getFloatView()?.visibility = View.GONE
                if (checkIfAdAvailable()) {
                    showAdViewInternal()
                }
                return
            } else {
                // A positive last show time re-shows the existing task view without a new request;
                // this early return leaves isFirstShow unchanged.
                if (IndexFloatTaskManager.instance.getLastShowTime() > 0){
                    DebugLog.d(TAG,"广告结束轮播到任务 getLastShowTime() > 0 ")
                    getFloatView()?.visibility = View.VISIBLE
                    IndexFloatTaskManager.instance.showTaskView(1,true)
                    return
                } else {
                    showTaskInternal()
                }
            }

        } else {
            if(! checkIfAdAvailable()) {
                getFloatView()?.visibility = View.GONE
                if (checkIfTaskAvailable()) {
                    //显示任务
                    showTaskInternal()
                }
                return
            } else {
                showAdViewInternal()
            }
        }

        if(isFirstShow) {
            isFirstShow = false
        }
    }

    /**
     * Source 2 prefers an ad request and uses the task request only when the ad is not ready;
     * source 1 and every other value request a task.
     */
    override fun requestData(isSwipeRefresh: Boolean, homeFloatAdSource: Int) {
        DebugLog.d(TAG," requestData  checkAd = ${checkIfAdAvailable()}, checkTask = ${checkIfTaskAvailable()}, from = $homeFloatAdSource")
        when (homeFloatAdSource) {
            1 -> {
                doRequestInternal()
            }
            2 -> {
                if (!checkIfAdAvailable()) {
                    doRequestInternal()
                } else {
                    adStrategyImpl.requestData(isSwipeRefresh, homeFloatAdSource)
                }
            }
            else -> {
                doRequestInternal()
            }
        }
    }

    /**
     * Used as both the network request tag and the log tag.
     */
    companion object {
        const val TAG: String = "IndexFloatShowAdWithTaskStrategyImpl"
    }
}
