/*
 * Shows one native ad inside a red-packet reward dialog. On construction it requests ads under the
 * number 242 and inflates a layout when the first result arrives, then fills in the title, image,
 * logo and button and wires up clicks. Ads whose SDK type is not 41 get this class as click
 * listener; it forwards the click to AdJumpHandler, reports a click event and dismisses the owning
 * dialog. Ads with a third-party SDK bean are also bound through bindAdToView and report clicks
 * via sdkAdEventListener. A touch listener on the same views records press and release positions,
 * which those SDK callbacks attach to the ad. The host supplies the dialog, dialog type and reward
 * bean, and forwards resume, pause and destroy.
 */
package com.kg.v1.redpacket

import adrequest.AdRequest
import ad.model.AdBean
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ads.jump.AdJumpHandler
import app.ad.AdManager
import app.device.util.FeedUiConfig
import app.image4.ImageOptions
import app.statistics.StatisticsReporter
import com.lanveto.ad.ThridSdkAdBean
import com.mirovex.v3.model.commmon.ICommonRewardBean
import com.pelteno.view.SquareImageView
import com.qq.e.ads.nativ.MediaView
import imageloader.ImageLoader2
import video.yixia.tv.bbfeedplayer.R
import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.logger.DebugLog
import video.yixia.tv.lab.system.CommonUtils
import tv.yixia.component.third.net.model.NetException

