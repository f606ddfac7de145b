/*
 * Handles a click on a task row: the row's tag must hold its TaskNodeBean, and the contract is
 * asked to show that node's state unless its status is 3.
 */
package app.taskcenter.adapter

import android.view.View
import app.taskcenter2.TaskCenterView
import com.mirovex.v3.model.taskcenterbean.TaskNodeBean

class TaskItemClickListener(private val contract: TaskCenterView?) : View.OnClickListener {

    override fun onClick(v: View) {
        val taskItem = v.tag as TaskNodeBean
        if (taskItem.status != 3) {
            contract?.showTaskNodeState(taskItem, false)
        }
    }

}
