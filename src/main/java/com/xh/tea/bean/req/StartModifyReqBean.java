package com.xh.tea.bean.req;

/**
 * Opens modify round modifyCount of a task, for the whole class or for one student.
 */
public class StartModifyReqBean extends BaseTeaReqBean {
    private int stuId;
    private int modifyCount;

    /**
     * Without a student, stuId stays 0. The three-argument form adds one after the same setup.
     */
    public StartModifyReqBean(String taskId, int modifyCount) {
        super(taskId);
        this.modifyCount = modifyCount;
    }

    public StartModifyReqBean(String taskId, int stuId, int modifyCount) {
        this(taskId, modifyCount);
        this.stuId = stuId;
    }

    @Override
    public String toString() {
        return "StartModifyReqBean{taskId='" + taskId + "', stuId=" + stuId + ", modifyCount=" + modifyCount + '}';
    }
}
