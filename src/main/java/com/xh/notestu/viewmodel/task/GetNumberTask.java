/*
 * Fetches the user's page count in the classroom. It reports success with the reply's "data"
 * number, or failure with a message and 0.
 */
package com.xh.notestu.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.note.viewmodel.network.NoteNetWork;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the cloud how many pages the student has in the classroom.
 */
public class GetNumberTask {
    /**
     * Static, so all calls share one listener: each getNumber replaces it, and a reply is
     * delivered to whichever listener is set when it arrives.
     */
    private static OnGetNumberListener mListener;

    public static void getNumber(long userId, String classroomId, OnGetNumberListener listener) {
        mListener = listener;
        NoteNetWork.getInstance().getNoteNumber(userId, classroomId, new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    if (json.optInt("code") == 200) {
                        // optInt returns 0 when "data" is missing or not a number, so a success of
                        // 0 can mean either an empty count or no usable value.
                        onResult(true, "", json.optInt("data"));
                    } else {
                        onResult(false, json.optString("msg"), 0);
                    }
                } catch (JSONException e) {
                    onResult(false, "解析异常", 0);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                onResult(false, msg, 0);
            }
        });
    }

    private static void onResult(boolean isSuccess, String msg, int number) {
        if (mListener != null) {
            mListener.onResult(isSuccess, msg, number);
        }
    }

    /**
     * After this, replies still pending are dropped until getNumber sets a new listener.
     */
    public static void clearAll() {
        mListener = null;
    }

    public interface OnGetNumberListener {
        void onResult(boolean isSuccess, String msg, int number);
    }
}
