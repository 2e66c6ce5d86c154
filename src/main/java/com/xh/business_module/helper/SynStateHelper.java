/*
 * Turns sync on or off for one task on the server, from the teacher's side. The caller sets
 * taskType once, then calls a start or stop method; both go through setSynState, which sends a PUT
 * and reports back through a single listener field. The callbacks read that field when the answer
 * arrives, so removeListener before then silences the result.
 */
package com.xh.business_module.helper;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * 老师端向服务器开启/关闭任务的同屏状态。
 */
public class SynStateHelper {

    public interface SynStateListener {
        void setSynStateSuccess(int errorCode);

        default void setStopSynStateSuccess(int errorCode) {
        }

        void setSynStateFailed(int stopSyn, String taskId, int code, String msg, String desc);
    }

    static class SynStateResBean {
        private int code;
        private String msg;
        private String desc;
    }

    private int taskType;
    /**
     * Replaced on every setSynState call; a reply to an earlier call is delivered to whichever
     * listener is current when it arrives.
     */
    private SynStateListener listener;

    public SynStateHelper setTaskType(int taskType) {
        this.taskType = taskType;
        return this;
    }

    public void setStartSynState(String taskId, SynStateListener listener) {
        setSynState(0, taskId, listener);
    }

    public void setStopSynState(String taskId, SynStateListener listener) {
        setSynState(1, taskId, listener);
    }

    public void removeListener() {
        listener = null;
    }

    /**
     * @param stopSyn 0 开启同步，1 关闭同步
     */
    public void setSynState(final int stopSyn, final String taskId, SynStateListener synStateListener) {
        this.listener = synStateListener;
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        // For example, user 7, classroom "c1", desktop "d2", task "t9", stopSyn 1 and taskType 3
        // give /api/v1/teachers/7/classrooms/c1/desktops/d2/tasks/t9/sync?stopSyn=1&taskType=3.
        String url = String.format(Locale.getDefault(), "/api/v1/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/sync?stopSyn=%d&taskType=%d",
                config.getUserId(), config.getClassRoomId(), config.getDesktopIdByViewPagerPosition(), taskId, stopSyn, taskType);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, null, new BaseRequestCallBack<SynStateResBean>() {
            @Override
            public void successCallBack(SynStateResBean response) {
                if (listener == null) {
                    return;
                }
                // A transport success can still be a business failure; only a body code of 200
                // counts as success.
                if (response.code == 200) {
                    // Held in a local so that both calls go to the same listener.
                    SynStateListener current = listener;
                    current.setSynStateSuccess(0);
                    if (stopSyn == 1) {
                        // A stop is reported twice, first as a general success and then as a stop
                        // success, both with 0.
                        current.setStopSynStateSuccess(0);
                    }
                } else {
                    listener.setSynStateFailed(stopSyn, taskId, response.code, response.msg, response.desc);
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                if (listener != null) {
                    // Transport failures have no desc, so "" is passed in its place.
                    listener.setSynStateFailed(stopSyn, taskId, code, msg, "");
                }
            }
        });
    }
}
