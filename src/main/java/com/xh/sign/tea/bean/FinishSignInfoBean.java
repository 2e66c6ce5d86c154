package com.xh.sign.tea.bean;

import com.xh.common.base.BaseResBean;
import com.xh.sign.common.bean.SimpleClassDetailDataBean;

/**
 * Answer of the finish-sign request: the class times after the sign.
 */
public class FinishSignInfoBean extends BaseResBean {
    private SimpleClassDetailDataBean data;

    public SimpleClassDetailDataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        // Includes the base fields through super.toString, so changes there show up in this
        // string.
        return "FinishSignInfoBean{" + super.toString() + ", data=" + data + '}';
    }
}
