package com.xh.question.data.bean;

import java.util.List;

/**
 * A question note a student asked in class (a page of the notebook sent as a question): its
 * picture and strokes, and the micro-lessons (small classes) the teacher answered it with.
 */
public class QuesStuNote {
    private String quesId;
    private String classroomId;
    private long userId;
    private String userName;
    private String imgUrl;
    private String paintUrl;
    private String paintPath;
    private long createTime;
    private boolean isRead;
    private List<SmallClass> smallClassList;

    public String getQuesId() {
        return quesId;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPaintUrl() {
        return paintUrl;
    }

    public void setPaintUrl(String paintUrl) {
        this.paintUrl = paintUrl;
    }

    public String getPaintPath() {
        return paintPath;
    }

    public void setPaintPath(String paintPath) {
        this.paintPath = paintPath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /** Whether the student has seen the teacher's answer. */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public List<SmallClass> getSmallClassList() {
        return smallClassList;
    }

    public void setSmallClassList(List<SmallClass> smallClassList) {
        this.smallClassList = smallClassList;
    }

    /** A micro-lesson the teacher recorded as the answer: its url and, once downloaded, its file. */
    public static class SmallClass {
        private String fileUrl;
        private String filePath;

        public String getFileUrl() {
            return fileUrl;
        }

        public void setFileUrl(String fileUrl) {
            this.fileUrl = fileUrl;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }
    }
}
