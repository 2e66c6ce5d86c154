package com.xh.tea.choice.bean.responsebean;

import com.xh.business_module.db.ChoiceAnswerSheetEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SelectionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A choice task's detail: its answer sheet and material, the options of every question with the
 * class's counts (userId 0), how many students answer it, and its times (server clock; endTime 0
 * while answering goes on).
 */
public class ChoiceTaskDetailBean {
    private ChoiceAnswerSheetEntity answerSheet;
    private MaterialInfoEntity material;
    private List<SelectionEntity> selections;
    private int studentCount;
    private int limitTime;
    private long createTime;
    private long nowTime;
    private long endTime;
    private boolean forceSubmitted;

    public ChoiceAnswerSheetEntity getAnswerSheet() {
        return answerSheet;
    }

    public MaterialInfoEntity getMaterial() {
        return material;
    }

    /**
     * When absent, returns a new empty list on each call, so items added to it are lost.
     */
    public List<SelectionEntity> getSelections() {
        return selections == null ? new ArrayList<>() : selections;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * createTime and endTime are on the server clock. Measure them against nowTime rather than the
     * device clock.
     */
    public long getNowTime() {
        return nowTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isForceSubmitted() {
        return forceSubmitted;
    }
}
