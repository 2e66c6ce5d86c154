/*
 * Runs three kinds of requests for the short-answer topic screen and hands their outcomes to the
 * presenter. getCollectListByTea relays the collect-list reply as it is. queryMaterialTask stores
 * the returned material info in the local database before telling the presenter, which receives
 * only the type and not the entity. querySingleStudentAnswer branches on userRole: roles 1 and 2
 * first save the student's answer locally, then role 1 reports the stored copy and role 2 the
 * server copy, while every other role reports the server copy directly.
 */
package com.xh.synchronous.model.impl;

import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.comm.manager.CommonReqManager;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.synchronous.model.ISynSimpleTopicModel;
import com.xh.synchronous.presenter.ISynSimpleTopicPresenter;
import com.xh.tea.bean.req.CollectListReqBean;
import com.xh.tea.bean.res.CollectionResBean;
import com.xh.tea.manager.CollectReqManager;

/**
 * 文件描述：同步课堂短答题Model
 * <p>
 */
public class SynSimpleTopicModel implements ISynSimpleTopicModel {

    private ISynSimpleTopicPresenter mPresenter;

    public SynSimpleTopicModel(ISynSimpleTopicPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void getCollectListByTea(CollectListReqBean collectListReqBean) {
        CollectReqManager.getInstance().getCollectList(collectListReqBean,
                new CollectReqManager.GetCollectListObserver() {
                    @Override
                    public void successCallBack(CollectionResBean collectionResBean) {
                        // Both outcomes are passed through without any checks.
                        mPresenter.getTeaCollectListSuccessCallBack(collectionResBean);
                    }

                    @Override
                    public void failedCallBack(int errorCode, String errorMessage) {
                        mPresenter.getTeaCollectListFailedCallBack(errorCode, errorMessage);
                    }
                });
    }

    @Override
    public void queryMaterialTask(String topicId, int type, int taskId) {
        // The type given to the presenter on success is the one supplied by this callback, not the
        // queryMaterialTask argument.
        CommonReqManager.getInstance().getMaterialInfo(topicId, type, taskId, new CommonReqManager.GetMaterialInfoObserver() {
            // setUrlIndexs runs on result before insert, so whatever it sets on the entity is
            // stored with it.
            @Override
            public void successCallBack(MaterialInfoEntity result, int type) {
                // 生成url数组
                MaterialInfoEntityDaoHelper.newInstance().setUrlIndexs(result);
                // 插入数据到数据库
                MaterialInfoEntityDaoHelper.newInstance().insert(result, type);
                // Called only after both database calls return; the entity itself is not passed to
                // the presenter.
                mPresenter.getMaterialTaskSuccess(type);
            }

            @Override
            public void failedCallBack(int errorCode, String errorMessage) {
                mPresenter.getMaterialTaskFailed(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void querySingleStudentAnswer(final int userRole, final QuerySingleAnswerReqBean singleAnswerReqBean) {
        CommonReqManager.getInstance().querySingleStudentAnswer(singleAnswerReqBean, new CommonReqManager.GetSingleStuAnswerObserver() {
            @Override
            public void successCallBack(final ShortAnswerSheetBean answerSheetBean) {
                // myAnswer is read from the response without a null check, and every branch below
                // uses it.
                final SimpleStuAnswersBean myAnswer = answerSheetBean.getMyAnswer();
                if (userRole == 1 || userRole == 2) {
                    // call() saves the answer, and onResult runs afterwards with call()'s return
                    // value, so the read-back in onResult follows the update.
                    new AbstractRxAsyncTask<String>() {
                        @Override
                        protected String call() {
                            // 将单个学生的答案保存到本地数据库
                            TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(singleAnswerReqBean.getTaskId(), myAnswer);

                            // The empty string only signals completion; onResult does not use its
                            // value.
                            return "";
                        }

                        @Override
                        protected void onResult(String result) {
                            if (userRole == 1) {
                                // 从本地数据库获取
                                SimpleStuAnswersBean stuAnswersBean;
                                // Reads the row back by task id and the student id from the reply.
                                // The reported answers and local final score come from this stored
                                // row, the start score still comes from answerSheetBean, and true
                                // marks this local source.
                                stuAnswersBean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(singleAnswerReqBean.getTaskId(), myAnswer.getStuId());
                                mPresenter.querySingleStudentAnswerSuccess(true, stuAnswersBean.getAnswers(), stuAnswersBean.getStuId(),
                                        stuAnswersBean.getStuName(), stuAnswersBean.getClassName(),answerSheetBean.getFinalScoreStart(),stuAnswersBean.getLocalFinalScore());
                            } else {
                                // 使用返回的数据
                                mPresenter.querySingleStudentAnswerSuccess(false, myAnswer.getAnswers2(), myAnswer.getStuId(),
                                        myAnswer.getStuName(), myAnswer.getClassName(), answerSheetBean.getFinalScoreStart(), myAnswer.getLocalFinalScore());
                            }
                        }
                    }.execute();
                } else {
                    // Roles other than 1 and 2 skip the database and report answers2 and the other
                    // fields straight from the server reply, with the flag set to false.
                    mPresenter.querySingleStudentAnswerSuccess(false, myAnswer.getAnswers2(), myAnswer.getStuId(),
                            myAnswer.getStuName(), myAnswer.getClassName(), answerSheetBean.getFinalScoreStart(), myAnswer.getLocalFinalScore());
                }
            }

            @Override
            public void failedCallBack(int errorCode, String errorMessage) {
                mPresenter.querySingleStudentAnswerFailed(errorCode, errorMessage);
            }

            @Override
            public void canNotFoundStudentAnswerCallBack(String errorMessage) {
                mPresenter.canNotFoundStudentAnswerCallBack(errorMessage);
            }
        });
    }
}
