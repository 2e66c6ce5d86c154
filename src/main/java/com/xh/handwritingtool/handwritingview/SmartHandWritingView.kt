package com.xh.handwritingtool.handwritingview

import android.content.Context
import android.util.AttributeSet
import com.xh.player.IFakePenEvent

/**
 * A handwriting view that follows the floating toolbar's gesture switch: it takes touches to
 * write only while the toolbar is in writing mode.
 */
open class SmartHandWritingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HandWritingViewWithListener(context, attrs, defStyleAttr), IFakePenEvent {

    /**
     * The flag is passed straight through: true lets touches write, false stops them.
     */
    override fun onFakePenChange(isMake: Boolean) {
        setTouchEnable(isMake)
    }
}
