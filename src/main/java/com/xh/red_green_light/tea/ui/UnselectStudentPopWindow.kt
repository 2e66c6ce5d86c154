/*
 * Shows a popup under the anchor that names the given students and counts them for one light
 * status; each call builds a new view and window. The status only picks the title text.
 */
package com.xh.red_green_light.tea.ui

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.xh.red_green_light.R
import com.xh.red_green_light.common.bean.RedGreenLightDetailBean

/**
 * Lists, beside the tapped section of the teacher's panel, the students whose light is that status.
 */
class UnselectStudentPopWindow {

    fun show(anchor: View, status: Int, list: ArrayList<RedGreenLightDetailBean>) {
        val view = LayoutInflater.from(anchor.context).inflate(R.layout.pop_red_green_students, null)
        // Any status other than green or red, UNSELECTED included, gets the unselected title, with
        // the list size as its format argument; in the body a student without a name shows the id
        // instead, names joined by two spaces.
        val title = when (status) {
            RedGreenLightDetailBean.GREEN_LIGHT -> R.string.red_green_light_green
            RedGreenLightDetailBean.RED_LIGHT -> R.string.red_green_light_red
            else -> R.string.red_green_light_unselected
        }
        (view.findViewById<TextView>(R.id.tv_title) as TextView).text = anchor.context.getString(title, list.size)
        (view.findViewById<TextView>(R.id.tv_names) as TextView).text = list.joinToString("  ") { it.stuName ?: it.stuId.toString() }
        // Focusable, so the popup takes touches and back presses; with the white background set, a
        // tap outside closes it.
        val popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        // Opens below the anchor, aligned to its left edge.
        popupWindow.showAsDropDown(anchor)
    }
}
