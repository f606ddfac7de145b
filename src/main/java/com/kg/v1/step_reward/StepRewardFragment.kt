package com.kg.v1.step_reward

import android.support.v4.app.Fragment
import app.statistics.StatisticsReporter
import video.yixia.tv.bbuser.extra.KgUserInfo

/**
 * The step-reward page. Its view (StepRewardView) and presenter report what the user does there
 * through the two statistics below: report for an action on the page (19 the claim button), and
 * trackEvent for a show (20 the reward dialog after a claim).
 */
class StepRewardFragment : Fragment() {

    companion object {

        @JvmStatic
        fun report(from: Int, action: Int) {
            val params = mutableMapOf<String, String>()
            params["from"] = from.toString()
            params["action"] = action.toString()
            params["login"] = if (KgUserInfo.getInstance().isActive) "1" else "0"
            if (KgUserInfo.getInstance().isActive) {
                params["uid"] = KgUserInfo.getInstance().userId
            }
            StatisticsReporter.sendStatistic("step_reward_click", params)
        }

        @JvmStatic
        fun trackEvent(from: Int) {
            val params = mutableMapOf<String, String>()
            params["from"] = from.toString()
            params["login"] = if (KgUserInfo.getInstance().isActive) "1" else "0"
            StatisticsReporter.sendStatistic("step_reward_show", params)
        }
    }
}
