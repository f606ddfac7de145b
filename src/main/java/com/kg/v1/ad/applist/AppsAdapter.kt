package com.kg.v1.ad.applist

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.kg.v1.model.AppItemBean
import com.lanveto.player.R
import imageloader.ImageLoader2

/**
 * The app-task list's rows: the app's icon, name, description and coins, and its button (the
 * server's text while the app is still to install or open, then "领取奖励", then "已完成"). A tap on
 * the button goes to the page's callback with the row.
 */
class AppsAdapter(private val context: Context, private val callBack: AppsAdapterCallBack) :
    RecyclerView.Adapter<AppsAdapter.ViewHolder>() {

    private val dataList = ArrayList<AppItemBean>()

    interface AppsAdapterCallBack {
        fun onListener(position: Int, dataItem: AppItemBean)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById<ImageView>(R.id.app_task_icon)!!
        val name: TextView = itemView.findViewById<TextView>(R.id.app_task_name)!!
        val desc: TextView = itemView.findViewById<TextView>(R.id.app_task_desc)!!
        val gold: TextView = itemView.findViewById<TextView>(R.id.app_task_gold)!!
        val action: TextView = itemView.findViewById<TextView>(R.id.app_task_action)!!
    }

    fun setDataList(list: List<AppItemBean>?) {
        dataList.clear()
        if (list != null) {
            dataList.addAll(list)
        }
    }

    fun getItem(position: Int): AppItemBean? = if (position in dataList.indices) dataList[position] else null

    override fun getItemCount(): Int = dataList.size

    override fun onCreateViewHolder(root: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.bb_red_packet_app_item, root, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position) ?: return
        ImageLoader2.getInstance().loadImage(context, holder.icon, item.taskIcon, R.drawable.bb_red_packet_app_icon_default)
        holder.name.text = item.taskName
        holder.desc.text = item.taskDesc
        holder.gold.text = "+" + item.rewardGold
        holder.action.text = when (item.status) {
            AppItemBean.STATUS_ok -> "领取奖励"
            AppItemBean.STATUS_finish -> "已完成"
            else -> item.btnTxt
        }
        holder.action.setOnClickListener { callBack.onListener(holder.adapterPosition, item) }
    }
}
