package com.xh.sign.tea.bean;

import com.xh.common.base.BaseResBean;

/**
 * Answer of the teacher's sign list request.
 */
public class CommonResBean extends BaseResBean {
    /**
     * data stays null when the answer has none, so check it before use.
     */
    private SignStuListResBean data;

    public SignStuListResBean getData() {
        return data;
    }
}
