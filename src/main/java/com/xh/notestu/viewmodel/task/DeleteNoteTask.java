/*
 * Asks the cloud to delete one page, identified by its unique tag. The listener then learns
 * whether the reply's code was 200, along with a message.
 */
package com.xh.notestu.viewmodel.task;

import com.xh.common.http.BaseRequestCallBack;
import com.xh.note.viewmodel.network.NoteNetWork;
import com.xh.notestu.data.bean.NoteBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes a page on the cloud (a page never synced is simply not there).
 */
public class DeleteNoteTask {

    public static void deleteNote(long userId, String classroomId, NoteBean noteBean, OnDeleteNoteListener listener) {
        NoteNetWork.getInstance().deleteNote(userId, classroomId, noteBean.getUniqueTag(), new BaseRequestCallBack<String>() {
            @Override
            public void successCallBack(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    boolean isSuccess = json.optInt("code") == 200;
                    // On code 200 the message is a fixed success text. Otherwise it is the
                    // server's "msg", which is empty when absent.
                    listener.onResult(isSuccess, isSuccess ? "删除成功" : json.optString("msg"));
                } catch (JSONException e) {
                    // A body that is not JSON counts as a failure with a fixed message.
                    listener.onResult(false, "解析异常");
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                // A transport failure passes the client's message through; its code is not
                // forwarded.
                listener.onResult(false, msg);
            }
        });
    }

    public interface OnDeleteNoteListener {
        void onResult(boolean isSuccess, String msg);
    }
}
