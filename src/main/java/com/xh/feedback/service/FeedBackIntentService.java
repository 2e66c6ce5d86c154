/*
 * Completes and sends a feedback submission in the background. onHandleIntent reads the parceled
 * submission and the client-role flag, then fills the user, classroom and school fields from the
 * teacher or student config singleton. It then asks LogReportHelper to upload logs, and only in
 * that callback is the returned log value stored and commitFeedBack called. commitFeedBack stamps
 * the app type, turns the bean into JSON, picks a host from the current user's environment and
 * posts to the teacher or student path, logging only the outcome.
 */
package com.xh.feedback.service;

import android.app.IntentService;
import android.content.Intent;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.log.LogReportHelper;
import com.xh.common.http.OkHttpUtil;
import com.xh.common.log.HLog;
import com.xh.common.log.Log;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.feedback.bean.request.FeedBackCommitBean;
import com.xh.feedback.ui.impl.ClassFeedBackActivity;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

/**
 * 异步提交反馈, 附带上传的日志
 */
public class FeedBackIntentService extends IntentService{
    private final String TAG = "FeedBackIntentService";

    public FeedBackIntentService() {
        // IntentService needs a public no-argument constructor so the system can create it; the
        // worker thread name is left empty.
        super("");
    }

    public FeedBackIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return ;
        }
        // Extras are put by ClassFeedBackActivity.realCommit; when the role flag is absent it
        // defaults to false, which takes the student branch.
        FeedBackCommitBean feedBackCommitBean = intent.getParcelableExtra("feedBackCommitBean");
        boolean isTeacherClient = intent.getBooleanExtra("isTeacherClient", false);

        if (isTeacherClient) {
            // 教师端信息
            feedBackCommitBean.setUserId(ClassRoomConfig.getInstance().getUserId());
            feedBackCommitBean.setClassroomId(ClassRoomConfig.getInstance().getClassRoomId());
            feedBackCommitBean.setClassroomName(ClassRoomConfig.getInstance().getClassroomName());
            feedBackCommitBean.setSchoolId(ClassRoomConfig.getInstance().getSchoolId());
            feedBackCommitBean.setSchoolName(ClassRoomConfig.getInstance().getSchoolName());
            feedBackCommitBean.setUserName(ClassRoomConfig.getInstance().getNickName());
        } else {
            // 学生端信息
            feedBackCommitBean.setUserId(StudentClassRoomConfig.getInstance().getStudentId());
            feedBackCommitBean.setClassroomId(StudentClassRoomConfig.getInstance().getClassRoomId());
            feedBackCommitBean.setClassroomName(StudentClassRoomConfig.getInstance().getClassName());
            feedBackCommitBean.setSchoolId(StudentClassRoomConfig.getInstance().getStuSchoolId());
            feedBackCommitBean.setSchoolName(StudentClassRoomConfig.getInstance().getSchoolName());
            feedBackCommitBean.setUserName(StudentClassRoomConfig.getInstance().getNickName());
        }
        // 先上传日志, 再提交反馈
        LogReportHelper.getInstance().uploadLog(s -> {
           feedBackCommitBean.setLog(s);
            commitFeedBack(feedBackCommitBean, isTeacherClient);
        });
    }

    /**
     * 提交反馈
     */
    private void commitFeedBack(FeedBackCommitBean feedBackCommitBean, boolean isTeacherClient) {
        // APP_TYPE_STR comes from the app checks in ClassFeedBackActivity's static block and stays
        // empty when none of them matches.
        feedBackCommitBean.setAppType(ClassFeedBackActivity.APP_TYPE_STR);
        final String postBody = GsonUtil.toJsonStr(feedBackCommitBean);
        CPVDUser user = CPVDUserData.getUser(Utils.getContext());
        String baseUrl;
        // Environment values 1 and 4 each select their own host; no user, or any other value,
        // falls back to the default host.
        if (user != null && user.getEnvironment() == 1) {
            baseUrl = "http://203.0.113.1/";
        } else if (user != null && user.getEnvironment() == 4) {
            baseUrl = "http://203.0.113.2/";
        } else {
            if (user != null) {
                user.getEnvironment();
            }
            baseUrl = "http://192.168.10.16:8003/";
        }
        // The full JSON body is logged before sending.
        Log.v(TAG, postBody);
        String url;
        if (isTeacherClient) {
            url = baseUrl +"classfeedback/api/v1/feedback";
        } else {
            url = baseUrl +"classfeedback/api/v1/feedback/student";
        }
        HLog.d(TAG, "提交反馈url：" + url);
        // The response is only logged; nothing retries, and no result reaches the form, which has
        // already finished.
        OkHttpUtil.performPost(url, postBody, null,(isSuccess, code, msg) -> {
            HLog.d(TAG, "提交反馈: isSuccess = " +isSuccess + " code = " + code + " msg = " + msg);
        });
    }

}
