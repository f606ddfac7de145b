/*
 * Supplies one vlayout row, placed by a SingleLayoutHelper, that shows the help label's title. The
 * row is an inflated TextView. Tapping it opens the label's jumpURL through TaskCenterJumper, with
 * the adapter's context used as the Activity.
 */
package app.taskcenter.adapter

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.BaseAdapter as BaseLayoutAdapter
import app.taskcenter.TaskCenterJumper
import com.lanveto.player.R
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.SingleLayoutHelper
import com.mirovex.v3.model.taskcenterbean.TaskLabelBean

class TaskHelpAdapter(context: Context, private val labelBean: TaskLabelBean) : BaseLayoutAdapter<String, TaskHelpAdapter.ViewHolder>(context) {

    override fun getItemCount(): Int {
        return when {
            // labelBean is declared non-null, so this always yields exactly one row.
            labelBean != null -> 1
            else -> 0
        }
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return SingleLayoutHelper()
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): ViewHolder? {
        val convertView = inflater.inflate(R.layout.adapter_task_help_item_view, parent, false)
        return ViewHolder(convertView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, offsetTotal: Int) {
        holder.itemView.apply {
            // Every bind sets the same listener, which reads labelBean, not the holder's position.
            setOnClickListener(onClickListener)
        }
        labelBean?.let { holder.titleView.text = it.title }
    }

    private val onClickListener = View.OnClickListener {
        labelBean?.let {
            // Throws if the adapter was built with a non-Activity context.
            TaskCenterJumper.jumpToUrl((this@TaskHelpAdapter.context as Activity), it.jumpURL,false, null, false)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The item layout's root view must be a TextView, or this cast fails when the holder is
         * created.
         */
        val titleView = itemView as TextView
    }
}
