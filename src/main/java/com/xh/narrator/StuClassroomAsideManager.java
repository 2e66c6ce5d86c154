/*
 * Holds the current classroom's aside as raw JSON. getClassroomAsideDetail requests it for the
 * classroom id held in the classroom config and stores the data field of the response, and clear
 * drops it. The request is asynchronous, so until the success callback runs the field keeps its
 * previous value, which is null after clear.
 */
package com.xh.narrator;

import com.google.gson.JsonElement;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

/**
 * 学生进入课堂时取课堂旁白（老师对课堂的说明），退出课堂时清除
 */
public class StuClassroomAsideManager {
    private static final String TAG = "StuClassroomAsideManager";
    private static final StuClassroomAsideManager instance = new StuClassroomAsideManager();
    /**
     * Null before the first successful fetch and after clear; otherwise the latest fetched data
     * element.
     */
    private JsonElement classroomAside;

    public static StuClassroomAsideManager getInstance() {
        return instance;
    }

    public void getClassroomAsideDetail() {
        String classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        // The classroom id is read once, when the path is built, so a later change of classroom
        // does not affect a request already sent.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, "/api/v1/classrooms/" + classroomId + "/aside", null,
                new BaseRequestCallBack<AsideResBean>() {
                    @Override
                    public void successCallBack(AsideResBean response) {
                        classroomAside = response.data;
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        // On failure the stored aside is left unchanged; only a debug line is
                        // logged.
                        HLog.d(TAG, "获取课堂旁白失败 code=" + code + " msg=" + msg);
                    }
                });
    }

    public void clear() {
        classroomAside = null;
    }

    /**
     * Only the data field of the response body is kept.
     */
    private static class AsideResBean {
        JsonElement data;
    }
}
