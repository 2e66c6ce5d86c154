/*
 * Presenter for one task's paged list of student answers. The task id comes from the launch
 * bundle; the first page and the score-open flag are loaded from the local database, and later
 * pages are requested through the model, 12 per page, either as remark requests or as plain
 * task-detail requests. mPageIndex always holds the next page to ask for: each success sets it to
 * the page that came back and then increments it. Broadcast events for the same task refresh
 * single rows, the score flag or like counts. Losing list permission sends a message that switches
 * the fragment away.
 */
package com.xh.simple.stu.presenter.impl;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.comm.bean.channel.FinalScoreChannelBean;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.simple.stu.bean.MessageUpdateLikeNumBean;
import com.xh.simple.stu.model.ISimpleAnswerListModel;
import com.xh.simple.stu.model.impl.SimpleAnswerListModel;
import com.xh.simple.stu.presenter.ISimpleAnswerListPresenter;
import com.xh.simple.stu.ui.ISimpleAnswerListView;
import com.xh.simple.stu.ui.impl.SimpleStudentAnswerActivity;
import com.xh.simple.tea.bean.RemarkAnswerReqBean;
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

public class SimpleAnswerListPresenter extends XhBasePresenter<ISimpleAnswerListView> implements ISimpleAnswerListPresenter {
    private static final String TAG = SimpleAnswerListPresenter.class.getSimpleName();
    private final ISimpleAnswerListModel mModel;
    /**
     * Null until initBundleData finds a bundle; every query and every event filter uses it.
     */
    private String mTaskId;
    private int mTaskType;
    /**
     * Index of the next page to request; 0 means no page has been shown since the last reset.
     */
    private int mPageIndex;
    private boolean mIsSortByLikeNum;
    private boolean mIsMark;
    /**
     * Whether final scores are open; taken from the stored sheet and later overwritten by teacher
     * socket events.
     */
    private boolean mScoreIsOpen;

    public SimpleAnswerListPresenter() {
        mModel = new SimpleAnswerListModel(this);
    }

    @Override
    public void initBundleData(Bundle bundle) {
        // With a null bundle, mTaskId stays null, and every later query runs with a null task id.
        if (bundle != null) {
            mTaskId = bundle.getString("taskId");
        }
    }

