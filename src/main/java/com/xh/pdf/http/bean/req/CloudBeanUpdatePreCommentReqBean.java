package com.xh.pdf.http.bean.req;

/**
 * The teacher's preset comments of a task, for these desktops.
 */
public class CloudBeanUpdatePreCommentReqBean {
    private String[] desktopIds;
    /**
     * All preset comments in one string, the same for every desktop in desktopIds.
     */
    private String preComments;

    public void setDesktopIds(String[] desktopIds) {
        this.desktopIds = desktopIds;
    }

    public void setPreComments(String preComments) {
        this.preComments = preComments;
    }
}
