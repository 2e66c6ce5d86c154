/*
 * Adds the teacher id to the task and student ids that go to the base class constructor.
 */
package com.xh.business_module.synchronous.bean;

/**
 * 学生告诉同步的老师：已进入同步（消息109、116）
 */
public class SynStuFeedbackToTeaBean extends BaseSynChannelBean {
    private int teaId;

    public SynStuFeedbackToTeaBean(String taskId, int stuId, int teaId) {
        super(taskId, stuId);
        this.teaId = teaId;
    }
}
