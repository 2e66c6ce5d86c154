/*
 * Network-backed model for the simple-topic sync screen, with the same three requests as the image
 * model. Material info is saved to the local database before the presenter is told of success. The
 * student answer call hands the whole SimpleTaskDataBean to the presenter, so any unpacking
 * happens on the presenter side.
 */
package com.xh.business_module.synchronous.model.impl;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.synchronous.model.ISynSimpleTopicModel;
import com.xh.business_module.synchronous.presenter.ISynSimpleTopicPresenter;
import com.xh.comm.bean.TaskInfoResultBean;
import com.xh.comm.manager.GetTaskInfoManager;
import com.xh.tea.bean.req.CollectListReqBean;
import com.xh.tea.bean.res.CollectionResBean;
import com.xh.tea.manager.CollectReqManager;

public class SynSimpleTopicModel implements ISynSimpleTopicModel {
    /**
     * The presenter is set once in the constructor; every callback below goes to it.
     */
    private ISynSimpleTopicPresenter mPresenter;

    public SynSimpleTopicModel(ISynSimpleTopicPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void getCollectListByTea(CollectListReqBean collectListReqEntity) {
        //获取收藏列表
        CollectReqManager.getInstance().getCollectList(collectListReqEntity, new CollectReqManager.GetCollectListObserver() {
            @Override
            public void successCallBack(CollectionResBean collectionResEntity) {
                mPresenter.getTeaCollectListSuccess(collectionResEntity);
            }

            @Override
            public void failedCallBack(int amount, String entity) {
                mPresenter.getTeaCollectListFailed(amount, entity);
            }
        });
    }

    @Override
    public void getMaterial(String materialId, final int currentMaterialIndex) {
        // The material index goes to the manager; after the success callback, the amount is used
        // both for the database insert and for the presenter call.
        GetTaskInfoManager.getInstance().getMaterialInfo(materialId, currentMaterialIndex, new GetTaskInfoManager.GetMaterialInfoObserver() {
            @Override
            public void successCallBack(MaterialInfoEntity materialInfoEntity, int amount) {
                //保存数据到本地数据库
                MaterialInfoEntityDaoHelper.newInstance().insert(materialInfoEntity, amount);
                // The presenter is notified only after the insert returns, so it can count on the
                // row already existing.
                mPresenter.getMaterialSuccess(amount);
            }

            @Override
            public void failedCallBack(int amount, String entity) {
                mPresenter.getMaterialFailed(amount, entity);
            }
        });
    }

    @Override
    public void getStudentAnswer(TaskInfoResultBean taskInfoResultBean) {
        GetTaskInfoManager.getInstance().getTaskInfoResult(taskInfoResultBean, new GetTaskInfoManager.GetTaskInfoResultObserver() {
            @Override
            public void successCallBack(SimpleTaskDataBean answerSheetEntity) {
                // The whole bean is forwarded, so the presenter can read more than the answers
                // list that SynImageModel passes on.
                mPresenter.getStudentAnswerSuccess(answerSheetEntity);
            }

            @Override
            public void failedCallBack(int code, String entityString) {
                mPresenter.getStudentAnswerFailed(code, entityString);
            }
        });

    }
}
