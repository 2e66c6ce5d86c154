// Stand-in for the maker's handwriting library (com.zhitongyunle.xh_handwriting, not served here):
// the vertical scroll view that holds a handwriting page; subclasses decide which touches scroll it.
package com.zhitongyunle.xh_handwriting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class HandScrollView extends ScrollView {

    public HandScrollView(Context context) {
        super(context);
    }

    public HandScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HandScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
