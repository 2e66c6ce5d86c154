/*
 * Fetches a classroom's boards from the server for the teacher side and reports them to an
 * OnGetBlackboardListener. On response code 200, parseBoardJson turns the server boards into
 * beans. compareBoardList then merges them with the caller's local boards, keeping at most three
 * by creation time and flagging local picks as changed so UploadBoardTask will upload their files.
 * On code 102001 the local list is uploaded through UploadBoardTask and then written with
 * UpdateBlackboardTask, while the listener gets the local list at once. Any other code, a parse
 * error or a transport failure ends in onFail.
 */
package com.xh.blackboard.tea.viewmodel.task;

import android.text.TextUtils;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.bean.BlackboardBean;
import com.xh.blackboard.common.network.BlackboardNetWork;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.util.Utils;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTeaBlackboardTask {

    private static final String TAG = "GetTeaBlackboardTask";

    private static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;

    public static void getBlackboardInfo(String classroomId, int userId,
                                         final List<BlackboardBean> blackboardBeanList, final OnGetBlackboardListener getBlackboardListener) {
        MLog.d(PARENT_TAG, TAG, "getBlackboardInfo: blackboardBeanList: " + blackboardBeanList);
        BlackboardNetWork.getInstance().getBlackboardInfoTea(classroomId, userId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                MLog.d(PARENT_TAG, TAG, "successCallBack: s: " + s);
                // Fallback message used when the response cannot be parsed; only the branch for
                // other codes replaces it with the server's msg.
                String message = "\u89e3\u6790\u5931\u8d25";
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = JSONUtil.getInt(jsonObject, "code");
                    if (code == 200) {
                        JSONObject dataJson = JSONUtil.getJSONObject(jsonObject, "data");
                        JSONArray boardArr = JSONUtil.getJSONArray(dataJson, "boardList");
                        List<BlackboardBean> httpBlackboardList = parseBoardJson(boardArr, classroomId);
                        MLog.d(PARENT_TAG, TAG, "successCallBack: httpBlackboardList: " + httpBlackboardList);
                        // Merging may call setChanged(true) on beans from blackboardBeanList, so
                        // the caller's own objects are altered, not only the returned list.
                        List<BlackboardBean> newBlackboardList = compareBoardList(classroomId, userId, blackboardBeanList, httpBlackboardList);
                        MLog.d(PARENT_TAG, TAG, "successCallBack: newBlackboardList: " + newBlackboardList);

                        if (getBlackboardListener != null) {
                            getBlackboardListener.onSuccess(newBlackboardList);
                        }
                        // Returning here skips the onFail call at the end of the method.
                        return;
                    } else if (code == 102001) {
                        // Code 102001 makes the local boards the source: their files are uploaded
                        // first, then the board list is written to the server.
                        MLog.d(PARENT_TAG, TAG, "successCallBack: \u5f00\u59cb\u4e0a\u4f20\u6587\u4ef6\uff0c\u800c\u540e\u4e0a\u4f20\u5230\u4e1a\u52a1\u670d\u52a1");
                        // UpdateBlackboardTask runs once the upload listener fires, whatever
                        // isSuccess says; both tasks share blackboardBeanList, so file ids stored
                        // into the beans by the upload are what gets sent.
                        UploadBoardTask.uploadBlackboard(blackboardBeanList, Utils.mostExecutor, (isSuccess, msg) -> {
                            MLog.d(PARENT_TAG, TAG, "compareBoardList: \u4e0a\u4f20\u6587\u4ef6\u6210\u529f\uff0c\u5f00\u59cb\u66f4\u65b0\u4e1a\u52a1\u670d\u52a1\uff0cisSuccess: " + isSuccess + " msg: " + msg);
                            UpdateBlackboardTask.updateBlackboardInfo(classroomId, userId, blackboardBeanList, (isSuccess1, msg1) -> {
                                MLog.d(PARENT_TAG, TAG, "checkUploadResult: \u4e1a\u52a1\u670d\u52a1\u66f4\u65b0\u7ed3\u679c isSuccess: " + isSuccess1 + " msg: " + msg1);
                            });
                        });
                        // The listener does not wait for the upload or the update; it receives the
                        // local list right away.
                        if (getBlackboardListener != null) {
                            getBlackboardListener.onSuccess(blackboardBeanList);
                        }
                        return;
                    } else {
                        message = JSONUtil.getString(jsonObject, "msg");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached for any code other than 200 or 102001 and after a JSONException, with
                // message holding either the server's msg or the fallback.
                if (getBlackboardListener != null) {
                    getBlackboardListener.onFail(message);
                }

            }

            @Override
            public void failedCallBack(int i, String s) {
                MLog.d(PARENT_TAG, TAG, "failedCallBack: code: " + i + " msg: " + s);
                if (getBlackboardListener != null) {
                    getBlackboardListener.onFail(s);
                }
            }
        });
    }

    /**
     * Turns each boardList entry into a BlackboardBean; a null array gives an empty list, and an
     * entry that throws JSONException is skipped, so the result can be shorter than the array.
     */
    private static List<BlackboardBean> parseBoardJson(JSONArray boardArr, String classroomId) {
        List<BlackboardBean> blackboardBeanList = new ArrayList<>();
        if (boardArr != null) {
            for (int i = 0; i < boardArr.length(); i++) {
                try {
                    JSONObject jsonObject = boardArr.getJSONObject(i);
                    BlackboardBean blackboardBean = new BlackboardBean();
                    blackboardBean.setId(JSONUtil.getString(jsonObject, "boardId"));
                    // The classroom id comes from the request argument, not from the JSON.
                    blackboardBean.setClassroomId(classroomId);
                    blackboardBean.setTeaWidth(JSONUtil.getInt(jsonObject, "teaWidth"));
                    blackboardBean.setTeaHeight(JSONUtil.getInt(jsonObject, "teaHeight"));
                    blackboardBean.setThumbUrl(JSONUtil.getString(jsonObject, "thumbUrl"));
                    blackboardBean.setStrokeUrl(JSONUtil.getString(jsonObject, "strokeUrl"));
                    blackboardBean.setCreateTime(JSONUtil.getLong(jsonObject, "createTime"));
                    blackboardBean.setUpdateTime(JSONUtil.getLong(jsonObject, "updateTime"));
                    blackboardBeanList.add(blackboardBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return blackboardBeanList;
    }

    /**
     * 合并本地白板和接口获取的白板，按创建时间取最新的最多三个；
     * 从本地列表选中的白板会被标记为已修改。
     *
     * @param httpBlackboardList 通过接口获取的布置的白板
     * @return 按创建时间从旧到新排列的白板；任一列表为null时返回接口列表
     */

    private static List<BlackboardBean> compareBoardList(String classroomId, int userId, List<BlackboardBean> blackboardBeanList, List<BlackboardBean> httpBlackboardList) {
        // If either list is null, no merge is done and the server list is returned as is.
        if (blackboardBeanList != null
                && httpBlackboardList != null) {
            List<BlackboardBean> sortHttpBlackboardList = new ArrayList<>();
            // Both inputs are copied so that removing picked boards never touches the caller's
            // lists; localClone holds the server boards and souce the local ones.
            List<BlackboardBean> localClone = new ArrayList<>(httpBlackboardList);
            List<BlackboardBean> souce = new ArrayList<>(blackboardBeanList);

            // 最多保留三个白板
            for (int i = 0; i < 3; i++) {
                // Each round picks the newest board whose id is not yet chosen; once both lists
                // run out it stays null, so fewer than three can come back. Example: local A(id1,
                // t30), B(id2, t10) and server C(id1, t20), D(id3, t25) give A, then D, then B; C
                // is never taken because A already has id1, and the result is B, D, A.
                BlackboardBean nextBlackboard = null;
                //标记选中的白板是否来自接口列表；
                boolean isLocal = true;
                for (BlackboardBean blackboardBean : souce) {
                    if ((nextBlackboard == null ||
                            (blackboardBean.getCreateTime() > nextBlackboard.getCreateTime()))
                            && !hasContainSame(sortHttpBlackboardList, blackboardBean)) {
                        nextBlackboard = blackboardBean;
                        isLocal = false;
                    }
                }
                // Local boards were scanned first, and a server board only displaces that pick
                // when strictly newer, so on equal createTime the local board wins.
                for (BlackboardBean blackboardBean : localClone) {
                    if ((nextBlackboard == null ||
                            (blackboardBean.getCreateTime() > nextBlackboard.getCreateTime()))
                            && !hasContainSame(sortHttpBlackboardList, blackboardBean)
                    ) {
                        nextBlackboard = blackboardBean;
                        isLocal = true;
                    }
                }

                if (nextBlackboard != null) {
                    if (isLocal) {
                        localClone.remove(nextBlackboard);
                    } else {
                        souce.remove(nextBlackboard);
                        // Only local picks are flagged changed; UploadBoardTask skips boards whose
                        // flag is not set.
                        nextBlackboard.setChanged(true);
                    }
                    sortHttpBlackboardList.add(nextBlackboard);
                }
            }
            // Picks were added newest first, so reversing gives oldest-to-newest order.
            Collections.reverse(sortHttpBlackboardList);
            return sortHttpBlackboardList;

        } else {
            return httpBlackboardList;
        }
    }

    /**
     * Matches by id with TextUtils.equals, so two null ids also count as the same board.
     */
    private static boolean hasContainSame(List<BlackboardBean> sortHttpBlackboardList, BlackboardBean blackboardBean) {
        for (BlackboardBean bean : sortHttpBlackboardList) {
            if (TextUtils.equals(bean.getId(), blackboardBean.getId())) {
                return true;
            }
        }
        return false;
    }

    public interface OnGetBlackboardListener {
        void onSuccess(List<BlackboardBean> blackboardBeanList);

        void onFail(String msg);
    }
}
