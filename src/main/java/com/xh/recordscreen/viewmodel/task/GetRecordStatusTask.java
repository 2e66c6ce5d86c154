/*
 * Fetches the processing status of a user's recordings in a classroom with a GET request and turns
 * each record under data[].records into a RecordStatusBean. Unlike the list task, a 200 response
 * with no data still counts as success and yields an empty list. Results go to a listener with
 * separate success and failure callbacks, and exactly one of them fires per request.
 */
package com.xh.recordscreen.viewmodel.task;

import android.util.Log;

import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.data.bean.RecordStatusBean;
import com.xh.recordscreen.viewmodel.network.NetworkUtil;
import com.xh.recordscreen.viewmodel.network.RecordScreenNetWork;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRecordStatusTask {
    private static final String TAG = "GetRecordStatusTask";
    private static       String PARENT_TAG = ScreenRecordManager.PARENT_TAG;

    public static void getRecordStatus( String userId,   String classroomId , OnGetStatusListener listener) {

        // getStatusUrl does not call init on its own, so RecordScreenNetWork.init must have run
        // before this call.
        String url = String.format(RecordScreenNetWork.getStatusUrl(), userId, classroomId);

        MLog.d(PARENT_TAG, TAG, "getRecordStatus: url = " + url);


        NetworkUtil.performGet(url,"", (isSuccess, code, content) -> {
            MLog.d(PARENT_TAG , TAG ,"getRecordStatus: isSuccess = "+isSuccess
                    + " code = " + code
                    + " content = " + content);
            if (isSuccess) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int statusCode = JSONUtil.getInt(jsonObject, "code");
                    if (statusCode == 200) {
                        List<RecordStatusBean> recordStatusBeanList = new ArrayList<>();
                        JSONArray dataJSONArray = JSONUtil.getJSONArray(jsonObject, "data");
                        // An empty or missing array at either level just adds nothing.
                        if (dataJSONArray != null && dataJSONArray.length() > 0) {
                            for (int i = 0; i < dataJSONArray.length(); i++) {
                                JSONObject recordDTOListJSONObject = dataJSONArray.getJSONObject(i);
                                JSONArray statusJSONArray = JSONUtil.getJSONArray(recordDTOListJSONObject, "records");
                                if (statusJSONArray != null && statusJSONArray.length() > 0) {
                                    for (int j = 0; j < statusJSONArray.length(); j++) {
                                        JSONObject statusJSON = statusJSONArray.getJSONObject(j);
                                        recordStatusBeanList.add(genRecordStatus(statusJSON));
                                    }
                                }
                            }
                        }
                        Log.d(TAG, "getRecordStatus: recordStatusBeanList: " + recordStatusBeanList);
                        if (listener != null) {
                            listener.onSuccess(recordStatusBeanList);
                        }
                        // Returning here skips the parse-failure callback below.
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is reached on a body code other than 200 or on a JSON error. Both cases
                // send the same fixed message, not the server's text.
                if (listener != null) {
                    listener.onFail("解析失败");
                }
            } else {
                if (listener != null) {
                    // On transport failure the raw content is passed on as the message.
                    listener.onFail(content);
                }
            }
        });
    }

    /**
     * Copies one record object field by field. The JSON key createdOn maps to setCreateOn, and
     * userId is read as a long here, while the list task reads it as an int.
     */
    private static RecordStatusBean genRecordStatus(JSONObject statusJSON) throws JSONException {
        RecordStatusBean recordStatusBean = new RecordStatusBean();
        recordStatusBean.setVideoId(JSONUtil.getString(statusJSON, "videoId"));
        recordStatusBean.setUserId(JSONUtil.getLong(statusJSON, "userId"));
        recordStatusBean.setCreateTime(JSONUtil.getLong(statusJSON, "createTime"));
        recordStatusBean.setCreateOn(JSONUtil.getLong(statusJSON, "createdOn"));
        recordStatusBean.setClassroomId(JSONUtil.getString(statusJSON, "classroomId"));
        recordStatusBean.setClassroomName(JSONUtil.getString(statusJSON, "classroomName"));
        recordStatusBean.setTaskId(JSONUtil.getString(statusJSON, "taskId"));
        recordStatusBean.setTaskName(JSONUtil.getString(statusJSON, "taskName"));
        recordStatusBean.setAudioUrl(JSONUtil.getString(statusJSON, "audioUrl"));
        recordStatusBean.setVideoUrl(JSONUtil.getString(statusJSON, "videoUrl"));
        recordStatusBean.setMediaUrl(JSONUtil.getString(statusJSON, "mediaUrl"));
        recordStatusBean.setTimeLength(JSONUtil.getInt(statusJSON, "timeLength"));
        recordStatusBean.setStatus(JSONUtil.getInt(statusJSON, "status"));
        recordStatusBean.setChangeStatus(JSONUtil.getInt(statusJSON, "changeStatus"));
        recordStatusBean.setQueueNumber(JSONUtil.getInt(statusJSON, "queueNumber"));
        return recordStatusBean;
    }

    public interface OnGetStatusListener {
        void onFail(String errorMessage);

        void onSuccess(List<RecordStatusBean> recordMediaDTOS);
    }



}
