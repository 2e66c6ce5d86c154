/*
 * Request body for the classroom permission query. Fields are fixed by the constructor, only types
 * has a getter, and toString prints all three values.
 */
package com.xh.simple.stu.request;

/**
 * 查询课堂权限：types 要查的权限类型，classroomId 课堂，userId 为空时查当前课堂的
 */
public class SimplePermissionReqBean {
    private String types;
    private String classroomId;
    private String userId;

    public SimplePermissionReqBean(String types, String classroomId, String userId) {
        this.types = types;
        this.classroomId = classroomId;
        this.userId = userId;
    }

    public String getTypes() {
        return types;
    }

    @Override
    public String toString() {
        return "SimplePermissionReqBean{types='" + types + "', classroomId='" + classroomId + "', userId='" + userId + "'}";
    }
}
