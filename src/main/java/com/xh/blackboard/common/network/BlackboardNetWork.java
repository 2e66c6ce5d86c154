/*
 * Wraps the one blackboard endpoint through a lazily created singleton. It sends GET to read a
 * classroom's pages and POST to replace them. Both go as maps through HttpBusinessBaseReq under
 * the app service id, and the caller chooses the response type T.
 */
package com.xh.blackboard.common.network;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.constants.CommonConstant;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The classroom's blackboard pages on the business service: data.boardList is
 * [{boardId, teaWidth, teaHeight, thumbUrl, strokeUrl, createTime, updateTime}]; code 102001 when
 * the classroom has none yet.
 */
public class BlackboardNetWork {
    private static final String BLACKBOARD_URL = "/api/v1/blackboard";

    private static volatile BlackboardNetWork instance;

    /**
     * Double-checked locking: the volatile field lets threads skip the lock once the instance
     * exists, while only one thread can create it.
     */
    public static BlackboardNetWork getInstance() {
        if (instance == null) {
            synchronized (BlackboardNetWork.class) {
                if (instance == null) {
                    instance = new BlackboardNetWork();
                }
            }
        }
        return instance;
    }

    public <T> void getBlackboardInfoStu(String classroomId, int userId, BaseRequestCallBack<T> callBack) {
        // Student reads send role 2 and teacher reads send role 1; otherwise the two requests are
        // the same.
        getBlackboardInfo(classroomId, userId, 2, callBack);
    }

    public <T> void getBlackboardInfoTea(String classroomId, int userId, BaseRequestCallBack<T> callBack) {
        getBlackboardInfo(classroomId, userId, 1, callBack);
    }

    private <T> void getBlackboardInfo(String classroomId, int userId, int role, BaseRequestCallBack<T> callBack) {
        Map<String, Object> map = new HashMap<>();
        // A null classroomId is sent as an empty string rather than left out.
        map.put("classroomId", classroomId == null ? "" : classroomId);
        map.put("userId", userId);
        map.put("role", role);
        HttpBusinessBaseReq.baseHttpMapRequest(CommonConstant.APP_SERVICE_ID, HttpRequest.RequestMethod.GET, BLACKBOARD_URL, map,
                false, callBack);
    }

    public <T> void updateBlackboardInfo(String classroomId, int userId, List<Map<String, Object>> boardList,
                                         BaseRequestCallBack<T> callBack) {
        Map<String, Object> map = new HashMap<>();
        map.put("classroomId", classroomId == null ? "" : classroomId);
        map.put("userId", userId);
        // boardList is the list of page maps in the shape described above, sent as given.
        map.put("boardList", boardList);
        HttpBusinessBaseReq.baseHttpMapRequest(CommonConstant.APP_SERVICE_ID, HttpRequest.RequestMethod.POST, BLACKBOARD_URL, map,
                false, callBack);
    }
}
