package com.xh.pdf.bean;

import java.util.List;

/**
 * A status group label in the teacher's cloud-bean student list, with the students under it.
 */
public class CloudBeanStuStatusLabelBean {
    private String status;
    private List<Object> stuInfoBeanList;

    /**
     * The list is kept as given, not copied, so later changes to it show here.
     */
    public CloudBeanStuStatusLabelBean(String status, List<Object> stuInfoBeanList) {
        this.status = status;
        this.stuInfoBeanList = stuInfoBeanList;
    }

    public String getStatus() {
        return status;
    }

    public List<Object> getStuInfoBeanList() {
        return stuInfoBeanList;
    }
}
