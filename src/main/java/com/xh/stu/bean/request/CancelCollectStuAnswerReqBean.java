/*
 * Request to cancel a collection, identified by the collection id, the homework id, or both.
 */
package com.xh.stu.bean.request;

/**
 * 取消收藏：按收藏id，或按学生作业id
 */
public class CancelCollectStuAnswerReqBean {
    private String favoId;
    private String homeworkId;

    public CancelCollectStuAnswerReqBean(String favoId, String homeworkId) {
        this.favoId = favoId;
        this.homeworkId = homeworkId;
    }

    /**
     * Only the collection id can change after construction.
     */
    public void setFavoId(String favoId) {
        this.favoId = favoId;
    }

    @Override
    public String toString() {
        return "CancelCollectStuAnswerReqBean{favoId='" + favoId + "', homeworkId='" + homeworkId + "'}";
    }
}
