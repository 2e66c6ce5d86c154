/*
 * Posts a student's quick-write (its detail image URL and thumbnail URL) to the classroom desktop
 * whiteboard over HTTP and reports the outcome through a Listener. The request path is built from
 * the student, classroom and current desktop IDs held by StudentClassRoomConfig, so those must be
 * set before sendNote runs. A reply counts as success only when its code is 200 and it carries
 * data. Any other reply, and any request-level failure, ends in onFailed.
 */
package com.xh.quickhandwrite.stu.model.task;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.quickhandwrite.stu.bean.SendNoteResBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 快写发送到白板
 */
public class QuickWriteSendNoteTask {

    /**
     * @param studentName   学生名
     * @param content       未使用，请求中始终发送空串
     * @param quickWriteId  快写ID
     * @param extra         未使用
     * @param msgUrl        详细图url
     * @param thumbnailUrl  快写缩略图
     * @param isForce       是否强制发送
     * @param noteListener  结果回调，可为空
     */
    public static void sendNote(String studentName, String content, String quickWriteId, String extra, String msgUrl, String thumbnailUrl, boolean isForce, final Listener noteListener) {
        // Each %s is filled in order with the student ID, classroom ID, current desktop ID and
        // quick-write ID, e.g. students/s1/classrooms/c2/desktops/d3/quickwriters/q4.
        String url = String.format(
                Locale.getDefault(),
                "/api/v4/students/%s/classrooms/%s/desktops/%s/quickwriters/%s",
                StudentClassRoomConfig.getInstance().getStudentId(),
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                quickWriteId);
        Map<String, Object> body = new HashMap<>();
        body.put("studentName", studentName);
        body.put("content", "");
        body.put("isForce", isForce);
        body.put("msgUrl", msgUrl);
        body.put("thumbnailUrl", thumbnailUrl);
        HLog.d("QuickWriteSendNoteTask", "发送快写url " + url + " body： " + body.toString());
        HttpBusinessBaseReq.baseHttpMapRequest("", HttpRequest.RequestMethod.POST, url, body, true,
                new BaseRequestCallBack<SendNoteResBean>() {
                    @Override
                    public void successCallBack(SendNoteResBean sendNoteResBean) {
                        HLog.d("QuickWriteSendNoteTask", "发送快写sendLeavingMsgResBean: " + sendNoteResBean.toString());
                        // A reply with code 200 but null data is still reported as a failure,
                        // carrying the server's own code and message.
                        if (sendNoteResBean.getCode() == 200 && sendNoteResBean.getData() != null) {
                            if (null != noteListener) {
                                noteListener.onSuccess(sendNoteResBean.getData());
                            }
                        } else {
                            if (null != noteListener) {
                                noteListener.onFailed(sendNoteResBean.getCode(), sendNoteResBean.getMsg());
                            }
                        }
                    }

                    // Request-level failures arrive here with their own code and message, which
                    // are passed to the listener unchanged.
                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d("QuickWriteSendNoteTask", "code: " + code + " msg: " + msg);
                        if (null != noteListener) {
                            noteListener.onFailed(code, msg);
                        }
                    }
                });
    }


    /**
     * sendNote calls onSuccess with the reply's data object, or onFailed with a code and message.
     * Each call is skipped when no listener was given.
     */
    public interface Listener {
        void onSuccess(SendNoteResBean.Data data);

        void onFailed(int code, String msg);

    }

}
