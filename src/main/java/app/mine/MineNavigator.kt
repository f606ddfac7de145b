/*
 * Static entry points that open screens from the personal area and report the clicks. Each opener
 * navigates first and then sends a statistics event. The settings and mine-screen openers also
 * flush the click tracker before leaving. The homepage opener builds a deep link from the first
 * configured scheme tag and hands it to a jump helper.
 */
package app.mine

import android.app.Activity
import android.content.Context
import com.mirovex.statistic.LoginSource
import com.mirovex.v3.model.media.BbMediaUser
import com.kg.v1.ads.utils.SyvaZoHelper
import com.kg.v1.friends.user.base.UserBaseSwipeActivity
import com.kg.v1.mine.MineBaseActivity
import com.kg.v1.redpacket.RedPacketConfiguration
import app.channel3.ChannelProxy as FlavorsManager
import app.friends.BbFriendsUtils
import app.statistics.StatisticsReporter
import app.webview.WebPageLauncher
import tracker.ClickTracker
import feature.FeatureSwitch
import share.ShareManager
import java.util.HashMap
import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.utils.StringUtils

object MineNavigator {

    @JvmStatic
    fun openHomepage(context: Context, index: Int) {
        // Homepage deep link, prefixed with the first configured scheme if there is one
        val s = if (FlavorsManager.getInstance().tags != null) {
            // An empty tag list gives the same empty prefix as a null one, producing
            // "://bb.web/homepage?index=0".
            if (FlavorsManager.getInstance().tags.isNotEmpty()) FlavorsManager.getInstance().tags[0] else ""
        } else ""
        val jumpUri = "${s}://bb.web/homepage?index=0"
        // Returns without jumping when the context is not an Activity.
        SyvaZoHelper.tryJump(context as? Activity ?: return, jumpUri, 0)
    }

    fun openMySettings(context: Context?) {
        ClickTracker.getInstance().flush()

        // In restricted mode, or when the feature switch is on, this opens the current user's own
        // profile; otherwise it shows a share dialog, which needs an Activity context.
        if (BbFriendsUtils.isRestricted() || FeatureSwitch.isEnabled()) {
            val user = BbMediaUser()
            user.userId = KgUserInfo.getInstance().userId
            UserBaseSwipeActivity.openUserProfileNoBundle(context, user, false, false, false)
        } else {
            ShareManager.getInstance().showShareDialog(context as Activity)
        }
        // Sent with value 1 on both branches; openMineActivity reports the same event name with
        // 10.
        StatisticsReporter.getInstance().reportSourcedEvent("mystetting_click", 1)
    }

    fun openRedPacketWallet(context: Context?) {
        // With no task config no page opens, but the click is still reported below.
        RedPacketConfiguration.getInstance().taskConfig?.let {
            WebPageLauncher.ActionJumpBuilder(context)
                    .setUrl(it.getGoldUrl())
                    .setShowBar(true)
                    .setTabIndex(4)
                    .setRequestCode(40)
                    .setSource(LoginSource.Type7.myWallet)
                    .build()
                    .launch()
        }
        // login is "1" for an active user and "0" otherwise, and uid is passed through maskNull
        // first.
        val event = HashMap<String, String>().apply {
            put("uid", StringUtils.maskNull(KgUserInfo.getInstance().userId))
            put("login", if (KgUserInfo.getInstance().isActive) "1" else "0")
            put("btn", "4")
        }
        StatisticsReporter.sendStatistic("red_me_click", event)
    }

    fun openMineActivity(context: Context?) {
        ClickTracker.getInstance().flush()
        MineBaseActivity.start(context, 5)
        StatisticsReporter.getInstance().reportSourcedEvent("mystetting_click", 10)
    }
}
