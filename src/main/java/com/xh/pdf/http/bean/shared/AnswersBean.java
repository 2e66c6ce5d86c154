package com.xh.pdf.http.bean.shared;

/**
 * One answer of a student's cloud-bean homework.
 */
public class AnswersBean {
    private boolean scoreStatus;

    public boolean isScoreStatus() {
        return scoreStatus;
    }
}
