/*
 * Reports the chosen graph type and when the graph popup opens or closes.
 */
package com.xh.handwritingtool.listener;

import com.zhitongyunle.xh_handwriting.DrawType;

public interface IGraphStateListener {
    void onGraphDrawTypeSelected(DrawType drawType);

    void onGraphPopupWindowShowStateChange(boolean isShow);
}
