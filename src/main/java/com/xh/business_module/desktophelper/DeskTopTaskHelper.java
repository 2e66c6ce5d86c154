/*
 * Classifies a desktop task type code as a question-style task or not; isSubject is a pure switch
 * with no state.
 */
package com.xh.business_module.desktophelper;

/**
 * 桌面任务类型
 */
public class DeskTopTaskHelper {

    /**
     * 题目类任务：文本题(1)、简答(2/3/7/12)、选择(5)、填空(6)、问答(16/23)
     */
    public static boolean isSubject(int taskType) {
        switch (taskType) {
            case 1:
            case 2:
            case 3:
            case 5:
            case 6:
            case 7:
            case 12:
            case 16:
            case 23:
                return true;
            // Any other code, including 0 and negatives, is not a question task.
            default:
                return false;
        }
    }
}
