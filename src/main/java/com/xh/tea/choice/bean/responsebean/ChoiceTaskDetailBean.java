package com.xh.tea.choice.bean.responsebean;

import com.xh.business_module.db.ChoiceAnswerSheetEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SelectionEntity;

import java.util.List;

/**
 * A choice task's detail: its answer sheet, its material, and the options of every question with
 * the class's counts (userId 0) or one student's choices.
 */
public class ChoiceTaskDetailBean {
    private ChoiceAnswerSheetEntity answerSheet;
    private MaterialInfoEntity material;
    private List<SelectionEntity> selections;

    public ChoiceAnswerSheetEntity getAnswerSheet() {
        return answerSheet;
    }

    public MaterialInfoEntity getMaterial() {
        return material;
    }

    public List<SelectionEntity> getSelections() {
        return selections;
    }
}
