/*
 * Issues the two sign-in HTTP requests and reports each outcome to the presenter given at
 * construction. getSignTask sends a GET for the task state. doSign sends a POST with the request
 * bean itself as the body. Both build their paths from the classroom, desktop and task ids in the
 * bean. Each success callback maps a null body to code 500, maps a code-200 body with data to the
 * presenter's success method, and sends any other body to the failure method with the server's
 * code and message; transport failures pass errCode and reason straight through.
 */
package com.xh.sign.stu.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.sign.common.bean.SignResultInfo;
import com.xh.sign.common.bean.SignResultResBean;
import com.xh.sign.common.bean.SignStateInfo;
import com.xh.sign.common.bean.SignStateResBean;
import com.xh.sign.stu.model.IStuSignModel;
import com.xh.sign.stu.presenter.IStuSignPresenterNew;

import java.util.Locale;

public class StuSignModel implements IStuSignModel {

    private IStuSignPresenterNew mPresenter;

    public StuSignModel(IStuSignPresenterNew presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void getSignTask(BaseTaskDetailReqBean info){
        String taskId = info.getTaskId();
        String deskId = info.getDesktopId();
        String classroomId = info.getClassroomId();
        int userId = info.getUserId();

        // taskId fills both a path segment and the query string, while userId appears only in the
        // query.
        String url = String.format(Locale.getDefault(),"/api/v4/classrooms/%s/desktops/%s/tasks/%s/signTask?taskId=%s&userId=%d", classroomId, deskId, taskId, taskId, userId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<SignStateResBean>() {
            @Override
            public void successCallBack(SignStateResBean pojo) {

                HLog.d("wwww", "获取点到任务成功: " + pojo);
                // A null body is turned into a failure, so the presenter receives an error instead
                // of no result.
                if (pojo == null) {
                    mPresenter.getSignTaskFailed(500, "获取点到任务为空");
                    return;
                }
                // A 200 code with null data falls into the else branch and is reported as a
                // failure carrying code 200.
                if (pojo.getCode() == 200 && pojo.getData() != null) {
                    SignStateInfo data = pojo.getData();
                    mPresenter.getSignTaskSuccess(data);

                } else {
                    mPresenter.getSignTaskFailed(pojo.getCode(), pojo.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errCode, String reason) {
                mPresenter.getSignTaskFailed(errCode, reason);
            }
        });
    }

    @Override
    public void doSign(BaseTaskDetailReqBean doSignBeanReq) {
        // Here userId is a path segment rather than a query parameter as in getSignTask.
        String url = String.format(Locale.getDefault(), "/api/v4/students/%d/classrooms/%s/desktops/%s/tasks/%s/sign", doSignBeanReq.getUserId(), doSignBeanReq.getClassroomId(), doSignBeanReq.getDesktopId(), doSignBeanReq.getTaskId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, doSignBeanReq, new BaseRequestCallBack<SignResultResBean>() {
            @Override
            public void successCallBack(SignResultResBean pojo) {
                CustomLogHelper.logWithSave2Local("wwww", "学生接口点到成功: " + pojo);
                if (pojo == null) {
                    mPresenter.doSignFailed(500, "学生点到服务端返回为空");
                    return;
                }
                if (pojo.getCode() == 200 && pojo.getData() != null) {
                    SignResultInfo data = pojo.getData();
                    // Only the rank, user name and advance flag from SignResultInfo are passed on
                    // to the presenter.
                    mPresenter.doSignSuccess(data.getRankNum(), data.getUserName(), data.isAdvance());


                } else {
                    mPresenter.doSignFailed(pojo.getCode(), pojo.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errCode, String reason) {
                mPresenter.doSignFailed(errCode, reason);
            }
        });
    }
}
