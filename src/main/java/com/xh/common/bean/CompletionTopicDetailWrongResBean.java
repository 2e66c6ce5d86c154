/*
 * The same envelope plus an untyped data payload, kept as a plain Object.
 */
package com.xh.common.bean;

import com.xh.common.base.BaseResBean;

/**
 * 填空题某空的正误答案的返回
 */
public class CompletionTopicDetailWrongResBean extends BaseResBean {
    private Object data;

    public Object getData() {
        return data;
    }
}
