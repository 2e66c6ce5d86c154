/*
 * Lists subject filter items by their content text and highlights the row whose adapter position
 * equals currentPos. Callers set currentPos and must rebind the rows themselves.
 */
package com.xh.smartclassstu.homepage.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.responsebean.FilterItem
import com.xh.smartclassstu.R

class SubjectAdapter(filterItem: List<FilterItem>) : BaseQuickAdapter<FilterItem, BaseViewHolder>(R.layout.adapter_subject_item, filterItem) {
    /**
     * 上次选中的item
     */
    var lastPos: Int = 0

    /**
     * 当前选中的item
     */
    var currentPos: Int = 0

    override fun convert(helper: BaseViewHolder, item: FilterItem) {
        val textView = helper.getView<TextView>(R.id.subject_name)
        val name = item.content
        textView.text = name
        // With the default currentPos of 0, the first subject starts highlighted.
        textView.isSelected = currentPos == helper.adapterPosition
    }
}