    @Override
    public void initStudentAnswerList(int taskType, boolean isSortByLikeNum, boolean isMark) {
        this.mTaskType = taskType;
        this.mIsSortByLikeNum = isSortByLikeNum;
        this.mIsMark = isMark;
        this.mPageIndex = 0;
        new AbstractRxAsyncTask<String>() {
            // Carries the list from the background call() to onResult.
            private List<SimpleStuAnswersBean> mStuAnswersBeanList;

            @Override
            protected String call() {
                ShortAnswerSheetBean shortAnswerSheetBean = StudentAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId);
                // If no sheet is stored for the task yet, the current score state is kept.
                if (shortAnswerSheetBean != null) {
                    mScoreIsOpen = shortAnswerSheetBean.getFinalScoreStart();
                }

                // mPageIndex was just reset, so this reads page 0 of the stored answers.
                mStuAnswersBeanList = StudentAnswerSheetDaoHelper.getInstance().queryNextPageStudentAnswerList(mTaskId, 0, mPageIndex);
                return "";
            }

            @Override
            protected void onResult(String result) {
                if (mView != null) {
                    // true tells the view that this is the first page, so it can replace its
                    // contents instead of appending.
                    mView.queryOnePageStudentAnswerListSuccess(true, mScoreIsOpen, mStuAnswersBeanList);
                }
                // Incremented after delivery, so the next queryNextPageStudentAnswerList asks the
                // server for page 1.
                mPageIndex++;
            }
        }.execute();
    }

    @Override
    public void queryFirstPageStudentAnswerList() {
        // Resetting to 0 makes the next request and its success report the first page.
        this.mPageIndex = 0;
        queryNextPageStudentAnswerList();
    }

    @Override
    public void queryNextPageStudentAnswerList() {
        HLog.d(TAG, "queryNextPageStudentAnswerList: mIsMark=" + mIsMark + " mPageIndex=" + mPageIndex);
        // Remark mode sends the classroom, desktop, teacher and student ids with the task; the
        // other mode sends only the task id.
        if (mIsMark) {
            RemarkAnswerReqBean reqBean = new RemarkAnswerReqBean(
                    StudentClassRoomConfig.getInstance().getClassRoomId(),
                    StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                    mTaskId,
                    StudentClassRoomConfig.getInstance().getTeacherId(),
                    StudentClassRoomConfig.getInstance().getStudentId(),
                    mPageIndex, 12, mIsSortByLikeNum ? 1 : 0);
            mModel.queryOnePageRemarkStudentAnswerList(reqBean);
        } else {
            mModel.queryOnePageStudentAnswerList(new StudentGetTaskDetailReqBean(mTaskId, mPageIndex, 12, mIsSortByLikeNum ? 1 : 0));
        }
    }

    @Override
    public void startSingleStudentAnswer(int stuId) {
        // Requires mView to be a Fragment; any other view type throws a ClassCastException here.
        SimpleStudentAnswerActivity.launcher(((Fragment) mView), mTaskId, mTaskType, mIsSortByLikeNum, mIsMark, stuId);
    }

    @Override
    public void changeSortMethod(boolean isByLikeNum) {
        // Only stores the flag; it takes effect with the next page request.
        this.mIsSortByLikeNum = isByLikeNum;
    }

    @Override
    public void setRemarkListState(boolean isMark) {
        // Switches between remark and plain requests from the next page request on.
        this.mIsMark = isMark;
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        if ("action_reply_file_all_download_success".equals(action)) {
            HLog.d(TAG, "onMsgEvent: 批改笔迹下载成功，更新页面");
            DownloadReplyFileSuccessBean replyFileSuccessBean = (DownloadReplyFileSuccessBean) data;
            // TextUtils.equals tolerates nulls, and events for any other task are ignored.
            if (!TextUtils.equals(mTaskId, replyFileSuccessBean.getTaskId())) {
                return;
            }
            //直接更新对应的学生作答信息
            List<Integer> stuIds = replyFileSuccessBean.getStuIds();
            if (stuIds != null) {
                // One try covers the whole loop, so an exception while reading one student stops
                // updates for the ids after it.
                try {
                    for (Integer stuId : stuIds) {
                        SimpleStuAnswersBean stuAnswersBean = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, stuId);
                        if (mView != null) {
                            mView.updateStudentAnswerInfo(stuAnswersBean);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if ("action_socket_tea_open_or_close_final_score".equals(action)) {
            FinalScoreChannelBean finalScoreChannelBean = (FinalScoreChannelBean) data;
            if (!TextUtils.equals(mTaskId, finalScoreChannelBean.getTaskId())) {
                return;
            }
            // Kept in the field so that later pages are delivered with the new state too.
            mScoreIsOpen = finalScoreChannelBean.isOpen();
            if (mView != null) {
                mView.setScoreIsOpen(mScoreIsOpen);
            }
        } else if ("action_student_update_list_like_num".equals(action)) {
            MessageUpdateLikeNumBean updateLikeNumBean = (MessageUpdateLikeNumBean) data;
            if (!TextUtils.equals(mTaskId, updateLikeNumBean.getTaskId())) {
                return;
            }
            if (mView != null) {
                mView.updateStudentLikeNum(updateLikeNumBean.getStuId(), updateLikeNumBean.getLikeCount());
            }
        }
    }

    @Override
    public void queryOnePageStudentAnswerListSuccess(int requestPageIndex, List<SimpleStuAnswersBean> stuAnswersBeanList) {
        // Example: page 2 arrives, mPageIndex becomes 2, the view gets isFirstPage false, and then
        // the index moves to 3.
        this.mPageIndex = requestPageIndex;
        ContextMessage.sendMsg("action_stu_update_head_data", "");

        HLog.d(TAG, "onResult: 22222222 mPageIndex=" + mPageIndex);
        if (mView != null) {
            mView.queryOnePageStudentAnswerListSuccess(mPageIndex == 0, mScoreIsOpen, stuAnswersBeanList);
        }
        mPageIndex++;
    }

    @Override
    public void queryOnePageStudentAnswerListSuccess(boolean canLookAnswerListPermission, int requestPageIndex, List<SimpleStuAnswersBean> stuAnswersBeans) {
        // With permission, the page is delivered as usual and a head-refresh message is also sent
        // for this task.
        if (canLookAnswerListPermission) {
            queryOnePageStudentAnswerListSuccess(requestPageIndex, stuAnswersBeans);

            //通知更新头部信息
            ContextMessage.sendMsg("action_student_update_fragment_head", mTaskId);
        } else {
            // The refresh spinner is stopped because no page will be delivered.
            if (mView != null) {
                mView.endSwipeRefresh();
            }
            //没权限了，发消息让simple页面切换为原页面
            HLog.d(TAG, "queryOnePageStudentAnswerListSuccess: 没权限了啊，发消息切成自己的作业吧");
            ContextMessage.sendMsg("action_student_change_simple_fragment", mTaskId);
        }
    }

    @Override
    public void queryOnePageStudentAnswerListFail(int resultCode, String resultDesc) {
        if (mView != null) {
            // The failure counts as a first-page failure only if no page has succeeded since the
            // last reset.
            mView.queryOnePageStudentAnswerListFail(mPageIndex == 0);
        }
    }
}
