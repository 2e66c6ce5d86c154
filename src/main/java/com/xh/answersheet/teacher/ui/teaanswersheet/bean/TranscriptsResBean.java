package com.xh.answersheet.teacher.ui.teaanswersheet.bean;

/**
 * The transcript list of an answer card; one entry per student.
 */
public class TranscriptsResBean {

    /**
     * Which student of which task a transcript shows; fixed once made.
     */
    public static class TranscriptsBean {
        private final String taskId;
        private final long stuId;

        public TranscriptsBean(String taskId, long stuId) {
            this.taskId = taskId;
            this.stuId = stuId;
        }

        public String getTaskId() {
            return taskId;
        }

        public long getStuId() {
            return stuId;
        }
    }
}
