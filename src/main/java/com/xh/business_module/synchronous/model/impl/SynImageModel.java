/*
 * Network-backed model for the image sync screen. It loads material info, a student's submitted
 * answers and the teacher's collection list, and reports each result through the presenter.
 * Material info is written to the local database before success is reported. For student answers,
 * only the nested answers list goes to the presenter, not the whole task bean.
 */
package com.xh.business_module.synchronous.model.impl;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.synchronous.model.ISynImageModel;
import com.xh.business_module.synchronous.presenter.ISynImagePresenter;
import com.xh.comm.bean.TaskInfoResultBean;
import com.xh.comm.manager.GetTaskInfoManager;
import com.xh.tea.bean.req.CollectListReqBean;
import com.xh.tea.bean.res.CollectionResBean;
import com.xh.tea.manager.CollectReqManager;

public class SynImageModel implements ISynImageModel {
    /**
     * The presenter is set in the constructor and is the only target of the callbacks.
     */
    private ISynImagePresenter mPresenter;

    public SynImageModel(ISynImagePresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void getMaterial(String materialId, final int currentMaterialIndex) {
        // The index is handed to the manager with the material id; the success callback returns an
        // amount, and only that amount goes on to the presenter.
        GetTaskInfoManager.getInstance().getMaterialInfo(materialId, currentMaterialIndex, new GetTaskInfoManager.GetMaterialInfoObserver() {
            @Override
            public void successCallBack(MaterialInfoEntity materialInfoEntity, int amount) {
                //保存数据到本地数据库
                MaterialInfoEntityDaoHelper.newInstance().insert(materialInfoEntity, amount);
                mPresenter.getMaterialSuccess(amount);
            }

            @Override
            public void failedCallBack(int code, String entityString) {
                mPresenter.getMaterialFailed(code, entityString);
            }
        });
    }

    @Override
    public void getStudentAnswer(TaskInfoResultBean taskInfoResultBean) {
        GetTaskInfoManager.getInstance().getTaskInfoResult(taskInfoResultBean, new GetTaskInfoManager.GetTaskInfoResultObserver() {
            @Override
            public void successCallBack(SimpleTaskDataBean answerSheetEntity) {
                // The answer sheet is followed to its answers list, and only that list is passed
                // on; SynSimpleTopicModel instead passes the whole bean.
                mPresenter.getStudentAnswerSuccess(answerSheetEntity.getAnswerSheet().getMyAnswer().getAnswers2());
            }

            @Override
            public void failedCallBack(int code, String entityString) {
                mPresenter.getStudentAnswerFailed(code, entityString);
            }
        });
    }

    @Override
    public void getCollectListByTea(CollectListReqBean collectListReqEntity) {
        // Collection list results are forwarded without change; failures carry the code and the
        // raw entity string.
        CollectReqManager.getInstance().getCollectList(collectListReqEntity, new CollectReqManager.GetCollectListObserver() {
            @Override
            public void successCallBack(CollectionResBean collectionResEntity) {
                mPresenter.getTeaCollectListSuccessCallBack(collectionResEntity);
            }

            @Override
            public void failedCallBack(int code, String entityString) {
                mPresenter.getTeaCollectListFailedCallBack(code, entityString);
            }
        });
    }
}
