/*
 * Two success and failure pairs: roster results carry an int type with them, wrong-answer results
 * carry none.
 */
package com.xh.synchronous.presenter;

/**
 * 填空题统计详情：名单（已扫描、未扫描）和正误答案的请求结果
 */
public interface ISynCompletionDetailPresenter {
    void getStusSuc(Object data, int type);

    void getStusFail(int type);

    void getWrongAnswersSuc(Object data);

    void getWrongAnswersFail();
}
