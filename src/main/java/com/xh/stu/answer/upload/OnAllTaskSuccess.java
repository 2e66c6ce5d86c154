package com.xh.stu.answer.upload;

/**
 * 答题卡开启作答后，全部任务完成的监听
 */
public interface OnAllTaskSuccess {
}
