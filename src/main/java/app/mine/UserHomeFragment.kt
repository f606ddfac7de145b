/*
 * Shows a user's profile page: a header with avatar, name, signature, follow or edit button and
 * counts, above a ViewPager of up to four tabs (home, video, ding, like). Each page is a
 * UserHomeVideoFragment built by the nested FAdapter. onCreate reads state from the saved bundle
 * or the arguments and creates the UserDataPresent. onViewCreated then routes every click through
 * one ClickListener, fills the counts before it builds the pager, and fills the header last.
 * Loaded details arrive in onLoadDataSucc, and their counts decide which tabs show; when the
 * visible-tab bitmask changes, the adapter's sources are cleared and excuateContentSetup rebuilds
 * the pages. Follow changes travel as EventBus UpdateFollow events, which FollowCallback posts and
 * applyFollowEvent applies to the relation and the counts.
 */
package app.mine

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Message
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.SparseArray
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanveto.player.R
import com.mirovex.v3.model.BbUserInfoWrapper
import com.mirovex.v3.model.media.BbMediaItem
import com.mirovex.v3.model.media.BbMediaRelation
import com.mirovex.v3.model.media.ICommonUser
import com.mirovex.v3.model.media.ICommonUserStatus
import com.pelteno.recyclerview.view.ScrollableLayout
import com.pelteno.view.Tips
import com.daldevik.friends.FriendsPlayerActivity
import com.kg.v1.BaseMainActivity
import com.kg.v1.SimpleFragmentActivity
import com.kg.v1.card.CardDataItemForMain
import com.kg.v1.eventbus.MessageRetDotEvent
import com.kg.v1.eventbus.UpdateFollow
import com.kg.v1.friends.user.base.SimpleListDataPresent
import com.kg.v1.mine.MineBaseActivity
import com.kg.v1.mine.message.MessageUtils
import com.kg.v1.mine.presenters.UserDataPresent
import com.kg.v1.share.ShareBean

import api.RelateResponse
import app.AppContext
import app.base.ClientShowFragment
import tracker.ClickTracker
import app.dallavo.IndexPagerFragment2
import app.dallavo.UserRelationListener
import imageloader.ImageLoader2
import app.square.FeedSquareHost
import app.pager.PageIndexCallback
import plugin.PluginLoader
import page.PageOperator
import service.ServiceLocator
import app.share.ShareDialog2
import app.statistics.EventBuilder
import app.statistics.StatisticsReporter
import app.toast.PromptHolder
import app.user.UserHelper
import app.view.ClickListener
import app.widget.ScrollableHelper
import listener.ScrollableContent

import kotlin.math.log

import kotlinx.android.synthetic.main.kg_mine_home_ui_v3.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.extra.CommonBaseOp
import video.yixia.tv.lab.system.SystemProperty
import video.yixia.tv.lab.utils.AnimationUtils
import video.yixia.tv.lab.utils.StringUtils

/**
 * Besides being a fragment, it receives its own view clicks, relation changes from pages
 * (UserRelationListener), numbered commands from pages (PageOperator.cmd), and load results from
 * UserDataPresent (onLoadDataSucc and onLoadDataErr).
 */
open class UserHomeFragment : ClientShowFragment(), View.OnClickListener, UserRelationListener, PageOperator, SimpleListDataPresent.ListDataView<BbUserInfoWrapper> {


