/*
 * Posts the teacher's correction for the current answer and asks the server for the next student
 * answer to correct. The URL combines the teacher id from StudentClassRoomConfig with the
 * request's classroom, desktop and task ids. A response with code 200 reports the result together
 * with the submitted reply list, while any other code or a transport failure reports a code and
 * message. Both paths call UploadReplyManager.uploadEnd.
 */
package com.xh.simple.stu.model.impl;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.manager.UploadReplyManager;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.simple.stu.model.ISimpleCorrectModel;
import com.xh.simple.stu.presenter.IStudentCorrectPresenter;
import com.xh.stu.bean.result.CorrectingGetNextResBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;

import java.util.Locale;

public class SimpleCorrectModel implements ISimpleCorrectModel {
    private static final String TAG = SimpleCorrectModel.class.getSimpleName();

    private IStudentCorrectPresenter mPresenter;

    public SimpleCorrectModel(IStudentCorrectPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void correctingGetNext(final TeacherReplyReqBean teacherReplyReqBean) {
        // %d requires an integer teacher id. For example, teacher 12, classroom "c1", desktop "d2"
        // and task "t3" give
        // /api/v3/teachers/12/classrooms/c1/desktops/d2/completion/tasks/t3/answers/correcting/next.
        String api = String.format(
                Locale.getDefault(),
                "/api/v3/teachers/%d/classrooms/%s/desktops/%s/completion/tasks/%s/answers/correcting/next",
                StudentClassRoomConfig.getInstance().getTeacherId(),
                teacherReplyReqBean.getClassroomId(),
                teacherReplyReqBean.getDesktopId(),
                teacherReplyReqBean.getTaskId()
        );

        HLog.d(TAG, "发送批改并获取下一个学生 请求url: " + api + " 请求参数: " + teacherReplyReqBean.toString());

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, api, teacherReplyReqBean, new BaseRequestCallBack<CorrectingGetNextResBean>() {
            @Override
            public void successCallBack(CorrectingGetNextResBean correctingGetNextResBean) {
                // A successful HTTP call can still carry a business error code; only 200 counts as
                // success.
                if (correctingGetNextResBean.getCode() == 200) {
                    mPresenter.correctingGetNextSuccessCallBack(correctingGetNextResBean, teacherReplyReqBean.getReplyList());
                } else {
                    mPresenter.correctingGetNextFailedCallBack(correctingGetNextResBean.getCode(), correctingGetNextResBean.getMsg());
                }

                // uploadEnd runs whether or not the code was 200.
                UploadReplyManager.getInstance().uploadEnd();
            }

            @Override
            public void failedCallBack(int code, String errorMsg) {
                // On a transport failure, the upload is ended first, then the shared error handler
                // processes the error, and only then is the presenter told.
                UploadReplyManager.getInstance().uploadEnd();
                HttpCallBackHandleHelper.getInstance().doHandleError(
                        code,
                        errorMsg,
                        getHttpMsg(),
                        null
                );

                mPresenter.correctingGetNextFailedCallBack(code, errorMsg);
            }
        });
    }
}
