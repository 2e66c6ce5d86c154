/*
 * Sends the teacher's marks for a task's answers, nested as the students, then each student's
 * answer pages, then each marking of a page. The short constructor fills the classroom, desktop
 * and user from the ClassRoomConfig singleton and hands off to the full one. The desktop is the
 * one at the pager position current when the request is built. replyList can be swapped after
 * construction with setReplyList.
 */
package com.xh.tea.bean.req;

import com.xh.business_module.classroomconfig.ClassRoomConfig;

import java.util.List;

/**
 * The marks sent on students' answers of a task: per student a score and, per answer page, the
 * marking strokes files.
 */
public class TeacherReplyReqBean {
    private String classroomId;
    private String desktopId;
    private String taskId;
    private int userId;
    private List<ReplyListBean> replyList;

    public TeacherReplyReqBean(String taskId, List<ReplyListBean> replyList) {
        // Calls getInstance for each value; the desktop comes from the pager position showing at
        // this moment.
        this(ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(),
                taskId, ClassRoomConfig.getInstance().getUserId(), replyList);
    }

    public TeacherReplyReqBean(String classroomId, String desktopId, String taskId, int userId, List<ReplyListBean> replyList) {
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.taskId = taskId;
        this.userId = userId;
        this.replyList = replyList;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getTaskId() {
        return taskId;
    }

    public List<ReplyListBean> getReplyList() {
        return replyList;
    }

    /**
     * Lets the list be replaced after construction, for example once the TimesBean entries hold
     * uploaded addresses in place of local files.
     */
    public void setReplyList(List<ReplyListBean> replyList) {
        this.replyList = replyList;
    }

    @Override
    public String toString() {
        // Includes replyList, so the text also shows each ReplyListBean's own toString.
        return "TeacherReplyReqBean{classroomId='" + classroomId + "', desktopId='" + desktopId + "', taskId='" + taskId
                + "', userId=" + userId + ", replyList=" + replyList + '}';
    }

    /**
     * One student's marks: a final score and the marked pages. There is no constructor or setter
     * here, so instances are created without these fields being set in this class.
     */
    public static class ReplyListBean {
        private int stuId;
        private int finalScore;
        private List<IndexesBean> indexes;

        public int getStuId() {
            return stuId;
        }

        public int getFinalScore() {
            return finalScore;
        }

        public List<IndexesBean> getIndexes() {
            return indexes;
        }

        /**
         * One answer page, named by index, with every marking made on it.
         */
        public static class IndexesBean {
            private int index;
            private List<TimesBean> times;

            public IndexesBean(int index, List<TimesBean> times) {
                this.index = index;
                this.times = times;
            }

            public int getIndex() {
                return index;
            }

            public List<TimesBean> getTimes() {
                return times;
            }

            /**
             * One marking of a page: the strokes (a local file until uploaded, then its address)
             * and when it was made.
             */
            public static class TimesBean {
                /**
                 * A local file path before upload and the uploaded address after it, going by the
                 * class comment.
                 */
                private String reply;
                private long time;
                /**
                 * Stored with the marking, but there is no getter for it.
                 */
                private String thumbnail;

                public TimesBean(String reply, long time, String thumbnail) {
                    this.reply = reply;
                    this.time = time;
                    this.thumbnail = thumbnail;
                }

                public String getReply() {
                    return reply;
                }

                public long getTime() {
                    return time;
                }
            }
        }

        @Override
        public String toString() {
            // The indexes list prints the default Object text of each IndexesBean, because
            // IndexesBean does not override toString.
            return "ReplyListBean{stuId=" + stuId + ", finalScore=" + finalScore + ", indexes=" + indexes + '}';
        }
    }
}
