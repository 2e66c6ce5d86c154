/*
 * Sends a teacher's board list to the business service and reports the outcome as a boolean plus
 * message through OnUpdateBlackboardListener. updateBlackboardInfo turns the beans into maps with
 * genBoardJson, posts them via BlackboardNetWork, and treats only response code 200 as success.
 */
package com.xh.blackboard.tea.viewmodel.task;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.common.network.BlackboardNetWork;
import com.xh.common.http.BaseRequestCallBack;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将白板列表信息更新到业务服务
 */
public class UpdateBlackboardTask {

    private static final String TAG = "UpdateBlackboardTask";

    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    /**
     * The listener may be null; every path checks it before calling.
     */
    public static void updateBlackboardInfo(String classRoomId, int userId,
                                            List<BlackboardBean> blackboardBeanList, final OnUpdateBlackboardListener updateBlackboardListener) {
        MLog.d(PARENT_TAG, TAG, "updateBlackboardInfo: \u66f4\u65b0\u4e1a\u52a1\u670d\u52a1 blackboardBeanList: " + blackboardBeanList);
        // A null or empty list ends immediately with a failure result and no request is made.
        if (blackboardBeanList == null || blackboardBeanList.size() == 0) {
            if (updateBlackboardListener != null) {
                updateBlackboardListener.onResult(false, "\u5217\u8868\u4e3anull");
            }
            return;
        }

        // genBoardJson needs a non-null list, which the check above ensures.
        List<Map<String, Object>> boardJsonArr = genBoardJson(blackboardBeanList);
        BlackboardNetWork.getInstance().updateBlackboardInfo(classRoomId, userId, boardJsonArr, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                MLog.d(PARENT_TAG, TAG, "successCallBack: s: " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject, "code");
                    // Any other code, and a body that is not valid JSON, fall through to the
                    // failure result below.
                    if (code == 200) {
                        if (updateBlackboardListener != null) {
                            updateBlackboardListener.onResult(true, "");
                        }
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (updateBlackboardListener != null) {
                    updateBlackboardListener.onResult(false, "\u66f4\u65b0\u9ed1\u677f\u4fe1\u606f\u5931\u8d25");
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                MLog.d(PARENT_TAG, TAG, "failedCallBack: code: " + i + " msg: " + s);
                if (updateBlackboardListener != null) {
                    // On transport failure the network layer's own message is passed on.
                    updateBlackboardListener.onResult(false, s);
                }
            }
        });
    }

    /**
     * Builds one map per bean using the same keys that GetTeaBlackboardTask.parseBoardJson reads,
     * so a board written here parses back with the same fields; order follows the input list.
     */
    public static List<Map<String, Object>> genBoardJson(List<BlackboardBean> blackboardBeanList) {
        List<Map<String, Object>> boardJsonArr = new ArrayList<>();
        for (BlackboardBean blackboardBean : blackboardBeanList) {
            Map<String, Object> boardJsonObj = new HashMap<>();
            boardJsonObj.put("boardId", blackboardBean.getId());
            boardJsonObj.put("teaWidth", blackboardBean.getTeaWidth());
            boardJsonObj.put("teaHeight", blackboardBean.getTeaHeight());
            boardJsonObj.put("thumbUrl", blackboardBean.getThumbUrl());
            boardJsonObj.put("strokeUrl", blackboardBean.getStrokeUrl());
            boardJsonObj.put("createTime", blackboardBean.getCreateTime());
            boardJsonObj.put("updateTime", blackboardBean.getUpdateTime());
            boardJsonArr.add(boardJsonObj);
        }
        return boardJsonArr;
    }

    /**
     * msg is empty on success and describes the failure otherwise.
     */
    public interface OnUpdateBlackboardListener {
        void onResult(boolean isSuccess, String msg);
    }
}
