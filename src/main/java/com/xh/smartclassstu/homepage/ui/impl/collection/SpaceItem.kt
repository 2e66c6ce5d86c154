/*
 * Pads every item by half the spacing on each side. With space 15, integer halving gives 7, so
 * neighbors sit 14 pixels apart.
 */
package com.xh.smartclassstu.homepage.ui.impl.collection

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 条目四周各留 space/2，相邻条目间距为 space（像素）
 */
class SpaceItem(private val space: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space / 2, space / 2, space / 2, space / 2)
    }
}
