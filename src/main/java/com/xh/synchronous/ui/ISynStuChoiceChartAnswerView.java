package com.xh.synchronous.ui;

/**
 * 学生端选择题统计图表（只跟随老师，不请求数据）
 */
public interface ISynStuChoiceChartAnswerView {
}
