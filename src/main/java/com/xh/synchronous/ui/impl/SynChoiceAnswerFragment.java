/*
 * Gives SynMarkFragment its title: when the arguments hold type 2 the title names the student,
 * otherwise it is the whole-class title; a missing name gives an empty prefix.
 */
package com.xh.synchronous.ui.impl;

import com.xh.synchronous.ui.impl.base.SynMarkFragment;

/**
 * 同步选择题作答情况（全班或单个学生）
 */
public class SynChoiceAnswerFragment extends SynMarkFragment {

    @Override
    protected String title() {
        return getArguments() != null && getArguments().getInt("type_tea_all_or_single_answer") == 2
                ? getArguments().getString("student_name", "") + " 的选择题作答" : "选择题作答情况";
    }
}
