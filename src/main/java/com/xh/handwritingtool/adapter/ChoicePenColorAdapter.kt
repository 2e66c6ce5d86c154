/*
 * RecyclerView adapter that shows one icon per PenColorSelectBean. The row whose penColor equals
 * mSelectPenColor is marked selected; setSelectPenColor changes that value and rebinds every row.
 */
package com.xh.handwritingtool.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.handtoolview.R
import com.xh.handwritingtool.bean.PenColorSelectBean

/**
 * The pen popup's colors; the one equal to the chosen color value is shown selected.
 */
class ChoicePenColorAdapter(
    penColorSelectBeanList: List<PenColorSelectBean>,
    private var mSelectPenColor: Int
) : BaseQuickAdapter<PenColorSelectBean, BaseViewHolder>(R.layout.layout_item_hand_writing_tool_pen_color, penColorSelectBeanList) {

    /**
     * A full refresh clears the old highlight and sets the new one. If no bean carries this color,
     * no row is selected.
     */
    fun setSelectPenColor(penColor: Int) {
        mSelectPenColor = penColor
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: PenColorSelectBean) {
        helper.setImageResource(R.id.iv_item_hand_writing_tool_type, item.penColorSelectorResId)
        // Compares plain int values, so two beans with the same penColor would both appear
        // selected.
        helper.getView<android.view.View>(R.id.iv_item_hand_writing_tool_type).isSelected = item.penColor == mSelectPenColor
    }
}
