/*
 * Reports a clear-all request and when the rubber popup shows or hides.
 */
package com.xh.handwritingtool.listener;

public interface IRubberStateListener {
    void onClearAll();

    void onRubberPopupWindowShowStateChange(boolean isShow);
}
