/*
 * Model layer for the teacher's overall-correction screen. Each public method sends one request,
 * either straight through HttpBusinessBaseReq or through a manager singleton, and reports the
 * outcome to the presenter given to the constructor through a matching success/failure pair. A
 * direct HTTP response counts as success only when its body code is 200. Transport failures are
 * first passed to HttpCallBackHandleHelper and then reported to the presenter. The two page
 * queries write data on an AbstractRxAsyncTask before they hand the student answer list to the
 * presenter.
 */
package com.xh.simple.tea.model.impl;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.business_module.db.SimpleTaskDetailBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.networkclient.HttpRequest;
import com.xh.simple.comm.bean.StudentIdListResBean;
import com.xh.simple.tea.bean.RemarkAnswerDataBean;
import com.xh.simple.tea.bean.RemarkAnswerReqBean;
import com.xh.simple.tea.bean.SetLookAnswerListPermissionReqBean;
import com.xh.simple.tea.manager.SimpleTeaReqManager;
import com.xh.simple.tea.model.ITotalCorrectModel;
import com.xh.simple.tea.presenter.ITotalCorrectPresenter;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.bean.req.StartModifyReqBean;
import com.xh.tea.bean.req.TeacherGetTotalAnswerListReqBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;
import com.xh.tea.manager.SendReplyManager;
import com.xh.tea.manager.TotalCorrectReqManager;
import com.xh.xhcore.common.http.archi.MD5Util;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TotalCorrectModel implements ITotalCorrectModel {

    private static final String TAG = TotalCorrectModel.class.getSimpleName();

    /**
     * Set once in the constructor with no null check, and used by every callback below, so a null
     * presenter fails only when a result arrives.
     */
    private ITotalCorrectPresenter mPresenter;

    public TotalCorrectModel(ITotalCorrectPresenter presenter){
        mPresenter = presenter;
    }

    @Override
    public void startTotalModify(StartModifyReqBean reqBean) {
        HLog.d(TAG, "开启总体修正 请求url: /api/v1/question/startModify 入参： " + reqBean.toString());
        // Posts the request bean as-is to startModify; a response whose body code is not 200 goes
        // to the failure path with the server's own code and message.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST,
                "/api/v1/question/startModify",
                reqBean, new BaseRequestCallBack<CommonResBean>() {
            @Override
            public void successCallBack(CommonResBean resBean) {
                HLog.d(TAG, "开启修正成功！" + "resBean=" + resBean.toString());
                if(resBean.getCode() == 200){
                    mPresenter.startTotalModifySuccess(resBean);
                }else{
                    mPresenter.startTotalModifyFailed(resBean.getCode(), resBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                // The shared handler gets the transport error first, and the presenter is then
                // still told of the failure, so both run on every transport error.
                HttpCallBackHandleHelper.getInstance().doHandleError(i, s, getHttpMsg(), null);
                mPresenter.startTotalModifyFailed(i, s);
            }
        });
    }

    @Override
    public void sendAllReply(final TeacherReplyReqBean reqBean) {
        // The reply itself is sent by SendReplyManager; this method only forwards the result, and
        // passes the original reqBean back on success so the presenter can match the result to the
        // reply it sent.
        SendReplyManager.getInstance().sendReply(reqBean, new SendReplyManager.SendReplyResultObserver(){
            @Override
            public void successCallBack(List<CorrectAnswerResBean.IsCorrectBean> commentList) {
                mPresenter.sendAllReplySuccessCallBack(commentList, reqBean);
            }

            @Override
            public void failedCallBack(int code, String msg) {
                mPresenter.sendAllReplyFailedCallBack(code, msg);
            }
        });
    }

    @Override
    public void openOrCloseFinalScore(final boolean open, BaseTeaReqBean reqBean) {
        // The flag chooses the open or close request, and both observers hand the same flag back
        // so the presenter can tell which action the result belongs to.
        if(open){
            TotalCorrectReqManager.getInstance().openFinalScore(reqBean,
                    new TotalCorrectReqManager.FinalScoreResultObserver() {
                @Override
                public void successCallBack(List<CorrectAnswerResBean.IsCorrectBean> commentList) {
                    mPresenter.doFinalScoreSuccessCallBack(open, commentList);
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    mPresenter.doFinalScoreFailedCallBack(open, code, msg);
                }
            });
        }else{
            TotalCorrectReqManager.getInstance().closeFinalScore(reqBean,
                    new TotalCorrectReqManager.FinalScoreResultObserver(){
                @Override
                public void successCallBack(List<CorrectAnswerResBean.IsCorrectBean> commentList) {
                    mPresenter.doFinalScoreSuccessCallBack(open, commentList);
                }

                @Override
                public void failedCallBack(int code, String msg) {
                    mPresenter.doFinalScoreFailedCallBack(open, code, msg);
                }
            });
        }
    }

    @Override
    public void queryOnePageRemarkStudentAnswerList(RemarkAnswerReqBean reqBean) {
        // Task id and page are read now because the callbacks run later and use them for the
        // database work and the presenter call.
        final String taskId = reqBean.getTaskId();
        final int pageIndex = reqBean.getPage();
        SimpleTeaReqManager.getInstance().queryRemarkStudentAnswers(reqBean,
                new SimpleTeaReqManager.IQueryRemarkStudentAnswersObserver() {
            @Override
            public void onQuerySuccess(final RemarkAnswerDataBean dataBean) {
                new AbstractRxAsyncTask<String>() {
                    // call() returns an unused empty String, so the page list travels from call()
                    // to onResult() through this field.
                    private List<SimpleStuAnswersBean> mStuAnswersBeanList;
                    @Override
                    protected String call() {
                        RemarkAnswerDataBean.AnswerSheetTypeBean sheetType = dataBean.getAnswerSheetType();
                        // When the response has no answer sheet type, stored data is not updated,
                        // but the page is still read from the database, so the presenter gets
                        // whatever was stored before.
                        if(null !=  sheetType){
                            TeacherAnswerSheetDaoHelper.getInstance()
                                    .updateRemarkAnswerList(taskId, sheetType.getContent(),
                                            dataBean.getRankList());
                        }
                        // The page comes from the local database rather than from the response, so
                        // it reflects the rows just written together with any rows already stored
                        // for this task.
                        mStuAnswersBeanList = TeacherAnswerSheetDaoHelper.getInstance()
                                .queryNextRemarkPageStudentAnswerList(taskId, pageIndex);
                        return "";
                    }

                    @Override
                    protected void onResult(String s) {
                        HLog.d(TAG, "onDestroy: 拉取任务详情结束");
                        mPresenter.queryOnePageRemarkStudentAnswerListSuccess(
                                pageIndex, mStuAnswersBeanList);
                    }
                }.execute();
            }

            @Override
            public void onQueryFail(int errorCode, String errorMsg) {
                mPresenter.queryOnePageRemarkStudentAnswerListFailed(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void queryOnePageStudentAnswerList(TeacherGetTotalAnswerListReqBean reqBean) {
        reqBean.getTaskId();
        // The sort value is captured for the database insert below; the page index is captured for
        // the presenter callback.
        final int sort = reqBean.getSort();
        final int pageIndex = reqBean.getPage();
        // Example: teacher 12, classroom "c1", desktop "d2", task "t3" give
        // /api/v3/teachers/12/classrooms/c1/desktops/d2/tasks/t3/question/detail; the %d slot
        // needs an integral teacher id, or String.format throws.
        String url = String.format(Locale.getDefault(),
                "/api/v3/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/question/detail",
                reqBean.getTeacherId(), reqBean.getClassroomId(), reqBean.getDesktopId(), reqBean.getTaskId());
        HLog.d(TAG, "查询一页学生答案 请求url: " + url + " 请求参数: " + reqBean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url,
                reqBean, new BaseRequestCallBack<SimpleTaskDetailBean>() {
            @Override
            public void successCallBack(final SimpleTaskDetailBean resBean) {
                if(resBean.getCode() == 200){
                    new AbstractRxAsyncTask<String>() {
                        private List<SimpleStuAnswersBean> mStuAnswersBeanList;
                        @Override
                        protected String call() {
                            HLog.d(TAG, "successCallBack:resBean=" + String.valueOf(resBean));
                            SimpleTaskDataBean dataBean = resBean.getData();

                            MaterialInfoEntity materialInfoEntity = dataBean.getMaterial();
                            // The URL indexes are set on the material entity before it is
                            // inserted, so the stored row already carries them.
                            MaterialInfoEntityDaoHelper.newInstance()
                                    .setUrlIndexs(materialInfoEntity);
                            MaterialInfoEntityDaoHelper.newInstance()
                                    .insert(materialInfoEntity, dataBean.getMaterialType());

                            // The whole answer sheet is stored with the captured sort value before
                            // the list is taken from it.
                            TeacherAnswerSheetDaoHelper.getInstance().insertAnswersSheetBean(
                                    dataBean.getAnswerSheet(), sort);
                            // Unlike the remark query, this page is taken straight from the
                            // response and not read back from the database.
                            mStuAnswersBeanList = dataBean.getAnswerSheet().getStuAnswers();
                            return "";
                        }

                        @Override
                        protected void onResult(String s) {
                            HLog.d(TAG, "onDestroy: 拉取任务详情结束");
                            mPresenter.queryOnePageStudentAnswerListSuccess(
                                    pageIndex, mStuAnswersBeanList);
                        }
                    }.execute();
                }else{
                    // On a non-200 body the code and message are shown only in a toast; the
                    // presenter's failure callback takes no arguments, so it gets no detail.
                    ToastUtils.showShort("code: " + resBean.getCode() + " msg: " + resBean.getMsg());
                    mPresenter.queryOnePageStudentAnswerListFailed();
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                HttpCallBackHandleHelper.getInstance().doHandleError(i, s, getHttpMsg(), null);
                mPresenter.queryOnePageStudentAnswerListFailed();
            }
        });
    }

    @Override
    public void setLookAnswerListPermission(String taskId, final int operateCode) {
        // The task id goes into the path; the rest of the request is built and signed below.
        String url = String.format(Locale.getDefault(), "/api/v1/question/updateStuSearch/task/%s", taskId);
        // The nonce is the current time in milliseconds, and the same value is both sent and used
        // in the signature.
        long nonce = System.currentTimeMillis();
        int teacherId = ClassRoomConfig.getInstance().getUserId();
        final SetLookAnswerListPermissionReqBean.AuthoritiesBean authoritiesBean
                = new SetLookAnswerListPermissionReqBean.AuthoritiesBean(8, operateCode, teacherId);
        // The signature is the upper-cased MD5 of the authorities JSON, then the nonce, then the
        // teacher id, joined as strings in that order; for example, JSON J, nonce 1000 and teacher
        // 7 hash the string J10007.
        String sign = MD5Util.encode(GsonUtil.toJsonStr(authoritiesBean) + nonce + teacherId).toUpperCase();
        HLog.d(TAG, "设置查询学生列表权限 请求url: " + url + " authoritiesBean=" + authoritiesBean.toString());
        SetLookAnswerListPermissionReqBean requestBean = new SetLookAnswerListPermissionReqBean(
                nonce, sign, Collections.singletonList(authoritiesBean));
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url,
                requestBean, new BaseRequestCallBack<CommonResBean>() {
                    @Override
                    public void successCallBack(CommonResBean resBean) {
                        HLog.d(TAG, "设置查询学生列表权限！resBean=" + resBean.toString());
                        if(resBean.getCode() == 200){
                            // The presenter gets a boolean rather than the code: true only when
                            // operateCode is 0, false for any other value.
                            mPresenter.setLookAnswerListPermissionSuccess(operateCode == 0);
                        }else{
                            mPresenter.setLookAnswerListPermissionFailed(resBean.getCode(), resBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        // The failure is logged before it is handed to the shared handler and the
                        // presenter.
                        HLog.d(TAG, "failedCallBack: code=" + i + " msg=" + s);
                        HttpCallBackHandleHelper.getInstance().doHandleError(i, s, getHttpMsg(), null);
                        mPresenter.setLookAnswerListPermissionFailed(i, s);
                    }
                });
    }

    /**
     * 老师查询一个学生点赞列表
     *
     * @param taskId     任务id
     * @param byLikeStuId 学生id
     */
    @Override
    public void queryStudentLikeDetail(final String taskId, int byLikeStuId,
                                       final String byLikeStuName) {
        // Classroom and desktop come from ClassRoomConfig, not from the caller, and the desktop is
        // chosen by the current view-pager position, so the query follows whichever desktop is on
        // screen.
        String url = String.format(Locale.getDefault(),
                "/api/v3/students/%d/classrooms/%s/desktops/%s/question/tasks/%s/like_list",
                byLikeStuId, ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), taskId);
        HLog.d(TAG, "老师查询学生点赞列表 请求url: " + url);
        // A GET with no body; byLikeStuName is never sent and is only handed back to the presenter
        // with the result.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url,
                null, new BaseRequestCallBack<StudentIdListResBean>() {
                    @Override
                    public void successCallBack(StudentIdListResBean resBean) {
                        HLog.d(TAG, "老师查询学生点赞列表 resBean=" + resBean.toString());
                        // Any body code other than 200 goes to the same failure callback as a
                        // transport error, carrying the server's code and message.
                        if (resBean.getCode() == 200) {
                            mPresenter.queryStudentLikeDetailSuccess(byLikeStuName, resBean.getData());
                        } else {
                            mPresenter.queryStudentLikeDetailFail(resBean.getCode(), resBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int i, String s) {
                        HLog.d(TAG, "failedCallBack: code=" + i + " msg=" + s);
                        HttpCallBackHandleHelper.getInstance().doHandleError(i, s, getHttpMsg(), null);
                        mPresenter.queryStudentLikeDetailFail(i, s);
                    }
                });
    }
}
