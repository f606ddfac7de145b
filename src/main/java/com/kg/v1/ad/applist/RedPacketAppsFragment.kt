package com.kg.v1.ad.applist

import android.app.Activity
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import hash.ApkHashUtils
import com.lanveto.player.R
import app.base.BaseFragment as BaseBoboFragment
import dialog.CommonLoadingDialog
import com.pelteno.view.Tips
import com.kg.v1.ads.utils.SyvaZoHelper
import com.kg.v1.eventbus.ApkInstallEvent
import com.kg.v1.model.AppItemBean
import com.kg.v1.model.BbRewardGoldNode
import com.kg.v1.redpacket.RedPacketLoginActivity
import com.kg.v1.redpacket.RedPacketRewardNewDialog
import com.kg.v1.view.IndexFloatTaskManager

import decoration.DividerItemDecoration2
import ad.download.ApkDownloadUtils
import app.toast.PromptHolder
import app.social.SocialLogin
import app.statistics.StatisticsReporter
import time.TimeUtils
import app.toast2.ToastUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.logger.DebugLog
import video.yixia.tv.lab.system.AppUtils
import video.yixia.tv.lab.system.CommonTools

/**
 * 现金红包版：App列表
 */
class RedPacketAppsFragment : BaseBoboFragment(), IAppsView, View.OnClickListener, Tips.TipCallback,
    AppsAdapter.AppsAdapterCallBack {
    lateinit var present: AppsPresent
    private var adapter: AppsAdapter? = null
    private var rootView: View? = null
    private var isForLiteApp = false
    var loadingDialog: CommonLoadingDialog? = null
    var lastCallTime: Long = 0
    private var cacheActions = ArrayList<CacheActionData>()
    private val cacheRecordForStatistic: MutableSet<String> = LinkedHashSet()

    companion object {
        const val liteAppParamKey = "PARAMS_isLiteApp"
    }


    override fun onClick(v: View) {
        if (v.id == R.id.title_back_img) {
            activity?.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument means the normal app list rather than lite apps.
        isForLiteApp = arguments?.getBoolean(liteAppParamKey, false) ?: false
        present = AppsPresent(context!!, this, isForLiteApp)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated root is kept and reused when the view is recreated, so it is inflated only
        // once per fragment instance.
        if (rootView == null) {
            rootView =
                inflater.inflate(R.layout.bb_red_packet_app_list_fragment, container, false)
        }
        // Registration here is paired with unregister in onDestroyView. EventBus throws if the
        // same subscriber registers twice, so the two must stay paired.
        EventBus.getDefault().register(this)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        hideAutoDismissDialog()
        // Clearing the set lets task_show be reported again for every item after the view is
        // recreated.
        cacheRecordForStatistic.clear()
    }

    override fun onRequestRetry() {
        view!!.findViewById<Tips>(R.id.id_tips)!!.showTip(Tips.TipType.LoadingTip)
        present.loadApps()
    }

    override fun onRequestJump() {

    }

    override fun cmd(cmd: Int, vararg params: Any?) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onApkInstallEvent(event: ApkInstallEvent) {
        if (!isAdded) return
        // Install events arriving within 800 ms of the last accepted one are dropped. lastCallTime
        // only moves when an event gets through, so a steady burst lets one event through every
        // 800 ms.
        if (TimeUtils.currentTimeMillis() - lastCallTime < 800) {
            if (DebugLog.isDebug()) {
                DebugLog.w("onApkInstallEvent", "call too fast .... $event")
            }
            return
        }
        lastCallTime = TimeUtils.currentTimeMillis()
        if (event.isInstall) {
            if (cacheActions.isNotEmpty()) {
                for (aCa in cacheActions) {
                    // Only the first unhandled cached click whose package matches the event is
                    // acted on; the method returns after it, so later matches wait for another
                    // event.
                    if (aCa.position >= 0 && aCa.item != null && TextUtils.equals(
                            event.packageName,
                            aCa.item!!.packageName
                        ) && !aCa.handled
                    ) {
                        //check nodeApkHash
                        var nodeIsEqual = true
                        try {
                            // The hash check runs only below Android P. On P and above, or when
                            // the lookup throws, nodeIsEqual stays true and the task status check
                            // goes ahead.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                                val sourceDir = context!!.packageManager.getApplicationInfo(
                                    event.packageName,
                                    0
                                ).sourceDir
                                val curHash = ApkHashUtils.getApkHash(sourceDir)
                                nodeIsEqual = TextUtils.equals(curHash, "yx_bb_ad")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // A mismatched installed APK stops the reward check and offers a fresh
                        // download through the item's jumpURL. Nothing happens on confirm if
                        // jumpURL is empty.
                        if (!nodeIsEqual) {
                            PromptHolder.getInstance().showDialog(activity, null, "安装文件被拦截，请点击确认继续领取奖励", "确认", true,
                                DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                    if (!TextUtils.isEmpty(aCa.item!!.jumpURL)) {
                                        ApkDownloadUtils.handleDownloadByPackage(
                                            activity,
                                            aCa.item!!.jumpURL,
                                            aCa.item!!.packageName
                                        )
                                    }
                                },
                                null,
                                null
                            )
                            return
                        }
                        showLoading()
                        // An install-triggered check passes 0 as the duration, whereas onResume
                        // passes the time collected since onEnter.
                        present.checkTaskStatus(aCa.item!!.taskId, 0)
                        return
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // onExit runs on every resume, before collectDuration is read below.
        AppsStatisticBusiness.getInstance().onExit()
        if (cacheActions.isNotEmpty()) {
            for (aCa in cacheActions) {
                // Only clicks that sent the user out (handled) are rechecked on return. A step-1
                // download of a normal app waits for the install event instead.
                if (aCa.handled && aCa.position >= 0 && aCa.item != null
                    && (aCa.item!!.isLiteApp || aCa.item!!.step != 1)
                ) {
                    showLoading()
                    present.checkTaskStatus(aCa.item!!.taskId, AppsStatisticBusiness.getInstance().collectDuration())
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        hideLoading()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val imgBack = view.findViewById<ImageView>(R.id.title_back_img)!!
        imgBack.visibility = View.VISIBLE
        imgBack.setOnClickListener(this)
        view.findViewById<TextView>(R.id.title)!!.text = if (isForLiteApp) "小程序列表" else "应用列表"
        view.findViewById<Tips>(R.id.id_tips)!!.setTipCallback(this)
        view.findViewById<Tips>(R.id.id_tips)!!.showTip(Tips.TipType.LoadingTip)
        val layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.id_recyclerView)!!.layoutManager = layoutManager
        adapter = AppsAdapter(context!!, this)
        view.findViewById<RecyclerView>(R.id.id_recyclerView)!!.adapter = adapter
        if (view.findViewById<RecyclerView>(R.id.id_recyclerView)!!.itemDecorationCount == 0) {
            view.findViewById<RecyclerView>(R.id.id_recyclerView)!!.addItemDecoration(
                DividerItemDecoration2(context!!, R.drawable.bb_divide_grap_drawable)
            )
        }
        view.findViewById<RecyclerView>(R.id.id_recyclerView)!!
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Impressions are counted only when scrolling stops.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        statisticItemShow()
                    }
                }
            })
        present.loadApps()
        // This sends a task_show event with no taskId for the page itself, separate from the
        // per-item events.
        statisticItemShowExecute(null)
    }

    override fun onLoadAppsFinish(success: Boolean, apps: List<AppItemBean>?) {
        if (!isAdded) return
        if (success) {
            if (apps.isNullOrEmpty()) {
                view!!.findViewById<Tips>(R.id.id_tips)!!
                    .showTip(Tips.TipType.NoDataTip_Search)
            } else {
                view!!.findViewById<Tips>(R.id.id_tips)!!.showTip(Tips.TipType.HideTip)
            }
            adapter?.setDataList(apps)
            adapter?.notifyDataSetChanged()
            // The delay lets the list lay out before the visible positions are read.
            view!!.findViewById<RecyclerView>(R.id.id_recyclerView)!!
                .postDelayed(::statisticItemShow, 300)
        } else {
            view!!.findViewById<Tips>(R.id.id_tips)!!.showTip(Tips.TipType.Retry)
        }
    }

    override fun onListener(position: Int, dataItem: AppItemBean) {
        if (dataItem.isLiteApp) {
            val socialLogin = SocialLogin.getInstance(activity)
            if (!socialLogin.isWxInstalled) {
                ToastUtils.showLongFormat("请安装微信")
                return
            }
        }
        //检查登陆逻辑
        if (!KgUserInfo.getInstance().isActive) {
            RedPacketLoginActivity.startLogin(
                activity,
                false,
                -100,
                null
            )
            return
        }
        // This becomes the cached entry's handled flag. It is true whenever the user is sent to a
        // lite app or launched app, and also for status 0 with a step other than 1 or 2.
        var needClearCache = false
        if (dataItem.status == 0) {
            //领取奖励 逻辑判断
            //如果是小程序类型，使用小程序API接入，同样流程
            if (dataItem.isLiteApp) {
                showAutoDismissDialog(dataItem.taskName ?: "")
                SyvaZoHelper.tryJump(context as Activity, dataItem.jumpURL, 2)
                AppsStatisticBusiness.getInstance().onEnter()
                needClearCache = true
            } else {
                if (dataItem.step == 1) {
                    if (!TextUtils.isEmpty(dataItem.jumpURL)) {
                        ApkDownloadUtils.handleDownloadByPackage(
                            activity,
                            dataItem.jumpURL,
                            dataItem.packageName
                        )
                    }
                } else {
                    if (dataItem.step == 2) {
                        showAutoDismissDialog(dataItem.taskName ?: "")
                        AppUtils.launch(
                            context,
                            dataItem.packageName,
                            dataItem.deepLink
                        )
                        AppsStatisticBusiness.getInstance().onEnter()
                    }
                    needClearCache = true
                }
            }
        } else if (dataItem.status == 1) {
            //请求去领取状态
            showLoading()
            present.fetchReward(dataItem.taskId)
        } else if (dataItem.status == 2) {
            showAutoDismissDialog(dataItem.taskName ?: "")
            needClearCache = true
            if (dataItem.isLiteApp) {
                SyvaZoHelper.tryJump(context as Activity, dataItem.jumpURL, 2)
            } else {
                AppUtils.launch(
                    context,
                    dataItem.packageName,
                    dataItem.deepLink
                )
            }
        }
        //点击之后加入缓存
        if (dataItem.status == 0 || dataItem.status == 1) {
            // A new status-0 click drops older handled entries so onResume won't recheck stale
            // tasks. Unhandled download entries stay until their install event.
            if (dataItem.status == 0) {
                //移除所有之前缓存时未完成的数据
                val each = cacheActions.iterator()
                while (each.hasNext()) {
                    val aCa = each.next()
                    if (aCa.item != null && aCa.handled) {
                        each.remove()
                    }
                }
            }
            val aCa = CacheActionData(position, dataItem, needClearCache)
            cacheActions.add(aCa)
        }
        //statistic
        val param = LinkedHashMap<String, String>()
        if (dataItem.isLiteApp) {
            param["taskId"] = dataItem.taskId
            param["from"] = "4"
            // Lite app btnFrom is status + 1, e.g. status 2 gives "3".
            param["btnFrom"] = (dataItem.status + 1).toString()
        } else {
            param["taskId"] = dataItem.taskId
            param["from"] = "3"
            if (dataItem.status == 0) {
                if (dataItem.step == 1) {
                    param["btnFrom"] = "1"
                } else {
                    //step2
                    param["btnFrom"] = "2"
                }
            } else {
                // App btnFrom: status 0 gives "1" for step 1 and "2" otherwise; other statuses
                // give status + 2, e.g. status 1 gives "3".
                param["btnFrom"] = (dataItem.status + 2).toString()
            }
        }
        StatisticsReporter.sendStatistic(
            "task_click",
            param
        )
    }

    override fun onFetchRewardStatusFinish(
        success: Boolean,
        taskId: String,
        rewardTip: BbRewardGoldNode?
    ) {
        if (!isAdded) return
        hideAutoDismissDialog()
        if (cacheActions.isNotEmpty()) {
            for (aCa in cacheActions) {
                if (taskId == aCa.item?.taskId) {
                    if (success) {
                        //移除后台任务列表
                        IndexFloatTaskManager.instance.addFinishTaskId(taskId)
                        // On success the row is shown as status 2 and refreshed, then the entry is
                        // marked invalid (position -1, item null) for removeInvalidCacheActions.
                        // The reward dialog shows even if the entry had no valid position.
                        if (aCa.position >= 0) {
                            aCa.item!!.status = 2
                            adapter?.notifyItemChanged(aCa.position)
                            aCa.position = -1
                            aCa.item = null
                        }
                        //show dialog
                        val args = Bundle()
                        args.putInt("from", 132)
                        args.putParcelable("data", rewardTip)
                        RedPacketRewardNewDialog.show(
                            activity,
                            args,
                            "from_normal_task"
                        )
                    } else {
                        // A failed fetch also invalidates the entry, so the user has to click
                        // again.
                        aCa.position = -1
                        aCa.item = null
                    }
                    // Only the first entry with this taskId is updated.
                    break
                }
            }
            removeInvalidCacheActions()
        }
    }

    override fun onFetchRewardStatusOk(success: Boolean, taskId: String) {
        if (!isAdded) return
        this.hideAutoDismissDialog()
        if (cacheActions.isNotEmpty()) {
            for (aCa in cacheActions) {
                if (TextUtils.equals(aCa.item!!.taskId, taskId)) {
                    if (success) {
                        // Status 1 makes the next click on this row call fetchReward.
                        aCa.item!!.status = 1
                        adapter!!.notifyItemChanged(aCa.position)
                    }
                    // The position is cleared whether or not the call succeeded, so the entry is
                    // always removed below.
                    aCa.position = -1
                    break
                }
            }
            removeInvalidCacheActions()
        }
    }

    private fun removeInvalidCacheActions() {
        if (cacheActions.isNotEmpty()) {
            val each = cacheActions.iterator()
            while (each.hasNext()) {
                val aCa = each.next()
                // An entry counts as finished once its item is null or its position is negative.
                if (aCa.item == null || aCa.position < 0) {
                    each.remove()
                }
            }
        }
    }

    private fun showLoading() {
        // At most one loading dialog exists at a time; hideAutoDismissDialog resets the field so a
        // later call can create another.
        if (CommonTools.isValidContext(activity) && loadingDialog == null) {
            loadingDialog = CommonLoadingDialog(activity!!)
            loadingDialog!!.show()
        }
    }

    private fun showAutoDismissDialog(taskName: String) {

    }

    private fun hideLoading() {

    }

    private fun hideAutoDismissDialog() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog!!.dismiss()
            loadingDialog = null
        }
    }

    private fun statisticItemShow() {
        if (!isAdded) return
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.id_recyclerView)!!
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val needStatistics = ArrayList<AppItemBean>()
        // Only completely visible rows count as shown. Each taskId is reported at most once while
        // the view lives.
        val firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
        val lastPosition = layoutManager.findLastCompletelyVisibleItemPosition()
        if (firstPosition <= lastPosition) {
            for (i in firstPosition..lastPosition) {
                val item = adapter?.getItem(i) as AppItemBean?
                if (item != null && !cacheRecordForStatistic.contains(item.taskId)
                ) {
                    cacheRecordForStatistic.add(item.taskId)
                    needStatistics.add(item)
                }
            }
        }
        for (bean in needStatistics) {
            statisticItemShowExecute(bean)
        }
    }

    /**
     * A clicked row kept until its install, resume or reward result arrives. handled means the
     * user was sent out to the target; position -1 or item null marks it for removal.
     */
    inner class CacheActionData(position: Int, bean: AppItemBean, handled: Boolean) {
        var position: Int = -1
        var item: AppItemBean?
        var handled: Boolean

        init {
            this.position = position
            item = bean
            this.handled = handled
        }
    }

    private fun statisticItemShowExecute(bean: AppItemBean?) {
        val param = LinkedHashMap<String, String>()
        param["from"] = if (isForLiteApp) "4" else "3"
        param["login"] = if (KgUserInfo.getInstance().isActive) "1" else "0"
        param["uid"] = KgUserInfo.getInstance().userId
        if (bean != null) {
            param["taskId"] = bean.taskId
        }
        StatisticsReporter.sendStatistic("task_show", param)
    }

}
