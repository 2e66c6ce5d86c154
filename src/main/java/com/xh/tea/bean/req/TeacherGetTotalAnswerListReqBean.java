/*
 * Requests one page of a task's student answers, filtered by type and sorted. Task, user, desktop
 * and classroom come from BaseTeaReqBean. The teacher id is the config's current user id, which
 * was captured when the object was built.
 */
package com.xh.tea.bean.req;

/**
 * One page of a task's student answers, filtered by type and sorted.
 */
public class TeacherGetTotalAnswerListReqBean extends BaseTeaReqBean {
    private int page;
    private int size;
    private int type;
    private int sort;

    public TeacherGetTotalAnswerListReqBean(String taskId, int page, int size, int type, int sort) {
        super(taskId);
        this.page = page;
        this.size = size;
        this.type = type;
        this.sort = sort;
    }

    /**
     * The teacher is the user taken from ClassRoomConfig in the base constructor; there is no
     * separate teacher field.
     */
    public int getTeacherId() {
        return userId;
    }

    public int getPage() {
        return page;
    }

    public int getSort() {
        return sort;
    }

    @Override
    public String toString() {
        return "TeacherGetTotalAnswerListReqBean{taskId='" + taskId + "', page=" + page + ", size=" + size
                + ", type=" + type + ", sort=" + sort + '}';
    }
}
