/*
 * Fetches one card by id and reports it to an IAnswerModel. A 200 reply goes to
 * getAnswerCardSuccess. Any other code, or a failed request, goes to onFailed with the code and
 * message.
 */
package com.xh.answersheet.teacher.viewmodel.task;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.stu.answer.AnswerCardResBean;

/**
 * Fetches an answer card (its topics and the teacher's answers) by id.
 */
public class GetAnswerCardTask {

    /**
     * model must not be null.
     */
    public static void getAnswerCard(String answerCardId, IAnswerModel model) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/answerCard/" + answerCardId, null,
                new BaseRequestCallBack<AnswerCardResBean>() {
                    @Override
                    public void successCallBack(AnswerCardResBean res) {
                        // A 200 reply is passed on without checking data, so getAnswerCardSuccess
                        // may receive null.
                        if (res.getCode() == 200) {
                            model.getAnswerCardSuccess(res.getData());
                        } else {
                            model.onFailed(res.getCode(), res.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        model.onFailed(code, msg);
                    }
                });
    }

    public interface IAnswerModel {
        void getAnswerCardSuccess(AnswerCardResBean.Card card);

        void onFailed(int err, String msg);
    }
}
