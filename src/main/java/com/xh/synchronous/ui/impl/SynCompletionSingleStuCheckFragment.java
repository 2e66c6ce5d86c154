/*
 * Names the student from the arguments; with no arguments or no name, the title starts with the
 * leading space.
 */
package com.xh.synchronous.ui.impl;

import com.xh.synchronous.ui.impl.base.SynMarkFragment;

/**
 * 同步单个学生的填空题订正情况
 */
public class SynCompletionSingleStuCheckFragment extends SynMarkFragment {

    @Override
    protected String title() {
        return (getArguments() == null ? "" : getArguments().getString("student_name", "")) + " 的填空题订正";
    }
}