    companion object {

        /**
         * Lives in the companion object, so every instance shares it. updateTabVisibility rewrites
         * it, and setUpViewPageContent reads it as the page to open. It is a logical-to-real pager
         * index: 1 means the video page when home is shown.
         */
        var defaultPage = 1

        /**
         * Holds the ICommonUser parcelable; newInstance and onSaveInstanceState write it, and
         * restoreState reads it.
         */
        @JvmField
        val KEY_USER_INFO = "user_info"

        @JvmField
        val KEY_USER_RELATION = "user_rela"

        @JvmField
        val KEY_USER_STATE = "user_state"

        @JvmField
        val KEY_TITLE_ANIM = "tilte_ani"

        @JvmField
        val KEY_SHOW_BANNER = "show_banner"

        @JvmField
        val KEY_DELAY_LOAD = "delay_load"

        @JvmField
        val KEY_PAGE_FROM = "page_from"

        @JvmField
        val KEY_CURRENT_INDEX = "current_index"


        /**
         * Stored by newInstance; restoreState copies it into forbidUserInfoRequestWhenSetup.
         */
        @JvmField
        val KEY_USER_REQUEST = "user_request"

        /**
         * restoreState reads it with a default of -1. Its value is one of the FLAG_ bits naming
         * the tab to open once pages are built.
         */
        @JvmField
        val KEY_PENDING_INDEX = "pedding_index"

        @JvmField
        val DEFAULT_FLAG = false


        /**
         * The four FLAG_ values are the bits 1, 2, 4 and 8, combined into mVisiableMask. Bit order
         * matches page order: home, video, ding, like.
         */
        @JvmField
        val FLAG_HOME = 0x01

        @JvmField
        val FLAG_VIDEO = 0x01 shl 1

        @JvmField
        val FLAG_DING = 0x01 shl 2

        @JvmField
        val FLAG_LIKE = 0x01 shl 3


        /**
         * Relation, state, pending index and current index are not put in the bundle, so
         * restoreState leaves them null, -1 and 0.
         */
        fun newInstance(user: ICommonUser?, showBanner: Boolean = true, delayLoad: Boolean = false, request: Boolean = false): UserHomeFragment {
            val fragment = UserHomeFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_SHOW_BANNER, showBanner)
            bundle.putParcelable(KEY_USER_INFO, user)
            bundle.putBoolean(KEY_DELAY_LOAD, delayLoad)
            bundle.putBoolean(KEY_USER_REQUEST, request)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Created in setupViewPager; until then every content setup path is a no-op because it is
     * reached through mAdapter?.let or a null check.
     */
    private var mAdapter: FAdapter? = null

    /**
     * Only saved and restored; nothing else in this class reads it.
     */
    private var enableTitleTranslate = true

    /**
     * Set by onOpResult; the back button sends it cmd(0, 1) when the host is BaseMainActivity or
     * FriendsPlayerActivity.
     */
    private var commonOp: CommonBaseOp? = null

    /**
     * Built in onCreate with 500L, and forwards handleClick to onClick; onViewCreated attaches it
     * to every clickable view.
     */
    private var doubleClick: ClickListener? = null


    //1 ---home 2---video, 4---ding, 8---like
    private var mVisiableMask = 15


    /**
     * 本界面User数据
     */
    private var mTargetUserInfo: ICommonUser? = null
    /**
     * Filled from saved state or from a load result; setUpFollowState shows nothing while it is
     * null.
     */
    private var mTargetUserRelation: BbMediaRelation? = null
    /**
     * Details from the presenter; while non-null, its userStat and userDetails override the basic
     * mTargetUserInfo in the header and the counts.
     */
    private var mTargetUserState: BbUserInfoWrapper? = null


    /**
     * When true, setupViewPager creates the adapter but adds no pages; pages are added later by
     * excuateContentSetup once the adapter count is 0.
     */
    private var mNeedDelayLoad = false

    /**
     * 标题是否嵌入需要偏移状态栏
     */
    private var needShowBanner = true
    /**
     * Fixed once in restoreState and passed to FAdapter. isSelf, by contrast, follows whatever
     * user is current.
     */
    private var isSelfHome = false


    /**
     * 用户详情是否已变更
     */
    private var isUseInfoChanged = false

    /**
     * 是否在加载用户详情
     */
    private var isUserInfoLoading = false


    /**
     * Only matters with delayed loading: it then stops setupViewPager from starting the first user
     * request.
     */
    private var forbidUserInfoRequestWhenSetup = false


    /**
     * Index of the selected page. selectTab writes it, and it is saved on rotation, but
     * setUpViewPageContent overwrites it with defaultPage.
     */
    private var currentIndex = 0

    /**
     * -1 means no pending tab; setUpViewPageContent resets it to -1 only after the flag it holds
     * has become visible.
     */
    private var mPeddingIndex = -1


    /**
     * 详情发Present
     */
    private var userPresenter: UserDataPresent? = null


    /**
     * Each tab gets a quarter of the screen whatever the number of visible tabs; for example a
     * 1080 px screen gives 270 px per tab.
     */
    private fun setupTabWidths() {
        val width = SystemProperty.getScreenWidth(context)
        val tabWidth = width / 4
        tab_ding.layoutParams.width = tabWidth
        tab_like.layoutParams.width = tabWidth
        tab_home.layoutParams.width = tabWidth
        tab_video.layoutParams.width = tabWidth
    }


    /**
     * progress 0 leaves the header opaque and 1 makes it fully transparent. The compact title is
     * shown only while the tab group is stuck at the top.
     */
    private fun setupScrollLayout() {
        scroll_container.setOnScrollListener(object : ScrollableLayout.ScrollListener(kg_mine_title_container, tab_group, 80, SystemProperty.getStatusBarHeight(context)) {
            var offset: Int = 0

            override fun onScrollChanged(progress: Float, currentScroll: Int, isStickNow: Boolean) {
                //顶部透明
                user_head_ly.alpha = 1 - progress
                kg_mine_title.visibility = if (isStickNow) View.VISIBLE else View.GONE
            }
        })
    }

    /**
     * A null target yields a null id, which equals only a null logged-in id.
     */
    private fun isSelf(): Boolean {
        return mTargetUserInfo?.userId == KgUserInfo.getInstance().userId
    }


    /**
     * Works only when isUseInfoChanged is set. Any running request is cancelled first so a late
     * reply for an old user id cannot follow the new one. onLoadDataSucc clears both flags;
     * onLoadDataErr clears only the loading flag.
     */
    private fun refreshUserData() {
        if (isUseInfoChanged) {
            userPresenter?.cancelRequest()
            userPresenter?.setUserId(mTargetUserInfo?.userId)
            isUserInfoLoading = true
            userPresenter?.requestLoad()
        }
    }

    /**
     * Without delayed loading, pages are built at once and a request always starts. With delayed
     * loading, pages wait for excuateContentSetup, and the request starts unless
     * forbidUserInfoRequestWhenSetup is set.
     */
    private fun setupViewPager() {
        val adapter = FAdapter(childFragmentManager, mTargetUserInfo, this, isSelfHome())
        mAdapter = adapter
        content_viewpager.setAdapter(adapter)
        if (!mNeedDelayLoad) {
            setUpViewPageContent(adapter)
            isUseInfoChanged = true
            refreshUserData()
        } else {
            if (!forbidUserInfoRequestWhenSetup) {
                isUseInfoChanged = true
                refreshUserData()
            }
        }
        // With at most four pages, a limit of 3 keeps every page attached, so getFragmentAt can
        // find any of them once built.
        content_viewpager.setOffscreenPageLimit(3)
        content_viewpager.addOnPageChangeListener(object : PageIndexCallback, ViewPager.OnPageChangeListener {
            // Points the scroll helper at the newly shown page, so nested scrolling follows the
            // visible list, then updates the tab highlight and the show statistic.
            override fun onPageSelected(position: Int) {
                val helper: ScrollableHelper = scroll_container.helper
                val fragment = mAdapter?.getFragmentAt(position)
                helper.setCurrentContent(fragment as? ScrollableContent)
                selectTab(position)
            }

            override fun onPageIndex(index: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }


    /**
     * Maps a logical page (1 video, 2 ding, 3 like, anything else 0) to a real pager index by
     * subtracting the hidden tabs that come before it. Example: ding is page 2; with video hidden
     * (mask 13), correct2RealPos(2, HOME, VIDEO) subtracts 1, giving 1.
     */
    private fun getPagePosition(pageFrom: Int): Int {
        var result = 0
        when (pageFrom) {
            1 -> {
                result = correct2RealPos(1, FLAG_HOME)
            }
            2 -> {
                result = correct2RealPos(2, FLAG_HOME, FLAG_VIDEO)
            }
            3 -> {
                result = correct2RealPos(3, FLAG_HOME, FLAG_VIDEO, FLAG_DING)
            }
        }
        return result
    }


    /**
     * Source codes come in pairs per tab. addFragmentSource uses 249, 246, 302 and 247; cmd uses
     * 302 and 246.
     */
    private fun getTabViewByFromSource(pageFrom: Int): TextView? {
        return when (pageFrom) {
            301, 302 -> tab_ding
            244, 246 -> tab_video
            245, 247 -> tab_like
            248, 249 -> tab_home
            else -> null
        }
    }

    /**
     * Every tab is first marked selected, then the one at position is unmarked, so the current tab
     * is the one with isSelected false. The reported from is that tab's tag (1 to 4, set in
     * setUpTabAndCountInfo); an untagged view gives the text "null".
     */
    private fun selectTab(position: Int) {
        tab_ding.isSelected = true
        tab_video.isSelected = true
        tab_like.isSelected = true
        tab_home.isSelected = true
        currentIndex = position

        // tabRefs is keyed by pager index, filled in addFromSourceInternal, so a hidden tab never
        // takes an index.
        val tabView: TextView? = tabRefs?.get(position)
        tabView?.let {
            it.isSelected = false
            val from = "${it.getTag(R.id.tag_key_data)}"
            val builder = EventBuilder().addParam("from", from)
            builder.setEventName("mine_home_show")
            builder.report()
        }
    }

    open fun recordFromClick(from: String) {
        val builder = EventBuilder().addParam("from", from)
        builder.setEventName("mine_home_click")
        builder.report()
    }


    /**
     * Retries a request that is marked as needed but not in flight, for example after
     * onLoadDataErr or after cmd 4 with op -1.
     */
    open fun reloadUserInfoIfPending() {
        if (isUseInfoChanged && !isUserInfoLoading) {
            refreshUserData()
        }
    }


    fun getMAdapter(): FAdapter? {
        return mAdapter
    }


    fun getMTargetUserInfo(): ICommonUser? {
        return mTargetUserInfo
    }


    fun getMTargetUserRelation(): BbMediaRelation? {
        return mTargetUserRelation
    }


    fun getMTargetUserState(): BbUserInfoWrapper? {
        return mTargetUserState
    }


    fun getUserPresenter(): UserDataPresent? {
        return userPresenter
    }


    /**
     * Open, so subclasses can override it; setupViewPager reads it when creating the adapter.
     */
    open fun isSelfHome(): Boolean {
        return isSelfHome;
    }

    /**
     * Reports only when the edit or the follow button is visible. With this class's setUpUserBase
     * one of them always is, so the call in onViewCreated reports.
     */
    open fun recordShow() {
        if (user_head_edit.visibility == View.GONE && user_head_follow.visibility == View.GONE) {
            return
        }
        val params: MutableMap<String, String> = HashMap()
        params["uid"] = StringUtils.maskNull(KgUserInfo.getInstance().userId)
        params["login"] = if (KgUserInfo.getInstance().isActive) "1" else "0"
        params["btn"] = "4"
        StatisticsReporter.sendStatistic("red_me_show", params)
    }

    /**
     * Does nothing until a relation is known. The background is gray when already followed or when
     * viewing oneself, red otherwise.
     */
    open fun setUpFollowState() {
        mTargetUserRelation?.let {
            user_head_follow.isSelected = it.follow
            user_head_follow.setText(if (user_head_follow.isSelected) R.string.kg_has_follow else R.string.kg_follow)
            follow_group.setBackgroundResource(if (user_head_follow.isSelected || isSelf()) R.drawable.app_gray_30ffffff_round_5_bg else R.drawable.app_red_ff1f5a_round_5_bg)
        }
    }

    /**
     * The header first resets to the follow button; only isSelf switches to the edit button at the
     * end. The line count is read in a post because it is valid only after layout, and isAdded
     * guards against a detached fragment. Basic info is applied first and detail info second, so
     * the details win.
     */
    open fun setUpUserBase() {
        //默认关注按钮
        user_head_edit.visibility = View.GONE
        user_head_follow.visibility = View.VISIBLE
        follow_group.setBackgroundResource(R.drawable.app_red_ff1f5a_round_5_bg)
        user_description.post {
            if (!isAdded) return@post
            expend_btn.visibility = if (user_description.getLineCount() > 1) View.VISIBLE else View.GONE
        }
        mTargetUserInfo?.let {
            setUpUserBaseInternal(it)
        }
        mTargetUserState?.bbMediaUserBasicDetails?.userDetails?.let {
            setUpUserBaseInternal(it)
        }
        //是自己
        if (isSelf()) {
            user_head_edit.visibility = View.VISIBLE
            user_head_follow.visibility = View.GONE
            follow_group.setBackgroundResource(R.drawable.app_gray_30ffffff_round_5_bg)
        }
    }

    /**
     * op 1 increments and any other op decrements, clamped at 0: heatNum 0 with op 0 gives max(-1,
     * 0) = 0. cmd 1 changes heat on the loaded stats; cmds 2 and 3 change up and own-video counts
     * on the target's stats, which must be non-null for the !! calls.
     */
    override fun cmd(op: Int, cmd: Int) {
        when (cmd) {
            1 -> {
                mTargetUserState?.bbMediaUserBasicDetails?.userStat?.let {
                    it.heatNum = Math.max(if (op == 1) (it.heatNum + 1) else (it.heatNum - 1), 0)
                    refreshUserStats()
                }
            }
            2 -> {
                mTargetUserInfo?.let {
                    it.stats!!.upNum = Math.max(if (op == 1) (it.stats!!.upNum + 1) else (it.stats!!.upNum - 1), 0)
                    refreshUserStats()
                }
            }
            3 -> {
                mTargetUserInfo?.let {
                    it.stats!!.videoNumOwn = Math.max(if (op == 1) (it.stats!!.videoNumOwn + 1) else (it.stats!!.videoNumOwn - 1), 0)
                    refreshUserStats()
                }
            }
            // op -1 only marks details as stale, for the next content setup or
            // reloadUserInfoIfPending; any other op just redraws the counts.
            4 -> {
                if (op == -1) {
                    isUseInfoChanged = true
                } else {
                    mTargetUserInfo?.stats?.let {
                        refreshUserStats()
                    }

                }
            }
            // Commands 5 and 6 switch to the ding or the video tab by a synthetic click; the flag
            // makes that click skip its click statistic once.
            5 -> {
                needIgnoreCurrentRecord = true
                getTabViewByFromSource(302)?.performClick()
            }
            6 -> {
                needIgnoreCurrentRecord = true
                getTabViewByFromSource(246)?.performClick()
            }
        }
    }


    /**
     * Target stats are applied first without touching tab visibility. The loaded stats, when
     * present, are applied second and rewrite the counts and the visible tabs. The follow button
     * is redrawn last.
     */
    open fun refreshUserStats() {
        mTargetUserInfo?.stats?.let {
            setUpTabAndCountInfo(it, false)
        }
        mTargetUserState?.bbMediaUserBasicDetails?.userStat?.let {
            setUpTabAndCountInfo(it, true)
        }
        //当前关注信息
        setUpFollowState()
    }


    open fun setUpTitleBar() {
        //title bar
        kg_user_back.visibility = View.VISIBLE
        kg_mine_msg.visibility = View.GONE
        kg_mine_menu.visibility = View.GONE
    }


    /**
     * Called from restoreState, so after onCreate the presenter exists whenever a bundle was
     * available.
     */
    open fun initUserPresenter() {
        userPresenter = UserDataPresent(context, this)
    }




    /**
     * Set by cmd 5 and 6, cleared by the next ding or video tab click.
     */
    private var needIgnoreCurrentRecord = false

    override fun onClick(v: View?) {
        when (v?.id) {
            // For other users these clicks do nothing; only the own profile opens settings, with a
            // statistic for icon and edit clicks.
            R.id.user_head_edit, R.id.user_head_icon, R.id.user_head_name -> {
                if (isSelf()) {
                    recordHeadClick(v!!)
                    MineNavigator.openMySettings(context)
                }
            }
            R.id.share_btn -> {
                AnimationUtils.responseAnimation(share_btn)
                val builder = EventBuilder().addParam("from", "0").addParam("btnFrom", "2")
                builder.setEventName("mine_home_click")
                builder.report()
                // Nothing is shared until a target user is known; the share dialog needs an
                // attached activity.
                mTargetUserInfo?.let { user ->
                    val bean = ShareBean().setShareId(user.userId)
                            .setUid(user.userId)
                            .setShareTitle(user.nickName)
                            .setShareContent(user.signature)
                            .setShareType(ShareBean.TYPE_SHARE_USER_HOME)
                            .setShareImageUrl(user.userIcon)
                            .setShowUp(false)
                            .setShowDown(false)
                            .setShowFav(false)
                            .setShowReport(false)
                            .setShareWay(0)
                            .setStatisticFromSource(259)
                            .setDown(false)
                            .setFav(false)
                            .setFrom(4)
                    activity?.let {
                        ShareDialog2.showDialog(it, bean)
                    }
                }
            }
            R.id.kg_user_check -> {
                SimpleFragmentActivity.startFragmentActivity(context, 74514)
            }
            // The tag records the expanded state: "expend" shows every line, and any other tag
            // collapses back to one line.
            R.id.expend_btn -> {
                if (user_description.getTag(R.id.tag_key_data) != "expend") {
                    user_description.setTag(R.id.tag_key_data, "expend")
                    user_description.maxLines = Int.MAX_VALUE
                } else {
                    user_description.maxLines = 1
                    user_description.setTag(R.id.tag_key_data, "")
                }
            }
            // Needs both user and relation. It asks for the opposite of the current follow state,
            // action 1 to follow and 2 to unfollow; the button changes only when FollowCallback's
            // UpdateFollow event comes back.
            R.id.user_head_follow -> {
                mTargetUserInfo?.let { user ->
                    mTargetUserRelation?.let {
                        //关注信息
                        if (TextUtils.equals(user.userId, KgUserInfo.getInstance().userId)) {
                            PromptHolder.getInstance().showToast(context, "不能关注自己哦！");
                            return
                        }
                        SocialApi.followUser(user.userId, null, !it.follow, FollowCallback(context, mTargetUserInfo, if (!it.follow) 1 else 2))
                    }
                }
            }
            R.id.kg_user_back -> {
                AnimationUtils.responseAnimation(kg_user_back)
                // Inside these host activities the fragment is a page, so the host handles going
                // back through commonOp; elsewhere the fragment owns its activity and finishes it.
                if (activity is BaseMainActivity || activity is FriendsPlayerActivity) {
                    commonOp?.cmd(0, 1);
                } else {
                    activity?.finish()
                }
            }
            // The like, ding and video tabs go through getPagePosition because hidden tabs shift
            // real indices; home is index 0 whenever it is shown.
            R.id.tab_like -> {
                recordClick("7")
                content_viewpager.setCurrentItem(getPagePosition(3))
            }
            R.id.tab_ding -> {
                if (needIgnoreCurrentRecord) {
                    needIgnoreCurrentRecord = false
                } else {
                    recordClick("6")
                }
                content_viewpager.setCurrentItem(getPagePosition(2))
            }
            R.id.tab_video -> {
                if (needIgnoreCurrentRecord) {
                    needIgnoreCurrentRecord = false
                } else {
                    recordClick("5")
                }
                content_viewpager.setCurrentItem(getPagePosition(1))
            }
            R.id.tab_home -> {
                recordClick("8")
                content_viewpager.setCurrentItem(0)
            }
            R.id.kg_mine_menu -> {
                ClickTracker.getInstance().markClicked()
                //点击叉叉菜单
                MineBaseActivity.launch(context, 5)
                StatisticsReporter.getInstance().reportSourcedEvent("mystetting_click", 10)
            }
            R.id.kg_mine_msg_container -> {
                AnimationUtils.responseAnimation(kg_mine_msg_container)
                ClickTracker.getInstance().markClicked()
                //消息
                SimpleFragmentActivity.startFragmentActivity(activity, 19)
                MessageUtils.clearUnread()
            }
            // Any failure to find or start the plugin is swallowed, and the click then has no
            // effect.
            R.id.kg_mine_shot -> {
                try {
                    val loader = ServiceLocator.getInstance().getService("component.bobo.plugin.load") as PluginLoader?
                    loader?.startPlugin(activity, 1)
                } catch (e: Exception) {
                    //no-op
                }

            }
        }
    }

    /**
     * Saved state takes precedence over arguments. With neither bundle, restoreState does not run,
     * so no presenter exists and refreshUserData's calls do nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            restoreState(savedInstanceState)
        } else {
            arguments?.let {
                restoreState(it)
            }
        }
        doubleClick = object : ClickListener(500L) {
            override fun handleClick(v: View?) {
                onClick(v)
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.kg_mine_home_ui_v3, container, false)
    }

    /**
     * Unregistering here means follow events stop once the views are gone, since applyFollowEvent
     * touches views. The pager is detached from the adapter and its listeners, so a new view
     * starts clean.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        content_viewpager.setAdapter(null)
        content_viewpager.clearOnPageChangeListeners()
    }

    /**
     * Uses EventBus's default thread mode, so it runs on whatever thread posted the event.
     */
    @Subscribe
    fun onFollowEvent(follow: UpdateFollow) {
        applyFollowEvent(follow)
    }

    /**
     * Runs only after setupViewPager, and always forces the visibility hint onto the current page.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (mAdapter != null) {
            excuateContentSetup(!hidden, true)
        }

    }

    /**
     * isUseInfoChanged stays true, so reloadUserInfoIfPending or the next content setup can retry
     * the request.
     */
    override fun onLoadDataErr(errInfo: String) {
        isUserInfoLoading = false
        if (isAdded) {
            content_viewpager.visibility = View.VISIBLE
            load_use_info_tips.showTip(Tips.TipType.HideTip)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Pending index and the request flag are not saved, so after recreation mPeddingIndex is -1
     * and forbidUserInfoRequestWhenSetup is false.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(KEY_USER_INFO, mTargetUserInfo)
        outState.putParcelable(KEY_USER_RELATION, mTargetUserRelation)
        outState.putBoolean(KEY_TITLE_ANIM, enableTitleTranslate)
        outState.putBoolean(KEY_DELAY_LOAD, mNeedDelayLoad)
        outState.putBoolean(KEY_SHOW_BANNER, needShowBanner)
        outState.putParcelable(KEY_USER_STATE, mTargetUserState)
        outState.putInt(KEY_CURRENT_INDEX, currentIndex)
        super.onSaveInstanceState(outState)
    }

    /**
     * Registers for events before any data can arrive. Without the banner, the title container is
     * pushed down by the status bar height. refreshUserStats runs before setupViewPager so that
     * restored stats have already set the should-show flags that addFragmentSource reads.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        if (!needShowBanner) {
            scroll_container.hideBanner()
            val param = kg_mine_title_container.layoutParams as ViewGroup.MarginLayoutParams
            param.topMargin = SystemProperty.getStatusBarHeight(AppContext.getContext())
        } else {
            scroll_container.showBanner()
        }
        user_head_icon.setOnClickListener(doubleClick)
        user_head_name.setOnClickListener(doubleClick)

        user_head_fans_container.setOnClickListener(doubleClick)
        user_head_like_container.setOnClickListener(doubleClick)
        user_head_follow_container.setOnClickListener(doubleClick)



        kg_mine_menu.setOnClickListener(doubleClick)
        kg_mine_msg_container.setOnClickListener(doubleClick)

        tab_video.setOnClickListener(doubleClick)
        tab_ding.setOnClickListener(doubleClick)
        tab_like.setOnClickListener(doubleClick)
        tab_home.setOnClickListener(doubleClick)

        user_head_edit.setOnClickListener(doubleClick)

        kg_user_back.setOnClickListener(doubleClick)

        user_head_follow.setOnClickListener(doubleClick)

        kg_mine_shot.setOnClickListener(doubleClick)


        expend_btn.setOnClickListener(doubleClick)

        share_btn.setOnClickListener(doubleClick)

        kg_mine_menu.setOnClickListener(doubleClick)

        kg_user_check.setOnClickListener(doubleClick)


        setupTabWidths()


        refreshUserStats()

        setupViewPager()

        setUpUserBase()


        recordShow()


        setUpTitleBar()


        setupScrollLayout()

        // Before API 23 each tab's background is forced transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            context?.let {
                tab_ding.setBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
                tab_like.setBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
                tab_video.setBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
                tab_home.setBackgroundColor(ContextCompat.getColor(it, R.color.transparent))
            }
        }
    }


    /**
     * Can arrive before the view exists; excuateContentSetup then does nothing because mAdapter is
     * still null.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        excuateContentSetup(isVisibleToUser, true)
    }


    /**
     * Pages are added from the current should-show flags. Choosing the page waits for a post, so
     * the pager has taken the new count before setCurrentItem runs.
     */
    private fun setUpViewPageContent(adapter: FAdapter) {
        content_viewpager.visibility = View.VISIBLE
        addFragmentSource(adapter)
        adapter.notifyDataSetChanged()
        content_viewpager.post(Runnable {
            currentIndex = defaultPage

            // A mask of 0 skips tab selection entirely.
            if (mVisiableMask != 0) {
                if (mPeddingIndex != -1) {
                    // Example: pending FLAG_DING (4) with mask 13 passes the test, log2(4) = 2,
                    // and getPagePosition(2) gives 1 because video is hidden. Pending FLAG_VIDEO
                    // (2) with mask 13 fails (2 and 13 = 0) and stays pending for a later rebuild.
                    if ((mPeddingIndex and mVisiableMask) == mPeddingIndex) {
                        // the pending index is a single tab flag; its base-2 log is the page number
                        defaultPage = getPagePosition(log(mPeddingIndex.toDouble(), 2.0).toInt())
                        currentIndex = defaultPage
                        mPeddingIndex = -1
                    }
                }
                selectTab(currentIndex)
            }
            // An empty adapter tells the scroll container there is no content to scroll; otherwise
            // the helper follows the default page's fragment, or null if it is not yet
            // instantiated.
            if (adapter.isEmptySources) {
                scroll_container.setContentEmpty(true)
            } else {
                scroll_container.setContentEmpty(false)
                val helper: ScrollableHelper = scroll_container.helper
                val fragment = mAdapter?.getFragmentAt(defaultPage)
                helper.setCurrentContent(fragment as? ScrollableContent)
            }
            // No animation, so the page jumps straight to the chosen index; the user is then
            // pushed into every page already instantiated.
            content_viewpager.setCurrentItem(currentIndex, false)
            mAdapter?.updateUser(getMTargetUserInfo())

        })
    }

    /**
     * Both flags clear even when detached, but the data is kept only while added, so a late reply
     * to a detached fragment is dropped. For self, the header is rebuilt from the new details.
     * refreshUserStats may change the visible tabs, and the content setup then rebuilds pages if
     * sources were cleared.
     */
    override fun onLoadDataSucc(pageData: BbUserInfoWrapper) {
        isUserInfoLoading = false
        isUseInfoChanged = false
        if (isAdded) {
            content_viewpager.visibility = View.VISIBLE
            mTargetUserState = pageData
            mTargetUserRelation = pageData.bbMediaRelation
            if (isSelf()) {
                setUpUserBase()
            }
            //data
            refreshUserStats()
            //setup content
            excuateContentSetup(mIsVisibleToUser)
            // Since home shows whenever ding or own video shows, this test is true only when all
            // four tabs are hidden, and then the no-data tip replaces the pager.
            if (!shouldHomeShow && !shouldLikeVideoShow && !shouldLikeVideoShow && !shouldOwnVideoShow) {
                load_use_info_tips.showTip(Tips.TipType.NODataTip_common)
                content_viewpager.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * A plain relation change switches the header only when the user id differs (updateWorb
     * false).
     */
    override fun onRelationChanged(user: ICommonUser?, relation: BbMediaRelation?) {
        setUpUserRelationShip(user, relation, false)
    }


    /**
     * Keeps the host's operator for the back button. For IndexPagerFragment2 it also routes square
     * clicks on media items to onRelationRemoved, switching this page to that item's user.
     */
    override fun onOpResult(op: CommonBaseOp?) {
        commonOp = op
        if (op is IndexPagerFragment2) {
            op.setSquareListener(object : FeedSquareHost {
                override fun onSquareClick(data: Any?, view: Any?) {
                    if (data is BbMediaItem) {
                        onRelationRemoved(data.bbMediaUser, data.bbMediaRelation)
                    }
                }
            })
        }
    }

    /**
     * Switches the header to another user without starting a request: details are dropped and
     * isUseInfoChanged is cleared. An empty adapter hides the pager.
     */
    override fun onRelationRemoved(user: ICommonUser?, relation: BbMediaRelation?) {
        if (isAdded) {
            if (!TextUtils.equals(getMTargetUserInfo()?.userId, user?.userId)) {
                setMTargetUserInfo(user)
                setMTargetUserRelation(relation)
                isUseInfoChanged = false
                setMTargetUserState(null)
                refreshUserStats()
                setUpUserBase()
                if (mAdapter != null && mAdapter!!.isEmptySources) {
                    content_viewpager.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Runs in two stages. The header switches when the id changes or updateWorb is true. Then, if
     * the adapter holds a different user or updateWorb is set, details are dropped and marked
     * stale. The request starts now only while foreground and visible; otherwise the flag waits
     * for excuateContentSetup or reloadUserInfoIfPending. Scroll and page reset to the top and to
     * defaultPage. A null user skips the adapter stage.
     */
    open fun setUpUserRelationShip(user: ICommonUser?, relation: BbMediaRelation?, updateWorb: Boolean) {
        if (isAdded) {
            val userChanged = !TextUtils.equals(getMTargetUserInfo()?.userId, user?.userId)
            if (userChanged || updateWorb) {
                setMTargetUserInfo(user)
                setMTargetUserRelation(relation)
                isUseInfoChanged = false
                setMTargetUserState(null)
                refreshUserStats()
                setUpUserBase()
                setUpFollowState()
            }
            user?.let {
                if (mAdapter != null) {
                    val userTarget = mAdapter!!.getUser()
                    if (!TextUtils.equals(userTarget?.userId, user.userId) || updateWorb) {
                        setMTargetUserState(null)
                        isUseInfoChanged = true
                        if (isForeground && mIsVisibleToUser) {
                            refreshUserData()
                        } else {
                            isUseInfoChanged = true
                        }
                        content_viewpager.visibility = View.VISIBLE
                        scroll_container.scrollTo(0, 0)
                        content_viewpager.setCurrentItem(defaultPage)
                        load_use_info_tips.showTip(Tips.TipType.HideTip)
                        mAdapter!!.setUser(user)
                    }
                }
                // Runs even when the adapter already had this user, so pages always receive the
                // current user object and the updateWorb flag.
                mAdapter?.updateUser(getMTargetUserInfo(), updateWorb)
            }
        }
    }

    /**
     * Receives the sticky MessageRetDotEvent on the main thread; the body is empty.
     */
    @Deprecated(message = "since")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    open fun onMessageCount(event: MessageRetDotEvent?) {
    }


    override fun handleMessageImpl(msg: Message?) {

    }

    /**
     * With no pages, they are built first and the visibility hint is forwarded before requesting;
     * otherwise the request comes first. refreshUserData does work only when details are marked
     * stale. With force, the hint reaches the current page only if it is an instantiated
     * UserHomeVideoFragment.
     */
    private fun excuateContentSetup(isVisibleToUser: Boolean, force: Boolean = false) {
        mAdapter?.let {
            if (it.count == 0) {
                setUpViewPageContent(it)
                if (force) {
                    (mAdapter?.getFragmentAt(currentIndex) as? UserHomeVideoFragment)?.setUserVisibleHint(isVisibleToUser)
                }//强制通知刷新
                refreshUserData()
            } else {
                refreshUserData()
                if (force) {
                    (mAdapter?.getFragmentAt(currentIndex) as? UserHomeVideoFragment)?.setUserVisibleHint(isVisibleToUser)
                }//强制通知刷新

            }
        }
    }

    /**
     * TextUtils.isEmpty treats null like an empty signature, so both show the fixed placeholder
     * text.
     */
    private fun setUpUserBaseInternal(user: ICommonUser) {
        //basic info
        ImageLoader2.getInstance().loadImage(context, user_head_icon, user.userIcon, R.mipmap.user_icon_default)
        user_head_name.text = user.nickName
        kg_mine_title.text = user.nickName
        if (!TextUtils.isEmpty(user.signature)) {
            user_description.text = user.signature
        } else {
            user_description.text = "这个人很懒，什么都没有留下。"
        }
        user_simple_description.visibility = View.GONE
    }


    fun setMTargetUserInfo(target: ICommonUser?) {
        this.mTargetUserInfo = target
    }


    fun setMTargetUserRelation(targetRelation: BbMediaRelation?) {
        this.mTargetUserRelation = targetRelation
    }


    fun setUserPresenter(userPresenter: UserDataPresent?) {
        this.userPresenter = userPresenter
    }

    /**
     * follow 1 means followed, and any other value means unfollowed; FollowCallback posts 1 or 2.
     * The relation and the counts change only when the event's uid matches the current target.
     */
    open fun applyFollowEvent(follow: UpdateFollow) {
        if (mTargetUserRelation != null) {
            if (TextUtils.equals(follow.uid, mTargetUserInfo?.userId)) {
                mTargetUserRelation?.follow = (follow.follow == 1)
                setUpFollowState()
            }
        }
        if (mTargetUserState?.bbMediaUserBasicDetails?.userStat != null) {
            if (TextUtils.equals(follow.uid, mTargetUserInfo?.userId)) {
                // Example: followerNum 10 with follow 2 gives 9; there is no lower clamp here,
                // unlike cmd.
                mTargetUserState!!.bbMediaUserBasicDetails.userStat.followerNum = (mTargetUserState!!.bbMediaUserBasicDetails.userStat.followerNum + (if (follow.follow == 1) 1 else -1))
                // The global followNum is adjusted only when the viewer is logged in.
                if (KgUserInfo.getInstance().stats != null && KgUserInfo.getInstance().isLogin) {
                    KgUserInfo.getInstance().stats.followNum = (KgUserInfo.getInstance().stats.followNum + if (follow.follow == 1) 1 else -1)
                }
            }
            // Runs whenever loaded stats exist, even when the uid did not match.
            refreshUserStats()
        }
    }


    /**
     * The counts come from whichever stats object is passed. The tags 1 to 4 are the from values
     * selectTab reports, and they are rewritten on every call.
     */
    private fun setUpTabAndCountInfo(status: ICommonUserStatus, isCircleUserData: Boolean) {
        user_head_fans_value.text = StringUtils.formatNum(status.followerNum.toString(), false)
        user_head_follow_value.text = StringUtils.formatNum(status.followNum.toString(), false)
        user_head_like_value.text = StringUtils.formatNum(status.heatNum.toString(), false)
        user_head_play_value.text = StringUtils.formatNum(status.playNum.toString(), false)
        tab_video.text = "视频" + status.videoNumOwn
        tab_like.text = "喜欢" + status.upNum
        tab_ding.text = "打点" + status.dotNum
        updateTabVisibility(status, isCircleUserData)
        tab_home.setTag(R.id.tag_key_data, 1)
        tab_video.setTag(R.id.tag_key_data, 2)
        tab_ding.setTag(R.id.tag_key_data, 3)
        tab_like.setTag(R.id.tag_key_data, 4)
    }


    /**************************************状态恢复&& KEY**************************************/


    private fun restoreState(arguments: Bundle) {
        // Serves both onCreate paths, so fields missing from the bundle fall back to null, false,
        // 0 or -1.
        mTargetUserInfo = arguments.getParcelable(KEY_USER_INFO)
        mTargetUserRelation = arguments.getParcelable(KEY_USER_RELATION)
        mTargetUserState = arguments.getParcelable(KEY_USER_STATE)
        mPeddingIndex = arguments.getInt(KEY_PENDING_INDEX, -1)
        enableTitleTranslate = arguments.getBoolean(KEY_TITLE_ANIM)
        // The fallback here is false, while newInstance defaults showBanner to true.
        needShowBanner = arguments.getBoolean(KEY_SHOW_BANNER, false)
        mNeedDelayLoad = arguments.getBoolean(KEY_DELAY_LOAD)
        currentIndex = arguments.getInt(KEY_CURRENT_INDEX)
        forbidUserInfoRequestWhenSetup = arguments.getBoolean(KEY_USER_REQUEST)
        // isSelfHome and isSelf both compare against userId.
        isSelfHome = TextUtils.equals(mTargetUserInfo?.userId, KgUserInfo.getInstance().userId)
        //user presenter
        initUserPresenter()
    }


    /**
     * Only the icon and edit clicks are reported; a name click opens settings without a statistic.
     */
    private fun recordHeadClick(view: View) {
        when (view.id) {
            R.id.user_head_icon -> {//点击头像
                recordClick("3")
            }
            R.id.user_head_edit -> {//点击设置
                recordClick("4")
            }
        }
    }

    /**
     * from defaults to "0"; btnfrom identifies the button, for example "5" to "8" for the tabs.
     */
    open fun recordClick(btnfrom: String, from: String = "0") {
        EventBuilder().addParam("from", from)
                .addParam("btnFrom", btnfrom)
                .setEventName("mine_home_click")
                .report()
    }


    /*******************************************************************LIST-------ADAPTER******************/
    private fun correct2RealPos(pos: Int, vararg flags: Int): Int {
        // (mVisiableMask xor f) and f equals f exactly when bit f is clear, so shiftNum counts
        // hidden tabs among those listed. Example: mask 13 (home, ding, like) and
        // correct2RealPos(3, HOME, VIDEO, DING): only VIDEO is clear, so the result is 2, the like
        // page after home and ding.
        var shiftNum = 0
        for (mask in flags) {
            if ((mVisiableMask xor (mask + 0)) and (mask + 0) == (mask + 0)) {
                shiftNum = shiftNum + 1
            }
        }
        return pos - shiftNum
    }


    /****POJO**/
    private var shouldDingShow: Boolean = true
    /**
     * Defaults of true mean every tab is added until counts are known; updateTabVisibility
     * overwrites all four on each stats refresh.
     */
    private var shouldHomeShow: Boolean = true
    private var shouldOwnVideoShow: Boolean = true
    private var shouldLikeVideoShow: Boolean = true

    /**
     * All four should-show flags always update, and they drive addFragmentSource, but views, the
     * mask and defaultPage change only for loaded (circle) stats. Home shows when ding or own
     * video does. Since video implies home, defaultPage is 1 when video shows and 0 otherwise.
     */
    open fun updateTabVisibility(status: ICommonUserStatus, isCircleUserData: Boolean) {
        shouldDingShow = status.dotNum != 0
        shouldLikeVideoShow = status.favoriteNum != 0
        shouldOwnVideoShow = status.videoNumOwn != 0
        shouldHomeShow = if (shouldDingShow || shouldOwnVideoShow) true else false
        if (isCircleUserData) {
            tab_home.visibility = if (shouldHomeShow) View.VISIBLE else View.GONE
            tab_like.visibility = if (shouldLikeVideoShow) View.VISIBLE else View.GONE
            tab_video.visibility = if (shouldOwnVideoShow) View.VISIBLE else View.GONE
            tab_ding.visibility = if (shouldDingShow) View.VISIBLE else View.GONE
            tab_home.isEnabled = shouldHomeShow
            tab_like.isEnabled = shouldLikeVideoShow
            tab_video.isEnabled = shouldOwnVideoShow
            tab_ding.isEnabled = shouldDingShow
            //统计所有可见的TAB
            var visibleMask = 0

            visibleMask = visibleMask or (if (shouldHomeShow) FLAG_HOME else 0)
            visibleMask = visibleMask or (if (shouldLikeVideoShow) FLAG_LIKE else 0)
            visibleMask = visibleMask or (if (shouldOwnVideoShow) FLAG_VIDEO else 0)
            visibleMask = visibleMask or (if (shouldDingShow) FLAG_DING else 0)

            //清算默认选中
            if ((visibleMask and FLAG_VIDEO) == FLAG_VIDEO) {
                defaultPage = correct2RealPos(1, FLAG_HOME)
            } else {
                defaultPage = 0
            }

            // A different mask clears the adapter's sources, leaving count 0, so the next
            // excuateContentSetup rebuilds the pages for the new tab set.
            if (visibleMask != mVisiableMask) {
                mVisiableMask = visibleMask
                mAdapter?.clearSources()
            }

        }
    }

    /**
     * Sources are added in bit order (home, video, ding, like), matching the page order that
     * correct2RealPos assumes.
     */
    open fun addFragmentSource(adapter: FAdapter) {
        if (shouldHomeShow) addFromSourceInternal(adapter, 249)
        if (shouldOwnVideoShow) addFromSourceInternal(adapter, 246)
        if (shouldDingShow) addFromSourceInternal(adapter, 302)
        if (shouldLikeVideoShow) addFromSourceInternal(adapter, 247)
    }

    /**
     * Maps pager index to tab view. The index is the adapter count before adding, so the first
     * page added becomes key 0.
     */
    private var tabRefs: SparseArray<TextView?>? = null
    open fun addFromSourceInternal(adapter: FAdapter, from: Int) {
        if (tabRefs == null) {
            tabRefs = android.util.SparseArray()
        }
        tabRefs?.let {
            it.put(adapter.getCount(), getTabViewByFromSource(from))
        }
        adapter.addPageSource(from)
    }


    fun setMAdapter(adapter: FAdapter?) {
        this.mAdapter = adapter
    }


    fun setMTargetUserState(targetState: BbUserInfoWrapper?) {
        this.mTargetUserState = targetState
    }


    /**
     * pageSources maps pager index to source code. fragments and fragmentSources record what is
     * actually instantiated, and with which source, so getItemPosition can detect a page whose
     * source has moved. The adapter owns the user handed to new pages.
     */
    class FAdapter(fm: FragmentManager?, private var user: ICommonUser?, private var op: PageOperator, private val selfMode: Boolean) : FragmentPagerAdapter(fm) {

        fun setOp(op: PageOperator) {
            this.op = op
        }

        private val fragments = SparseArray<Fragment>()

        private val pageSources = SparseIntArray()

        private val fragmentSources = SparseIntArray()

        /**
         * Keeps fragments limited to pages the pager still holds, so getFragmentAt returns null
         * for destroyed pages.
         */
        public override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
            fragments.remove(position)
        }

        /**
         * 用于数据
         */
        fun addPageSource(from: Int) {
            // Appends at index size(), so pages keep insertion order and indices stay contiguous
            // from 0.
            pageSources.put(pageSources.size(), from)
        }


        fun getOp(): PageOperator {
            return op
        }

        override fun getCount(): Int {
            return pageSources.size()
        }

        /**
         * FragmentPagerAdapter names page fragments by this id. Returning the source code (for
         * example 247 for like) lets a rebuilt page with the same source reuse its attached
         * fragment, whatever index it now sits at.
         */
        override fun getItemId(position: Int): Long {
            return pageSources.get(position).toLong()
        }

        override fun getItemPosition(`object`: Any): Int {
            // Only a page whose source no longer sits at its position is dropped and rebuilt.
            val index = fragments.indexOfValue(`object` as? Fragment)
            if (index >= 0) {
                val position = fragments.keyAt(index)
                // Example: if home becomes hidden, video moves from index 1 to 0, the stored
                // source no longer matches, and the page is rebuilt. After clearSources the size
                // is 0, so every page is dropped.
                if (position < pageSources.size() && fragmentSources.get(position) == pageSources.get(position)) {
                    return PagerAdapter.POSITION_UNCHANGED
                }
            }
            return PagerAdapter.POSITION_NONE
        }


        /**
         * Each call creates a new page fragment. FragmentPagerAdapter reuses an existing one for
         * the same page source and only calls this when none is attached.
         */
        override fun getItem(position: Int): Fragment {
            // Configures source, user, operator and self mode before the pager attaches the
            // fragment.
            val fragment = UserHomeVideoFragment()
            fragment.setPageFromSource(pageSources.get(position))
            fragment.updateUserInfo(user)
            fragment.setOp(op)
            fragment.setSelfHome(selfMode)
            return fragment
        }

        fun getUser(): ICommonUser? {
            return user
        }

        /**
         * Records the fragment and the source it was built for; getItemPosition compares these
         * with pageSources later.
         */
        public override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val item = super.instantiateItem(container, position) as Fragment
            fragments.put(position, item)
            fragmentSources.put(position, pageSources.get(position))
            return item
        }


        val isEmptySources: Boolean
            get() = pageSources.size() == 0


        fun isSelfMode(): Boolean {
            return selfMode
        }

        /**
         * Clears fragments and sources but not fragmentSources, and does not notify the pager.
         */
        fun clearAll() {
            fragments.clear()
            pageSources.clear()
        }


        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            super.setPrimaryItem(container, position, `object`)
        }

        fun setUser(user: ICommonUser?) {
            this.user = user
        }


        /**
         * Notifying makes the pager call getItemPosition, which returns POSITION_NONE for every
         * page once the sources are empty.
         */
        fun clearSources() {
            pageSources.clear()
            notifyDataSetChanged()
        }

        /**
         * Null for a page not yet instantiated or already destroyed.
         */
        fun getFragmentAt(pos: Int): Fragment? {
            return fragments.get(pos)
        }

        /**
         * Returns false for a null target or when no page exists. It looks up keys 0 until size,
         * which are pager positions, and notifies so getItemPosition re-checks each page.
         */
        fun updateUser(target: ICommonUser?, updateWorb: Boolean = false): Boolean {
            target?.let { user ->
                if (fragments.size() <= 0) return false
                var i = 0
                val len = fragments.size()
                while (i < len) {
                    (fragments.get(i) as? UserHomeVideoFragment)?.updateUserInfo(user, updateWorb)
                    ++i
                }
                notifyDataSetChanged()
                return true
            }
            return false
        }
    }


    /**
     * followAction is sent unchanged in the event: 1 for follow, 2 for unfollow.
     */
    class FollowCallback(var context: Context?, var user: ICommonUser?, var followAction: Int) : SocialApi.ResultCallback2<List<CardDataItemForMain>, RelateResponse> {

        override fun getData(): List<CardDataItemForMain>? {
            return null
        }

        /**
         * The post reaches every registered instance, so any profile page showing this user
         * updates its button and counts.
         */
        override fun onSuccess10(data: List<CardDataItemForMain>?) {
            EventBus.getDefault().post(UpdateFollow(followAction, user?.userId))
        }

        /**
         * When the reply asks for login, the login page opens; context must be an Activity for the
         * cast.
         */
        override fun onFailure6(data: RelateResponse?) {
            if (data != null) {
                if (data.isNeedLogin && context != null) {
                    UserHelper.getInstance().openUserMain(context as Activity, 1, 400, "")
                }
            }
        }
    }
}
