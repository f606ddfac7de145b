/*
 * Shows a small loading dialog that takes a task, given by id or as a parcelled node, and sends
 * the user to where that task is carried out: the task center, a home tab, an external jump or the
 * login screen. Arguments are read in onCreateView. Without a node, the presenter fetches the
 * details and answers through showTaskNode; with a node, the first onResume routes it directly.
 * onPause dismisses the dialog unless a jump has just started, so coming back from a launched task
 * reaches onResume, which dispatches any reward event caught over EventBus. Reward results arrive
 * through showRewardGold, and openTaskCenter chooses between a home tab and a separate activity
 * from a config value.
 */
package com.kg.v1.task_center

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.AppContext
import com.lanveto.player.R
import com.mirovex.v3.model.taskcenterbean.TaskNodeBean
import com.kg.v1.SimpleFragmentActivity
import com.kg.v1.ad.applist.AppsStatisticBusiness
import com.kg.v1.ads.utils.SyvaZoHelper
import com.kg.v1.east.EastTaskStatistic
import com.kg.v1.eventbus.RewardTaskEvent
import com.kg.v1.eventbus.RewardTaskStatusEvent
import com.kg.v1.model.BbRewardGoldNode
import com.kg.v1.redpacket.RedPacketLoginActivity
import com.kg.v1.task_center.presenter.TaskTransitionPresenter
import event.UserLoginEvent2
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.video.PlayerCallbackProxy
import app.prefs.BoboConfig
import app.taskcenter.TaskCenterJumper
import taskcenter.widget.TaskRewardDispatcher
import app.taskcenter2.TaskNodeView
import app.toast.PromptHolder
import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.net.NetworkUtils
import video.yixia.tv.lab.system.UIUtils
import video.yixia.tv.lab.utils.IntentUtils

/**
 * 打开任务时，获取任务的数据后，这里转接；
 */
class TaskTransitionDialog : DialogFragment(), TaskNodeView {

    private var taskId: String? = null
    private var taskSource: Int = 0
    private var taskNodeBean: TaskNodeBean? = null
    private var rewardTaskEvent: RewardTaskEvent? = null
    private lateinit var presenter: TaskTransitionPresenter
    /**
     * Set just before routing, so the pause caused by leaving the screen does not dismiss the
     * dialog; the next onPause clears it.
     */
    private var mNeedIgnoreOnPause = false
    /**
     * True when the arguments carried a node; the first onResume then routes that node once and
     * clears the flag.
     */
    private var onlyTransition = false
    /**
     * Set for "read" tasks with openType 1; it is never cleared, so every later resume reports an
     * exit to the statistic.
     */
    private var appStyleStatistic = false
    /**
     * onUserLoginEvent ignores logins until this is set by the login branch.
     */
    private var waitUserLogin = false


    /**
     * Throws when the fragment is not attached.
     */
    private fun getAttachActivity(): Activity = activity!!
    /**
     * Needs a non-null taskId; onCreateView only calls it after checking for an empty id.
     */
    private fun obtainTaskDetails() = presenter.obtainTaskDetails(taskId!!)

    /**
     * Runs on the main looper; onDestroyView clears its queue.
     */
    private val workHandler = WorkHandler()

