/*
 * Sorts students by name: first by the stored first letter, then by the pinyin spelling from its
 * second character onward, with the shorter spelling first when one is a prefix of the other.
 */
package com.xh.audioanswer.tea.utils;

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
 * 描述：比较学生名字的比较器
 */
public class StudentNameComparator implements Comparator<AudioAnswerStudentBean> {
    /**
     * Both pinyin names must be non-null, since their lengths are read without a check.
     */
    @Override
    public int compare(AudioAnswerStudentBean o1, AudioAnswerStudentBean o2) {
        // The first letter is compared on its own, so index 0 of the pinyin string is skipped in
        // the loop below.
        int i = Character.compare(o1.getFirstLetter(), o2.getFirstLetter());
        if (i != 0) {
            return i;
        }
        String pinYinName1 = o1.getNamePinYin();
        String pinYinName2 = o2.getNamePinYin();
        // At most indexes 1 to 29 are compared; names that match through index 29 are treated as
        // equal.
        for (i = 1; i < 30; i++) {
            if (pinYinName1.length() > i && pinYinName2.length() > i) {
                int cp = Character.compare(pinYinName1.charAt(i), pinYinName2.charAt(i));
                if (cp != 0) {
                    return cp;
                }
            } else {
                // Once either name runs out, the length difference decides; "liming" against "lim"
                // stops at index 3 and returns 6 - 3 = 3, so "lim" sorts first.
                return pinYinName1.length() - pinYinName2.length();
            }
        }
        // Only reached when both names are longer than 29 characters and match at every compared
        // index.
        return 0;
    }
}
