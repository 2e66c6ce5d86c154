/*
 * Sends favorite and unfavorite requests for student answers to one endpoint, choosing POST or
 * DELETE, and maps each result onto a two-method observer. A response counts as success only when
 * its body code is 200. Any other body code reaches failedCallBack with the body's own code and
 * message. Transport failures go to the shared error handler first and then to the observer.
 * getInstance creates the single instance on its first call.
 */
package com.xh.simple.tea.manager;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.simple.stu.request.ConfirmCollectStuAnswerReqBean;
import com.xh.stu.bean.request.CancelCollectStuAnswerReqBean;
import com.xh.stu.bean.result.CommonResBean;

/**
 * 收藏、取消收藏学生答案
 */
public class CollectReqManager {
    private static final String TAG = "CollectReqManager";
    private static CollectReqManager instance;

    public static CollectReqManager getInstance() {
        if (instance == null) {
            instance = new CollectReqManager();
        }
        return instance;
    }

    private CollectReqManager() {
    }

    public void confirmCollect(ConfirmCollectStuAnswerReqBean reqBean, ConfirmCollectResultObserver observer) {
        HLog.d(TAG, "收藏学生答案 请求url: /api/v1/favorite 入参： " + reqBean.toString());
        request(HttpRequest.RequestMethod.POST, reqBean, new BaseRequestCallBack<CommonResBean>() {
            @Override
            public void successCallBack(CommonResBean resBean) {
                // A transport success whose body code is 500 still reports failedCallBack(500,
                // msg).
                if (resBean.getCode() == 200) {
                    observer.successCallBack();
                } else {
                    observer.failedCallBack(resBean.getCode(), resBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // The shared handler gets the callback's getHttpMsg and runs before the observer,
                // so the observer hears of each failure after the generic handling.
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                observer.failedCallBack(code, msg);
            }
        });
    }

    public void cancelCollect(CancelCollectStuAnswerReqBean reqBean, CancelCollectResultObserver observer) {
        HLog.d(TAG, "取消收藏 请求url: /api/v1/favorite 入参： " + reqBean.toString());
        request(HttpRequest.RequestMethod.DELETE, reqBean, new BaseRequestCallBack<CommonResBean>() {
            @Override
            public void successCallBack(CommonResBean resBean) {
                if (resBean.getCode() == 200) {
                    observer.successCallBack();
                } else {
                    observer.failedCallBack(resBean.getCode(), resBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                observer.failedCallBack(code, msg);
            }
        });
    }

    /**
     * Both calls use the same path, and only the HTTP method tells favorite from unfavorite.
     */
    private void request(HttpRequest.RequestMethod method, Object reqBean, BaseRequestCallBack<CommonResBean> callBack) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", method, "/api/v1/favorite", reqBean, callBack);
    }

    public interface ConfirmCollectResultObserver {
        void successCallBack();

        void failedCallBack(int code, String msg);
    }

    public interface CancelCollectResultObserver {
        void successCallBack();

        void failedCallBack(int code, String msg);
    }
}
