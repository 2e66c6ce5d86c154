/*
 * Asks the server for the voice channel of a sign-in task in a classroom and reports it through a
 * VoiceChannelCallback. Only an answer with code 200 and a data object counts as success.
 * Otherwise the answer's code and msg are reported, or 500 with an empty message when there is no
 * body, and a transport failure passes its own code and reason.
 */
package com.xh.common.manager;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.bean.ChannelBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

/**
 * Looks up the voice channel of a sign-in task.
 */
public class VoiceChannelManager {
    private static final VoiceChannelManager instance = new VoiceChannelManager();

    public interface VoiceChannelCallback {
        void onGetSuc(ChannelBean bean);

        void onGetFail(int status, String errorMsg);
    }

    static class ChannelResBean extends BaseResBean {
        ChannelBean data;
    }

    public static VoiceChannelManager getInstance() {
        return instance;
    }

    public void getChannelId(String classRoomId, String taskId, VoiceChannelCallback callback) {
        // The taskId goes into the path and classRoomId into the query, both as given; task "t9"
        // and room "c3" give "/api/v1/sign/t9/channel?classroomId=c3".
        String url = "/api/v1/sign/" + taskId + "/channel?classroomId=" + classRoomId;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<ChannelResBean>() {
            @Override
            public void successCallBack(ChannelResBean pojo) {
                if (pojo != null && pojo.getCode() == 200 && pojo.data != null) {
                    callback.onGetSuc(pojo.data);
                } else {
                    callback.onGetFail(pojo == null ? 500 : pojo.getCode(), pojo == null ? "" : pojo.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errCode, String reason) {
                callback.onGetFail(errCode, reason);
            }
        });
    }
}