class RedPacketFinishAdvView @JvmOverloads constructor(content: Context, attrs: AttributeSet) :
    RelativeLayout(content, attrs), View.OnClickListener, View.OnTouchListener {
    /**
     * Set through setDialog. While it is null, closeDialog does nothing, so clicks still jump and
     * report but leave the dialog open.
     */
    private var parentDialog: RedPacketRewardNewDialog? = null

    /**
     * Ensures the layout is inflated into this view only once. The layout picked by the first
     * showAdView call stays for all later calls, even if the SDK type differs.
     */
    private var hasInflate = false
    /**
     * The ad currently shown, assigned in showAdView. onClick and the SDK callbacks read it with
     * !!, and they can only fire once showAdView has wired the views.
     */
    private var commonAdBean: AdBean? = null

    /**
     * Touch trace filled in by onTouch and handed to setTrackReplaceForXy on SDK clicks. Positions
     * are raw screen pixels, and the duration is the milliseconds between down and up.
     */
    private var clickDuration = 0
    private var actionTime: Long = 0
    private var downPosX = 0
    private var downPosY = 0
    private var upPosX = 0
    private var upPosY = 0

    /**
     * Reused on every dispatchDraw so that no rect or path is allocated per frame.
     */
    private var rect = RectF()
    private var roundPath = Path()
    private var roundRadius = 0f
    private var tag: String
    private var dialogType: String? = null
    private var rewardBean: ICommonRewardBean? = null
    /**
     * Maps layout ids to views. Null results are stored too, but findCachedView looks them up
     * again on the next call.
     */
    private var viewCache: HashMap<Int, View?>? = null//缓存减少findById调用次数


    /**
     * Binds the third-party SDK ad to this layout. Types 22 and 61 pass all five views as click
     * views and no confirm list. Type 41 moves adConfirm into its own confirm list and always uses
     * viewCardContent as the container. Other types are not bound here. The rest of the method
     * switches between the video area and the static image.
     */
    private fun setupClickableViews(adBean: AdBean?) {
        if (adBean?.thridSdkAdBean?.getSdkAdType() == 22 ||
            adBean?.thridSdkAdBean?.getSdkAdType() == 61
        ) {
            val clickViews: MutableList<View?> = ArrayList()
            clickViews.add(findCachedView(R.id.adTitle) as TextView?)
            clickViews.add(findCachedView(R.id.viewCardContent) as LinearLayout?)
            clickViews.add(findCachedView(R.id.adAction) as TextView?)
            clickViews.add(findCachedView(R.id.adImage) as SquareImageView?)
            clickViews.add(findCachedView(R.id.adConfirm) as Button?)
            if (adBean != null) {
                if (adBean.thridSdkAdBean != null) {
                    adBean.thridSdkAdBean.bindAdToView(
                        context,
                        getSdkContainerView(adBean.thridSdkAdBean!!.getSdkAdType()),
                        clickViews,
                        null,
                        sdkAdEventListener
                    )
                }
            }
        } else if (adBean?.thridSdkAdBean?.getSdkAdType() == 41) {
            val clickViews: MutableList<View?> = ArrayList()
            clickViews.add(findCachedView(R.id.adTitle) as TextView?)
            clickViews.add(findCachedView(R.id.adImage) as SquareImageView?)
            clickViews.add(findCachedView(R.id.viewCardContent) as LinearLayout?)
            clickViews.add(findCachedView(R.id.adAction) as TextView?)
            val confirmViews: MutableList<View?> = ArrayList()
            confirmViews.add(findCachedView(R.id.adConfirm) as Button?)
            if (adBean != null && adBean.thridSdkAdBean != null) {
                // Both !! here throw if the context is null or if the inflated layout has no
                // viewCardContent.
                adBean.thridSdkAdBean.bindAdToView(
                    context!!,
                    (findCachedView(R.id.viewCardContent) as LinearLayout?)!!,
                    clickViews,
                    confirmViews,
                    sdkAdEventListener
                )
            }
        }
        // For media ads the video area replaces the image, and for all others the reverse, so the
        // two never show together after this call.
        if (adBean != null && adBean.thridSdkAdBean != null && adBean.thridSdkAdBean!!
                .isMediaData()
        ) {
            val adMediaFramework = findCachedView(R.id.mediaFrameView) as FrameLayout?
            if (adMediaFramework != null) {
                adMediaFramework.setVisibility(View.VISIBLE)
            }
            val adMediaView = findCachedView(R.id.mediaView) as MediaView?
            adMediaView?.setVisibility(View.VISIBLE)
            val adImage = findCachedView(R.id.adImage) as SquareImageView?
            adImage?.setVisibility(GONE)
            // Type 22 binds the MediaView itself. Every other media type binds the surrounding
            // FrameLayout. Both use the same video listener and auto-play policy.
            if (adBean.thridSdkAdBean?.getSdkAdType() == 22) {
                adBean.thridSdkAdBean?.bindMediaView(
                    findViewById<View>(R.id.mediaView),
                    sdkAdVideoEventListener, true,
                    FeedUiConfig.getGdtAutoPlayPolicy()
                )
            } else {
                adBean.thridSdkAdBean
                    ?.bindMediaView(
                        findViewById<View>(R.id.mediaFrameView),
                        sdkAdVideoEventListener, true,
                        FeedUiConfig.getGdtAutoPlayPolicy()
                    )
            }
        } else {
            val adMediaView = findCachedView(R.id.mediaView) as MediaView?
            adMediaView?.setVisibility(GONE)
            val adMediaFramework = findCachedView(R.id.mediaFrameView) as FrameLayout?
            adMediaFramework?.setVisibility(GONE)
            val adImage = findCachedView(R.id.adImage) as SquareImageView?
            adImage?.setVisibility(VISIBLE)
        }
    }

    /**
     * Clips all children to a rounded rect the size of this view, with radius roundRadius set in
     * init. The save and restore pair keeps the clip from affecting drawing done after this view.
     */
    override fun dispatchDraw(canvas: Canvas) {
        canvas?.save()
        // The indexed set on RectF is set(left, top, right, bottom), so the rect is (0, 0, width,
        // height) and is recomputed each frame to follow size changes.
        rect!![0.0f, 0.0f, width.toFloat()] = height.toFloat()
        roundPath.reset()
        roundPath.addRoundRect(rect, roundRadius, roundRadius, Path.Direction.CW)
        roundPath.close()
        canvas?.clipPath(roundPath)
        super.dispatchDraw(canvas)
        canvas?.restore()
    }

    /**
     * Maps the tapped view to the code handed to handleClick2: title 108, image 101, action 107,
     * and anything else, including this root view, 102. The confirm button goes through
     * handleClick3 with no code. Every path then reports red_in_native_click and dismisses the
     * dialog.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.adTitle -> AdJumpHandler.handleClick2(
                view, context, commonAdBean!!,
                108, commonAdBean!!.getStatisticFromSource()
            )
            R.id.adImage -> AdJumpHandler.handleClick2(
                view, context, commonAdBean!!,
                101, commonAdBean!!.getStatisticFromSource()
            )
            R.id.adAction -> AdJumpHandler.handleClick2(
                view, context, commonAdBean!!,
                107, commonAdBean!!.getStatisticFromSource()
            )
            R.id.adConfirm ->
                AdJumpHandler.handleClick3(
                    view, context,
                    commonAdBean!!, commonAdBean!!.statisticFromSource
                )
            else -> AdJumpHandler.handleClick2(
                view, context, commonAdBean!!,
                102, commonAdBean!!.getStatisticFromSource()
            )
        }
        statisticClick()
        closeDialog()
    }

    /**
     * Returns false so the event still reaches click listeners and SDK handlers; it only records
     * the trace. Example: a down at raw (100, 200) at time 1000 and an up at (105, 203) at time
     * 1150 give clickDuration 150.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                actionTime = System.currentTimeMillis()
                downPosX = event.rawX.toInt()
                downPosY = event.rawY.toInt()
            }
            MotionEvent.ACTION_UP -> {
                upPosX = event.rawX.toInt()
                upPosY = event.rawY.toInt()
                clickDuration = (System.currentTimeMillis() - actionTime).toInt()
            }
        }
        return false
    }

    fun setDialog(dialog: RedPacketRewardNewDialog) {
        parentDialog = dialog
    }

    fun setDialogType(type: String?) {
        dialogType = type
    }

    fun setRewardBean(bean: ICommonRewardBean?) {
        rewardBean = bean
    }

    private fun closeDialog() {
        parentDialog?.dismissDialog()
    }

    /**
     * Does nothing while rewardBean is null, so setRewardBean must be called first for the show to
     * be counted. showAdView calls this only on the first inflation. Fields sent: from=5,
     * type=dialogType or "1", taskId or empty, login "0" when userId is empty else "1", uid only
     * for an active user, and btnFrom=1.
     */
    fun statisticShow() {
        if (rewardBean == null) {
            return
        }
        val map: MutableMap<String, String?> = HashMap()
        //埋点来源
        map["from"] = 5.toString()
        //领取方式
        map["type"] = if (dialogType != null) dialogType else "1"
        //taskId
        map["taskId"] = rewardBean?.getTaskId() ?: ""
        //登录否
        map["login"] = if (TextUtils.isEmpty(KgUserInfo.getInstance().userId)) "0" else "1"
        //uid,已登录长传
        if (KgUserInfo.getInstance().isActive) {
            map["uid"] = KgUserInfo.getInstance().userId
        }
        map["btnFrom"] = 1.toString()
        StatisticsReporter.sendStatistic("red_in_native_show", map)
    }

    /**
     * Uses findViewById directly, bypassing viewCache. It returns null if the chosen id is not in
     * the inflated layout.
     */
    private fun getSdkContainerView(type: Int): View? {
        val container: View?
        container = if (type == 22) {//gdt用自己的根View注册
            findViewById(R.id.nativeAdContainer)
        } else {
            findViewById(R.id.viewCardContent)
        }
        return container
    }

    /**
     * Sends the same fields as statisticShow, under the event red_in_native_click. It is called
     * from onClick and onADClicked.
     */
    fun statisticClick() {
        if (rewardBean == null) {
            return
        }
        val map: MutableMap<String, String?> = HashMap()
        //埋点来源
        map["from"] = 5.toString()
        //领取方式
        map["type"] = if (dialogType != null) dialogType else "1"
        //taskId
        map["taskId"] = rewardBean?.getTaskId() ?: ""
        //登录否
        map["login"] = if (TextUtils.isEmpty(KgUserInfo.getInstance().userId)) "0" else "1"
        //uid,已登录长传
        if (KgUserInfo.getInstance().isActive) {
            map["uid"] = KgUserInfo.getInstance().userId
        }
        map["btnFrom"] = 1.toString()
        StatisticsReporter.sendStatistic("red_in_native_click", map)
    }

    /**
     * destroy, resume and pause forward the codes 7, 1 and 5 to the SDK bean. They do nothing
     * until an ad carrying an SDK bean has been shown.
     */
    fun destroy() {
        if (commonAdBean != null && commonAdBean!!.thridSdkAdBean != null) {
            commonAdBean?.thridSdkAdBean?.onLifeCycle(7)
        }
    }

    fun resume() {
        if (commonAdBean != null && commonAdBean!!.thridSdkAdBean != null) {
            commonAdBean?.thridSdkAdBean?.onLifeCycle(1)
        }
    }

    fun pause() {
        if (commonAdBean != null && commonAdBean!!.thridSdkAdBean != null) {
            commonAdBean?.thridSdkAdBean?.onLifeCycle(5)
        }
    }

    /**
     * Requires the context to be an Activity, or the cast throws. requestAd is called first with
     * the same number, then an AdRequest carrying getAdJson for it is sent. Only the first result
     * item is used. A null or empty list, a null first item, or a failure leaves the view
     * unchanged.
     */
    private fun initAdView(isRefresh: Boolean) {
        AdManager.getInstance().requestAd(242, context as Activity)
        val adRequest = AdRequest(242, object : AdRequest.AdLoadCallback {
            override fun onAdLoaded(item: List<AdBean?>?, response: String?) {
                if (item != null && !item.isEmpty()) {
                    val adObj = item[0]
                    if (adObj != null) {
                        // Items whose source AdManager accepts go through attachAd and are shown
                        // only if the attached bean carries an SDK ad. Other items are shown as
                        // delivered.
                        if (AdManager.getInstance().isValidAdId(adObj.source)) {
                            val dspAd: AdBean = AdManager.getInstance().attachAd(adObj, 242)
                            if (dspAd.thridSdkAdBean != null) {
                                showAdView(isRefresh, dspAd)
                            }
                        } else {
                            showAdView(isRefresh, adObj)
                        }
                    }
                }
            }

            override fun onFailure(exception: NetException) {

            }
        })
        adRequest.setAdJson(AdManager.getInstance().getAdJson(242))
        adRequest.request()
    }

    /**
     * Inflates the layout, so findCachedView only returns views after this has run. It sets the
     * view visible, fills in content, then binds SDK views and records the impression.
     */
    private fun showAdView(isRefresh: Boolean, adBean: AdBean?) {
        commonAdBean = adBean
        visibility = VISIBLE
        if (!hasInflate) {
            // Type 22 gets its own layout. Because of hasInflate, this choice is final.
            if (commonAdBean!!.thridSdkAdBean != null && commonAdBean!!.thridSdkAdBean!!.getSdkAdType() == 22) {
                LayoutInflater.from(context).inflate(R.layout.red_packet_finish_adv_view_gdt, this)
                hasInflate = true
            } else {
                LayoutInflater.from(context).inflate(R.layout.red_packet_finish_adv_view, this)
                hasInflate = true
            }
            statisticShow()
        }

        // Type 41 ads get no click listeners from this class; their clicks arrive only through the
        // SDK binding in setupClickableViews.
        if (commonAdBean!!.thridSdkAdBean == null ||
            commonAdBean!!.thridSdkAdBean!!.getSdkAdType() != 41
        ) {
            setOnClickListener(this)
            val adTitle = findCachedView(R.id.adTitle) as TextView?
            adTitle?.setOnClickListener(this)
            val adAction = findCachedView(R.id.adAction) as TextView?
            adAction?.setOnClickListener(this)
            val adMedia = findCachedView(R.id.adConfirm) as Button?
            adMedia?.setOnClickListener(this)
            val adImage = findCachedView(R.id.adImage) as SquareImageView?
            adImage?.setOnClickListener(this)
        }
        // Touch listeners are attached for every ad type, so the trace is available to the SDK
        // click callbacks.
        setOnTouchListener(this)
        val adTitle = findCachedView(R.id.adTitle) as TextView?
        adTitle?.setOnTouchListener(this)
        val adAction = findCachedView(R.id.adAction) as TextView?
        adAction?.setOnTouchListener(this)
        val adImage = findCachedView(R.id.adImage) as SquareImageView?
        adImage?.setOnTouchListener(this)
        val adMedia = findCachedView(R.id.adConfirm) as Button?
        adMedia?.setOnTouchListener(this)
        val adTitle2 = findCachedView(R.id.adTitle) as TextView?
        if (adTitle2 != null) {
            adTitle2.text = commonAdBean!!.creative_title
        }
        ImageLoader2.getInstance().loadImage(
            context,
            findCachedView(R.id.adImage) as SquareImageView?, commonAdBean!!.logo,
            ImageOptions.getPlaceholder()
        )

        // Logo priority: a gdt ad uses a fixed resource. An SDK bean uses its bitmap, then its
        // logo URL, and otherwise hides the logo. Plain ads use logo_url or hide the logo.
        if (commonAdBean!!.isGdtAd) {
            val gdt_logo = findCachedView(R.id.adLogo) as ImageView?
            gdt_logo?.setImageResource(R.mipmap.kg_gdt_ad_logo_night)
        } else if (commonAdBean!!.thridSdkAdBean != null) {
            val appLogo = commonAdBean!!.thridSdkAdBean?.getAdLogo()
            if (appLogo != null) {
                val gdt_logo = findCachedView(R.id.adLogo) as ImageView?
                gdt_logo?.setImageBitmap(appLogo)
            } else {
                if (!TextUtils.isEmpty(commonAdBean!!.thridSdkAdBean?.getAdLogoUrl())) {
                    ImageLoader2.getInstance().loadImage(
                        context,
                        findCachedView(R.id.adLogo) as ImageView?,
                        commonAdBean!!.thridSdkAdBean?.getAdLogoUrl(), 0
                    )
                } else {
                    val gong_ad_logo = findCachedView(R.id.adLogo) as ImageView?
                    gong_ad_logo?.visibility = GONE
                }
            }
        } else {
            if (!TextUtils.isEmpty(commonAdBean!!.logo_url)) {
                ImageLoader2.getInstance().loadImage(
                    context,
                    findCachedView(R.id.adLogo) as ImageView?, commonAdBean!!.logo_url, 0
                )
            } else {
                val gong_ad_logo = findCachedView(R.id.adLogo) as ImageView?
                gong_ad_logo?.visibility = GONE
            }
        }
        // A jump_type of 3 selects the download text, and anything else the see-detail text. A
        // non-empty btn_text overrides both.
        var confirmText: String? =
            if (commonAdBean?.jump_type == 3) context.getString(R.string.kg_v1_square_ad_app_down) else context.getString(
                R.string.kg_v1_square_ad_see_detail
            )
        val adConfirmView = findCachedView(R.id.adConfirm) as Button?
        if (adConfirmView != null) {
            if (!TextUtils.isEmpty(commonAdBean?.btn_text)) {
                confirmText = commonAdBean?.btn_text
            }
            adConfirmView.text = confirmText
        }

        if (commonAdBean!!.thridSdkAdBean != null) {
            setupClickableViews(commonAdBean)
        }
        // The impression is recorded against viewCardContent only when the show is not a refresh.
        if (!isRefresh) {
            AdJumpHandler.recordImpression3(
                findCachedView(R.id.viewCardContent) as LinearLayout?,
                commonAdBean
            )
        }
    }

    init {
        // The corner radius is 12dp converted to pixels for this context, and dispatchDraw uses it
        // on every frame.
        roundRadius =
            CommonUtils.dipToPx(content, 12).toFloat()
        tag = "RedPacketFinishAdvView"
        initAdView(false)
    }

    /**
     * Only logs each video state under tag; no playback state is kept.
     */
    private val sdkAdVideoEventListener: ThridSdkAdBean.ADMediaListener = object : ThridSdkAdBean.ADMediaListener {
        override fun onVideoInit() {
            DebugLog.d(tag, "onVideoInit: ")
        }

        override fun onVideoLoading() {
            DebugLog.d(tag, "onVideoLoading: ")
        }

        override fun onVideoReady() {
            DebugLog.d(tag, "onVideoReady: ")
        }

        override fun onVideoLoaded(videoDuration: Int) {
            DebugLog.d(tag, "onVideoLoaded: ")
        }

        override fun onVideoStart() {
            DebugLog.d(tag, "onVideoStart: ")
        }

        override fun onVideoPause() {
            DebugLog.d(tag, "onVideoPause: ")
        }

        override fun onVideoResume() {
            DebugLog.d(tag, "onVideoResume: ")
        }

        override fun onVideoCompleted() {
            DebugLog.d(tag, "onVideoCompleted: ")
        }

        override fun onVideoError(msg: String) {
            DebugLog.d(tag, "onVideoError: $msg")
        }

        override fun onVideoAdContinuePlay() {
            DebugLog.d(tag, "onVideoAdContinuePlay: ")
        }
    }
    /**
     * Receives SDK ad events. onADExposed, onADError and onADStatusChanged only log, and only when
     * debug logging is on.
     */
    private val sdkAdEventListener: ThridSdkAdBean.ADEventListener = object : ThridSdkAdBean.ADEventListener {
        override fun onADExposed(view: View?) {
            if (DebugLog.isDebug()) {
                DebugLog.d(
                    tag,
                    "onADExposed: " + commonAdBean!!.creative_title
                )
            }
        }

        // Applies the touch trace and the card size to the ad's tracking, then jumps with code 101
        // and a null view. Unlike onClick, it neither reports a click nor closes the dialog.
        override fun onAdCreativeClick(view: View?) {
            if (commonAdBean == null) {
                return
            }
            if (DebugLog.isDebug()) {
                DebugLog.d(
                    tag,
                    "onAdCreativeClick: " + commonAdBean!!.creative_title
                )
            }
            // The width and height come from viewCardContent; the !! throws if that view is
            // missing from the layout.
            commonAdBean!!.setTrackReplaceForXy(
                clickDuration,
                downPosX,
                downPosY,
                upPosX,
                upPosY,
                (findCachedView(R.id.viewCardContent) as LinearLayout?)!!.width,
                (findCachedView(R.id.viewCardContent) as LinearLayout?)!!.height
            )
            AdJumpHandler.handleClick2(
                null,
                context,
                commonAdBean!!,
                101,
                commonAdBean!!.statisticFromSource
            )
        }

        // Does the same as onAdCreativeClick when an ad is set, and additionally reports the
        // click. statisticClick runs even without an ad, gated only by rewardBean.
        override fun onADClicked(view: View?) {
            if (commonAdBean != null) {
                if (DebugLog.isDebug()) {
                    DebugLog.d(
                        tag,
                        "onADClicked: " + commonAdBean!!.creative_title
                    )
                }
                commonAdBean!!.setTrackReplaceForXy(
                    clickDuration,
                    downPosX,
                    downPosY,
                    upPosX,
                    upPosY,
                    (findCachedView(R.id.viewCardContent) as LinearLayout?)!!.width,
                    (findCachedView(R.id.viewCardContent) as LinearLayout?)!!.height
                )
                AdJumpHandler.handleClick2(
                    null,
                    context,
                    commonAdBean,
                    101,
                    commonAdBean!!.statisticFromSource
                )
            }
            statisticClick()
        }

        override fun onADError(msg: String?) {
            if (DebugLog.isDebug()) {
                DebugLog.d(
                    tag,
                    "onADError: " + commonAdBean!!.creative_title + " error : " + msg
                )
            }
        }

        override fun onADStatusChanged() {
            if (DebugLog.isDebug()) {
                DebugLog.d(
                    tag,
                    "onADStatusChanged: " + commonAdBean!!.creative_title
                )
            }
        }
    }

    /**
     * Creates the map on first use. A missing view is stored as null, which reads back as null, so
     * findViewById runs again next time and a view added later is still found. A found view stays
     * cached until clearViewCache.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    /**
     * Empties the cache so that the next lookups go back to findViewById.
     */
    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }
}
