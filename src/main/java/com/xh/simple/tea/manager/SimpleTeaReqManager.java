/*
 * Queries one page of marked student answers with a GET to the remark-list endpoint and reports to
 * an observer. The response is parsed into a private wrapper. Success needs both code 200 and
 * non-null data, so a 200 without data reaches onQueryFail with code 200. Transport failures go
 * through the shared error handler before onQueryFail.
 */
package com.xh.simple.tea.manager;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.simple.tea.bean.RemarkAnswerDataBean;
import com.xh.simple.tea.bean.RemarkAnswerReqBean;

/**
 * 简答的老师端请求(学生端查看标注列表也用)
 */
public class SimpleTeaReqManager {
    private static final String TAG = "SimpleTeaReqManager";
    private static SimpleTeaReqManager instance;

    /**
     * Creates the single instance on the first call.
     */
    public static SimpleTeaReqManager getInstance() {
        if (instance == null) {
            instance = new SimpleTeaReqManager();
        }
        return instance;
    }

    private SimpleTeaReqManager() {
    }

    /**
     * 查询一页被标注的学生答案
     */
    public void queryRemarkStudentAnswers(RemarkAnswerReqBean reqBean, IQueryRemarkStudentAnswersObserver observer) {
        String url = "/api/v1/question/remark/list";
        HLog.d(TAG, "查询标注列表 请求url: " + url + " 入参： " + reqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, reqBean, new BaseRequestCallBack<RemarkAnswerResBean>() {
            @Override
            public void successCallBack(RemarkAnswerResBean resBean) {
                if (resBean.code == 200 && resBean.data != null) {
                    observer.onQuerySuccess(resBean.data);
                } else {
                    observer.onQueryFail(resBean.code, resBean.msg);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                observer.onQueryFail(code, msg);
            }
        });
    }

    /**
     * The callback reads these private fields directly, which Java allows within the same outer
     * class.
     */
    private static class RemarkAnswerResBean {
        private int code;
        private String msg;
        private RemarkAnswerDataBean data;
    }

    /**
     * On success the caller gets only the data part. On failure it gets the body code or the
     * transport code.
     */
    public interface IQueryRemarkStudentAnswersObserver {
        void onQuerySuccess(RemarkAnswerDataBean remarkAnswerDataBean);

        void onQueryFail(int errorCode, String errorMsg);
    }
}
