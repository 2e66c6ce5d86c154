/*
 * RecyclerView adapter, built on BaseQuickAdapter, that shows one icon per DrawType. ARC2 is
 * removed from the list when hasGraphicsArc2 is false. The row whose type equals
 * mSelectedGraphType is marked selected, so a selector drawable can highlight it. Changing the
 * selection redraws every row.
 */
package com.xh.handwritingtool.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.handtoolview.R
import com.zhitongyunle.xh_handwriting.DrawType

/**
 * The graph popup's shapes; the chosen one is shown selected. ARC2 is left out when the toolbar
 * has no arc.
 */
class ChoiceGraphDrawTypeAdapter(
    graphDrawTypeList: List<DrawType>,
    private var mSelectedGraphType: DrawType?,
    hasGraphicsArc2: Boolean
) : BaseQuickAdapter<DrawType, BaseViewHolder>(
    R.layout.layout_item_hand_writing_tool_graph_type,
    graphDrawTypeList.filter { hasGraphicsArc2 || it != DrawType.ARC2 }
) {

    // Redraws all rows, because the previously selected row also has to lose its highlight.
    // Passing null leaves no row selected.
    fun setSelectedGraphType(drawType: DrawType?) {
        mSelectedGraphType = drawType
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: DrawType) {
        helper.setImageResource(R.id.iv_item_hand_writing_tool_type, graphDrawable(item))
        // Uses equality against the current selection. For example, with mSelectedGraphType =
        // CIRCLE, only the CIRCLE row gets isSelected = true.
        helper.getView<android.view.View>(R.id.iv_item_hand_writing_tool_type).isSelected = item == mSelectedGraphType
    }

    private fun graphDrawable(drawType: DrawType): Int = when (drawType) {
        DrawType.ARROW -> R.drawable.hand_writing_tool_head_tuxing_jiantou
        DrawType.NUMBER_AXIS -> R.drawable.hand_writing_tool_head_tuxing_shuzhou
        DrawType.COORDINATE -> R.drawable.hand_writing_tool_head_tuxing_zuobiaozhou
        DrawType.TRIANGLE -> R.drawable.hand_writing_tool_head_tuxing_sanjiaoxing
        DrawType.TRAPEZIUM -> R.drawable.hand_writing_tool_head_tuxing_tixing
        DrawType.RECTANGLE -> R.drawable.hand_writing_tool_head_tuxing_juxing
        DrawType.CIRCLE -> R.drawable.hand_writing_tool_head_tuxing_yuan
        DrawType.CIRCLE_INCLUSIVE_CENTER -> R.drawable.hand_writing_tool_head_tuxing_yuanxingdaiyuanxin
        DrawType.OVAL -> R.drawable.hand_writing_tool_head_tuxing_tuoyuan
        // Reachable only when the list was built with hasGraphicsArc2 true, since otherwise ARC2
        // is filtered out at construction.
        DrawType.ARC2 -> R.drawable.hand_writing_tool_head_tuxing_yuanhu
        else -> R.drawable.hand_writing_tool_head_tuxing_normal
    }
}
