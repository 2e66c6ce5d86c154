/*
 * Fetches a classroom's blackboard list for the student side and hands the parsed result to a
 * caller-supplied listener. getBlackboardInfo sends the request through BlackboardNetWork. A
 * response with code 200 has its data.boardList converted by parseBoardJson into BlackboardStuBean
 * objects, which go to onSuccess. Any other code, malformed JSON or a transport failure ends in
 * onFail with a message. A null listener is allowed, and the outcome is then discarded.
 */
package com.xh.blackboard.stu.viewmodel.task;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardStuBean;
import com.xh.blackboard.common.network.BlackboardNetWork;
import com.xh.common.http.BaseRequestCallBack;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 获取黑板信息
 */
public class GetStuBlackboardTask {

    private final static String TAG = "GetStuBlackboardTask";
    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    /**
     * 获取黑板信息
     *
     * @param classroomId
     * @param type
     * @param blackboardBeanList
     * @param getBlackboardListener
     */
    public static void getBlackboardInfo(final String classroomId, int type,
            List<BlackboardStuBean> blackboardBeanList,
            final OnGetBlackboardListener getBlackboardListener) {
        // The passed-in blackboardBeanList is only logged; the list given to onSuccess is built
        // solely from the response.
        MLog.d(PARENT_TAG, TAG, "getBlackboardInfo: blackboardBeanList: " + blackboardBeanList);

        BlackboardNetWork.getInstance().getBlackboardInfoStu(classroomId, type, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                MLog.d(PARENT_TAG, TAG, "successCallBack: s: " + s);
                String msg = null;
                try {
                    JSONObject obj = new JSONObject(s);
                    // Code 200 is success. Code 102001 maps to a fixed message saying the
                    // classroom has not used a blackboard yet, and any other code forwards the
                    // server's msg field.
                    int code = JSONUtil.getInt(obj, "code");
                    if (code == 200) {

                        JSONObject dataObj = JSONUtil.getJSONObject(obj, "data");
                        JSONArray boardArray = JSONUtil.getJSONArray(dataObj, "boardList");
                        List<BlackboardStuBean> httpBlackboardList = parseBoardJson(boardArray, classroomId);
                        MLog.d(PARENT_TAG, TAG, "successCallBack: httpBlackboardList: " + httpBlackboardList);
                        if (getBlackboardListener != null) {
                            getBlackboardListener.onSuccess(httpBlackboardList);
                        }
                        // Returning here skips the onFail call at the end, so a successful parse
                        // never reaches onFail.
                        return;
                    } else {
                        if (code == 102001) {
                            msg = "当前课堂还未使用过黑板！";
                        } else {
                            msg = JSONUtil.getString(obj, "msg");
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The JSONObject constructor throws on unparseable text, so a malformed body
                    // falls through to onFail with this generic parse-failure message.
                    msg = "数据解析失败";
                }

                if (getBlackboardListener != null) {
                    getBlackboardListener.onFail(msg);
                }
            }

            @Override
            public void failedCallBack(int i, String msg) {
                // The numeric failure code is only logged; the listener receives just the message.
                MLog.d(PARENT_TAG, TAG, "failedCallBack: code: " + i + " msg: " + msg);
                if (getBlackboardListener != null) {
                    getBlackboardListener.onFail(msg);
                }
            }
        });
    }

    /**
     * A null array yields an empty list, never null. An entry whose read throws JSONException is
     * skipped and the loop continues, so three entries with a malformed second one give a
     * two-element list. The classroom id comes from the request, not from the JSON.
     */
    private static List<BlackboardStuBean> parseBoardJson(JSONArray boardArray, String classroomId) {
        List<BlackboardStuBean> boardBeanList = new ArrayList<>();
        if (boardArray != null) {
            for (int i = 0; i < boardArray.length(); i++) {
                try {
                    JSONObject boardObj = boardArray.getJSONObject(i);
                    BlackboardStuBean boardBean = new BlackboardStuBean();
                    boardBean.setId(JSONUtil.getString(boardObj, "boardId"));
                    boardBean.setClassroomId(classroomId);
                    boardBean.setTeaWidth(JSONUtil.getInt(boardObj, "teaWidth"));
                    boardBean.setTeaHeight(JSONUtil.getInt(boardObj, "teaHeight"));
                    boardBean.setThumbUrl(JSONUtil.getString(boardObj, "thumbUrl"));
                    boardBean.setStrokeUrl(JSONUtil.getString(boardObj, "strokeUrl"));
                    boardBean.setCreateTime(JSONUtil.getLong(boardObj, "createTime"));
                    boardBean.setUpdateTime(JSONUtil.getLong(boardObj, "updateTime"));
                    boardBeanList.add(boardBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return boardBeanList;
    }

    /**
     * When a listener is supplied, each request ends in exactly one of these two calls.
     */
    public interface OnGetBlackboardListener {
        void onSuccess(List<BlackboardStuBean> httpBlackboardList);

        void onFail(String msg);
    }
}
