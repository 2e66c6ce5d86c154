/*
 * Lists what the teacher sign-in screen must provide to its presenter: title and countdown
 * display, the student list split into signed, unsigned and on-leave groups plus a count map,
 * music status, the start-class dialog, and closing the page.
 */
package com.xh.sign.tea.ui;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.xhcore.common.base.IBaseView;

import java.util.ArrayList;
import java.util.HashMap;

public interface ITeaSignView extends IBaseView{
    void setTitleViewStatus();

    void changeRemainTimeView(boolean isShow, boolean isColorBlue, String remainTimeStr);

    void setContent(ArrayList<MultiItemEntity> list, ArrayList<StudentSignInfo> signStuList, ArrayList<StudentSignInfo> unSignStuList,
                    ArrayList<StudentSignInfo> leaveStuList, HashMap<Integer, Integer> missCountMap);

    void setMusicStatus();

    void showStartClassFinishDialog(boolean isBusy);

    void finishPage();

}
