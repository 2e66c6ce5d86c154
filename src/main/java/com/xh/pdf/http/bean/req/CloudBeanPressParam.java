package com.xh.pdf.http.bean.req;

import java.util.List;

/**
 * The teacher presses the students of these desktops: type 0 those who have not done the homework,
 * 1 those whose corrections are due.
 */
public class CloudBeanPressParam {
    private List<String> desktopIds;
    private int type;

    public void setDesktopIds(List<String> desktopIds) {
        this.desktopIds = desktopIds;
    }

    /**
     * Any int is accepted without checking; only 0 and 1 have a meaning here.
     */
    public void setType(int type) {
        this.type = type;
    }
}
