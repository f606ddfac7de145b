/*
 * Inflates the task-centre title row into the given parent without attaching it, and looks up its
 * three text views once, when the holder is made, so binding code can set them directly.
 */
package app.taskcenter.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.lanveto.player.R

/**
 * The title row of a task-centre section: its title, subtitle and "more" button.
 */
class TitleViewHolder(context: Context, parent: ViewGroup) :
    RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_task_title_item_view, parent, false)) {
    /**
     * Each lookup is asserted non-null, so a layout without these ids fails as soon as the holder
     * is built.
     */
    val titleView: TextView = itemView.findViewById<TextView>(R.id.id_task_title_tx)!!
    val subTitleView: TextView = itemView.findViewById<TextView>(R.id.id_task_sub_title_tx)!!
    val moreButton: TextView = itemView.findViewById<TextView>(R.id.id_task_more_btn)!!
}
