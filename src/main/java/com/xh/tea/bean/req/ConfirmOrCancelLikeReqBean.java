/*
 * Likes or unlikes one student's answer to a task, on behalf of the acting user. The isTeacher
 * flag says whether that user is the teacher. Only isLike can be read back, so callers can tell
 * which action the request carries.
 */
package com.xh.tea.bean.req;

/**
 * Likes (1) or unlikes (0) one student's answer, by the teacher or by a student.
 */
public class ConfirmOrCancelLikeReqBean {
    private boolean isTeacher;
    /**
     * Kept as an int instead of a boolean: 1 likes and 0 unlikes.
     */
    private int isLike;
    private int stuId;
    private String taskId;
    private int userId;

    public ConfirmOrCancelLikeReqBean(boolean isTeacher, int isLike, int stuId, String taskId, int userId) {
        this.isTeacher = isTeacher;
        this.isLike = isLike;
        this.stuId = stuId;
        this.taskId = taskId;
        this.userId = userId;
    }

    public int getIsLike() {
        return isLike;
    }

    @Override
    public String toString() {
        return "ConfirmOrCancelLikeReqBean{isTeacher=" + isTeacher + ", isLike=" + isLike + ", stuId=" + stuId
                + ", taskId='" + taskId + "', userId=" + userId + '}';
    }
}
