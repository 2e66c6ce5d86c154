/*
 * Asks the server for the sign-in task in progress on a classroom desktop, so the sign-in page can
 * be restored. One eager singleton builds a GET URL from the student config plus the desktop id.
 * It hands the task to the listener only when the reply carries one.
 */
package com.xh.business_module.desktophelper;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import android.util.Log;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * 进入课堂桌面时获取桌面上进行中的签到任务，用于恢复签到页面。
 */
public class ClassRoomGetSignTaskHelper {

    private static final String TAG = "ClassRoomGetSignTaskHelper";

    public interface IGetSignTaskListener {
        void callBackSignTask(TaskDetail task);
    }

    /**
     * Reply body; the callback reads these fields directly because the class is nested in the same
     * outer class.
     */
    static class SignTaskResBean {
        private int code;
        private String msg;
        private TaskDetail data;
    }

    private static final ClassRoomGetSignTaskHelper instance = new ClassRoomGetSignTaskHelper();

    public static ClassRoomGetSignTaskHelper getInstance() {
        return instance;
    }

    /**
     * 有进行中的签到任务时回调
     */
    public void getSignTaskDetail(String desktopId, final IGetSignTaskListener listener) {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        // The student id is formatted with %d, and the classroom and desktop ids go into the query
        // string as given.
        String url = String.format(Locale.getDefault(), "/api/v1/stu/desktop/sign/task?userId=%d&classroomId=%s&desktopId=%s",
                config.getStudentId(), config.getClassRoomId(), desktopId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<SignTaskResBean>() {
            @Override
            public void successCallBack(SignTaskResBean response) {
                // Only code 200 with a task calls the listener. Any other reply, and a failed
                // request below, leave it uncalled, so callers cannot tell "no task" from an
                // error.
                if (response.code == 200 && response.data != null) {
                    listener.callBackSignTask(response.data);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // A failed request is only logged.
                Log.d(TAG, "getSignTaskDetail: failed code=" + code + " msg=" + msg);
            }
        });
    }
}
