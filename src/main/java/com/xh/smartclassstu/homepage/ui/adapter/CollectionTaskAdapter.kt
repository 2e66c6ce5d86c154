/*
 * Shows collected tasks as rows with their name, a type icon and the classroom name, plus a check
 * mark that is visible only in edit mode. A long press on a row turns on edit mode for the whole
 * adapter and toggles that row. Tapping the check mark toggles only that row. Both gestures then
 * call the optional lambdas, which pass no data, so listeners must read each item's select flag
 * themselves.
 */
package com.xh.smartclassstu.homepage.ui.adapter

import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.smartclassstu.R
import com.xh.smartclassstu.adapter.LocalTaskResHelper
import com.xh.smartclassstu.homepage.model.bean.CollectionTask

class CollectionTaskAdapter : BaseQuickAdapter<CollectionTask,BaseViewHolder>(R.layout.collection_task_item) {
    var longClick: (() -> Unit)? = null
    var checkClick: (() -> Unit)? = null

    var editMode = false
        set(value) {
            field = value
            // Leaving edit mode clears every item's selection, the rows out of sight too.
            if (!value) data.forEach { it.select = false }
        }

    override fun convert(helper: BaseViewHolder, item: CollectionTask) {
        helper.setText(R.id.task_name,item.taskName)
        helper.setImageResource(R.id.task_icon,LocalTaskResHelper.getLocalTaskRes(item.taskType))
        helper.setText(R.id.collection_content,"《${item.classroomName}》")
        val checkView = helper.getView<ImageView>(R.id.item_iv_check)
        // Also reset during binding, so a rebound row outside edit mode can never keep a stale
        // selection.
        if (!editMode) item.select = false
        checkView.isSelected = item.select
        checkView.visibleToBoolean(editMode)

        checkView.setOnClickListener {
            checkState(it,item)
            checkClick?.invoke()
        }

        helper.getView<ConstraintLayout>(R.id.content_layout).setOnLongClickListener {
            editMode = true
            checkView.visibility = View.VISIBLE
            checkState(checkView,item)
            // Rebinding every row is what shows the other rows' check marks, since their
            // visibility follows editMode in convert.
            notifyDataSetChanged()
            longClick?.invoke()
            true
        }
    }

    /**
     * Flips the view and the item together so they stay in step.
     */
    fun checkState(it: View, item: CollectionTask) {
        val select = item.select
        it.isSelected = !select
        item.select = !select
    }
}
