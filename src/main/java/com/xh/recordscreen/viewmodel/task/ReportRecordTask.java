/*
 * Posts a finished recording's details as JSON to the report URL for a user and classroom, then
 * tells a listener whether the server accepted them. RequestReport is the request body, which
 * GsonUtil.toJsonStr turns into the POST payload. Success is judged from the transport result
 * together with the code field of the response body. reportTest sends one fixed sample body to a
 * fixed address without going through RecordScreenNetWork.
 */
package com.xh.recordscreen.viewmodel.task;

import com.xh.common.util.GsonUtil;
import com.xh.recordscreen.ScreenRecordManager;
import com.xh.recordscreen.viewmodel.network.NetworkUtil;
import com.xh.recordscreen.viewmodel.network.RecordScreenNetWork;

import frame.utils.JSONUtil;
import frame.utils.MLog;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportRecordTask {
    private static final String TAG = "ReportRecordTask";
    private static       String PARENT_TAG         = ScreenRecordManager.PARENT_TAG;



    public static void report(RequestReport RequestReport, String userId,   String classroomId , OnReportRecordListener listener) {

        // getReportUrl does not call init on its own, so RecordScreenNetWork.init must have run
        // before this call.
        String url = String.format(RecordScreenNetWork.getReportUrl(), userId, classroomId);

        MLog.d(PARENT_TAG, TAG, "report: url = " + url);

        MLog.d(PARENT_TAG, TAG, "report: requestSave = " + RequestReport);

        NetworkUtil.performPost(url, GsonUtil.toJsonStr(RequestReport),null, (isSuccess, code, msg) -> {

            MLog.d(PARENT_TAG, TAG, "report: isSuccess = " + isSuccess
                    + " code = " + code
                    + " msg = " + msg);

            if (isSuccess) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // Overwrites the transport code with the body's code. If the body is not JSON,
                    // code keeps the transport value and msg stays the raw body.
                    code = JSONUtil.getInt(jsonObject,"code");
                    msg = JSONUtil.getString(jsonObject , "msg");



                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }



            if (listener != null) {
                // Both checks matter: a failed transport is false whatever the code. With a
                // working transport, the body code decides; for example, a body of
                // {code:500,msg:x} gives onResult(false, x).
                listener.onResult(isSuccess && code == 200 , msg);
            }
        });
    }

    public interface OnReportRecordListener {
        void onResult(boolean success ,String msg);
    }

    public static class RequestReport{
        private String audioUrl ;
        private String classroomId ;
        private String classroomName ;
        private long createTime ;
        private String mediaUrl ;
        /**
         * Student ids; reportTest passes an empty list.
         */
        private List<Integer> students ;
        private String taskId;
        private String taskName ;
        private long timeLength ;
        private int userId ;
        private String videoUrl ;
        private String fileName;



        /**
         * Fields stay null or zero until the setters fill them.
         */
        public RequestReport(){

        }



        /**
         * Arguments follow the field order and are stored as given, including a null mediaUrl as
         * reportTest passes.
         */
        public RequestReport(  String audioUrl ,
                 String classroomId ,
                 String classroomName ,
                 long createTime ,
                 String mediaUrl ,
                 List<Integer> students ,
                 String taskId,
                 String taskName ,
                 long timeLength ,
                 int userId ,
                 String videoUrl ,
                 String fileName){
            this.audioUrl = audioUrl;
            this.classroomId = classroomId;
            this.classroomName = classroomName;
            this.createTime = createTime;
            this.mediaUrl = mediaUrl;
            this.students = students;
            this.taskId = taskId;
            this.taskName = taskName;
            this.timeLength = timeLength;
            this.userId = userId;
            this.videoUrl = videoUrl;
            this.fileName = fileName;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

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

        public void setTaskId(String taskId) {
            this.taskId = taskId;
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

        public String getVideoUrl() {
            return videoUrl;
        }

        public void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        @Override
        public String toString() {
            return "RequestReport{" +
                    "audioUrl='" + audioUrl + '\'' +
                    ", classroomId='" + classroomId + '\'' +
                    ", classroomName='" + classroomName + '\'' +
                    ", createTime=" + createTime +
                    ", mediaUrl='" + mediaUrl + '\'' +
                    ", students=" + students +
                    ", taskId='" + taskId + '\'' +
                    ", taskName='" + taskName + '\'' +
                    ", timeLength=" + timeLength +
                    ", userId=" + userId +
                    ", videoUrl='" + videoUrl + '\'' +
                    ", fileName='" + fileName + '\'' +
                    '}';
        }
    }

    /**
     * Sends a fixed sample report, with user 127846 and classroom XYL7AB hard-coded in both the
     * body and the URL. Unlike report, it parses the body even when the transport fails, and it
     * always passes the raw body on as msg.
     */
    public static void reportTest(OnReportRecordListener listener) {
        // Arrays.asList with no arguments gives an empty fixed-size list.
        List<Integer> students=Arrays.asList();
        RequestReport RequestReport = new RequestReport("http://media.example/5d48ca60c847d920ba9a1aaf7be4e9c9_eb619ba856ec40e8af4518fe9caed6d7.m3u8",
                "XYL7AB",
                "9:33同步",
                1585804469732l,
                null,
                students,
                "86LWZ22FF2",
                "综合探究七 感悟工业时代的社会变迁",
                3742000,
                127846,
                "http://files.example/CA104005/screen_record_XYL7AB_8fb73a25-6b8b-406d-969a-e84fbf8a741e.mp4",
                "综合探究七感悟工业时代的_综合探究七 感悟工业时代的社会变迁_9:33同步" );

        // The address is formatted here directly, not through RecordScreenNetWork, so init is not
        // needed for this call.
        String url = "http://record.example/" + "api/v1/users/%s/classrooms/%s/";
        url = String.format( url  , "127846", "XYL7AB");

        MLog.d(PARENT_TAG, TAG, "report: url = " + url);
        MLog.d(PARENT_TAG, TAG, "report: requestSave = " + RequestReport);
        NetworkUtil.performPost(url, GsonUtil.toJsonStr(RequestReport),null, (isSuccess, code, msg) -> {

            MLog.d(PARENT_TAG, TAG, "report: isSuccess = " + isSuccess
                    + " code = " + code
                    + " msg = " + msg);



            if (listener != null) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // Only code is read from the body; a parse failure leaves the transport code
                    // in place.
                    code = JSONUtil.getInt(jsonObject,"code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onResult(isSuccess && code == 200 , msg);
            }
        });
    }
}
