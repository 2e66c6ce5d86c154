/*
 * Fetches task results from the server over one GET endpoint and hands the parsed data to the
 * caller's observers. Both public calls go through request, which logs the parameters, sends the
 * request and treats a reply as success only when the server code is 200 and data is present.
 * getMaterialInfo builds its own request from the classroom config and unwraps the task data into
 * the material and its type. getTaskInfoResult sends a request the caller built and passes the
 * whole task data through.
 */
package com.xh.comm.manager;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.business_module.db.SimpleTaskDetailBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.bean.TaskInfoResultBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

/**
 * Queries "/api/v1/question/getResult" for the synced screens: a task's material, or a student's
 * answer.
 */
public class GetTaskInfoManager {

    private static final String TAG = "GetTaskInfoManager";
    /**
     * Created on the first getInstance call and then reused; the manager holds no other state.
     */
    private static GetTaskInfoManager instance;

    private GetTaskInfoManager() {
    }

    public static GetTaskInfoManager getInstance() {
        if (instance == null) {
            instance = new GetTaskInfoManager();
        }
        return instance;
    }

    public interface GetMaterialInfoObserver {
        void successCallBack(MaterialInfoEntity materialInfoEntity, int materialType);

        void failedCallBack(int code, String msg);
    }

    public interface GetTaskInfoResultObserver {
        void successCallBack(SimpleTaskDataBean taskData);

        void failedCallBack(int code, String msg);
    }

    public void getMaterialInfo(String materialId, int materialIndex, GetMaterialInfoObserver observer) {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        // The desktop id and student id are read from the classroom config at call time, so the
        // request uses whichever classroom is current when the call is made.
        TaskInfoResultBean reqBean = new TaskInfoResultBean(materialId, config.getCurrentClassRoomDeskTopId(),
                materialIndex, config.getStudentId(), new int[]{1});
        request(reqBean, new GetTaskInfoResultObserver() {
            @Override
            public void successCallBack(SimpleTaskDataBean taskData) {
                observer.successCallBack(taskData.getMaterial(), taskData.getMaterialType());
            }

            @Override
            public void failedCallBack(int code, String msg) {
                observer.failedCallBack(code, msg);
            }
        });
    }

    public void getTaskInfoResult(TaskInfoResultBean taskInfoResultBean, GetTaskInfoResultObserver observer) {
        request(taskInfoResultBean, observer);
    }

    private void request(TaskInfoResultBean reqBean, GetTaskInfoResultObserver observer) {
        HLog.d(TAG, "请求url: /api/v1/question/getResult 请求参数: " + reqBean);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/question/getResult", reqBean, new BaseRequestCallBack<SimpleTaskDetailBean>() {
            @Override
            public void successCallBack(SimpleTaskDetailBean bean) {
                // A transport success can still end as a failure here. Code 200 with null data
                // reaches the observer as failedCallBack(200, msg), and any other code is passed
                // on with the server's message.
                if (bean.getCode() == 200 && bean.getData() != null) {
                    observer.successCallBack(bean.getData());
                } else {
                    observer.failedCallBack(bean.getCode(), bean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Network or parse failures from the base request are forwarded unchanged.
                observer.failedCallBack(code, msg);
            }
        });
    }
}
