/*
 * Shows today's step count, a progress bar across reward levels and a receive button, and
 * refreshes them as steps change. StepManager calls onStepChange as an observer; that call posts
 * to a handler, which redraws on the handler's thread, and it also sends the new count to the
 * presenter. updateStatus asks the presenter for levels, and its answer arrives in updateLevels.
 * updateLevels rebuilds stepModels and stepLevelModel, and updateStepInfo reads both. The
 * constructor registers the observer, so destroy must be called to remove it.
 */
package com.kg.v1.step_reward

import android.content.Context
import android.os.Handler
import android.os.Message
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.lanveto.player.R
import dialog.CommonLoadingDialog
import com.kg.v1.step.IStepObserver
import com.kg.v1.step.StepManager
import com.kg.v1.step_reward.model.StepLevelModel
import kotlinx.android.synthetic.main.step_reward_view.*
import app.toast2.ToastUtils
import java.lang.ref.WeakReference

class StepRewardView : LinearLayout, IStepObserver, StepRewardContract, View.OnClickListener {

    override fun onInitResultCall(succ: Boolean, errInfo: String?) {}

    /**
     * A no-argument Handler binds to the looper of the thread that built this view, so step
     * callbacks from other threads are redrawn there.
     */
    private lateinit var handler: WorkHandler
    private var stepLevelModel: StepLevelModel? = null
    private var stepModels: MutableList<StepRewardProgressView.StepModel>? = null
    private var loadingDialog: CommonLoadingDialog? = null
    /**
     * Set whenever a level with status 1 is seen. It keeps its old value if a later load has no
     * such level, and onClick claims with it.
     */
    private var currentTaskId: String? = null

    lateinit var presenter: StepRewardPresenter

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {

        LayoutInflater.from(context).inflate(R.layout.step_reward_view, this)
        // From here StepManager holds this view until destroy unregisters it.
        StepManager.instance.registerObserver(this)

        tv_receive?.setOnClickListener(this)
        presenter = StepRewardPresenter(context, this)
        handler = WorkHandler(this)

    }

