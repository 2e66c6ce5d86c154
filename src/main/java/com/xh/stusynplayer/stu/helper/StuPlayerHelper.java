package com.xh.stusynplayer.stu.helper;

/**
 * What the student player screens ask of the modules around them.
 */
public class StuPlayerHelper {

    public interface OnBridgeToolListener {
        /**
         * Asks the surrounding screen to hide its leaving-message layout.
         */
        void hideLeavingmsgLayout();
    }
}
