/*
 * Text view used as a toggle, whose checked state is its selected state. A click does not change
 * the state itself. It passes the opposite of the current state to the listener, which must call
 * setChecked to apply it.
 */
package com.xh.simple.stu.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 开关按钮：点击时只把想要的新状态告诉监听者，由它决定是否 setChecked
 */
public class SwitchButton extends AppCompatTextView implements View.OnClickListener {
    private OnClickCheckedListener mOnClickCheckedListener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnClickCheckedListener(OnClickCheckedListener listener) {
        mOnClickCheckedListener = listener;
    }

    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    public boolean isChecked() {
        return isSelected();
    }

    @Override
    public void onClick(View v) {
        if (mOnClickCheckedListener != null) {
            // With no listener set, a click changes nothing.
            mOnClickCheckedListener.onClickChanged(!isChecked());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnClickCheckedListener {
        void onClickChanged(boolean isSelect);
    }
}
