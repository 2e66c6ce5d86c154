/*
 * Posts a sign-in for the student and task named in the request, sending the request itself as the
 * body. The result goes to the presenter given at construction: doSignSuccess with the rank, or
 * doSignFailed with a code and message.
 */
package com.xh.online_module.stu.sign.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.online_module.stu.sign.model.IStuSignTabModel;
import com.xh.online_module.stu.sign.presenter.IStuSignTabPresenter;
import com.xh.sign.common.bean.SignResultResBean;

import java.util.Locale;

/**
 * Signs the student in; success reports the student's rank.
 */
public class StuSignTabModel implements IStuSignTabModel {
    private final IStuSignTabPresenter mPresenter;

    public StuSignTabModel(IStuSignTabPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void doSign(BaseTaskDetailReqBean reqBean) {
        // The path carries the user, classroom, desktop and task ids, in that order.
        String url = String.format(Locale.getDefault(), "/api/v4/students/%d/classrooms/%s/desktops/%s/tasks/%s/sign",
                reqBean.getUserId(), reqBean.getClassroomId(), reqBean.getDesktopId(), reqBean.getTaskId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, reqBean, new BaseRequestCallBack<SignResultResBean>() {
            @Override
            public void successCallBack(SignResultResBean pojo) {
                if (pojo != null && pojo.getCode() == 200 && pojo.getData() != null) {
                    // Passes the rank from data and the server's msg; the msg fills the errorMsg
                    // parameter even on success.
                    mPresenter.doSignSuccess(pojo.getData().getRankNum(), pojo.getMsg());
                } else {
                    // Code 200 without data also ends here. A null reply becomes code 500 with an
                    // empty message.
                    mPresenter.doSignFailed(pojo == null ? 500 : pojo.getCode(), pojo == null ? "" : pojo.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errCode, String reason) {
                mPresenter.doSignFailed(errCode, reason);
            }
        });
    }
}
