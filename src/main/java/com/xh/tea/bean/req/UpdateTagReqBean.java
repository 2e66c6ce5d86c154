package com.xh.tea.bean.req;

/**
 * Marks (or unmarks) one student's answer; role 1 is the teacher, 2 a student who marks.
 */
public class UpdateTagReqBean {
    private int tag;
    private int role;
    private int stuId;
    private String taskId;

    /**
     * tag, role and stuId are three ints in a row, so their order is unchecked when the request is
     * built.
     */
    public UpdateTagReqBean(int tag, int role, int stuId, String taskId) {
        this.tag = tag;
        this.role = role;
        this.stuId = stuId;
        this.taskId = taskId;
    }

    @Override
    public String toString() {
        return "UpdateTagReqBean{tag=" + tag + ", role=" + role + ", stuId=" + stuId + ", taskId='" + taskId + "'}";
    }
}
