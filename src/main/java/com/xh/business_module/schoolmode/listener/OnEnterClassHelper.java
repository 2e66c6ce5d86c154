/*
 * A callback pair for entering a class; SchoolModelStuManager calls one of the two on each
 * listener per attempt.
 */
package com.xh.business_module.schoolmode.listener;

import com.xh.responsebean.ClassRoomDetail;

/**
 * 在校模式进入课堂的结果
 */
public class OnEnterClassHelper {

    public interface OnEnterClassListener {
        void onInSuccess(ClassRoomDetail classRoomDetail);

        void onInFail();
    }
}
