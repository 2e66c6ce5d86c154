package com.xh.synchronous.model;

import com.xh.tea.completion.bean.requestbean.CompletionDetailBean;

/**
 * Loads the scanned and unscanned student lists and the wrong answers of a completion topic.
 */
public interface ISynCompletionDetailModel {
    /**
     * 查询填空题列表（已扫描名单、未扫描名单）
     *
     * @param reqBean 接口请求Bean
     * @param type 名单类型
     */
    void getStus(CompletionDetailBean reqBean, int type);

    /**
     * 查询填空题正确错误答案
     *
     * @param reqBean 接口请求Bean
     */
    void getWrongAnswers(CompletionDetailBean reqBean);

}
