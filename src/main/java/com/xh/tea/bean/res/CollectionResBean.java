/*
 * Deserialised reply holding one page of a teacher's favourites, as CollectAnswerBean rows under
 * data.page. getData and getPage hand back the stored references, which may be null.
 */
package com.xh.tea.bean.res;

import com.xh.business_module.db.CollectAnswerBean;
import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * One page of a teacher's favourites.
 */
public class CollectionResBean extends BaseResBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CollectAnswerBean> page;

        public List<CollectAnswerBean> getPage() {
            return page;
        }
    }
}
