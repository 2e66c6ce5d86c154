/*
 * Channel message that carries a task id, handled by the base class, together with a mark flag and
 * a student id. All values are fixed at construction.
 */
package com.xh.comm.bean.channel;

/**
 * A student's answer was marked (isTag 1) or unmarked (0).
 */
public class RemarkChannelBean extends BaseChannelBean {
    private int isTag;
    private int stuId;

    public RemarkChannelBean(String taskId, int isTag, int stuId) {
        super(taskId);
        this.isTag = isTag;
        this.stuId = stuId;
    }

    public int getIsTag() {
        return isTag;
    }

    public int getStuId() {
        return stuId;
    }
}
