/*
 * Factory and title for the follower page that shows the answer statistics of one multiple-choice
 * question. All drawing and restoring behavior comes from SynMarkFragment.
 */
package com.xh.synchronous.ui.impl.base;

import android.os.Bundle;

/**
 * 选择题某一题的统计详情（老师打开详情时学生端跟随）
 */
public class BaseSynChoiceDetailAnswerFragment extends SynMarkFragment {

    public static BaseSynChoiceDetailAnswerFragment newInstance(String taskId, int topicIndex, int topicSize, boolean isTeacher) {
        BaseSynChoiceDetailAnswerFragment fragment = new BaseSynChoiceDetailAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        bundle.putInt("topicIndex", topicIndex);
        bundle.putInt("topicSize", topicSize);
        bundle.putBoolean("isTeacher", isTeacher);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String title() {
        // topicIndex is zero-based, so index 2 of 5 questions shows 3/5. getArguments() is read
        // without a null check, so the fragment has to be created through newInstance.
        return "第" + (getArguments().getInt("topicIndex") + 1) + "/" + getArguments().getInt("topicSize") + "题 作答详情";
    }
}
