/*
 * Request body for the tag call: a single flag that tags or untags the student, false until setTag
 * runs, plus optional extras.
 */
package com.xh.pdf.http.bean.req;

/**
 * The teacher tags (or untags) a student's homework.
 */
public class CloudBeanTeaMarkStuReqBean {
    private boolean tag;
    private CloudBeanReqExtras cloudBeanReqExtras;

    public void setTag(boolean tag) {
        this.tag = tag;
    }

    public CloudBeanReqExtras getCloudBeanReqExtras() {
        return cloudBeanReqExtras;
    }

    public void setCloudBeanReqExtras(CloudBeanReqExtras cloudBeanReqExtras) {
        this.cloudBeanReqExtras = cloudBeanReqExtras;
    }
}
