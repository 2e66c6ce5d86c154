/*
 * A callback pair for leaving school mode; success carries the school code.
 */
package com.xh.business_module.schoolmode.listener;

/**
 * 退出在校模式的结果
 */
public class OnCloseSchoolModelHelper {

    public interface OnCloseSchoolModelListener {
        void onSuccess(String schoolCode);

        void onFail();
    }
}
