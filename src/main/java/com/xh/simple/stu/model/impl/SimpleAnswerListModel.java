/*
 * Loads one page of student answers in two ways and reports both to the same presenter. The
 * student path passes the request to StudentSimpleReqManager and forwards the next-page flag, the
 * requested page and the list. The remark path asks SimpleTeaReqManager for remarked answers,
 * writes the returned ranking into the local answer-sheet database, then reads the requested page
 * back from that database and hands it over. Both paths report failures through the same fail
 * callback.
 */
package com.xh.simple.stu.model.impl;

import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.simple.comm.manager.StudentSimpleReqManager;
import com.xh.simple.stu.model.ISimpleAnswerListModel;
import com.xh.simple.stu.presenter.ISimpleAnswerListPresenter;
import com.xh.simple.stu.presenter.impl.SimpleAnswerListPresenter;
import com.xh.simple.tea.bean.RemarkAnswerDataBean;
import com.xh.simple.tea.bean.RemarkAnswerReqBean;
import com.xh.simple.tea.manager.SimpleTeaReqManager;
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean;

import java.util.List;

public class SimpleAnswerListModel implements ISimpleAnswerListModel {
    private static final String TAG = SimpleAnswerListModel.class.getSimpleName();

    /**
     * Receives every success and failure callback; the constructor only accepts the concrete
     * SimpleAnswerListPresenter.
     */
    private ISimpleAnswerListPresenter mPresenter;

    public SimpleAnswerListModel(SimpleAnswerListPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void queryOnePageStudentAnswerList(final StudentGetTaskDetailReqBean reqBean) {
        StudentSimpleReqManager.getInstance().queryTaskDetail(reqBean, new StudentSimpleReqManager.IQueryTaskDetailResultObserver() {
            @Override
            public void successCallBack(boolean hasNextPage, List<SimpleStuAnswersBean> stuAnswersBeanList) {
                HLog.d(TAG, "queryOnePageStudentAnswerList: 拉取任务详情结束");
                // The page number comes from the original request, not from the response.
                mPresenter.queryOnePageStudentAnswerListSuccess(hasNextPage, reqBean.getPage(), stuAnswersBeanList);
            }

            @Override
            public void failedCallBack(int code, String errorInfo) {
                mPresenter.queryOnePageStudentAnswerListFail(code, errorInfo);
            }
        });
    }

    @Override
    public void queryOnePageRemarkStudentAnswerList(RemarkAnswerReqBean bean) {
        // Task, page and sort are copied into finals before the request so that both async
        // callbacks can use them.
        final String taskId = bean.getTaskId();
        final int pageIndex = bean.getPage();
        final int sort = bean.getSort();

        SimpleTeaReqManager.getInstance().queryRemarkStudentAnswers(bean, new SimpleTeaReqManager.IQueryRemarkStudentAnswersObserver() {
            @Override
            public void onQuerySuccess(final RemarkAnswerDataBean remarkAnswerDataBean) {
                // call() does the database write and read, and onResult hands the list over; the
                // list is kept in a field because call() only returns an empty string.
                new AbstractRxAsyncTask<String>() {
                    private List<SimpleStuAnswersBean> mStuAnswersBeanList;

                    @Override
                    protected String call() {
                        RemarkAnswerDataBean.AnswerSheetTypeBean answerSheetType = remarkAnswerDataBean.getAnswerSheetType();
                        // With no sheet type, nothing is written, but the local database is still
                        // read, so the presenter gets whatever was stored before.
                        if (answerSheetType != null) {
                            StudentAnswerSheetDaoHelper.getInstance().updateRemarkAnswerList(taskId,
                                    answerSheetType.getContent(),
                                    remarkAnswerDataBean.getRankList(),
                                    sort);
                        }

                        //加载本地数据库
                        mStuAnswersBeanList = StudentAnswerSheetDaoHelper.getInstance().queryNextPageStudentAnswerList(
                                taskId,
                                sort == 0 ? 2 : 3,
                                pageIndex
                        );

                        // The value returned here is not used by onResult.
                        return "";
                    }

                    @Override
                    protected void onResult(String result) {
                        HLog.d(TAG, "queryOnePageRemarkStudentAnswerList: 拉取任务详情结束");
                        // This overload passes no next-page flag, unlike the student path.
                        mPresenter.queryOnePageStudentAnswerListSuccess(pageIndex, mStuAnswersBeanList);
                    }
                }.execute();
            }

            @Override
            public void onQueryFail(int errorCode, String errorMsg) {
                // The error code and message go to the presenter unchanged, with no extra error
                // handling on this path.
                mPresenter.queryOnePageStudentAnswerListFail(errorCode, errorMsg);
            }
        });
    }
}
