/*
 * Turns a class detail bean into one of three state labels and copies the "ended" result into
 * ClassViewHelper's static flag, where other code can read it.
 */
package com.xh.studesktop.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.responsebean.StuClassDetailDataResponseBean;
import com.xh.studesktop.widget.helper.ClassViewHelper;

/**
 * 桌面的上课状态：未上课、上课中、已下课
 */
public class UpClassView extends AppCompatTextView {

    public UpClassView(Context context) {
        super(context);
    }

    public UpClassView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void upClassState(StuClassDetailDataResponseBean bean) {
        // Ended is checked first, so a bean whose real start and real end times are both above
        // zero reads 已下课 and never 上课中.
        boolean ended = bean.isWholeClassroomEnded() || bean.getRealEndTime() > 0;
        ClassViewHelper.setComplete(ended);
        setText(ended ? "已下课" : bean.getRealStartTime() > 0 ? "上课中" : "未上课");
    }

    public String getUpClassStatus() {
        return getText().toString();
    }
}
