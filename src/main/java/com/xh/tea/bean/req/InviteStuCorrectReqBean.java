package com.xh.tea.bean.req;

/**
 * Invites one student to mark a task's answers with the teacher.
 */
public class InviteStuCorrectReqBean extends BaseTeaReqBean {
    private int stuId;

    /**
     * Task, desktop and classroom come from BaseTeaReqBean when the request is built.
     */
    public InviteStuCorrectReqBean(String taskId, int stuId) {
        super(taskId);
        this.stuId = stuId;
    }

    @Override
    public String toString() {
        return "InviteStuCorrectReqBean{taskId='" + taskId + "', stuId=" + stuId + '}';
    }
}
