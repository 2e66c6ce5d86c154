/*
 * Callbacks that deliver counts and rates of student submissions and correct answers for the quick
 * tools.
 */
package com.xh.business_module.arouter;

/**
 * 快捷工具的学生提交情况
 */
public interface QuickToolsStuStatusListener {

    void onSubmitNum(int submitNum, int correctNum, int submitRate, int totalNum, String data, int type);

    void onSubmitRate(int correctNum, int submitNum, int submitRate);
}
