/*
 * Runs a teacher's grading screen with two lists: a three-column grid of student answers, and a
 * two-column list of remarked answers inside a sliding drawer. Each list is loaded a page at a
 * time through the presenter. The presenter calls back into the view methods here to refill lists,
 * append pages, report failures, build empty views and drive the timer. User taps go the other
 * way, as presenter requests. Two flags, mIsQuerying and mIsQueryingRemark, keep each list from
 * sending overlapping page requests; each flag is set when a request starts and cleared by
 * whichever callback reports the result.
 */
package com.xh.simple.tea.ui.impl;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.comm.manager.UploadReplyManager;
import com.xh.comm.material.weiget.TeacherMaterialTaskButton;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.common.widget.MessageDialogFragment;
import com.xh.common.widget.WorkListDialogFragment;
import com.xh.simple.comm.weiget.StudentLikeDetailDialog;
import com.xh.simple.tea.adapter.TotalCorrectMarkAnswerListAdapter;
import com.xh.simple.tea.adapter.TotalCorrectMultiAnswersAdapter;
import com.xh.simple.tea.presenter.impl.TotalCorrectPresenter;
import com.xh.simple.tea.ui.ITotalCorrectView;
import com.xh.simple.tea.weiget.MySlidingDrawer;
import com.xh.simple.tea.weiget.SelfCommentChartView;
import com.xh.simple.tea.weiget.SelfCommentDetailDialog;
import com.xh.simple.tea.weiget.StudentModifyDetailDialog;
import com.xh.simple.tea.weiget.TimeClockView;
import com.xh.simple_module.R;
import com.xh.tea.bean.TotalCorrectAnswerHeadBean;

import java.util.ArrayList;
import java.util.List;

