package com.xh.tea.bean.req;

/**
 * Sets the micro-lessons (a JSON list of ImageSmallClassInfo) recorded on one image of a student's
 * answer or of a task's material.
 */
public class ImageRecordReqBean extends BaseTeaReqBean {
    private int index;
    private int stuId;
    private String wkJson;

    /**
     * index names the image. Task, user, desktop and classroom come from BaseTeaReqBean at
     * construction. wkJson is stored as given, not parsed here.
     */
    public ImageRecordReqBean(String taskId, int index, int stuId, String wkJson) {
        super(taskId);
        this.index = index;
        this.stuId = stuId;
        this.wkJson = wkJson;
    }

    @Override
    public String toString() {
        return "ImageRecordReqBean{taskId='" + taskId + "', index=" + index + ", stuId=" + stuId + ", wkJson='" + wkJson + "'}";
    }

    /**
     * One recorded micro-lesson: its address online, its length in seconds and the local file.
     */
    public static class ImageSmallClassInfo {
        private String fileUrl;
        private int seconds;
        private String filePath;
        private boolean unUpload;

        /**
         * unUpload starts false. fileUrl and filePath have setters, so they can change after the
         * object is made; seconds cannot.
         */
        public ImageSmallClassInfo(String fileUrl, int seconds, String filePath) {
            this.fileUrl = fileUrl;
            this.seconds = seconds;
            this.filePath = filePath;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public int getSeconds() {
            return seconds;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public boolean isUnUpload() {
            return unUpload;
        }

        public void setUnUpload(boolean unUpload) {
            this.unUpload = unUpload;
        }
    }
}
