/*
 * Holds one process-wide flag, which is false until setComplete is first called; UpClassView
 * writes it on every state update.
 */
package com.xh.studesktop.widget.helper;

/**
 * 课堂状态栏记下的整堂课是否已结束（讲评完成）
 */
public class ClassViewHelper {

    private static boolean classComplete;

    public static boolean complete() {
        return classComplete;
    }

    public static void setComplete(boolean complete) {
        classComplete = complete;
    }
}
