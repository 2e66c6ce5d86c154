/*
 * Orders students for the teacher's answer list by their latest answer time; a student with no
 * answer records goes after any student who has one, and students with no records at all are
 * ordered by how many times they have answered.
 */
package com.xh.audioanswer.tea.utils;

import com.xh.audioanswer.comm.bean.StudentOnceAudioAnswerInfoBean;
import com.xh.audioanswer.tea.bean.AudioAnswerStudentBean;

import java.util.Comparator;

/**
 * ┏┓　　　┏┓
 * ┏┛┻━━━┛┻┓
 * ┃　　　　　　　┃
 * ┃　　　━　　　┃
 * ┃　┳┛　┗┳　┃
 * ┃　　　　　　　┃
 * ┃　　　┻　　　┃
 * ┃　　　　　　　┃
 * ┗━┓　　　┏━┛
 * ┃　　　┃
 * ┃　　　┃
 * ┃　　　┗━━━┓
 * ┃　　　　　　　┣┓
 * ┃　　　　　　　┏┛
 * ┗┓┓┏━┳┓┏┛
 * ┃┫┫　┃┫┫
 * ┗┻┛　┗┻┛.
 * <p>
 * 描述：按回答时间比较的比较器 / 若都没有回答记录 则按回答次数进行排序
 */
public class AnswerTimeComparator implements Comparator<AudioAnswerStudentBean> {

    /**
     * Students without any recent record sort last, so answered students group at the top.
     */
    @Override
    public int compare(AudioAnswerStudentBean o1, AudioAnswerStudentBean o2) {
        StudentOnceAudioAnswerInfoBean answerInfoBean1 = o1.getRecentAudioAnswerInfoBean();
        StudentOnceAudioAnswerInfoBean answerInfoBean2 = o2.getRecentAudioAnswerInfoBean();
        if (answerInfoBean1 == null && answerInfoBean2 == null) {
            // Subtracts in reverse so higher counts come first; counts 3 and 5 give 5 - 3 = 2,
            // which places the student with 3 answers after the one with 5.
            return o2.getAnswerCount() - o1.getAnswerCount();
        }
        if (answerInfoBean1 != null && answerInfoBean2 != null) {
            // An earlier answer time gives a negative result and sorts first.
            return (int) (answerInfoBean1.getAnswerTime() - answerInfoBean2.getAnswerTime());
        }
        // Only one side has a record here, and that side sorts first.
        return answerInfoBean1 == null ? 1 : -1;
    }
}
