/*
 * Handles single-student answer correction: it fetches one student's answer through
 * CommonReqManager and posts a start-modify request to the server. A fetched answer is written to
 * local storage in the call step of an AbstractRxAsyncTask, and only its onResult step notifies
 * the presenter. Results and failures of both requests go to the ISingleCorrectPresenter given at
 * construction, which is the only state the model keeps.
 */
package com.xh.simple.tea.model.impl;

import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.comm.manager.CommonReqManager;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.simple.tea.model.ISingleCorrectModel;
import com.xh.simple.tea.presenter.ISingleCorrectPresenter;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.bean.req.StartModifyReqBean;

public class SingleCorrectModel implements ISingleCorrectModel {

    private ISingleCorrectPresenter mPresenter;

    private static final String TAG = "SingleCorrectModel";

    public SingleCorrectModel(ISingleCorrectPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void querySingleStudentAnswer(QuerySingleAnswerReqBean reqBean) {
        // Read once here and kept final so both the observer and the nested async task can use it.
        final String taskId = reqBean.getTaskId();
        CommonReqManager.getInstance().querySingleStudentAnswer(reqBean,
                new CommonReqManager.GetSingleStuAnswerObserver() {
                    // Lives on the observer because call() can return only the write type; call()
                    // stores the student id here and onResult reads it, so it stays 0 until call()
                    // has run.
                    int stuId = 0;
                    @Override
                    public void successCallBack(final ShortAnswerSheetBean answerSheetBean) {
                        new AbstractRxAsyncTask<Integer>() {
                            @Override
                            protected Integer call() {
                                // Both the sheet bean and the student's answer are saved under the
                                // same taskId before the presenter is told anything.
                                TeacherAnswerSheetDaoHelper.getInstance()
                                        .updateAnswersSheetBean(taskId, answerSheetBean);
                                TeacherAnswerSheetDaoHelper.getInstance()
                                        .updateSingleStudentAnswer(taskId, answerSheetBean.getMyAnswer());
                                stuId =  answerSheetBean.getStuId();
                                // This value becomes the Integer passed to onResult and then to
                                // the presenter as the first argument.
                                return answerSheetBean.getWriteType();
                            }

                            @Override
                            protected void onResult(Integer integer) {
                                mPresenter.querySingleStudentAnswerSuccess(integer, stuId);
                            }
                        }.execute();
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        mPresenter.querySingleStudentAnswerFail(code, msg);
                    }

                    @Override
                    public void canNotFoundStudentAnswerCallBack(String msg) {

                    }
                });
    }

    @Override
    public void startSingleModify(StartModifyReqBean reqBean) {
        HLog.d(TAG, "开启单人修正 请求url: /api/v1/question/startModify 入参： " + reqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest(
                "",
                HttpRequest.RequestMethod.POST,
                "/api/v1/question/startModify",
                reqBean,
                new BaseRequestCallBack<CommonResBean>() {
                    @Override
                    public void successCallBack(CommonResBean resBean) {
                        // A transport success is not enough: only a body code of 200 counts, and
                        // any other code is sent to startModifyFailedCallBack with the server's
                        // own code and msg.
                        if (resBean.getCode() == 200){
                            //成功
                            HLog.d(TAG, "开启单人修正成功！resBean=" + resBean.toString());
                            mPresenter.startSingleModifySuccess(resBean);
                        } else {
                            // code!=200
                            mPresenter.startModifyFailedCallBack(resBean.getCode(), resBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // Transport failures first go through the shared error helper, then reach
                        // the same presenter method as business failures, so the presenter cannot
                        // tell the two apart by method.
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                        mPresenter.startModifyFailedCallBack(code, msg);
                    }
                }
        );
    }
}
