/*
 * Holds a classroom id string, an OpocStuDetail and a ClassDetailResponseDataBean through plain
 * getters and setters, with no checks, so each stays null until it is set.
 */
package com.xh.business_module.socketmsg.bean;

import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.responsebean.OpocStuDetail;

public class ServiceForceEndClassBean {
    private OpocStuDetail opocStuDetail;
    /**
     * Nothing here keeps this id in step with any id inside classroomDetail, because the two are
     * set on their own.
     */
    private String classroomId;
    private ClassDetailResponseDataBean classroomDetail;

    public OpocStuDetail getOpocStuDetail() {
        return opocStuDetail;
    }

    public void setOpocStuDetail(OpocStuDetail opocStuDetail) {
        this.opocStuDetail = opocStuDetail;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public void setClassroomId(String classroomId) {
        this.classroomId = classroomId;
    }

    public ClassDetailResponseDataBean getClassroomDetail() {
        return classroomDetail;
    }

    public void setClassroomDetail(ClassDetailResponseDataBean classroomDetail) {
        this.classroomDetail = classroomDetail;
    }
}
