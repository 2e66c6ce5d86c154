/*
 * Adds an untyped data payload to the code, message and description envelope.
 */
package com.xh.common.bean;

import com.xh.common.base.BaseResBean;

/**
 * 填空题某空的学生名单(已扫描、未扫描)的返回
 */
public class CompletionTopicDetailResBean extends BaseResBean {
    private Object data;

    public Object getData() {
        return data;
    }
}
