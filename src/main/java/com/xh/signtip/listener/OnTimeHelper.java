package com.xh.signtip.listener;

/**
 * Listeners of the sign tips.
 */
public class OnTimeHelper {

    public interface OnTimeListener {
        /**
         * @param isShowTime  whether the time left is to be shown
         * @param type        what the time counts down to
         * @param endSignTime the seconds left
         */
        void onTime(boolean isShowTime, int type, long endSignTime);
    }
}
