/*
 * Fetches one page of collected answers through CollectReqManager, saves that page with
 * CollectAnswerDaoHelper in the call step of an AbstractRxAsyncTask, and then hands the same list
 * to the ITotalCollectPresenter in onResult. Request failures skip storage and go straight to the
 * presenter.
 */
package com.xh.simple.tea.model.impl;

import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.dbhelper.CollectAnswerDaoHelper;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.simple.tea.model.ITotalCollectModel;
import com.xh.simple.tea.presenter.ITotalCollectPresenter;
import com.xh.tea.bean.req.CollectListReqBean;
import com.xh.tea.bean.res.CollectionResBean;
import com.xh.tea.manager.CollectReqManager;

import java.util.List;

public class TotalCollectModel implements ITotalCollectModel {

    private ITotalCollectPresenter mPresenter;

    public TotalCollectModel(ITotalCollectPresenter presenter){
        this.mPresenter = presenter;
    }
    @Override
    public void queryOnePageCollectList(CollectListReqBean reqBean) {
        CollectReqManager.getInstance().getCollectList(reqBean, new CollectReqManager.GetCollectListObserver() {
            @Override
            public void successCallBack(final CollectionResBean collectionResBean) {
                new AbstractRxAsyncTask<String>() {
                    // Holds the page list between call and onResult, because call can only return
                    // the placeholder string.
                    private List<CollectAnswerBean> mCollectAnswerBeanList;
                    @Override
                    protected String call() {
                        //先存到数据库中
                        mCollectAnswerBeanList = collectionResBean.getData().getPage();
                        CollectAnswerDaoHelper.getInstance().insertCollectAnswerBeans(mCollectAnswerBeanList);
                        // The empty string is only a placeholder; onResult ignores it.
                        return "";
                    }

                    @Override
                    protected void onResult(String s) {
                        // The presenter receives the list only after insertCollectAnswerBeans has
                        // returned.
                        mPresenter.queryOnePageCollectListSuccess(mCollectAnswerBeanList);
                    }
                }.execute();

            }

            @Override
            public void failedCallBack(int code, String msg) {
                // Nothing is written locally on failure; code and msg pass through unchanged.
                mPresenter.queryOnePageCollectListFail(code, msg);
            }
        });
    }
}
