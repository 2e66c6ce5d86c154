/*
 * Asks for one page of a teacher's favourites of a given type. The short constructor leaves
 * teacherId at 0 and classroomId null. The full constructor chains to it and then sets both, so
 * the paging fields are always assigned in one place.
 */
package com.xh.tea.bean.req;

/**
 * One page of a teacher's favourites of one type, optionally within a classroom.
 */
public class CollectListReqBean {
    private int teacherId;
    private String classroomId;
    private int pageIndex;
    private int pageSize;
    private int type;

    public CollectListReqBean(int pageIndex, int pageSize, int type) {
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.type = type;
    }

    public CollectListReqBean(int teacherId, String classroomId, int pageIndex, int pageSize, int type) {
        // Chained first so the paging and type fields are set by the short constructor before the
        // owner fields are added.
        this(pageIndex, pageSize, type);
        this.teacherId = teacherId;
        this.classroomId = classroomId;
    }

    @Override
    public String toString() {
        return "CollectListReqBean{teacherId=" + teacherId + ", classroomId='" + classroomId + "', pageIndex=" + pageIndex
                + ", pageSize=" + pageSize + ", type=" + type + '}';
    }
}
