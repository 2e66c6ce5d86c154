/*
 * Shows a small popup beside an eraser anchor view, clears all strokes when it is tapped, and
 * reports to an IRubberStateListener whether the popup is showing. The constructor resolves the
 * popup size and the gap once. initPopupWindow builds the window on first use, reuses it
 * afterwards, places it according to orientation and reports it shown. Every dismissal reaches
 * onDismiss, which reports it hidden: an outside touch, the tap handler or dismissPopupWindow.
 */
package com.xh.handwritingtool.weiget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.xh.handtoolview.R
import com.xh.handwritingtool.listener.IRubberStateListener
import com.xh.handwritingtool.uils.HandToolUtils

class ChoiceRubberClearAllPopupManager constructor(private var mContext: Context) : PopupWindow.OnDismissListener {

    private val mLayoutInflater: LayoutInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private var mPopupWindow: BasePopupWindow? = null
    private var mPopupWindowHeight = 0
    private var mPopupWindowWidth = 0
    private var mMarginTopBottomDimension = 0
    private var mRubberStateListener: IRubberStateListener? = null

    init {
        mPopupWindowWidth = HandToolUtils.getDimension(mContext, R.dimen.dp_144)
        mPopupWindowHeight = HandToolUtils.getDimension(mContext, R.dimen.dp_56)
        mMarginTopBottomDimension = HandToolUtils.getDimension(mContext, R.dimen.dp_8)
    }

    fun initPopupWindow(view: View, orientationIsVertical: Boolean, rubberStateListener: IRubberStateListener) {
        // Kept in a field that the click handler reads at click time, so a listener passed on a
        // later call takes effect even though the window is built only once.
        mRubberStateListener = rubberStateListener
        if (mPopupWindow == null) {
            val mContentView = mLayoutInflater.inflate(R.layout.layout_hand_writing_tool_clear_all_strokes_popup_window, null, false)
            mPopupWindow = BasePopupWindow(mContentView, mPopupWindowWidth, mPopupWindowHeight)
            mPopupWindow!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            mPopupWindow!!.setOutsideTouchable(true)
            mPopupWindow!!.setOnDismissListener(this)
            mPopupWindow!!.setClippingEnabled(false)
            // 设置window能否被点击
            mPopupWindow!!.setTouchable(true)
            // Tapping anywhere on the content clears all strokes and then closes the popup, which
            // in turn reports it hidden through onDismiss.
            mContentView.setOnClickListener { v ->
                mRubberStateListener?.onClearAll()
                mPopupWindow?.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
        }
        if (orientationIsVertical) {
            // Puts the popup to the right of the anchor with a gap. The y offset raises it so
            // that, for a square anchor, its vertical centre meets the anchor's: an anchor width
            // of 48 with a popup height of 56 gives an offset of -52.
            mPopupWindow!!.showAsDropDown(view, view.width + mMarginTopBottomDimension, -(view.width + mPopupWindowHeight) / 2)
        } else {
            // Centres the popup horizontally under the anchor and one gap below it: an anchor
            // width of 48 with a popup width of 144 gives an x offset of -48.
            mPopupWindow!!.showAsDropDown(view, (view.width - mPopupWindowWidth) / 2, mMarginTopBottomDimension)
        }
        mRubberStateListener?.onRubberPopupWindowShowStateChange(true)
    }


    override fun onDismiss() {
        mRubberStateListener?.onRubberPopupWindowShowStateChange(false)
    }

    fun dismissPopupWindow(){
        mPopupWindow?.dismiss()
    }
}
