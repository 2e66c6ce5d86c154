/*
 * Wraps a server reply: code and msg report the outcome, and data holds the image material task,
 * all read-only through getters.
 */
package com.xh.business_module.db;

/**
 * Server reply carrying an image material task.
 */
public class ImageMaterialTaskBean {
    private int code;
    private String msg;
    private ImageMaterialTaskDataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ImageMaterialTaskDataBean getData() {
        return data;
    }
}
