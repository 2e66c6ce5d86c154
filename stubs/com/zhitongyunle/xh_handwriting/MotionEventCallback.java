// Stand-in for the maker's handwriting library (com.zhitongyunle.xh_handwriting, not served here):
// told of every touch event a handwriting view draws from.
package com.zhitongyunle.xh_handwriting;

import android.view.MotionEvent;

public interface MotionEventCallback {
    void onTouchEvent(MotionEvent event);
}
