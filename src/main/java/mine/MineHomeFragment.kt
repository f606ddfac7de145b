package mine

import android.os.Bundle
import android.view.View

import com.lanveto.player.R

import app.mine.UserHomeFragment
import event.UserLoginEvent2
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import maintab.MainTabHost
import video.yixia.tv.bbuser.extra.KgUserInfo

/**
 * The "me" tab of the main page: the logged-in user's own home page, laid out under the tab bar.
 * Its back button brings the main page's home tab to the front.
 */
class MineHomeFragment : UserHomeFragment() {

    private var host: MainTabHost? = null

    companion object {

        /** The tab the main page opens first. */
        const val HOME_TAB = 0

        /** The logged-in user's home page, loaded from the server. */
        fun newInstance(): MineHomeFragment {
            val fragment = MineHomeFragment()
            val bundle = Bundle()
            bundle.putBoolean(UserHomeFragment.KEY_SHOW_BANNER, false)
            bundle.putParcelable(UserHomeFragment.KEY_USER_INFO, KgUserInfo.getInstance())
            bundle.putBoolean(UserHomeFragment.KEY_DELAY_LOAD, false)
            bundle.putBoolean(UserHomeFragment.KEY_USER_REQUEST, true)
            fragment.arguments = bundle
            return fragment
        }

        /** What the login page hands back to the main page: the tab to show once logged in. */
        fun createLoginExtra(tab: Int): Bundle {
            val extra = Bundle()
            extra.putInt("showTab", tab)
            return extra
        }
    }

    /** The me tab shows the user's own pages: each page a user's home shows (249, 246, 302, 247) as its own one. */
    override fun addFromSourceInternal(adapter: UserHomeFragment.FAdapter, from: Int) {
        super.addFromSourceInternal(adapter, when (from) {
            249 -> 248
            246 -> 244
            302 -> 301
            247 -> 245
            else -> from
        })
    }

    fun attachHost(host: MainTabHost) {
        this.host = host
    }

    /** The me tab's title bar also offers the settings menu and the messages, which a user's home hides. */
    override fun setUpTitleBar() {
        super.setUpTitleBar()
        view?.findViewById<View>(R.id.kg_mine_menu)?.visibility = View.VISIBLE
        view?.findViewById<View>(R.id.kg_mine_msg)?.visibility = View.VISIBLE
    }

    /**
     * A login or a profile change marks the user's details stale (reloaded when the tab is back in front); a
     * logout shows the logged-out user, and the main page goes back to its home tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLogin(event: UserLoginEvent2) {
        if (event.getLoginType() == UserLoginEvent2.TYPE_LOGOUT) {
            setUpUserRelationShip(KgUserInfo.getInstance(), null, true)
            host?.showTabContent(HOME_TAB)
        } else {
            cmd(-1, 4)
        }
    }

    override fun onResume() {
        super.onResume()
        reloadUserInfoIfPending()
    }

    override fun onClick(v: View?) {
        val mainHost = host
        if (v != null && v.id == R.id.kg_user_back && mainHost != null) {
            mainHost.showTabContent(HOME_TAB)
            return
        }
        super.onClick(v)
    }
}
