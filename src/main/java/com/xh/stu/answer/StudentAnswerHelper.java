package com.xh.stu.answer;

/**
 * 答题卡的顶层管理器：答题卡模块为每个任务持有一个，交给 pdf 模块
 */
public class StudentAnswerHelper {
}
