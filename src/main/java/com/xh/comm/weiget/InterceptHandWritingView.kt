/*
 * Before normal dispatch, the view tells its parent on each touch-down whether it may take over
 * the gesture, based on the inherited isGeometryEditable flag.
 */
package com.xh.comm.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.xh.handwritingtool.handwritingview.SmartHandWritingView

/**
 * 增加手写的时候不滑动 Viewpager 解决手写时候的滑动冲突；
 */
open class InterceptHandWritingView : com.xh.handwritingtool.handwritingview.SmartHandWritingView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle)

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.run {
            when (this.action) {
                // The flag is read only at ACTION_DOWN, so its choice holds for the rest of the
                // gesture unless action 211 arrives.
                MotionEvent.ACTION_DOWN -> {
                    if (isGeometryEditable) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                // Action code 211 always blocks parent interception, whatever isGeometryEditable
                // is.
                211 -> {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        // The superclass still handles every event, and its result is returned unchanged.
        return super.dispatchTouchEvent(ev)
    }
}
