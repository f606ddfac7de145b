/*
 * Binds one task list into a vlayout section: an optional title row, then one row per
 * TaskNodeBean. setTaskListBean supplies the data and sets the header and layout flags.
 * getItemCount, getItemViewType and getItem all read the header flag to shift positions by one, so
 * they must agree. Row clicks reach TaskItemClickListener through the row's tag, and the header's
 * more button opens its URL through TaskCenterJumper.
 */
package app.taskcenter.adapter

import android.app.Activity
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.taskcenter.TaskCenterJumper
import app.taskcenter2.TaskCenterView
import imageloader.ImageLoader2
import app.util5.DisplayUtils
import com.lanveto.player.R
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.mirovex.v3.model.taskcenterbean.TaskListBean
import com.mirovex.v3.model.taskcenterbean.TaskNodeBean
import com.kg.v1.task_center.widget.TaskNodeItemView
import base.BaseAdapter as BaseLayoutAdapter
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.regex.Pattern

class TaskListAdapter(context: Context, contract: TaskCenterView) : BaseLayoutAdapter<TaskNodeBean, RecyclerView.ViewHolder>(context) {

    private var isAddHeader = false
    private var taskBean: TaskListBean? = null
    // "text" layout: cover image hidden, submit button centered vertically
    private var isTaskList = true
    /**
     * Each match runs from a '<' to the next '>'; a '<' with no closing '>' is left in the text.
     */
    private var htmlTagPattern: Pattern = Pattern.compile("<[^>]+>")

    /**
     * This is 8.5dp converted to pixels and is used as the submit button's top margin only when
     * the layout is not "text".
     */
    private val topMargin = DisplayUtils.dpToPx(context, 8.5f).toFloat()

    private val moreClickListener: View.OnClickListener = TaskItemClickListener(contract)
    /**
     * The tag holds the header's moreURL string, set when the title row is bound. context must be
     * an Activity for this cast.
     */
    private val submitClickListener: View.OnClickListener = object : View.OnClickListener {

        override fun onClick(v: View) {
            val moreUrl = v.tag.toString()
            TaskCenterJumper.jumpToUrl(context as Activity, moreUrl, isReadItem(), null, false)
        }
    }

    /**
     * The header row counts only when there is at least one task, so an empty list with a title
     * shows nothing.
     */
    override fun getItemCount(): Int {
        var count = super.getItemCount()
        if (isAddHeader && count > 0) {
            count++
        }
        return count
    }

    override fun getItemViewType(position: Int): Int {
        return if (isAddHeader && position == 0)
            TYPE_TITLE
        else
            TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder?, position: Int, viewType: Int) {
        when (viewType) {
            TYPE_TITLE -> {
                val viewHolder = holder as TitleViewHolder
                taskBean?.let {
                    viewHolder.titleView.text = it.title
                    viewHolder.subTitleView.text = it.subTitle
                    viewHolder.moreButton.tag = it.moreURL
                    viewHolder.moreButton.setOnClickListener(submitClickListener)
                    // The button is visible only when moreURL is non-empty, so submitClickListener
                    // only sees a non-empty tag.
                    viewHolder.moreButton.visibility = if (it.moreURL?.isNotEmpty() == true) View.VISIBLE else View.GONE
                }
            }
            TYPE_ITEM -> {
                // For TYPE_ITEM positions getItem has already removed the header offset, so it
                // finds a task here.
                val taskItem = getItem(position)!!
                val viewHolder = holder as ViewHolder

                viewHolder.itemView.tag = taskItem
                viewHolder.itemView.setOnClickListener(moreClickListener)
                // The icon is loaded even when the cover is hidden in the text layout.
                viewHolder.coverImage.visibility = if (isTaskList) View.GONE else View.VISIBLE
                ImageLoader2.getInstance().loadImage(context, viewHolder.coverImage, taskItem.iconURL, R.mipmap.ic_task_game)

                viewHolder.titleView.text = taskItem.title
                
                val detail = taskItem.detail
                if (detail.isNullOrEmpty()) {
                    viewHolder.detailView.visibility = View.GONE
                } else {
                    // Only tags are stripped: "<b>Play</b> &amp; win" shows as "Play &amp; win".
                    val matcher = htmlTagPattern.matcher(taskItem.detail!!)
                    viewHolder.detailView.text = matcher.replaceAll("")
                    viewHolder.detailView.visibility = View.VISIBLE
                }


                viewHolder.finishButton.text = taskItem.btntxt
                val rewardGold = taskItem.rewardGold
                //红包旁边如果为空显示按钮上的文本描述
                viewHolder.submitButton.setText(if (rewardGold.isNullOrEmpty()) taskItem.btntxt else "+" + numberFormat(rewardGold!!.toLong()))

                // Status 2 swaps the submit button for the finish button; any other status shows
                // submit.
                if (taskItem.status == 2) {
                    viewHolder.submitButton.visibility = View.GONE
                    viewHolder.finishButton.visibility = View.VISIBLE
                } else {
                    viewHolder.submitButton.visibility = View.VISIBLE
                    viewHolder.finishButton.visibility = View.GONE
                }

                // itemCount includes the header, so itemCount - 1 is always the last task row,
                // which gets no background.
                val resId = if (position == itemCount - 1) 0 else R.drawable.bg_task_item_shape
                viewHolder.itemView.setBackgroundResource(resId)

                val submitBtnParams = viewHolder.submitButton.layoutParams as? LinearLayout.LayoutParams
                submitBtnParams?.apply {
                    gravity = if (isTaskList) Gravity.CENTER_VERTICAL else Gravity.TOP
                    // The qualified name refers to the adapter's pixel margin, because inside
                    // apply a bare topMargin is the LayoutParams field.
                    topMargin = if (!isTaskList) this@TaskListAdapter.topMargin.toInt() else 0
                }


                (viewHolder.itemView as? TaskNodeItemView)?.onBindViewHolder(taskItem)

            }
        }
    }

