package com.xh.tea.bean.req;

/**
 * One page of a task's student answers, filtered and sorted.
 */
public class TeacherGetTotalAnswerListReqBean extends BaseTeaReqBean {
    private int pageIndex;
    private int pageSize;
    private int filterType;
    private int sortTag;

    public TeacherGetTotalAnswerListReqBean(String taskId, int pageIndex, int pageSize, int filterType, int sortTag) {
        super(taskId);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.filterType = filterType;
        this.sortTag = sortTag;
    }

    @Override
    public String toString() {
        return "TeacherGetTotalAnswerListReqBean{taskId='" + taskId + "', pageIndex=" + pageIndex + ", pageSize=" + pageSize
                + ", filterType=" + filterType + ", sortTag=" + sortTag + '}';
    }
}
