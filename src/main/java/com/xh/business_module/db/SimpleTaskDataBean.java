package com.xh.business_module.db;

/**
 * A short-answer task: its material, material type and answer sheet.
 */
public class SimpleTaskDataBean {
    /**
     * Getters only: every field comes with the reply. answerSheet and material are null when never
     * filled, and materialType is 0.
     */
    private MaterialInfoEntity material;
    private int materialType;
    private ShortAnswerSheetBean answerSheet;

    public MaterialInfoEntity getMaterial() {
        return material;
    }

    public int getMaterialType() {
        return materialType;
    }

    public ShortAnswerSheetBean getAnswerSheet() {
        return answerSheet;
    }
}