    private fun callBackItemClickEventTask(item: TaskNodeBean) {
        mNeedIgnoreOnPause = true
        val userInfo = KgUserInfo.getInstance()
        // Routes only for active users or tasks that need no login; otherwise it starts login and
        // waits for UserLoginEvent2.
        if (userInfo.isActive() || item.getNotLogin()) {
            // True for the listed ids or an empty jump URL, meaning the task center handles the
            // task itself.
            var handleInApp = item.getTaskId() == "15" ||
                    item.getTaskId() == "76" || item.getTaskId() == "75" ||
                    item.getTaskId() == "72" || item.getTaskId() == "55" ||
                    item.getTaskId() == "61" || item.getTaskId() == "21" || item.getTaskId() == "3" ||
                    TextUtils.isEmpty(item.getJumpURL())
            // These ids always jump straight to the task. Id 55 is also in the list above, but
            // this check returns first.
            if (item.getTaskId() == "45" ||
                    item.getTaskId() == "46" ||
                    item.getTaskId() == "55") {
                TaskCenterJumper.jumpToTask(activity, item)
                finish()
                return
            }

            // Task 96 with status 0 resets the statistic tracker and switches the home screen to
            // tab 11; any other status falls through to normal routing.
            if (item.getTaskId() == "96") {
                if (item.getStatus() == 0) {
                    EastTaskStatistic.instance.reset()
                    EastTaskStatistic.instance.taskNodeBean = item
                    val bundle = Bundle()
                    bundle.putInt("showTab", 11)
                    PlayerCallbackProxy.getInstance().selectTab(11)
                    finish()
                    return
                }
            }


            // A "read" task with openType 1 stays an external jump with statistics started; "app"
            // and "liteApp" tasks go to the task center instead.
            if (!handleInApp) {
                if ("read" == item.getType() && item.getOpenType() == 1) {
                    appStyleStatistic = true
                    AppsStatisticBusiness.getInstance().onEnter()
                } else {
                    if ("app" == item.getType() || "liteApp" == item.getType()) {
                        handleInApp = true
                    }
                }
            }

            if (handleInApp) {
                val data = Bundle()
                data.putString("taskId", item.getTaskId())
                // Any status other than 0 opens the task center without entering the task; for
                // example, status 1 gives notJumpTask = true.
                data.putBoolean("notJumpTask", item.getStatus() != 0)
                openTaskCenter(getAttachActivity(), data)
                finish()
            } else {
                // Page300 URLs get the statistic tracker and dismiss the dialog after the jump.
                // Other URLs keep it open so onResume can dispatch the reward when the user
                // returns.
                val isPage = SyvaZoHelper.isPage300Url(item.getJumpURL())
                if (isPage) {
                    EastTaskStatistic.instance.reset()
                    EastTaskStatistic.instance.taskNodeBean = item
                }
                TaskCenterJumper.jumpToTask(activity, item)
                if (isPage) {
                    finish()
                }
            }
        } else {
            waitUserLogin = true
            RedPacketLoginActivity.startLogin(getAttachActivity(), false, 13, null)

        }
    }

    private fun finish() = dismiss()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Fixes the dialog window at 172 by 150 dp with no animation.
        dialog?.window?.setLayout(UIUtils.dipToPx(context, 172), UIUtils.dipToPx(context, 150))
        dialog?.window?.setWindowAnimations(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_Common)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Registered here and unregistered in onDestroyView, so subscriptions last as long as the
        // view.
        EventBus.getDefault().register(this)
        arguments?.run {
            taskId = IntentUtils.getStringExtra(this, TASK_ID_KEY)
            taskSource = IntentUtils.getIntExtra(this, TASK_SOURCE_KEY, 0)
            taskNodeBean = getParcelable(TASK_NODE_KEY)
            taskNodeBean?.let {
                // An explicit taskId argument wins over the node's own id.
                if (taskId.isNullOrBlank()) {
                    taskId = it.getTaskId()
                }
            }
            onlyTransition = taskNodeBean != null
        }
        presenter = TaskTransitionPresenter(getAttachActivity(), this)
        // An empty id shows a toast and dismisses. Details are fetched only when no node was
        // passed.
        if (taskId.isNullOrEmpty()) {
            PromptHolder.getInstance().showToast(AppContext.getContext(), "参数错误")
            finish()
        } else {
            if (taskNodeBean == null) {
                obtainTaskDetails()
            }
        }
        return inflater.inflate(R.layout.bb_common_dialog_loading, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        workHandler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        // Only the first pause after a jump is ignored; any other pause, such as the app going to
        // the background, dismisses the dialog.
        if (mNeedIgnoreOnPause) {
            mNeedIgnoreOnPause = false
        } else {
            finish()
        }
    }


