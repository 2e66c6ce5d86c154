package com.xh.choice.tea.choice.ui.impl;

import android.content.Intent;

import com.xh.choose_module.R;
import com.xh.common.base.BaseActivity;
import com.xh.tea.choice.widget.ChartView;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * The chart view of a choice task's answers (reached from the old chart button): the style comes
 * with the intent, the class's counts from the answer screen's fragment.
 */
public class ChoiceChartAnswerActivity extends BaseActivity<Object, XhBasePresenter<Object>> {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_choice_chart_answer;
    }

    @Override
    public XhBasePresenter<Object> initPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        ChartView chartView = generateFindViewById(R.id.choice_chart_view);
        // Style 1 when the extra is missing; the key must match the sender's spelling.
        chartView.setChoiceStyle(intent.getIntExtra("choice_topice_type", 1));
        generateFindViewById(R.id.choice_chart_back_iv).setOnClickListener(v -> finish());
    }

    /**
     * Network changes need no reaction on this screen.
     */
    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {
    }
}
