/*
 * Model for the single-student answer screen: it passes each presenter request to a request
 * manager and turns that manager's callbacks into presenter calls. A single answer sheet that is
 * fetched is written to the local answer-sheet database before the presenter hears of it. A
 * duplicate-submission callback is handled like a successful submit. A permission reply is reduced
 * to one boolean for the requested type.
 */
package com.xh.simple.stu.model.impl;

import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.comm.manager.CommonReqManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ToastUtils;
import com.xh.simple.comm.manager.StudentSimpleReqManager;
import com.xh.simple.stu.bean.AuthorityDTO;
import com.xh.simple.stu.model.ISimpleStudentAnswerModel;
import com.xh.simple.stu.presenter.ISimpleStudentAnswerPresenter;
import com.xh.simple.stu.presenter.impl.SimpleStudentAnswerPresenter;
import com.xh.simple.stu.request.SimplePermissionManager;
import com.xh.simple.stu.request.SimplePermissionReqBean;
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.stu.bean.result.CommonResBean;

import java.util.List;

public class SimpleStudentAnswerModel implements ISimpleStudentAnswerModel {

    private static final String TAG = SimpleStudentAnswerModel.class.getSimpleName();
    /**
     * Typed as the presenter interface, although the constructor only accepts the concrete
     * presenter; every callback below reports through it.
     */
    private ISimpleStudentAnswerPresenter mPresenter;

    public SimpleStudentAnswerModel(SimpleStudentAnswerPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void queryTaskDetail(StudentGetTaskDetailReqBean reqBean) {
        StudentSimpleReqManager.getInstance().queryTaskDetail(reqBean, new StudentSimpleReqManager.IQueryTaskDetailResultObserver() {
            @Override
            public void successCallBack(boolean lookAnswerListPermission, List<SimpleStuAnswersBean> stuAnswersBeans) {
                // The permission flag is only logged and the returned answer list is dropped, so
                // the presenter gets a bare success signal.
                HLog.d(TAG, "onDestroy: 拉取任务详情结束 lookAnswerListPermission=" + lookAnswerListPermission);
                mPresenter.queryTaskDetailSuccess();
            }

            @Override
            public void failedCallBack(int resultCode, String resultDesc) {
                mPresenter.queryTaskDetailFail(resultCode, resultDesc);
            }
        });
    }

    @Override
    public void querySingleStudentAnswer(boolean isQueryAndUpdate, QuerySingleAnswerReqBean reqBean) {
        // Read once so that the nested callbacks and the background task use the task id of this
        // request.
        final String taskId = reqBean.getTaskId();
        CommonReqManager.getInstance().querySingleStudentAnswer(reqBean, new CommonReqManager.GetSingleStuAnswerObserver() {

            // Deliberately empty, so on this path no presenter method is called.
            @Override
            public void canNotFoundStudentAnswerCallBack(String reason) {
            }

            @Override
            public void successCallBack(ShortAnswerSheetBean answerSheetBean) {
                // The database writes happen in call(); the student id it returns is handed to
                // onResult.
                new AbstractRxAsyncTask<Integer>() {

                    @Override
                    protected Integer call() {
                        int stuId = answerSheetBean.getStuId();
                        // The whole sheet is stored first, keyed by task and student, and then the
                        // student's own answer for the task is updated from the same bean.
                        StudentAnswerSheetDaoHelper.getInstance().updateAnswerSheetBean(taskId, stuId, answerSheetBean);
                        StudentAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(taskId, answerSheetBean.getMyAnswer());
                        return stuId;
                    }


                    @Override
                    protected void onResult(Integer stuId) {
                        // Only a query-and-update request notifies the presenter; otherwise the
                        // request only refreshed local data, so it just closes the progress
                        // dialog.
                        if (isQueryAndUpdate) {
                            mPresenter.querySingleStudentAnswerSuccess(stuId);
                        } else {
                            CommonDialogHelper.getInstance().hideProgress();
                        }
                    }
                }.execute();
            }

            @Override
            public void failedCallBack(int resultCode, String resultDesc) {
                mPresenter.querySingleStudentAnswerFail(resultCode, resultDesc);
            }
        });
    }

    @Override
    public void submitMyAnswers(final boolean isModify, boolean myAnswerHasChange, SubmitAnswersReqBean answersReqBean) {
        HLog.d(TAG, "submitMyAnswer: 是否是修正=" + isModify);
        // Both flags are forwarded to the request manager unchanged, and isModify is captured so
        // that every callback can pass it back to the presenter.
        StudentSimpleReqManager.getInstance().submitStudentAnswers(isModify, myAnswerHasChange,
                answersReqBean, new StudentSimpleReqManager.SubmitAnswerResultObserver() {
            @Override
            public void successCallBack(CommonResBean commonResBean) {
                mPresenter.submitMyAnswerSuccess(isModify, commonResBean);
            }

            @Override
            public void failedCallBack(int resultCode, String resultDesc, String remark) {
                // The description and remark are joined with a comma, so "timeout" with a null
                // remark becomes "timeout,null".
                mPresenter.submitMyAnswerFailed(resultCode, resultDesc + "," + remark);
            }

            // The server reported an answer that was already submitted: a short toast is shown,
            // and then the normal success path runs so the screen moves on as if this submit had
            // worked.
            @Override
            public void submitAgainCallBack(CommonResBean commonResBean) {
                ToastUtils.showShort("请勿重新提交");
                HLog.d(TAG, "submitAgainCallBack: 请勿重新提交 isModify=" + isModify);
                mPresenter.submitMyAnswerSuccess(isModify, commonResBean);
            }
        });
    }

    @Override
    public void querySimplePermission(SimplePermissionReqBean permissionReqBean) {
        SimplePermissionManager.getInstance().querySimplePermission(permissionReqBean, new SimplePermissionManager.ISimplePermissionObserver() {
            @Override
            public void onQuerySuccess(AuthorityDTO authorityDTO) {
                // A null reply returns before the presenter is told anything, so its permission
                // state stays as it was.
                if (authorityDTO == null) {
                    return;
                }
                List<AuthorityDTO.AuthoritiesBean> authorities = authorityDTO.getAuthorities();
                // Stays false when the list is null, when no entry has the requested type, or when
                // the matching entry's code is not 1.
                boolean isHavePermission = false;
                if (authorities != null) {
                    for (AuthorityDTO.AuthoritiesBean authority : authorities) {
                        // getTypes() must parse as an integer. For "3", the first authority with
                        // type 3 decides the result: code 1 gives true, and any other code gives
                        // false; the break ignores later duplicates.
                        if (authority.getType() == Integer.parseInt(permissionReqBean.getTypes())) {
                            isHavePermission = authority.getCode() == 1;
                            break;
                        }
                    }
                }
                mPresenter.setSimplePermission(Integer.parseInt(permissionReqBean.getTypes()), isHavePermission);
            }

            @Override
            public void onQueryFailed(int code, String msg) {
                // A failure is only logged, and the presenter is not called.
                HLog.d(TAG, "获取权限失败：" + "code=" + code + " msg=" + msg + " permissionReqBean=" + permissionReqBean.toString());
            }
        });
    }
}
