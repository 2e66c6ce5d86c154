package com.xh.tea.bean.req;

/**
 * Turns one attribute of a cloud-bean task on (1) or off (0).
 */
public class CloudBeanAttributeBean {
    private int enable;
    private long attribute;

    /**
     * enable is 1 to turn the attribute on and 0 to turn it off.
     */
    public CloudBeanAttributeBean(int enable, long attribute) {
        this.enable = enable;
        this.attribute = attribute;
    }
}
