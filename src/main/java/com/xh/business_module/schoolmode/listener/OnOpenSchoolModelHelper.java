/*
 * A callback pair for switching into school mode, with no payload.
 */
package com.xh.business_module.schoolmode.listener;

/**
 * 切换到在校模式的结果
 */
public class OnOpenSchoolModelHelper {

    public interface OnOpenSchoolModelListener {
        void onSuccess();

        void onFail();
    }
}
