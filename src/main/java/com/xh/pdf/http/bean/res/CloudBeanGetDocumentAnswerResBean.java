package com.xh.pdf.http.bean.res;

import com.xh.common.base.BaseResBean;

/**
 * Whether students may write on the document itself (1) or only on the answer card.
 */
public class CloudBeanGetDocumentAnswerResBean extends BaseResBean {
    /**
     * 1 allows the document; a missing field reads as 0, the answer card only.
     */
    private int data;

    public int getData() {
        return data;
    }
}
