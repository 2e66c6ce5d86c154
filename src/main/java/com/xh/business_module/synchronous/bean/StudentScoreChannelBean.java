/*
 * Extends BaseSynChannelBean with a final score and the isS flag, and all four values are given to
 * its one constructor.
 */
package com.xh.business_module.synchronous.bean;

public class StudentScoreChannelBean extends BaseSynChannelBean {

    private int finalScore;
    //是否是简版
    private boolean isS;

    public StudentScoreChannelBean(String taskId, int stuId, int finalScore, boolean isS) {
        super(taskId, stuId);
        this.finalScore = finalScore;
        this.isS = isS;
    }

    public int getFinalScore() {
        return finalScore;
    }

    public void setFinalScore(int finalScore) {
        this.finalScore = finalScore;
    }

    public boolean isS() {
        return isS;
    }

    /**
     * This setter writes isS. It is named after the field, with the "is" prefix dropped.
     */
    public void setS(boolean isS) {
        this.isS = isS;
    }
}
