/*
 * A red-packet entrance dialog whose confirm button shows only for a RedPacketNode with non-empty
 * btnTxt. On click, an inactive user gets RedPacketManager's red-packet flow and the dialog stays
 * open. An active user gets the node's jumpUrl opened in a web page, after which the dialog
 * dismisses. Both paths report the click first. The companion show adds the dialog under TAG,
 * skips the add when a fragment with that tag is visible, and catches IllegalStateException from
 * the transaction.
 */
package redpacket

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.kg.v1.model.ICoinNode
import com.kg.v1.model.RedPacketNode
import video.yixia.tv.bbfeedplayer.R
import video.yixia.tv.bbuser.extra.KgUserInfo
import video.yixia.tv.lab.utils.StringUtils
import app.webview.WebPageLauncher

class RedPacketChannelDialog<T : ICoinNode> : RedPacketEntranceDialog<T>(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.ui_redpacket_channel_dialog
    }

    override fun isImageLoadDisabled(): Boolean {
        return true
    }

    override fun initViews(parent: View?) {
        super.initViews(parent)

        // Nodes that are not RedPacketNode get no click listener, and the button keeps its layout
        // visibility.
        if (node is RedPacketNode) {
            val redPacketNode = node as RedPacketNode
            if (node is RedPacketNode && !TextUtils.isEmpty(redPacketNode.btnTxt)) {
                requireView().findViewById<TextView>(R.id.btn_confirm)!!.text = redPacketNode.btnTxt
                requireView().findViewById<TextView>(R.id.btn_confirm)!!.visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.btn_confirm)!!.visibility = View.GONE
            }
            requireView().findViewById<TextView>(R.id.btn_confirm)!!.setOnClickListener(this)
        }
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        if (view?.id == R.id.btn_confirm) {
            val kgUserInfo = KgUserInfo.getInstance()
            // Passes "0" when the dialog was shown automatically and "1" otherwise. The report's
            // last argument "1" marks this branch, and returning early skips the dismiss.
            if (!kgUserInfo.isActive) {
                RedPacketManager.getInstance().openRedPacket(activity, null, if (isAuto) "0" else "1", 13, null)
                reportClick(StringUtils.maskNull(urlId), from, type, "1", "1")
                return
            }
            // "2" marks the active-user path, which opens the jump URL with from 13, no title and
            // page type 4.
            reportClick(StringUtils.maskNull(urlId), from, type, "1", "2")
            WebPageLauncher.ActionJumpBuilder(context)
                    .setUrl(node.jumpUrl)
                    .setFrom(13)
                    .setShowTitle(false)
                    .setPageType(4)
                    .build()
                    .open()
            dismissAllowingStateLoss()
        }
    }

    companion object {
        const val TAG = "RedPacketChannelDialogActivity"

        fun show(activity: Activity, bundle: Bundle?) {
            try {
                val manager = (activity as FragmentActivity)
                        .supportFragmentManager
                val frag = manager.findFragmentByTag(TAG)
                // A fragment with this tag that is not visible does not block the add, so a second
                // instance can be added.
                if (frag != null && frag.isVisible) {
                    return
                }
                val dialog = RedPacketChannelDialog<ICoinNode>()
                // A null bundle leaves the arguments unset.
                bundle?.let {
                    dialog.arguments = bundle
                }
                val ft = manager.beginTransaction()
                // commitAllowingStateLoss lets the add go through after state is saved, but the
                // add may then be lost on restore.
                ft.add(dialog, TAG).commitAllowingStateLoss()
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
