/*
 * One letter group for the like-detail list: the initial and the students under it. The list is
 * stored as given, not copied, so later changes to it show up wherever this bean is read.
 */
package com.xh.simple.comm.bean;

import java.util.List;

/**
 * 按首字母分的一组学生
 */
public class StudentNameDetailBean {
    private String firstLetter;
    private List<StudentNameBean> studentList;

    public StudentNameDetailBean(String firstLetter, List<StudentNameBean> studentList) {
        this.firstLetter = firstLetter;
        this.studentList = studentList;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    public List<StudentNameBean> getStudentList() {
        return studentList;
    }

    /**
     * Student entry holding an id and a name; only the name is read back through a getter.
     */
    public static class StudentNameBean {
        private int stuId;
        private String stuName;

        public StudentNameBean(int stuId, String stuName) {
            this.stuId = stuId;
            this.stuName = stuName;
        }

        public String getStuName() {
            return stuName;
        }
    }
}
