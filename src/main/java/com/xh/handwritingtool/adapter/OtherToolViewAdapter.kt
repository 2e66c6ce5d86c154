/*
 * Binds each tool item to its row view, setting the icon, enabled state, selection look, width and
 * divider lines. Selection shows as a background in most cases. The last item gets a drawable
 * chosen by orientation, other items get a tinted color, and tool type 5 relies on the image's
 * selected state instead. The orientation flag fixed at construction picks the drawables and
 * decides whether widths are set. Each item's position against itemCount picks out the first-item
 * and last-item cases.
 */
package com.xh.handwritingtool.adapter

import android.util.Log
import android.widget.FrameLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xh.handtoolview.R
import com.xh.handwritingtool.bean.OtherToolViewParameterBean
import com.xh.handwritingtool.uils.HandToolUtils
import com.xh.handwritingtool.weiget.SelectorImageView

class OtherToolViewAdapter(
    layoutResId: Int,
    data: List<OtherToolViewParameterBean>,
    orientationIsVertical: Boolean
) : BaseQuickAdapter<OtherToolViewParameterBean, BaseViewHolder>(layoutResId, data) {
    private var mOrientationIsVertical: Boolean = orientationIsVertical

    override fun convert(helper: BaseViewHolder?, otherToolType: OtherToolViewParameterBean) {
        helper?.let {
            val position = helper.adapterPosition
            val count = itemCount
            val toolType = otherToolType.toolType
            val select = otherToolType.isSelect
            val clickEnable = otherToolType.isClickEnable
            Log.d(TAG, "convert: toolType=$toolType clickEnable=$clickEnable")
            val layoutOtherToolView = helper.getView<FrameLayout>(R.id.fl_item_other_tool_view)
            val ivOtherToolView = helper.getView<SelectorImageView>(R.id.iv_item_other_tool_view)
            ivOtherToolView.isEnabled = clickEnable
            if (select) {
                // A selected last item always takes the orientation-specific drawable, whatever
                // its tool type, so the type 5 branch is not reached for it.
                if (position == count - 1) {
                    layoutOtherToolView.setBackgroundResource(
                        if (mOrientationIsVertical) {
                            R.drawable.shape_hand_writing_tool_view_graph_tool_view_background_select_v
                        } else {
                            R.drawable.shape_hand_writing_tool_view_graph_tool_view_background_select_h
                        }
                    )
                } else {
                    // Tool type 5 marks selection through the image rather than the background.
                    if (toolType == 5) {
                        ivOtherToolView.isSelected = true
                    } else {
                        layoutOtherToolView.setBackgroundColor(
                            HandToolUtils.getColor(
                                mContext,
                                R.color.color_1A000000
                            )
                        )
                    }
                }
            } else {
                // Unselected items other than type 5 get a transparent color, which replaces any
                // background a recycled view kept from an earlier bind.
                if (toolType == 5) {
                    ivOtherToolView.isSelected = false
                } else {
                    layoutOtherToolView.setBackgroundColor(
                        HandToolUtils.getColor(
                            mContext,
                            R.color.color_00000000
                        )
                    )
                }
            }
            // Widths are only adjusted in horizontal layout, where the last item takes the dp_56
            // dimension and every other item takes dp_48. Vertical layout keeps the width from the
            // item layout.
            if (!mOrientationIsVertical) {
                val layoutParams = layoutOtherToolView.layoutParams
                if (position == count - 1) {
                    layoutParams.width =
                        HandToolUtils.getDimension(mContext, R.dimen.dp_56)
                } else {
                    layoutParams.width =
                        HandToolUtils.getDimension(mContext, R.dimen.dp_48)
                }
                layoutOtherToolView.layoutParams = layoutParams
            }
            // This runs after the branches, so the image's selected state always ends up equal to
            // isSelect for every tool type.
            ivOtherToolView.isSelected = select
            ivOtherToolView.setImageResource(otherToolType.drawableRes)
            // Only the first item hides a divider line, depending on its tool type
            var leftLineIsGone = false
            // Traced cases: first item of a type other than 1 hides the left line only. First item
            // of type 1 with more items hides the right line only. A lone type 1 item, and every
            // later item, shows both lines.
            var rightLineIsGone = true
            if (position == 0) {
                if (toolType != 1) {
                    rightLineIsGone = false
                    leftLineIsGone = true
                } else if (count <= 1) {
                    rightLineIsGone = false
                }
            } else {
                rightLineIsGone = false
            }

            // The flags record hiding, so they are negated before being passed as the visibility
            // argument.
            helper.setGone(
                R.id.left_line_item_other_tool_view,
                !leftLineIsGone
            )
            helper.setGone(
                R.id.right_line_item_other_tool_view,
                !rightLineIsGone
            )
        }
    }

}
