/*
 * Reports the pen's line type, color value and size choices, and when the pen popup shows or
 * hides.
 */
package com.xh.handwritingtool.listener;

import com.zhitongyunle.xh_handwriting.DrawType;

public interface ILineStateListener {
    void onPenDrawTypeSelected(DrawType drawType);

    void onPenColorSelected(int selectColorValue);

    void onPenSizeSelected(float penSize);

    void onPenPopupWindowShowStateChange(boolean isShow);
}
