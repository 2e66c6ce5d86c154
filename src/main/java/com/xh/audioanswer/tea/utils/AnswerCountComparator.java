/*
 * Sorts students by answer count, highest first: o2 minus o1 is negative when o1 has more, so
 * counts 5 and 3 give -2.
 */
package com.xh.audioanswer.tea.utils;

import com.xh.audioanswer.tea.bean.AudioAnswerStudentBean;

import java.util.Comparator;

/**
 * 描述：按回答次数比较的比较器，回答次数多的在前
 */
public class AnswerCountComparator implements Comparator<AudioAnswerStudentBean> {

    @Override
    public int compare(AudioAnswerStudentBean o1, AudioAnswerStudentBean o2) {
        return o2.getAnswerCount() - o1.getAnswerCount();
    }
}
