/*
 * Claims a question note for the user and reports success or failure, with a message, through
 * IGetQuesNoteListener. The listener is kept in a static field that each call replaces and
 * clearAll empties. The response callback reads that field when the reply arrives rather than
 * capturing the listener passed in.
 */
package com.xh.question.viewmodel.task;

import android.util.Log;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.question.viewmodel.network.QuesStuNetWork;

import frame.utils.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领题目笔记
 */
public class GetQuesNoteTask {
    private static IGetQuesNoteListener mGetQuesNoteListener;

    public static void clearAll() {
        // After this, replies still in flight find no listener and are dropped.
        mGetQuesNoteListener = null;
    }

    /**
     * 领题目任务
     *
     * @param quesId           题目id
     */
    public static void getQuesNote(long userId,String classroomId,String quesId, boolean isMy, IGetQuesNoteListener getQuesNoteListener) {
        // Because the field is shared, a second call made before the first reply arrives routes
        // both replies to the second listener.
        mGetQuesNoteListener = getQuesNoteListener;
        QuesStuNetWork.getInstance().getQuestion(userId, classroomId, quesId, isMy, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                try {
                    JSONObject data = new JSONObject(s);
                    int code = JSONUtil.getInt(data, "code");
                    if (code != 200) {
                        String msg = JSONUtil.getString(data, "msg");
                        if (mGetQuesNoteListener != null) {
                            mGetQuesNoteListener.onResult(false, msg);
                        }
                    } else {
                        if (mGetQuesNoteListener != null) {
                            // A successful claim of the user's own note reports an empty message;
                            // any other success reports the claim-success text.
                            mGetQuesNoteListener.onResult(true, isMy ? "" : "领贴成功");
                        }
                    }
                } catch (JSONException e) {
                    // Reply text that cannot be parsed as JSON counts as a failed claim.
                    if (mGetQuesNoteListener != null) {
                        mGetQuesNoteListener.onResult(false, "解析异常");
                    }
                    Log.e("GetQuesNoteTask", "successCallBack: e = " + e);
                }
            }

            @Override
            public void failedCallBack(int i, String s) {
                if (mGetQuesNoteListener != null) {
                    mGetQuesNoteListener.onResult(false, s);
                }
                Log.d("GetQuesNoteTask", "failedCallBack: msg = " + s + " code = " + i);
            }
        });
    }

    /**
     * 领题目任务回调监听
     */
    public interface IGetQuesNoteListener {
        /**
         * 领题目结果回调
         *
         * @param success 领题目结果，成功为true，失败为false
         * @param msg     领题目描述
         */
        void onResult(boolean success, String msg);
    }
}
