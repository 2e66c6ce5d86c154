/*
 * Binds each line type in the list to an icon row and marks the row whose type equals the held
 * selection. setSelectedPenType swaps that selection and redraws every row.
 */
package com.xh.handwritingtool.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.handtoolview.R
import com.zhitongyunle.xh_handwriting.DrawType

/**
 * The pen popup's line types; the chosen one is shown selected.
 */
class ChoicePenDrawTypeAdapter(
    penDrawTypeList: List<DrawType>,
    private var mSelectedPenType: DrawType?
) : BaseQuickAdapter<DrawType, BaseViewHolder>(R.layout.layout_item_hand_writing_tool_pen_draw_type, penDrawTypeList) {

    /**
     * Rebinds all rows, so the previous selection's row is cleared and the new one is marked; null
     * leaves no row marked.
     */
    fun setSelectedPenType(drawType: DrawType?) {
        mSelectedPenType = drawType
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: DrawType) {
        // LINE, DASH and DASHLINE have their own icons; every other type falls to the last icon.
        val drawableRes = when (item) {
            DrawType.LINE -> R.drawable.hand_writing_tool_head_pen_color_000000_shizhixian
            DrawType.DASH -> R.drawable.hand_writing_tool_head_pen_color_000000_xuquxian
            DrawType.DASHLINE -> R.drawable.hand_writing_tool_head_pen_color_000000_xuzhixian
            else -> R.drawable.hand_writing_tool_head_pen_color_000000_shiquxian
        }
        helper.setImageResource(R.id.iv_item_hand_writing_tool_type, drawableRes)
        helper.getView<android.view.View>(R.id.iv_item_hand_writing_tool_type).isSelected = item == mSelectedPenType
    }
}
