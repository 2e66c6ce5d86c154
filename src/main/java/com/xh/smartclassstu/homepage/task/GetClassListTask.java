/*
 * Fetches one page of the student's classrooms with a GET request whose URL carries the current
 * student id, and passes the outcome to a single listener. The listener is a field read when the
 * reply arrives, not a value captured with the request. So clearTaskCallBack silences every
 * request still in flight, and a later getClassList call sends earlier requests' results to the
 * new listener. Each callback says whether its own request was a refresh, decided from the offset
 * when the request was sent.
 */
package com.xh.smartclassstu.homepage.task;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.requestbean.ClassListRequestBean;
import com.xh.responsebean.ClassRoomListResponseBean;

/**
 * 取一页首页课堂列表；offset 为 0 的请求是刷新
 */
public class GetClassListTask {

    private static final String TAG = "GetClassListTask";

    public interface OnTaskCallBackListener {
        void callBackClassRoomList(boolean isRefresh, ClassRoomListResponseBean.ClassListResponseBean classListResponseBean);

        void callBackHasError(boolean isRefresh, int code, String msg);
    }

    private OnTaskCallBackListener listener;

    public void getClassList(ClassListRequestBean requestBean, OnTaskCallBackListener callBackListener) {
        listener = callBackListener;
        // For example, offset 0 is a refresh and offset 20 is a following page.
        final boolean isRefresh = requestBean.getOffset() == 0;
        String url = "/api/v2/stu/classroom/list?userId=" + StudentClassRoomConfig.getInstance().getStudentId();
        HLog.d(TAG, "getClassList: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, requestBean,
                new BaseRequestCallBack<ClassRoomListResponseBean>() {
                    @Override
                    public void successCallBack(ClassRoomListResponseBean response) {
                        if (listener == null) {
                            return;
                        }
                        // Only code 200 carries data; any other code in a received reply takes the
                        // error path with the server's message.
                        if (response.getCode() == 200) {
                            listener.callBackClassRoomList(isRefresh, response.getData());
                        } else {
                            listener.callBackHasError(isRefresh, response.getCode(), response.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        if (listener != null) {
                            listener.callBackHasError(isRefresh, code, msg);
                        }
                    }
                });
    }

    /**
     * 之后到达的结果不再回调
     */
    public void clearTaskCallBack() {
        listener = null;
    }
}
