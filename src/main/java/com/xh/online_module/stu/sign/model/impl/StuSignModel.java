/*
 * Builds the sign-task GET path from the request's classroom, desktop, task and user ids, sends
 * it, and reports the outcome to the presenter given at construction. The presenter gets
 * getSignTaskSuccess with the reply's data, or getSignTaskFailed with a code and message.
 */
package com.xh.online_module.stu.sign.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.online_module.stu.sign.model.IStuSignModel;
import com.xh.online_module.stu.sign.presenter.IStuSignPresenter;
import com.xh.sign.common.bean.SignStateResBean;

import java.util.Locale;

/**
 * Loads the sign task as the student sees it.
 */
public class StuSignModel implements IStuSignModel {
    private final IStuSignPresenter mPresenter;

    public StuSignModel(IStuSignPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getSignTask(BaseTaskDetailReqBean reqBean) {
        // The task id appears twice, in the path and as the taskId query value; the user id is
        // formatted as a number.
        String url = String.format(Locale.getDefault(), "/api/v4/classrooms/%s/desktops/%s/tasks/%s/signTask?taskId=%s&userId=%d",
                reqBean.getClassroomId(), reqBean.getDesktopId(), reqBean.getTaskId(), reqBean.getTaskId(), reqBean.getUserId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<SignStateResBean>() {
            @Override
            public void successCallBack(SignStateResBean pojo) {
                // Success needs all three: a reply, code 200 and data. A reply with code 200 but
                // no data is therefore reported as a failure with code 200.
                if (pojo != null && pojo.getCode() == 200 && pojo.getData() != null) {
                    mPresenter.getSignTaskSuccess(pojo.getData());
                } else {
                    // A null reply is reported as code 500 with an empty message.
                    mPresenter.getSignTaskFailed(pojo == null ? 500 : pojo.getCode(), pojo == null ? "" : pojo.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errCode, String reason) {
                // Transport failures hand the client's code and reason through unchanged.
                mPresenter.getSignTaskFailed(errCode, reason);
            }
        });
    }
}
