/*
 * Mixes two directions in one interface. The page calls in to query one student's answer, query a
 * collected answer, or save a thumbnail. The model calls back with successes, error codes, or a
 * file url.
 */
package com.xh.synchronous.presenter;

import android.view.View;

import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CollectionResBean;

import java.util.List;

/**
 * 同步作答页面的 presenter：页面的请求和 model 的结果回调
 */
public interface ISynSimpleTopicPresenter {
    void querySingleStudentAnswer(String taskId, int synStuId, int pagePre, int totalNum, int pageIndex, boolean isFirstGet, boolean isMaterial);

    void queryCollectStudentAnswer(String favoId, boolean isFirstGet);

    void saveThumbnailPath(boolean isSaveAndSendReply, int nextTag, View hand, int pageIndex,
                           List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeans, int stuId);

    /**
     * Success returns the total and page index together with the answers, plus the current
     * student's name, avatar url and a completeness flag.
     */
    void querySingleStudentAnswerSuccess(boolean hasAnswer, List<SimpleAnswerInfoBean> simpleAnswerInfoBeans, int total, String currentStuName,
                                         String currentStuAvatarUrl, boolean isStuAnswerDataComplete, int pageIndex);

    void querySingleStudentAnswerFailed(int errorCode, String errorStr);

    /**
     * Used when an answer file cannot be found; it reports that file's download url instead of an
     * error code.
     */
    void canNotFoundStudentAnswerCallBack(String stuAnswerFileDownLoadUrl);

    void getMaterialTaskSuccess(int total);

    void getMaterialTaskFailed(int errorCode, String errorStr);

    /**
     * Collected-answer queries report through this success and failure pair, which is separate
     * from the single-student pair.
     */
    void getTeaCollectListSuccessCallBack(CollectionResBean collectionResBean);

    void getTeaCollectListFailedCallBack(int errorCode, String msg);
}
