/*
 * Orders the students in the play list by the time they were added to it. A student without a
 * recent answer record goes after any student who has one.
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
 * 描述：对加入播放列表中的学生 进行回答顺序的排序
 */
public class PlayAnswerSortComparator implements Comparator<AudioAnswerStudentBean> {

    /**
     * Whether a record exists only decides the mixed case. When both have records or neither does,
     * the add time alone decides.
     */
    @Override
    public int compare(AudioAnswerStudentBean o1, AudioAnswerStudentBean o2) {

        long time1;
        long time2;

        StudentOnceAudioAnswerInfoBean audioAnswerInfoBean1 = o1.getRecentAudioAnswerInfoBean();
        StudentOnceAudioAnswerInfoBean audioAnswerInfoBean2 = o2.getRecentAudioAnswerInfoBean();

        if (audioAnswerInfoBean1 == null && audioAnswerInfoBean2 == null) {
            time1 = o1.getAddPlayListTime();
            time2 = o2.getAddPlayListTime();
        } else if (audioAnswerInfoBean1 != null && audioAnswerInfoBean2 != null) {
            time1 = o1.getAddPlayListTime();
            time2 = o2.getAddPlayListTime();
        } else {
            // Exactly one record is null here; the student holding a record comes first.
            return audioAnswerInfoBean1 == null ? 1 : -1;
        }
        // An earlier add time gives a negative difference, so entries play in the order they
        // joined the list.
        return (int) (time1 - time2);
    }
}