    /**
     * The weak reference lets the view be collected while messages are still queued; those
     * messages are then dropped.
     */
    class WorkHandler(view: StepRewardView) : Handler() {
        var viewRef: WeakReference<StepRewardView>? = WeakReference(view)

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            var view: StepRewardView? = null
            if (viewRef != null) {
                view = viewRef!!.get()
                if (view != null) {
                    view.handleMessage(msg)
                }
            }
        }
    }


    override fun onStepChange(totalStep: Long) {
        // The message content is ignored; any message triggers a full updateStepInfo.
        handler.sendEmptyMessage(-1)
        presenter.requestStepUpdate(totalStep.toInt())
    }

    override fun getActivity(): FragmentActivity {
        // This throws ClassCastException if the view was inflated with a context that is not a
        // FragmentActivity.
        return context as FragmentActivity
    }

    private fun handleMessage(msg: Message?) {
        updateStepInfo()
    }

    override fun dismissLoading() {
        if (null != loadingDialog && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
        }
    }

    fun destroy() {
        StepManager.instance.unregisterObserver(this)
    }

    fun onStop() {
        // Only a positive count is reported, so a reset or zero count is never pushed.
        val s = StepManager.instance.mTodayStep
        if (s > 0) {
            presenter
                    .requestStepUpdate(s.toInt())
        }
    }

    fun updateStatus() {
        // The dialog shown here is closed through dismissLoading.
        showLoading()
        presenter.requestStepLevels()
    }


    override fun onClick(v: View?) {
        val vId = v?.id
        if (null != vId && vId == R.id.tv_receive) {
            if (!StepManager.instance.isSupportStep) {
                ToastUtils.showShortFormat("手机不支持该功能")
            }
            // A selected button means a reward can be claimed, so an unselected button stops here.
            if (null != tv_receive && !tv_receive.isSelected) {
                ToastUtils.showShortFormat("您已经领取过了")
                return
            }

            StepRewardFragment.report(19, 1)
            // With no status-1 task known, the click sends no request.
            currentTaskId?.let { presenter.requestStepReward(it) }
        }
    }


    /**
     * Returns the first level, in list order, whose step exceeds curStep. With levels 1000, 3000
     * and 5000 and curStep 2500, it returns the 3000 level. It returns null once every level is
     * reached.
     */
    private fun getRemainStepToNextLevel(curStep: Int): StepRewardProgressView.StepModel? {
        for (i in 0 until stepModels!!.size)
            if (curStep < stepModels!![i].step) {
                return stepModels!![i]
            }
        return null
    }

    private fun getStepStatusMsg(setupListBean: StepLevelModel.SetupListBean): String {
        // Status 1 also records the task id as a side effect, so building labels updates
        // currentTaskId.
        return when (setupListBean.status) {
            1 -> {
                currentTaskId = setupListBean.taskId
                setupListBean.step.toString() + "步"
            }
            2 -> "已领取"
            4 -> "已错过"
            0 -> setupListBean.step.toString() + "步"
            else -> ""
        }
    }

    /**
     * Keeps the last status-1 id in the list; otherwise it returns whatever was stored before.
     */
    private fun getCurrentStepTaskId(setupListBean: List<StepLevelModel.SetupListBean>): String? {
        for (i in 0 until setupListBean.size) {
            if (setupListBean[i].status == 1) {
                currentTaskId = setupListBean[i].taskId
            }
        }
        return currentTaskId
    }

    private fun updateStepInfo() {
        tv_steps?.text = StepManager.instance.mTodayStep.toString()
        if (stepModels != null && !stepModels!!.isEmpty()) {
            // The bar fraction is today's steps over the last level's step, so 2500 steps with
            // 5000 as the last level gives 0.5.
            progress_step?.setPercent(StepManager.instance.mTodayStep.toFloat() / stepModels!!.last().step)
        } else {
            // Without levels, the step text alone is updated.
            return
        }
        if (stepLevelModel != null && stepLevelModel?.receiveStatus == 0) {
            // For example, 2500 steps with the next level at 3000 shows 500 remaining, and the
            // button stays unselected.
            val stepModel =
                    getRemainStepToNextLevel(StepManager.instance.mTodayStep.toInt())
            if (stepModel != null) {
                tv_receive?.text =
                        "还差" + (stepModel.step - StepManager.instance.mTodayStep) + "步可领" + stepModel.reward + "金币"
                tv_receive?.isSelected = false
            } else {
                tv_receive?.text = "今天没有金币啦"
                tv_receive?.isSelected = false
            }
        } else {
            // Any receiveStatus other than 0, or no model yet, makes the button claimable with the
            // text from the model.
            tv_receive?.isSelected = true
            tv_receive?.text = stepLevelModel?.receiveText
            stepLevelModel?.interestingMsg?.let {
                val tv_interesting_msg = tv_interesting_msg
                if (tv_interesting_msg != null) {
                    tv_interesting_msg!!.text = it
                    tv_interesting_msg!!.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun showLoading() {
        // The dialog is created once and reused, and it is not shown while the activity is
        // finishing.
        if (null == loadingDialog) {
            loadingDialog = CommonLoadingDialog(activity)
        }
        val dialog = loadingDialog
        if (null != dialog && !dialog.isShowing && !this.getActivity().isFinishing) {
            if (null != loadingDialog) {
                loadingDialog!!.show()
            }
        }
    }

    override fun updateLevels(level: StepLevelModel) {
        this.stepLevelModel = level
        if (level != null) {
            if (stepLevelModel != null) {
                val step = stepLevelModel!!.todayStep
                // A higher server count resets the local step service upward; a lower one is
                // ignored.
                if (step > StepManager.instance.mTodayStep) {
                    StepManager.instance.resetStepService(step)
                }
            }
            // A fresh list is built on each load, so old levels never mix with new ones.
            stepModels = ArrayList()
            level.setupList?.forEach {
                stepModels!!.add(
                        StepRewardProgressView.StepModel(
                                it.step,
                                it.reward,
                                ((stepLevelModel == null || stepLevelModel?.receiveStatus != 0) && it.taskId == getCurrentStepTaskId(
                                        level.setupList
                                )),
                                it.reward.toString() + "金币",
                                getStepStatusMsg(it)
                        )
                )
            }
            progress_step?.setStepModels(stepModels)
            // Unsupported devices show a fixed message and zero steps instead of progress text.
            if (!StepManager.instance.isSupportStep) {
                tv_receive?.text = "手机不支持该功能"
                tv_steps?.text = "0"
            } else {
                updateStepInfo()
            }
        }
    }
}
