package com.xh.stu.answer.upload;

/**
 * 答题卡准备保存答案的监听
 */
public interface OnReadySaveListener {
}