    override fun onResume() {
        super.onResume()
        if (appStyleStatistic) {
            AppsStatisticBusiness.getInstance().onExit()
        }
        // The first resume with a passed node routes it. Later resumes hand the stored event,
        // possibly null, to the dispatcher, which calls back dealWithTaskEventImpl; the event is
        // then cleared so it is handled once.
        if (onlyTransition) {
            onlyTransition = false
            callBackItemClickEventTask(taskNodeBean!!)
        } else {
            TaskRewardDispatcher.dispatchTaskReward(rewardTaskEvent, taskNodeBean, ::dealWithTaskEventImpl)
            rewardTaskEvent = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRewardTaskEvent(rewardTaskEvent: RewardTaskEvent) {
        // Keeps only events from the hosting activity that name the current task.
        if (rewardTaskEvent.getParentActivityHashCode() == getAttachActivity().hashCode()
                && taskNodeBean != null
                && taskNodeBean?.getTaskId() == rewardTaskEvent.getTaskId()) {
            this.rewardTaskEvent = rewardTaskEvent
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLoginEvent(userLoginEvent: UserLoginEvent2) {
        if (!waitUserLogin) {
            return
        }
        // A nonzero result is a failed login and dismisses the dialog. On success, routing is
        // retried with the node; if the node has not been fetched yet, nothing happens.
        if (userLoginEvent.getLoginResult() != 0) {
            finish()
        } else {
            taskNodeBean?.let { callBackItemClickEventTask(it) }
        }
    }

    override fun showTaskNode(isSuccess: Boolean, taskNode: TaskNodeBean?) {
        // Presenter callbacks that arrive after the fragment is detached are dropped.
        if (isAdded) {
            if (isSuccess) {
                taskNodeBean = taskNode
                callBackItemClickEventTask(taskNode!!)
                return
            }
            // The failure toast tells a lost network apart from a failed request.
            if (NetworkUtils.isNetworkAvailabe(AppContext.getContext())) {
                PromptHolder.getInstance().showToast(AppContext.getContext(), "获取任务详情失败")
            } else {
                PromptHolder.getInstance().showToast(AppContext.getContext(), "网络未链接")
            }
            finish()
        }
    }

    override fun showRewardGold(isSuccessReward: Boolean, taskId: String, taskRewardGold: BbRewardGoldNode?) {
        if (!isAdded) return
        val data = Bundle()
        data.putString("taskId", taskId)
        data.putBoolean("notJumpTask", true)
        var goldNode: BbRewardGoldNode? = taskRewardGold
        if (isSuccessReward) {
            // Without a server node, a default is built from the task's reward gold; for example,
            // a reward of 50 shows "+50金币".
            if (goldNode == null) {
                goldNode = BbRewardGoldNode()
                goldNode.setReward("+" + taskNodeBean!!.getRewardGold() + "金币")
                goldNode.setTitle("恭喜获得")
                goldNode.setDesc("任务奖励领取成功")
                goldNode.setBtnText("继续赚钱")
                goldNode.setTaskId(taskId)
            }
            PlayerCallbackProxy.getInstance().showRewardGold(goldNode)
            // Status 2 is posted together with this dialog's hash code.
            EventBus.getDefault().post(RewardTaskStatusEvent(taskId, 2, goldNode, hashCode()))
        }
        // The task center opens whether or not the reward succeeded, with notJumpTask set so the
        // task is not started again.
        openTaskCenter(getAttachActivity(), data)
        finish()
    }


    class WorkHandler : Handler(Looper.getMainLooper())


    private fun dealWithTaskEventImpl(doWhatType: Int, theTaskId: String?, collectParams: MutableMap<String, Any?>?, countDuration: Int) {
        /**
         * Type 1 reports progress to the server through the presenter, type 2 does nothing, and
         * any other type opens the task center and dismisses.
         */
        when (doWhatType) {
            1 -> {
                notifyServerTaskProgress(theTaskId!!, collectParams!!)
            }
            2 -> {
            }
            else -> {
                val data = Bundle()
                // source 243 opens the task center without the task extras
                if (taskSource != 243) {
                    data.putString("taskId", theTaskId)
                    data.putBoolean("notJumpTask", true)
                }
                openTaskCenter(getAttachActivity(), data)
                finish()
            }
        }

    }

    private fun notifyServerTaskProgress(taskId: String, params: MutableMap<String, Any?>) {
        presenter.addTaskFetch(taskId, params)
    }

    companion object {
        private const val TASK_ID_KEY = "taskId"
        private const val TASK_NODE_KEY = "taskNode"
        private const val TASK_SOURCE_KEY = "taskSource"

        /** Shows the dialog over the activity; the arguments name the task (taskId, taskNode, taskSource). */
        @JvmStatic
        fun show(activity: FragmentActivity, args: Bundle?) {
            val dialog = TaskTransitionDialog()
            dialog.arguments = args
            dialog.show(activity.supportFragmentManager, "TaskTransitionDialog")
        }

        fun openTaskCenter(context: Context, data: Bundle?) {
            // A config value of 2 (default 1) switches the home screen to tab 6. showTab is
            // written into a bundle, while the tab change itself goes through selectTab(6).
            if (2 == BoboConfig.getInstance().getInt("bobo.homepage.tab.config", 1)) {
                val booblReferer = if (data != null) data else Bundle()
                booblReferer.putInt("showTab", 6)
                PlayerCallbackProxy.getInstance().selectTab(6)
            } else {
                run {
                    // Otherwise the data is passed to
                    // SimpleFragmentActivity.startFragmentActivity.
                    SimpleFragmentActivity.startFragmentActivity(context, 74508, data)
                }
            }
        }
    }
}
