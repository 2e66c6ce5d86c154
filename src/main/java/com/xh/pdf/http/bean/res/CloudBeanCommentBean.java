package com.xh.pdf.http.bean.res;

/**
 * One comment a teacher gave on a cloud-bean answer.
 */
public class CloudBeanCommentBean {
    /**
     * Set by the constructor or by Gson when a reply is parsed; there is no setter.
     */
    private String content;

    public CloudBeanCommentBean(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
