/*
 * Factory and title for the follower page that shows the correction statistics of one
 * fill-in-the-blank question. The title also carries the blank count, and the rest of the behavior
 * comes from SynMarkFragment.
 */
package com.xh.synchronous.ui.impl.base;

import android.os.Bundle;

/**
 * 填空题某一题的统计详情（老师打开详情时学生端跟随）
 */
public class BaseSynCompletionDetailFragment extends SynMarkFragment {

    public static BaseSynCompletionDetailFragment newInstance(String taskId, int topicIndex, int topicSize, boolean isTeacher, int blanks) {
        BaseSynCompletionDetailFragment fragment = new BaseSynCompletionDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        bundle.putInt("topicIndex", topicIndex);
        bundle.putInt("topicSize", topicSize);
        bundle.putBoolean("isTeacher", isTeacher);
        bundle.putInt("blanks", blanks);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String title() {
        // Adds the blank count to the title: topicIndex 0, topicSize 4 and blanks 3 give 1/4 with
        // 3 blanks. As on the choice page, the arguments must have been set by newInstance.
        return "第" + (getArguments().getInt("topicIndex") + 1) + "/" + getArguments().getInt("topicSize") + "题（"
                + getArguments().getInt("blanks") + "空） 订正详情";
    }
}
