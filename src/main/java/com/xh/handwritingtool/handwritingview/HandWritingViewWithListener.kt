/*
 * Hand-writing view that starts with touch and drawing on, the mark hidden, the pen mark hidden
 * and the original rubber in use. It caps the stroke scale offset at 2 before passing it to the
 * parent.
 */
package com.xh.handwritingtool.handwritingview

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import com.xh.player.widget.MakerHandWritingView

open class HandWritingViewWithListener @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MakerHandWritingView(context, attrs, defStyleAttr) {
    private val TAG: String=HandWritingViewWithListener::class.java.simpleName

    init {
        setTouchEnable(true)
        canDraw=true
        isMarkVisible=false
        hidePenMark=true
        useOriginRubber=true
    }
    override fun setStrokesScaleOffset(strokesScaleOffset: Float) {
        var newOffset=strokesScaleOffset
        // Only an upper bound is applied: 3.5 becomes 2, while 1.5 or a negative value passes
        // through unchanged.
        if (newOffset>2f){
            newOffset=2f
        }
        Log.d(TAG,"setStrokesScaleOffset: old=$strokesScaleOffset,new=$newOffset")
        super.setStrokesScaleOffset(newOffset)
    }
}