    override fun onBindViewHolderWithOffset(holder: RecyclerView.ViewHolder?, position: Int, offsetTotal: Int) {
        // The header position gives null here, so only task rows record their section offset.
        getItem(position)?.realPosition = offsetTotal
    }

    override fun onCreateLayoutHelper(): LayoutHelper = LinearLayoutHelper()

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        return when (viewType) {
            TYPE_TITLE -> TitleViewHolder(context, parent)
            TYPE_ITEM -> {
                val view = inflater.inflate(R.layout.adapter_task_new_item_view, parent, false)
                ViewHolder(view)
            }
            else -> null
        }
    }

    /**
     * This maps an adapter position to a data index, for example position 3 with a header maps to
     * index 2; the header itself returns null.
     */
    override fun getItem(position: Int): TaskNodeBean? {
        val type = getItemViewType(position)
        if (type == TYPE_TITLE) {
            return null
        }
        val i = if (isAddHeader) position - 1 else position
        return super.getItem(i)
    }

    fun setTaskListBean(taskListBean: TaskListBean) {
        setDataList(taskListBean.list)
        // The header row appears only when the bean has a non-empty title.
        isAddHeader = !(taskListBean.title.isNullOrEmpty())
        // isTaskList is true only when layout is exactly "text"; any other value, including null,
        // picks the image layout.
        isTaskList = taskListBean.layout == "text"
        taskBean = taskListBean
    }

    /**
     * Examples: 0 or -5 gives "0", 9999 gives "9999", 12345 gives 1.2345 truncated to "1.2", 19999
     * gives "1.9" and 10000 gives "1". Values of 10000 and above get the suffix character.
     */
    private fun numberFormat(number: Long): String {
        return when {
            number <= 0 -> {
                "0"
            }
            number < 10000 -> {
                "" + number.toString()
            }
            else -> {
                val formate = DecimalFormat("#.#")
                formate.roundingMode = RoundingMode.DOWN
                formate.format(number.toDouble() / 10000) + "\u4e07"
            }
        }
    }

    private fun isReadItem(): Boolean {
        return false
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The inflated root must be a TaskNodeItemView, or this cast throws when the holder is
         * created.
         */
        val taskItemView = itemView as TaskNodeItemView
        /**
         * The !! throws if the item layout lacks any of these ids.
         */
        val coverImage: ImageView = itemView.findViewById<ImageView>(R.id.id_cover_imageView)!!
        val titleView: TextView = itemView.findViewById<TextView>(R.id.id_title_textView)!!;
        val finishButton: TextView = itemView.findViewById<TextView>(R.id.id_task_finish_btn)!!;
        val submitButton: TextView = itemView.findViewById<TextView>(R.id.id_task_submit_btn)!!;
        val countdownText: TextView = itemView.findViewById<TextView>(R.id.id_btn_countdown_tx)!!
        val detailView: TextView = itemView.findViewById<TextView>(R.id.id_detail_textView)!!
    }

    companion object {
        /**
         * These are distinct type ids; onCreateViewHolder returns null for any other type.
         */
        const val TYPE_TITLE = 0x103
        const val TYPE_ITEM = 0x104
    }
}
