/*
 * Posts a recording's save request as JSON to the saveMedia URL for a user and classroom and
 * reports the outcome to a listener. It uses the same success rule as the report task: transport
 * success and a body code of 200. RequestSave is the request body; its taskId stays "123" because
 * setTaskId ignores its argument. The listener interface here is a separate type from the report
 * task's, though both have the same shape.
 */
package com.xh.recordscreen.viewmodel.task;

import com.xh.common.util.GsonUtil;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.viewmodel.network.NetworkUtil;
import com.xh.recordscreen.viewmodel.network.RecordScreenNetWork;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveRecordTask {
    private static final String TAG = "SaveRecordTask";
    private static       String PARENT_TAG         = ScreenRecordManager.PARENT_TAG;



    public static void saveRecord(RequestSave requestSave, String userId,   String classroomId , OnReportRecordListener listener) {

        // getSaveUrl does not call init on its own, so RecordScreenNetWork.init must have run
        // before this call.
        String url = String.format(RecordScreenNetWork.getSaveUrl(), userId, classroomId);

        MLog.d(PARENT_TAG, TAG, "report: url = " + url);

        MLog.d(PARENT_TAG, TAG, "report: requestSave = " + requestSave);

        NetworkUtil.performPost(url,  GsonUtil.toJsonStr(requestSave),null,(isSuccess, code, msg) -> {

            MLog.d(PARENT_TAG, TAG, "report: isSuccess = " + isSuccess
                    + " code = " + code
                    + " msg = " + msg);

            if (isSuccess) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // If the body is not JSON, code and msg keep their transport values, so a
                    // transport code of 200 alone then counts as success.
                    code = JSONUtil.getInt(jsonObject,"code");
                    msg = JSONUtil.getString(jsonObject , "msg");



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }



            if (listener != null) {
                // For example, a working transport with body {code:200,msg:ok} gives
                // onResult(true, ok).
                listener.onResult(isSuccess && code == 200 , msg);
            }
        });

    }

    public interface OnReportRecordListener {
        void onResult(boolean success ,String msg);
    }

    /**
     * Unlike RequestReport, this body carries a type and has no audio or video URL fields. It has
     * only the default constructor, so every field is filled through setters.
     */
    public static class RequestSave{

        private String classroomId ;
        private String classroomName ;
        private long createTime ;
        private String mediaUrl ;
        private List<Integer> students ;
        /**
         * Every serialized request carries this value.
         */
        private String taskId="123";
        private String taskName ;
        private long timeLength ;
        private int userId ;
        private String fileName;
        /**
         * Stays 0 when setType is not called.
         */
        private int type ;

        public String getClassroomId() {
            return classroomId;
        }

        public void setClassroomId(String classroomId) {
            this.classroomId = classroomId;
        }

        public String getClassroomName() {
            return classroomName;
        }

        public void setClassroomName(String classroomName) {
            this.classroomName = classroomName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        public void setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
        }

        public List<Integer> getStudents() {
            return students;
        }

        public void setStudents(List<Integer> students) {
            this.students = students;
        }

        public String getTaskId() {
            return taskId;
        }

        // taskId keeps its fixed value
        public void setTaskId(String taskId) {
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public long getTimeLength() {
            return timeLength;
        }

        public void setTimeLength(long timeLength) {
            this.timeLength = timeLength;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * saveRecord logs this text before posting.
         */
        @Override
        public String toString() {
            return "RequestReport{" +

                    ", classroomId='" + classroomId + '\'' +
                    ", classroomName='" + classroomName + '\'' +
                    ", createTime=" + createTime +

                    ", mediaUrl='" + mediaUrl + '\'' +
                    ", students=" + students +
                    ", type='" + type + '\'' +
                    ", taskId='" + taskId + '\'' +
                    ", taskName='" + taskName + '\'' +
                    ", timeLength=" + timeLength +
                    ", userId=" + userId +

                    ", fileName='" + fileName + '\'' +
                    '}';
        }
    }

}