public class TotalCorrectActivity extends BaseActivity<ITotalCorrectView, TotalCorrectPresenter> implements ITotalCorrectView, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private static final String TAG = "TotalCorrectActivity";
    /**
     * Raw screen coordinates of the latest ACTION_DOWN, written in dispatchTouchEvent before the
     * click is delivered, then passed to showMorePopDialog as the anchor point for the popup.
     */
    public Point mPoint = new Point();
    private ProgressBar mProgressBar;
    /**
     * 关闭按钮
     */
    private ImageView mBtnClose;
    /**
     * 看课按钮
     */
    private TeacherMaterialTaskButton mBtnWatchMaterial;
    /**
     * 新提交学生数刷新按钮
     */
    private CommonShapeButton mCsbNumRefreshList;
    /**
     * 切换列表类型
     */
    private FrameLayout mFlListType;
    /**
     * 当前列表类型
     */
    private TextView mTvListType;
    /**
     * 自评查看按钮
     */
    private SelfCommentChartView mSelfCommentChartView;
    private SelfCommentDetailDialog mSelfCommentDetailDialog;
    private StudentLikeDetailDialog mStudentLikeDetailDialog;
    private StudentModifyDetailDialog mStudentModifyDetailDialog;

    private ImageView mBtnMore;
    private CommonShapeButton mBtnSubmitTotal;
    private MySlidingDrawer mSlidingDrawer;
    private ImageView mBtnLeftDrawerHandle;
    private ImageView mBtnSearchStudent;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRvAnswerList;
    private TotalCorrectMultiAnswersAdapter mAnswerListAdapter;
    private TextView mTvEmptyViewInfo;

    private SwipeRefreshLayout mRemarkSwipeRefreshLayout;
    private RecyclerView mRvRemarkList;
    private TotalCorrectMarkAnswerListAdapter mRemarkAnswerListAdapter;


    /**
     * Belongs to the empty-view layout inflated in initTotalEmptyStudentAnswerList, so it stays
     * null until that method runs; onDestroy and stopTimeClock check for null for that reason.
     */
    private TimeClockView mTimeClockView;

    /**
     * True while a request for the main answer list is in flight. The refresh and load-more
     * listeners set it. It is cleared by initStudentAnswerList, setScoreIsOpen,
     * addStudentAnswerList, queryStudentAnswerFail and both empty-list builders, so each started
     * query must end in one of those callbacks or paging stays blocked.
     */
    private boolean mIsQuerying;
    /**
     * Same guard for the remark list, set by its refresh and load-more listeners and cleared by
     * addRemarkStudentAnswerList or queryStudentAnswerFail with isRemark true.
     */
    private boolean mIsQueryingRemark;

    @Override
    public void setSendEnable(boolean isEnable) {
    }

    @Override
    public void onClick(View v) {
        // A click that comes too soon after the previous one is dropped, but it is still reported
        // to the tracking helper before returning, so every path through onClick ends in
        // trackViewOnClick.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        // This check is separate from the else-if chain below; the close id matches none of the
        // later branches, so a close click only reaches the tracking call afterwards.
        if (id == R.id.btn_total_correct_pagers_close) {
            //关闭界面
            closeActivityBeforeRemind();
        }

        if (id == R.id.btn_total_correct_horizontal_chart_view) {//点击自评查看按钮
            // One detail dialog instance is reused across clicks, and its arguments are rebuilt
            // each time it is shown.
            if (mSelfCommentDetailDialog == null) {
                mSelfCommentDetailDialog = new SelfCommentDetailDialog();
            }
            // The dialog is shown only when it is not already added and the activity is resumed,
            // so a double click cannot add the same fragment twice.
            if (!mSelfCommentDetailDialog.isAdded() && isResume) {
                Bundle bundle = new Bundle();
                bundle.putIntegerArrayList("mSelfComments", mSelfCommentChartView.getStuList());
                bundle.putString("desktopId", presenter.getDeskTopId());
                bundle.putString("taskId", presenter.getTaskId());
                mSelfCommentDetailDialog.setArguments(bundle);
                mSelfCommentDetailDialog.show(getSupportFragmentManager(), "SelfAssessmentDetailDialog");
            }
        } else if (id == R.id.btn_total_correct_more) {
            // Tells the presenter whether the answer list currently holds any items, which it can
            // use when building the menu.
            presenter.showMorePopDialog(mBtnMore, mPoint, mAnswerListAdapter.getData().size() > 0 ? true : false);
        } else if (id == R.id.fl_choice_list_type) {
            presenter.showChoicePopupDialog(mTvListType);
        } else if (id == R.id.csb_submit_stu_num_correct_pagers) {
            // Reloads the first page and hides the new-submissions button; newStudentSubmitAnswer
            // makes it visible again when more students submit.
            presenter.queryFirstPageStudentAnswerList();
            mCsbNumRefreshList.setVisibility(View.GONE);
        } else if (id == R.id.btn_total_correct_search_student) {
            presenter.intStudentListDialog();
        } else if (id == R.id.btn_total_correct_total_submit) {
            // Asks for confirmation first. Only the second (confirm) button calls
            // openForcedSubmit(false, true); cancel does nothing.
            CommonNewInstanceDialogHelper.getInstance().setMsgContent("是否确定全部收取？")
                    .setFirstButtonText(getString(R.string.cancel)).setSecButtonText(getString(R.string.confirm))
                    .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {
                        }

                        @Override
                        public void secButtonClick() {
                            presenter.openForcedSubmit(false, true);
                        }
                    }).show();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 当正在上传文件时，关闭界面的提醒
     */
    private void closeActivityBeforeRemind() {
        // If UploadReplyManager reports an upload in progress, the user chooses: the first button
        // keeps uploading and stays on the screen, the second cancels the upload and then
        // finishes. With no upload running, the activity finishes at once. onBackPressed uses the
        // same path.
        if (UploadReplyManager.getInstance().isUploading()) {
            HLog.d(TAG, "closeActivityBeforeRemind: 正在上传批改文件中，退出将取消上传");
            CommonNewInstanceDialogHelper.getInstance().setTitle("").setMsgContent("正在上传批改文件中，退出将取消上传...")
                    .setFirstButtonText("继续上传")
                    .setSecButtonText("确定退出")
                    .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                        @Override
                        public void firstButtonClick() {

                        }

                        @Override
                        public void secButtonClick() {
                            UploadReplyManager.getInstance().cancelUploadFile();
                            finish();
                        }
                    }).show();
        } else {
            finish();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps are ignored when they come too quickly, when the device is offline, or while either
        // list is refreshing, so an item is not opened while its list is being replaced.
        if (QuickClickCheckHelper.getInstance().interceptMiddleQuickClickEvent()) {
            return;
        }
        if (getHasNoNetWorkStatus()) {
            return;
        }
        if (mSwipeRefreshLayout.isRefreshing() || mRemarkSwipeRefreshLayout.isRefreshing()) {
            return;
        }
        try {
            if (adapter instanceof TotalCorrectMultiAnswersAdapter) {
                TotalCorrectMultiAnswersAdapter answerListAdapter = (TotalCorrectMultiAnswersAdapter) adapter;
                // Position 0 of the main adapter is a header item (its bean carries the
                // TotalCorrectAnswerHeadBean updated in startModifySuccess). Tapping it opens the
                // modify-detail dialog for a modify list and the student list dialog otherwise.
                // Other positions open single correction with false; remark items pass true.
                if (position == 0) {
                    //点击头部
                    if (answerListAdapter.isModifyList()) {
                        showStudentModifyDetailDialog();
                    } else {
                        presenter.intStudentListDialog();
                    }
                } else {
                    SimpleStuAnswersBean bean = mAnswerListAdapter.getItem(position);
                    if (bean != null) {
                        presenter.startSingleCorrectActivity(false, bean.getStuId());
                    }
                }
            } else if (adapter instanceof TotalCorrectMarkAnswerListAdapter) {
                SimpleStuAnswersBean bean = mRemarkAnswerListAdapter.getItem(position);
                if (bean != null) {
                    presenter.startSingleCorrectActivity(true, bean.getStuId());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initStudentAnswerList(List<SimpleStuAnswersBean> list, boolean scoreIsOpen) {
        // Replaces the whole list with a first page. It stops the spinner and sets the score flag
        // before setNewData so the new items are bound with it. It then turns off load-more if the
        // page does not fill the screen and releases the query guard.
        mSwipeRefreshLayout.setRefreshing(false);
        mAnswerListAdapter.setScoreIsOpen(scoreIsOpen);
        mAnswerListAdapter.setNewData(list);
        mAnswerListAdapter.disableLoadMoreIfNotFullPage();
        mIsQuerying = false;
    }

    @Override
    public void sendAllReply() {
        presenter.sendAllReply(mProgressBar);
    }

    @Override
    public void setScoreIsOpen(boolean scoreIsOpen) {
        // Same finishing steps as initStudentAnswerList without replacing the data, for a response
        // that only changes the score setting.
        mSwipeRefreshLayout.setRefreshing(false);
        mAnswerListAdapter.setScoreIsOpen(scoreIsOpen);
        mAnswerListAdapter.disableLoadMoreIfNotFullPage();
        mIsQuerying = false;
    }

    @Override
    public void updateReceiveAndUnReceiveTextMsg(String receiveAndUnReceiveTextMsg) {
        // mTvEmptyViewInfo exists only after an empty view has been inflated; before that the text
        // update is skipped.
        if (mTvEmptyViewInfo != null) {
            mTvEmptyViewInfo.setText(receiveAndUnReceiveTextMsg);
        }
    }

    @Override
    public void showStudentLikeDetailDialog(String byLikeStuName, ArrayList<Integer> likeStuIdList) {
        try {
            if (mStudentLikeDetailDialog == null) {
                mStudentLikeDetailDialog = new StudentLikeDetailDialog();
            }
            // Returns early if the dialog is already shown or the activity is not resumed, so the
            // same fragment is never added twice.
            if (mStudentLikeDetailDialog.isAdded() || !isResume) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("by_like_stu_name", byLikeStuName);
            bundle.putIntegerArrayList("like_stu_id_list", likeStuIdList);
            mStudentLikeDetailDialog.setArguments(bundle);
            mStudentLikeDetailDialog.show(getSupportFragmentManager(), "StudentLikeDetailDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showStudentModifyDetailDialog() {
        try {
            if (mStudentModifyDetailDialog == null) {
                mStudentModifyDetailDialog = new StudentModifyDetailDialog();
            }
            if (mStudentModifyDetailDialog.isAdded() || !isResume) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("taskId", presenter.getTaskId());
            mStudentModifyDetailDialog.setArguments(bundle);
            mStudentModifyDetailDialog.show(getSupportFragmentManager(), "mStudentModifyDetailDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setSearchStudentBtnVisibility(boolean visibility) {
        mBtnSearchStudent.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubmitTotalBtnVisibility(boolean visibility) {
        mBtnSubmitTotal.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSelfCommentChartViewData(boolean visibility, ArrayList<Integer> list, int unSelfNum) {
        mSelfCommentChartView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        // The data is applied even when the chart is hidden.
        mSelfCommentChartView.setData(list, unSelfNum);
    }

    @Override
    public void setSlidingDrawerVisibility(boolean visibility) {
        // Hides the drawer with INVISIBLE rather than GONE, so it keeps its layout space.
        mSlidingDrawer.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setChoiceListTypeVisibility(boolean visible) {
        //设置切换列表类型的显示与隐藏
        mFlListType.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMoreButtonVisibility(boolean visibility) {
        mBtnMore.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startModifySuccess(long localStartTime, int correctState) {
        // With items present, the header bean at index 0 gets the start time and correct state 2,
        // and only that row is redrawn. With an empty list, the empty view's text and live clock
        // start counting from localStartTime instead. Either way the new-submissions button is
        // hidden.
        try {
            if (mAnswerListAdapter != null) {
                List<SimpleStuAnswersBean> data = mAnswerListAdapter.getData();
                if (data.size() > 0) {
                    TotalCorrectAnswerHeadBean headBean = data.get(0).getTotalCorrectAnswerHeadBean();
                    headBean.setCurrentTime(localStartTime);
                    headBean.setCorrectState(2);
                    mAnswerListAdapter.notifyItemChanged(0);
                } else {
                    HLog.d(TAG, "updateEmptyStudentAnswerList: startTime=" + localStartTime);
                    mTvEmptyViewInfo.setText("学生正在解题中...");
                    mTimeClockView.setBaseTime(localStartTime);
                    mTimeClockView.setTextColor(R.color.color_333333);

                    mTimeClockView.start();
                }
            }
            mCsbNumRefreshList.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimeClockView != null) {
            mTimeClockView.stop();
        }
    }

    @Override
    public void initListAdapterHandWriting(boolean handWriting) {
        if (mAnswerListAdapter != null) {
            mAnswerListAdapter.setHandWriting(handWriting);
        }
        if (mRemarkAnswerListAdapter != null) {
            mRemarkAnswerListAdapter.setHandWriting(handWriting);
        }
    }

    @Override
    public void initMaterialButton(boolean modifiable, String taskId, int taskType, MaterialInfoEntity materialInfoEntity) {
        // The watch-material button appears only when material info exists and taskType is neither
        // 2 nor 3; the memo comes from the launching intent's "taskMemo" extra.
        if (materialInfoEntity != null && taskType != 2 && taskType != 3) {
            mBtnWatchMaterial.setVisibility(View.VISIBLE);
            mBtnWatchMaterial.initMaterialTaskData(modifiable, taskId, materialInfoEntity
                    , getIntent().getStringExtra("taskMemo"));
        } else {
            mBtnWatchMaterial.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateStudentAnswerInfo(int stuId, SimpleStuAnswersBean answerBean) {
        // Starts at index 1 to skip the header item and replaces the first bean whose stuId
        // matches. Example: stuId 42 found at index 5 gives setData(5, answerBean); with no match,
        // nothing changes.
        List<SimpleStuAnswersBean> answerBeanData = mAnswerListAdapter.getData();
        for (int i = 1; i < answerBeanData.size(); i++) {
            if (answerBeanData.get(i).getStuId() == stuId) {
                mAnswerListAdapter.setData(i, answerBean);
                break;
            }
        }
    }

    @Override
    public void startModifyDelay() {
        if (mBtnSubmitTotal != null) {
            // Posts through the submit button's handler, so it needs the view to exist; after 5000
            // ms it asks the presenter to start total modification with false.
            mBtnSubmitTotal.postDelayed(() -> {
                presenter.startTotalModify(false);
            }, 5000);
        }
    }

    @Override
    public void clearAnswerList(boolean isModifyList) {
        // Records whether this is a modify list, so a later header tap in onItemClick opens the
        // right dialog. The data is then cleared in place.
        if (mAnswerListAdapter != null) {
            mAnswerListAdapter.setIsModifyList(isModifyList);
            mAnswerListAdapter.getData().clear();
            mAnswerListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void addStudentAnswerList(List<SimpleStuAnswersBean> list) {
        // The page size is treated as 12: a batch of fewer than 12 items, including an empty or
        // null batch, ends paging with loadMoreEnd; 12 or more are appended and loadMoreComplete
        // keeps paging on. Example: 12 items continue, 7 items end.
        if (list == null || list.size() == 0 || list.size() < 12) {
            if (list != null) {
                mAnswerListAdapter.addData(list);
            }
            HLog.d(TAG, "addStudentAnswerList: loadMoreEnd");
            mAnswerListAdapter.loadMoreEnd();
        } else {
            mAnswerListAdapter.addData(list);
            mAnswerListAdapter.loadMoreComplete();
            HLog.d(TAG, "addStudentAnswerList: loadMoreComplete");
        }
        mIsQuerying = false;
    }

    @Override
    public void addRemarkStudentAnswerList(boolean isRefresh, List<SimpleStuAnswersBean> list) {
        try {
            // A refresh replaces the remark list and stops its spinner. A next page follows the
            // same end-or-continue rule as the main list, with 8 as the page size: 8 items
            // continue, 5 end.
            if (isRefresh) {
                mRemarkSwipeRefreshLayout.setRefreshing(false);
                mRemarkAnswerListAdapter.setNewData(list);
                mRemarkAnswerListAdapter.disableLoadMoreIfNotFullPage();
            } else {
                if (list == null || list.size() == 0 || list.size() < 8) {
                    if (list != null) {
                        mRemarkAnswerListAdapter.addData(list);
                    }
                    mRemarkAnswerListAdapter.loadMoreEnd();
                } else {
                    mRemarkAnswerListAdapter.addData(list);
                    mRemarkAnswerListAdapter.loadMoreComplete();
                }
            }
            mIsQueryingRemark = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryStudentAnswerFail(boolean isRefresh, boolean isRemark) {
        // isRemark picks which list failed. A failed refresh only stops its spinner, a failed page
        // shows the adapter's load-more failure, and the guard is released either way so the user
        // can retry.
        try {
            if (isRemark) {
                if (isRefresh) {
                    mRemarkSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mRemarkAnswerListAdapter.loadMoreFail();
                }
                mIsQueryingRemark = false;
            } else {
                if (isRefresh) {
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mAnswerListAdapter.loadMoreFail();
                }
                mIsQuerying = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setBtnSubmitTotalEnable(boolean enable) {
        mBtnSubmitTotal.setEnabled(enable);
    }

    @Override
    public void stopTimeClock(long usedTime, int correctState) {
        // The clock is greyed and stopped before the used time and correct state are written into
        // the header item, which is then redrawn on its own; an empty list skips the header
        // update.
        if (mTimeClockView != null) {
            mTimeClockView.setTextColor(R.color.color_AAAAAA);
            mTimeClockView.stop();
        }
        List<SimpleStuAnswersBean> data = mAnswerListAdapter.getData();
        if (data.size() > 0) {
            TotalCorrectAnswerHeadBean headBean = data.get(0).getTotalCorrectAnswerHeadBean();
            headBean.setCostTime(usedTime);
            headBean.setCorrectState(correctState);
            mAnswerListAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public void initTotalEmptyStudentAnswerList(boolean preparing, boolean takingFinalScore, long localStartTime, long usedTime, int openNum, int stuUnReceived) {
        // Each call inflates a fresh empty view and repoints mTvEmptyViewInfo and mTimeClockView
        // at it, so later timer calls act on the newest layout.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_total_correct_empty_student_answer, null);
        mTvEmptyViewInfo = view.findViewById(R.id.tv_total_correct_info);
        mTimeClockView = view.findViewById(R.id.tcv_total_correct_empty_answer);
        mAnswerListAdapter.setEmptyView(view);
        try {
            mSwipeRefreshLayout.setRefreshing(false);
            // There are three cases. While preparing, the clock is fixed at 0. While the final
            // score is taken, it is fixed at usedTime capped at 1,800,000 ms (30 minutes).
            // Otherwise it runs live from localStartTime until 30 minutes have passed, and after
            // that it is fixed at 30 minutes. Example: started 10 minutes ago, 600,000 ms, so the
            // clock is live.
            if (preparing) {
                mTimeClockView.setRegularTime(0);
                mTvEmptyViewInfo.setText(R.string.you_are_preparing_for_the_lesson);
                mTimeClockView.setTextColor(R.color.color_AAAAAA);
            } else {
                mTvEmptyViewInfo.setText(Utils.getString(R.string.num_of_receive_and_unreceive, openNum, stuUnReceived));
                if (takingFinalScore) {
                    //定时停留在某个时间点
                    mTimeClockView.setRegularTime(Math.min(usedTime, 1800000));
                    mTimeClockView.setTextColor(R.color.color_AAAAAA);
                } else {
                    if (System.currentTimeMillis() - localStartTime >= 1800_000) {
                        mTimeClockView.setRegularTime(1800_000);
                        mTimeClockView.setTextColor(R.color.color_AAAAAA);
                    } else {
                        mTimeClockView.setBaseTime(localStartTime);

                        HLog.d("mTimeClockView 进入桌面", "initTimeClockView: localStartTime=" + localStartTime);
                        mTimeClockView.setTextColor(R.color.color_333333);

                        mTimeClockView.start();
                    }
                }
            }
            mIsQuerying = false;
            // The data is cleared after the empty view is attached, so the adapter shows that
            // view.
            mAnswerListAdapter.getData().clear();
            mAnswerListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initOtherEmptyStudentAnswerList(String unReceived) {
        // The empty case with no timer uses a different layout showing the given text; the data is
        // cleared so that view appears.
        try {
            mSwipeRefreshLayout.setRefreshing(false);
            View view = LayoutInflater.from(this).inflate(R.layout.layout_total_correct_empty_uncorrect, null);
            TextView tvEmptyView = view.findViewById(R.id.tv_total_correct_empty_un_correct);
            tvEmptyView.setText(unReceived);
            mAnswerListAdapter.setEmptyView(view);
            mIsQuerying = false;
            mAnswerListAdapter.getData().clear();
            mAnswerListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showRemindClearDataDialog() {
        // Any earlier dialog under this tag is removed first, so only one is showing. The new one
        // is added with commitAllowingStateLoss so adding it after the state is saved does not
        // throw. Confirming closes the final score and dismisses the dialog.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("RemindClearDataDialog");
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commit();
        }

        MessageDialogFragment dialog = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190);
        dialog.setIsSingleButton(false)
                .setContentInfo(R.string.close_final_score_will_clear_student_final_score_data, R.color.color_333333, R.dimen.dp_24)
                .setOnDoubleBtnTextInfo(R.string.confirm, R.color.comm_btn_menu_text_color, R.dimen.dp_24, R.string.cancel, R.color.color_666666, R.dimen.dp_24)
                .setOnConfirmClickListener(() -> {
                    presenter.closeFinalScore();
                    dialog.dismiss();
                });
        fragmentManager.beginTransaction()
                .add(dialog, "RemindClearDataDialog")
                .commitAllowingStateLoss();
    }

    @Override
    public void newStudentSubmitAnswer(int openNum) {
        // Shows how many new students have submitted; tapping the button reloads the first page
        // and hides it.
        mCsbNumRefreshList.setVisibility(View.VISIBLE);
        mCsbNumRefreshList.setText(getString(R.string.new_hand_stu_num, openNum));
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_activity_total_correct;
    }

    @Override
    public void initView() {
        // The order matters: the presenter reads the intent first so getTaskId works, views are
        // found before listeners and adapters use them, and the first query runs only once the
        // adapters exist to receive its callbacks.
        presenter.initIntent(getIntent());
        findViews();

        setImageViewDrawable();

        setListener();

        presenter.queryFirstPageStudentAnswerList();
        PrePareToolManager.prepareSynFinish(presenter.getTaskId());
    }

    private void findViews() {
        mProgressBar = findViewById(R.id.progress_bar_total_correct_pagers);
        mBtnClose = findViewById(R.id.btn_total_correct_pagers_close);
        //看课按钮
        mBtnWatchMaterial = findViewById(R.id.btn_total_correct_watch_material);
        mCsbNumRefreshList = findViewById(R.id.csb_submit_stu_num_correct_pagers);
        //切换列表类型
        mFlListType = findViewById(R.id.fl_choice_list_type);
        mTvListType = findViewById(R.id.tv_choice_list_type);
        //自评查看按钮
        mSelfCommentChartView = findViewById(R.id.btn_total_correct_horizontal_chart_view);


        mBtnMore = findViewById(R.id.btn_total_correct_more);
        mBtnSubmitTotal = findViewById(R.id.btn_total_correct_total_submit);

        mSlidingDrawer = findViewById(R.id.drawer_total_left_drawer);
        mBtnLeftDrawerHandle = findViewById(R.id.iv_total_left_drawer_handle);
        mBtnSearchStudent = findViewById(R.id.btn_total_correct_search_student);
        mSwipeRefreshLayout = findViewById(R.id.srl_total_correct_pagers_list);
        mRvAnswerList = findViewById(R.id.rv_total_correct_pagers_list);

        mRemarkSwipeRefreshLayout = findViewById(R.id.srl_remark_student_answer_list);
        mRvRemarkList = findViewById(R.id.rv_remark_student_answer_list);
    }

    private void setImageViewDrawable() {
        mBtnMore.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.common_more_icon));
        mBtnSearchStudent.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.search_student_name));
    }

    private void setListener() {
        mBtnClose.setOnClickListener(this);
        mCsbNumRefreshList.setOnClickListener(this);
        mFlListType.setOnClickListener(this);
        mBtnMore.setOnClickListener(this);
        mBtnSearchStudent.setOnClickListener(this);
        mBtnSubmitTotal.setOnClickListener(this);
        mSelfCommentChartView.setOnClickListener(this);

        setListAdapter();
    }

    private void setListAdapter() {
        // Three columns, and the span lookup returns 1 for every position, so the header item
        // takes a single cell like any answer.
        mRvAnswerList.setLayoutManager(new GridLayoutManager(this, 3));
        mAnswerListAdapter = new TotalCorrectMultiAnswersAdapter(this, null, presenter);
        mAnswerListAdapter.setSpanSizeLookup((gridLayoutManager, position) -> 1);
        mRvAnswerList.setAdapter(mAnswerListAdapter);
        mAnswerListAdapter.setOnItemClickListener(this);
        mAnswerListAdapter.setOnLoadMoreListener(() -> {
            // Loads the next page only when no query is in flight and no refresh is running.
            // Otherwise loadMoreComplete resets the footer so scrolling can trigger it again
            // later.
            if (!mIsQuerying && !mSwipeRefreshLayout.isRefreshing()) {
                presenter.queryNextPageStudentAnswerList();
                mIsQuerying = true;
            } else {
                mAnswerListAdapter.loadMoreComplete();
            }
        }, mRvAnswerList);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // When offline or while a query is running, the pull is cancelled by turning the
            // spinner off instead of starting a second request.
            if (!getHasNoNetWorkStatus() && !mIsQuerying) {
                mSwipeRefreshLayout.setRefreshing(true);
                mIsQuerying = true;
                presenter.queryFirstPageStudentAnswerList();
                mCsbNumRefreshList.setVisibility(View.GONE);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        mAnswerListAdapter.disableLoadMoreIfNotFullPage();

        // The remark list gets one fixed empty view here, unlike the main list, whose empty view
        // is rebuilt by the presenter callbacks.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_total_correct_remark_empty_uncorrect, null);
        mRvRemarkList.setLayoutManager(new GridLayoutManager(this, 2));
        mRemarkAnswerListAdapter = new TotalCorrectMarkAnswerListAdapter(R.layout.layout_total_correct_item, null, presenter);
        mRemarkAnswerListAdapter.setEmptyView(view);
        mRvRemarkList.setAdapter(mRemarkAnswerListAdapter);
        mRemarkAnswerListAdapter.setOnItemClickListener(this);
        mRemarkAnswerListAdapter.setOnLoadMoreListener(() -> {
            if (!mIsQueryingRemark && !mRemarkSwipeRefreshLayout.isRefreshing()) {
                presenter.queryNextPageRemarkStudentAnswerList();
                mIsQueryingRemark = true;
            } else {
                mRemarkAnswerListAdapter.loadMoreComplete();
            }
        }, mRvRemarkList);
        mRemarkAnswerListAdapter.disableLoadMoreIfNotFullPage();

        mBtnSearchStudent.setOnClickListener(this);
        mSlidingDrawer.setOnDrawerCloseListener(() -> mBtnLeftDrawerHandle.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_total_correct_open_drawer)));
        // Opening the drawer always reloads the first remark page and swaps the handle icon;
        // closing only swaps the icon back.
        mSlidingDrawer.setOnDrawerOpenListener(() -> {
            presenter.queryFirstPageRemarkStudentAnswerList();
            mBtnLeftDrawerHandle.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.simple_total_correct_close_drawer));
        });
        mRemarkSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Mirrors the main list's pull-to-refresh, using the remark query guard and spinner.
            if (!getHasNoNetWorkStatus() && !mIsQueryingRemark) {
                mIsQueryingRemark = true;
                mRemarkSwipeRefreshLayout.setRefreshing(true);
                presenter.queryFirstPageRemarkStudentAnswerList();
            } else {
                mRemarkSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public TotalCorrectPresenter initPresenter() {
        return new TotalCorrectPresenter();
    }

    @Override
    public void showStudentListDialog(int type, String taskId, int workState) {
        try {
            // Uses the fragment manager of AppManager's current activity and removes any dialog
            // already under this tag, so repeated requests replace the old list rather than
            // stacking.
            FragmentManager fragmentManager = AppManager.getAppManager().currentActivity().getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("StudentListDialogFragment");
            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
            WorkListDialogFragment dialog = WorkListDialogFragment.newInstance(type, workState, taskId);
            // The dialog is dismissed before the quick-click and network checks, so a dropped tap
            // still closes it. Only type 1 goes on to open single correction.
            dialog.setOnItemClickListener2((stuId, isRemark) -> {
                dialog.dismissAllowingStateLoss();
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return;
                }
                if (getHasNoNetWorkStatus()) {
                    return;
                }
                if (type == 1) {
                    presenter.startSingleCorrectActivity(stuId, isRemark);
                }
            });
            if (!dialog.isAdded() && isResume) {
                dialog.setType(type);

                //添加dialog
                fragmentManager.beginTransaction().add(dialog, "StudentListDialogFragment")
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Records the touch position on ACTION_DOWN before the event is dispatched, so the click
        // handler that follows sees the point of the tap.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPoint.x = (int) event.getRawX();
            mPoint.y = (int) event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onMsgEvent(String type, Object content) {
        super.onMsgEvent(type, content);
        // The base class handles every message first. The two prepare-sync messages are finished
        // here with the current task id, and all other types are forwarded to the presenter.
        if ("prepare_existence_syn".equals(type)) {
            PrePareToolManager.prepareSynFinish(presenter.getTaskId());
        } else if ("prepare_tool_class_syn".equals(type)) {
            PrePareToolManager.classSynFinish(this, (PrePareToolAction.PrePareToolTaskModule) content, presenter.getTaskId());
        } else {
            presenter.onMsgEvent(type, content);
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses go through the same upload check as the close button instead of finishing
        // directly.
        closeActivityBeforeRemind();
    }
}
