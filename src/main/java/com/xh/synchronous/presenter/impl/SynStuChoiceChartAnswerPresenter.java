package com.xh.synchronous.presenter.impl;

import com.xh.synchronous.ui.ISynStuChoiceChartAnswerView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * 学生端选择题统计图表：数据全部来自老师的同步消息
 */
public class SynStuChoiceChartAnswerPresenter extends XhBasePresenter<ISynStuChoiceChartAnswerView> {
}
