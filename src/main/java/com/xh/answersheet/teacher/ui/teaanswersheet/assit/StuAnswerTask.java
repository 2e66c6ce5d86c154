/*
 * Requests one student's answers on a card and turns the reply into what the transcript view
 * draws. Each topic becomes a row and an entry of the number strip, in reply order. The callback
 * also learns whether any topic is still unmarked. A non-200 code or missing data goes to
 * onGetFailed, just as a failed request does.
 */
package com.xh.answersheet.teacher.ui.teaanswersheet.assit;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.answersheet.common.bean.StuAnswerCardResBean;
import com.xh.answersheet.teacher.ui.teaanswersheet.bean.PreviewTopicOrderBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one student's marked answer card: its rows, and the topic strip with each topic's mark.
 */
public class StuAnswerTask {

    /**
     * callBack must not be null.
     */
    public static void getStuAnswerCard(long stuId, String answerCardId, OnGetStuAnswerCardCallBack callBack) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET,
                "/api/v1/answerCard/" + answerCardId + "/students/" + stuId + "/answers", null,
                new BaseRequestCallBack<StuAnswerCardResBean>() {
                    @Override
                    public void successCallBack(StuAnswerCardResBean res) {
                        if (res.getCode() != 200 || res.getData() == null) {
                            callBack.onGetFailed(res.getCode(), res.getMsg());
                            return;
                        }
                        List<MultiItemEntity> rows = new ArrayList<>();
                        ArrayList<PreviewTopicOrderBean> order = new ArrayList<>();
                        // a fill-in topic not marked yet leaves the score to the teacher
                        boolean editScore = false;
                        for (StuAnswerCardResBean.StuTopicBean topic : res.getData().answers) {
                            rows.add(topic);
                            // Each strip entry copies the topic's number and its mark, null
                            // included.
                            order.add(new PreviewTopicOrderBean(topic.num, topic.right));
                            // Once any topic has a null mark the flag stays true: marks true,
                            // null, false give true.
                            editScore |= topic.right == null;
                        }
                        // The reply's data object itself is passed on as the card info.
                        callBack.onGetStuAnswerSuccess(res.getData(), rows, order, editScore);
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        callBack.onGetFailed(code, msg);
                    }
                });
    }

    public interface OnGetStuAnswerCardCallBack {
        void onGetStuAnswerSuccess(StuAnswerCardResBean.StuAnswerCardInfoBean cardInfoBean, List<MultiItemEntity> dataList,
                                   ArrayList<PreviewTopicOrderBean> previewTopicOrderBeans, boolean editScore);

        void onGetFailed(int err, String msg);
    }
}
