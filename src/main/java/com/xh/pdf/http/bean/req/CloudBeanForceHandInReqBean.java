package com.xh.pdf.http.bean.req;

/**
 * The teacher collects every student's homework on these desktops.
 */
public class CloudBeanForceHandInReqBean {
    /**
     * The array is kept as given, not copied.
     */
    private String[] desktopIds;

    public void setDesktopIds(String[] desktopIds) {
        this.desktopIds = desktopIds;
    }
}
