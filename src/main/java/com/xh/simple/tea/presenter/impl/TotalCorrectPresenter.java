/*
 * Drives the teacher's whole-class correction screen for one task. Each list request (12 rows per
 * page for answers, 8 for remarked answers) goes to the model, and the matching Success or Failed
 * method then fills the view. The first page of answers also reads the cached answer sheet to
 * build a header row, counters and button states. Menu actions, permission switches, forced
 * hand-in and new modify rounds all change shared state: the page indexes, the filter and sort
 * tags, the round count and the permission flags. `onMsgEvent` applies channel messages for this
 * task to the local store and the view, and every view call is guarded because the view can be
 * null.
 */
package com.xh.simple.tea.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.comm.bean.SendReplyInfoBean;
import com.xh.comm.bean.channel.LookOtherPermissionChannelBean;
import com.xh.comm.bean.channel.RemarkChannelBean;
import com.xh.comm.bean.channel.SubmitWorkChannelBean;
import com.xh.comm.manager.UploadReplyManager;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.manager.TeaForceHandInManager;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.simple.comm.IStudentLikeDetailClickObserver;
import com.xh.simple.tea.bean.ReceiveStudentCountChannelBean;
import com.xh.simple.tea.bean.RemarkAnswerReqBean;
import com.xh.simple.tea.bean.StringLevelItem;
import com.xh.simple.tea.model.ITotalCorrectModel;
import com.xh.simple.tea.model.impl.TotalCorrectModel;
import com.xh.simple.tea.presenter.ITotalCorrectPresenter;
import com.xh.simple.tea.ui.ITotalCorrectView;
import com.xh.simple.tea.ui.impl.SimpleTeaAnswerTeaActivity;
import com.xh.simple.tea.ui.impl.SingleCorrectActivity;
import com.xh.simple.tea.weiget.ChoiceListTypePopupManager;
import com.xh.simple.tea.weiget.SimpleExtendMenu;
import com.xh.simple_module.R;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.tea.bean.TotalCorrectAnswerHeadBean;
import com.xh.tea.bean.other.CorrectStudentChannelBean;
import com.xh.tea.bean.other.UpdateTagChannelBean;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.bean.req.StartModifyReqBean;
import com.xh.tea.bean.req.TeacherGetTotalAnswerListReqBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;
import com.xh.tea.intentservice.AudioDownLoadBean;
import com.xh.tea.manager.CorrectChannelManager;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 总批页
 */
public class TotalCorrectPresenter extends XhBasePresenter<ITotalCorrectView> implements ITotalCorrectPresenter, IStudentLikeDetailClickObserver {
    /**
     * In the fields below, `mPageIndex` and `mRemarkPageIndex` hold the next page to request after
     * a success, not the page on screen. `mSortTag` takes only 0, 3, 1 or 4 (menu items 4 to 7).
     * `mFilterType` holds positions 0 to 3 of the list-type popup. `mSubmitStudents` holds
     * distinct student ids seen since the last list reset or modify round.
     */
    private static final String TAG = "TotalCorrectPresenter";
    //标识列表的类型，0-全部作答，1-已批学生，2-未批学生，3-已修改
    private int mFilterType;
    //当前分页数据的页码，从0开始
    private int mPageIndex;
    //标签当前第几页数据，从0开始
    private int mRemarkPageIndex;
    //已接收(已提交)学生的人数
    private int mReceiveStuNum;
    //当前学生得分，是否开启了终评，默认false
    private boolean mScorePermission;
    //是否允许学生查看其他学生的答案列表，默认 false
    private boolean mLookAnswerListPermission;
    // 是否已经开启了全部收取
    private boolean mForcedSubmitIsOpen;
    //是否准备课的桌面(准备课桌面->点击总批按钮的时候桌面时准备课桌面)
    private boolean mIsPrepareDesktop;
    //总批页的数据模型
    private ITotalCorrectModel mModel;
    //预览模式
    private boolean mIsPreviewMode;
    //学生答案列表页面的头部信息
    private TotalCorrectAnswerHeadBean mCorrectAnswerHeadBean;
    //下拉框列表
    private ChoiceListTypePopupManager mPopupWindowManager;
    //更多按钮扩展列表PopWindow
    private SimpleExtendMenu mSimpleExtendMenu;
    //修改次数
    private int mModifyCount;
    //总批任务id
    private String mTaskId;
    //作业类型
    private int mTaskType;
    //备注
    private String memo;
    //当前学生列表的的排序类型，默认按提交顺序排序（按时间正序）
    private int mSortTag;
    //已提交的学生id列表
    private List<Integer> mSubmitStudents = new ArrayList<>();
    //总提交人数
    private int mTotalStuCount;

    public TotalCorrectPresenter() {
        // The model gets this presenter at construction, and no list is changed here directly:
        // list changes happen only in the success callbacks further down.
        mModel = new TotalCorrectModel(this);
    }

    public String getTaskId() {
        return mTaskId;
    }

    @Override
    public void initIntent(Intent intent) {
        // Missing extras fall back to null for the id and memo, -1 for the task type and false for
        // preview mode.
        mTaskId = intent.getStringExtra("taskId");
        mTaskType = intent.getIntExtra("taskType", -1);
        memo = intent.getStringExtra("taskMemo");
        mIsPreviewMode = intent.getBooleanExtra("class_task_preview", false);
        // The prepare desktop is assumed only outside preview mode and when the classroom view
        // pager's default position is 0. This flag later hides search, list type, forced hand-in
        // and the self-comment chart.
        mIsPrepareDesktop = !mIsPreviewMode && ClassRoomConfig.getInstance().getClassRoomViewpagerDefaultPosition() == 0;
    }

    @Override
    public void intStudentListDialog() {
        if (mView == null) {
            return;
        }
        mView.showStudentListDialog(1, mTaskId, 4);
    }

    @Override
    public void startSingleCorrectActivity(boolean isStudentListDialog, int currentStuId) {
        // `mView` is cast to `BaseActivity`, so the view must be an activity. Opened from the
        // student list dialog, the filter argument is replaced by 4; otherwise the current list
        // filter and sort tag are passed on.
        SingleCorrectActivity.startSingleCorrectActivity((BaseActivity) mView, mTaskId, mTaskType, mSortTag, currentStuId, memo, isStudentListDialog ? 4 : mFilterType);
    }

    @Override
    public void startSingleCorrectActivity(int aid, boolean isCurrentIndex) {
        // Unlike the other overload, this one puts 4 or 0 in the sort position depending on
        // `isCurrentIndex` and always passes filter 0.
        SingleCorrectActivity.startSingleCorrectActivity((BaseActivity) mView, mTaskId, mTaskType, isCurrentIndex ? 4 : 0, aid, memo, 0);
    }

    @Override
    public void queryFirstPageStudentAnswerList() {
        //清空数据
        mPageIndex = 0;
        //重置已提交的学生
        mSubmitStudents.clear();
        // Clearing `mSubmitStudents` restarts the "new submissions" counter that `onMsgEvent`
        // reports, so every full reload (filter change, sort change, after sending replies) resets
        // it.
        queryNextPageStudentAnswerList();
    }

    @Override
    public void queryNextPageStudentAnswerList() {
        // The progress dialog shown here is hidden by the success callback, by
        // `initFirstListData`'s `onResult` or by the failure callback.
        CommonDialogHelper.getInstance().showProgress(false);
        // Each request carries the current filter and sort tag, so changing either must be
        // followed by a reload from page 0 to keep the rows consistent.
        TeacherGetTotalAnswerListReqBean reqBean = new TeacherGetTotalAnswerListReqBean(mTaskId, mPageIndex, 12, mFilterType, mSortTag);
        mModel.queryOnePageStudentAnswerList(reqBean);
    }

    @Override
    public void queryOnePageStudentAnswerListSuccess(int page, List<SimpleStuAnswersBean> list) {
        // Page 0 is handed to the asynchronous header setup, which increments the index when it
        // finishes. Any other page is appended and the index increments at once. For example, a
        // success for page 2 appends rows and leaves `mPageIndex` at 3 for the next request.
        mPageIndex = page;
        if (mPageIndex == 0) {
            //头部的信息，数据
            initFirstListData(list);
        } else {
            if (mView != null) {
                mView.addStudentAnswerList(list);
            }
            //页码+1，加载下一页
            mPageIndex++;
        }
        CommonDialogHelper.getInstance().hideProgress();
    }

    private void initFirstListData(List<SimpleStuAnswersBean> answerList) {
        // `call` gathers everything from the local answer-sheet store into the task's own fields,
        // and `onResult` applies those values to the view. The fields carry data between the two
        // steps.
        new AbstractRxAsyncTask<Integer>() {

            private ShortAnswerSheetBean mAnswerSheetBean;
            private Map<Integer, Integer> mCorrectMap;
            private Map<Integer, Integer> mSubmitMap;
            private Map<Integer, Integer> mViewedMap;
            private Map<Integer, Integer> mSelfCommentMap;
            private long mLocalStartTime;
            private long mCostTime;
            private boolean isHandWriting;
            private long mEndTime;
            private int mTotalListSize;
            private MaterialInfoEntity mMaterialInfoEntity;

            @Override
            protected Integer call() {

                // A null list counts as zero answers, which decides below whether a header bean is
                // built.
                int answersCount = answerList == null ? 0 : answerList.size();

                //总批页相关信息
                mAnswerSheetBean = TeacherAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId);
                // Without a cached sheet every field keeps its default, and `onResult` only
                // advances the page index.
                if (mAnswerSheetBean != null) {
                    //总数
                    mTotalListSize = mAnswerSheetBean.getTotalCount();
                    //提交,未提交的总数，已提交，已批改
                    mSubmitMap = mAnswerSheetBean.getSubmitMap();
                    //正对headview
                    mCorrectMap = mAnswerSheetBean.getCorrectedMap();
                    //自评结果
                    mSelfCommentMap = mAnswerSheetBean.getSelfCommentMap();
                    //查看情况
                    mViewedMap = mAnswerSheetBean.getViewedMap();
                    // 是否允许学生查看分数
                    mScorePermission = mAnswerSheetBean.getFinalScoreStart();
                    //是否开启了修改
                    boolean modifyStart = mAnswerSheetBean.getModifyStart();
                    //修改次数
                    mModifyCount = mAnswerSheetBean.getModifyCount();
                    //判断答题卡类型
                    isHandWriting = mAnswerSheetBean.getWriteType() == 0;
                    mEndTime = mAnswerSheetBean.getEndTime();
                    // Forced hand-in is treated as open whenever the sheet has a nonzero end time.
                    // In the lines that follow, the server creation time is moved onto the local
                    // clock. For example, server now 10,000, local now 9,000 and created 4,000
                    // gives a local start of 3,000. The cost time is end minus creation.
                    mForcedSubmitIsOpen = mEndTime != 0;
                    //查询当前的作业的材料
                    mMaterialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
                    //服务端的参考开始时间
                    long createTime = mAnswerSheetBean.getCreateTime();
                    //本次的开始时间
                    mLocalStartTime = createTime - (mAnswerSheetBean.getNowTime() - System.currentTimeMillis());
                    //花费时间
                    mCostTime = mEndTime - createTime;
                    // The header bean is only rebuilt when this page has answers, so an empty page
                    // keeps any earlier header.
                    if (answersCount > 0) {
                        // Header state: forced hand-in open in round 0 gives 1, open in a later
                        // round gives 3, not open but modify started gives 2, otherwise 0. For
                        // example, end time 0 with modify started gives 2.
                        int state = mForcedSubmitIsOpen ? (mModifyCount == 0 ? 1 : 3) : (modifyStart ? 2 : 0);
                        mCorrectAnswerHeadBean = new TotalCorrectAnswerHeadBean(state, mLocalStartTime, mCostTime, mSubmitMap, mCorrectMap);
                    }
                    //是否可以查看其他学生答案，0-可以
                    mLookAnswerListPermission = mAnswerSheetBean.getStuSearch() == 0;
                }
                return answersCount;
            }

            @Override
            protected void onResult(Integer state) {
                CommonDialogHelper.getInstance().hideProgress();
                if (mView != null) {
                    // With no sheet nothing is shown, but the page index still advances as long as
                    // the view is attached.
                    if (mAnswerSheetBean != null) {
                        //初始自评占比数据
                        ArrayList<Integer> ranks = new ArrayList<>();
                        // Self-comment levels 3, 2, 1 and 0 become the four chart values, with
                        // missing keys counted as 0, and a value under key -1 replaces the last
                        // one. For example, {3:5, 2:4, 1:2, 0:1} gives [5, 4, 2, 1]. Adding -1:3
                        // gives [5, 4, 2, 3] and a total of 14.
                        if (mSelfCommentMap != null) {
                            int achieve = mSelfCommentMap.get(3) == null ? 0 : mSelfCommentMap.get(3);
                            int basic = mSelfCommentMap.get(2) == null ? 0 : mSelfCommentMap.get(2);
                            int partial = mSelfCommentMap.get(1) == null ? 0 : mSelfCommentMap.get(1);
                            int nonAchieve = mSelfCommentMap.get(0) == null ? 0 : mSelfCommentMap.get(0);
                            //键-1存在时取其值作为最后一项
                            if (mSelfCommentMap.get(-1) != null) {
                                nonAchieve = mSelfCommentMap.get(-1);
                            }
                            ranks.add(achieve);
                            ranks.add(basic);
                            ranks.add(partial);
                            ranks.add(nonAchieve);
                            // This sum is the student total shown by the chart and used as the
                            // fallback unreceived count for an empty list.
                            mTotalStuCount = achieve + basic + partial + nonAchieve;
                        }
                        //搜索学生
                        mView.setSearchStudentBtnVisibility(!mIsPreviewMode && !mIsPrepareDesktop);
                        //全部收取
                        mView.setSubmitTotalBtnVisibility(!mIsPreviewMode && !mIsPrepareDesktop);
                        //切换列表
                        mView.setSlidingDrawerVisibility(mTotalListSize != 0);
                        //列表类型
                        mView.setChoiceListTypeVisibility(!mIsPreviewMode && !mIsPrepareDesktop);
                        //更多按钮
                        mView.setMoreButtonVisibility(!mIsPreviewMode);
                        //自评统计数据
                        setSelfCommentChartViewData(ranks, mTotalListSize);
                        // An empty task shows one of two empty views: one with receive counts for
                        // the all-answers filter, or a "not available" text naming the other
                        // filter.
                        if (mTotalListSize == 0) {
                            //如果是全部作答，展示头部信息展示接收学生和未接收学生的信息
                            if (mFilterType == 0) {
                                //初始空视图本来是0 正在按照0的逻辑走
                                mReceiveStuNum = 0;
                                // With no viewed map, everyone in the self-comment total counts as
                                // unreceived and the received count stays 0.
                                int unReceiveStuNum = mTotalStuCount - mReceiveStuNum;
                                // When the viewed map exists, key 0 gives the unreceived count and
                                // key 1 the received count. The received count also becomes the
                                // floor used by the live receive-count messages.
                                if (mViewedMap != null) {
                                    unReceiveStuNum = mViewedMap.get(0);
                                    //已接收提交学生数
                                    mReceiveStuNum = mViewedMap.get(1);
                                }
                                // The first flag tells the empty view whether the page is
                                // read-only, which is true in preview mode or on the prepare
                                // desktop.
                                mView.initTotalEmptyStudentAnswerList(mIsPreviewMode || mIsPrepareDesktop, mForcedSubmitIsOpen, mLocalStartTime, mCostTime, mReceiveStuNum, unReceiveStuNum);
                            } else {  //其他列表类型
                                // Filter values outside 1 to 3 fall back to the plain empty string
                                // resource.
                                int resId = R.string.empty;
                                if (mFilterType == 1) {   //已批改
                                    resId = R.string.corrected_student;
                                } else if (mFilterType == 2) {  //未批改
                                    resId = R.string.uncorrect_student;
                                } else if (mFilterType == 3) {  //已修改
                                    resId = R.string.modified_student;
                                }
                                mView.initOtherEmptyStudentAnswerList(Utils.getString(R.string.not_available, Utils.getString(resId)));
                            }
                        } else {
                            // When answers exist, the header row is added before the list is given
                            // to the view.
                            initAnswerListWithHead(answerList);
                        }
                        //初始统计缩略图列表数据
                        mView.initListAdapterHandWriting(isHandWriting);
                        //联网资料按钮
                        mView.initMaterialButton(mIsPreviewMode, mTaskId, mTaskType, mMaterialInfoEntity);
                        //接收完成按钮（未结束收取时可用）
                        mView.setBtnSubmitTotalEnable(mEndTime == 0);
                    }
                    //页码+1，加载下一页
                    mPageIndex++;
                }
            }
        }.execute();

    }

    /**
     * 设置自评占比统计数据
     */
    private void setSelfCommentChartViewData(ArrayList<Integer> ranks, int size) {
        // The chart is shown only outside preview and the prepare desktop and only when the sheet
        // has answers. The view still gets the ranks either way.
        boolean visibility = !mIsPreviewMode && !mIsPrepareDesktop && size != 0;
        if (mView != null) {
            mView.setSelfCommentChartViewData(visibility, ranks, mTotalStuCount);
        }
    }

    private void initAnswerListWithHead(List<SimpleStuAnswersBean> answerList) {
        // Builds the first-page rows with the header bean as row one, tagged with type 1, followed
        // by the answers in server order.
        new AbstractRxAsyncTask<String>() {

            private List<SimpleStuAnswersBean> mStuAnswersBeanList;

            @Override
            protected String call() {
                // For a null or empty list the row list stays null and the view receives null.
                if (answerList != null && answerList.size() > 0) {
                    mStuAnswersBeanList = new ArrayList<>();
                    SimpleStuAnswersBean correctAnswerHeadBean = new SimpleStuAnswersBean(mCorrectAnswerHeadBean, 1);
                    mStuAnswersBeanList.add(correctAnswerHeadBean);
                    mStuAnswersBeanList.addAll(answerList);
                }
                return "";
            }

            @Override
            protected void onResult(String state) {
                if (mView != null) {
                    // The score permission is passed with the rows so the list can decide whether
                    // to show final scores.
                    mView.initStudentAnswerList(mStuAnswersBeanList, mScorePermission);
                }
            }
        }.execute();
    }

    @Override
    public void queryOnePageStudentAnswerListFailed() {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            // The flags tell the view whether the first page failed and whether it was the remark
            // list (false here).
            mView.queryStudentAnswerFail(mPageIndex == 0, false);
        }
    }

    @Override
    public void queryFirstPageRemarkStudentAnswerList() {
        //清空数据
        mRemarkPageIndex = 0;
        // Unlike the answer list, resetting the remark list does not touch the submitted-student
        // set.
        queryNextPageRemarkStudentAnswerList();
    }

    @Override
    public void queryNextPageRemarkStudentAnswerList() {
        // The desktop id depends on the prepare-desktop flag, the user id fills two positions, and
        // the page size is 8. The remark list reuses the same sort tag.
        RemarkAnswerReqBean reqBean = new RemarkAnswerReqBean(ClassRoomConfig.getInstance().getClassRoomId(),
                mIsPrepareDesktop ? ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId() : ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId(), mTaskId
                , ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getUserId(), mRemarkPageIndex, 8
                , mSortTag);
        mModel.queryOnePageRemarkStudentAnswerList(reqBean);
    }

    @Override
    public void queryOnePageRemarkStudentAnswerListSuccess(int page, List<SimpleStuAnswersBean> list) {
        // A null list leaves the index at the reported page, so the next request asks for that
        // page again. The first flag tells the view to replace the list rather than append.
        mRemarkPageIndex = page;
        if (mView != null && list != null) {
            mView.addRemarkStudentAnswerList(mRemarkPageIndex == 0, list);
            //页码+1，加载下一页
            mRemarkPageIndex++;
        }
        CommonDialogHelper.getInstance().hideProgress();
    }

    @Override
    public void queryOnePageRemarkStudentAnswerListFailed(int errorCode, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        // The toast shows the raw code and message from the failure.
        ToastUtils.showShort("拉取标注列表失败 code=" + errorCode + " msg=" + msg);
        if (mView != null) {
            // The first-page flag uses the remark index, and true marks the remark list.
            mView.queryStudentAnswerFail(mRemarkPageIndex == 0, true);
        }
    }

    @Override
    public void showChoicePopupDialog(TextView tvListType) {
        if (mView == null) {
            return;
        }
        // The popup manager is created once and then reused, but its items and listener are set
        // again on every call.
        if (mPopupWindowManager == null) {
            mPopupWindowManager = new ChoiceListTypePopupManager((Context) mView);
        }
        if (tvListType != null) {
            // The selected position becomes the filter type directly, so the string-array order
            // must match filter values 0 to 3.
            List<String> itemList = Arrays.asList(Utils.getContext().getResources().getStringArray(R.array.total_correct_list));
            mPopupWindowManager.initPopupWindow(tvListType, itemList);
            tvListType.setSelected(true);
            mPopupWindowManager.setItemSelectedListener(new ChoiceListTypePopupManager.OnItemSelectedListener() {

                @Override
                public void itemSelected(int position) {
                    tvListType.setText(itemList.get(position));
                    tvListType.setSelected(false);
                    mFilterType = position;
                    if (mView != null) {
                        // The view is told whether the new filter is the modified list (3) before
                        // the reload starts from page 0.
                        mView.clearAnswerList(mFilterType == 3);
                    }
                    queryFirstPageStudentAnswerList();
                }

                @Override
                public void onDialogDismiss() {

                    tvListType.setSelected(false);
                }
            });
        }
    }

    @Override
    public void showMorePopDialog(View view, Point point, boolean isFilterTypeAllAnswer) {
        if (mView == null) {
            return;
        }
        // The menu object is created once, but its items are rebuilt from the current sort and
        // permission state on every show.
        if (mSimpleExtendMenu == null) {
            mSimpleExtendMenu = new SimpleExtendMenu(Utils.getContext(), view);
        }
        // Menu ids map to sort tags: 4→0 (time ascending), 5→3 (time descending), 6→1 (likes), 7→4
        // (score). Any other id keeps the tag, but the list still reloads.
        mSimpleExtendMenu.setData(intExtendData(mIsPrepareDesktop, isFilterTypeAllAnswer), R.dimen.dp_250, R.dimen.dp_516).setOnChangeSortMethodListener(sortMethod -> {
            if (sortMethod == 4) {
                HLog.d(TAG, "itemSelected: 4按时间正序");
                mSortTag = 0;
            } else if (sortMethod == 5) {
                HLog.d(TAG, "itemSelected: 5按时间倒序");
                mSortTag = 3;
            } else if (sortMethod == 6) {
                HLog.d(TAG, "itemSelected: 6按点赞排序");
                mSortTag = 1;
            } else if (sortMethod == 7) {
                HLog.d(TAG, "itemSelected: 7按评分排序");
                mSortTag = 4;
            }
            mPageIndex = 0;
            if (mView != null) {
                queryFirstPageStudentAnswerList();
            }
        }).setOnItemSelectedListener(new SimpleExtendMenu.OnItemSelectedListener() {
            @Override
            public void itemSelected(int itemId) {
                // Item 0 sends all replies through the view, item 1 asks for confirmation and then
                // starts a modify round with forced hand-in, and item 2 opens the answer-setting
                // activity.
                if (itemId == 0) {
                    HLog.d(TAG, "itemSelected: 0全部发还");
                    if (mView != null) {
                        mView.sendAllReply();
                    }
                } else if (itemId == 1) {
                    HLog.d(TAG, "itemSelected: 1全部修正");
                    CommonNewInstanceDialogHelper.getInstance()
                            .setMsgContent("开启后将会默认全部收取学生作业！")
                            .setFirstButtonText(Utils.getString(R.string.cancel))
                            .setSecButtonText(Utils.getString(R.string.confirm))
                            .setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
                                @Override
                                public void firstButtonClick() {
                                }

                                @Override
                                public void secButtonClick() {
                                    // Passing true makes `startTotalModify` run forced hand-in
                                    // first when it is not yet open.
                                    startTotalModify(true);
                                }
                            }).show();
                } else if (itemId == 2) {
                    HLog.d(TAG, "itemSelected: 2设答案");
                    startEditTeaAnswerActivity();
                }
            }

            @Override
            public void onDialogDismiss() {
            }
        }).setOtherPermissionSwitch(new SimpleExtendMenu.OnOtherPermissionSwitchListener() {
            @Override
            public void onOtherPermissionSwitch(int resId, boolean open) {
                // Switch 9 calls the server with 1 or 0 for the look-at-others permission. Switch
                // 10 goes through the score-permission flow, which may first ask for confirmation.
                if (resId == 9) {
                    CommonDialogHelper.getInstance().showProgress(false);
                    mModel.setLookAnswerListPermission(mTaskId, open ? 1 : 0);
                } else if (resId == 10) {
                    openOrCloseScorePermission();
                }
            }
        }).show(point);
    }

    @Override
    public void setLookAnswerListPermissionSuccess(boolean lookAnswerListPermission) {
        CommonDialogHelper.getInstance().hideProgress();
        // The local flag and the menu switch change only after the server accepts, and the new
        // value is then broadcast to students.
        mLookAnswerListPermission = lookAnswerListPermission;
        mSimpleExtendMenu.setOtherPermission(9, mLookAnswerListPermission);
        //发送学生是否可以查看其他学生的答案的消息通知
        CorrectChannelManager.getInstance().sendLookOtherPermissionMsg(new LookOtherPermissionChannelBean(mTaskId, mLookAnswerListPermission));
    }

    @Override
    public void setLookAnswerListPermissionFailed(int errorCode, String msg) {
        // On failure the local flag is unchanged, so the next menu build shows the old switch
        // value.
        CommonDialogHelper.getInstance().hideProgress();

    }

    /**
     * 封装更多按钮二级菜单item的数据
     *
     * @param prepareDesktop       是否在准备课的桌面
     * @param isFilterTypeAllCount 当前是否处于全部作答列表
     * @return List<StringLevelItem>
     */
    private List<StringLevelItem> intExtendData(boolean prepareDesktop, boolean isFilterTypeAllCount) {
        // Each item is built as id, text, level and enabled. Level 0 is a heading, 1 an action, 2
        // a sort option and 3 a switch. The ids must match the handlers in `showMorePopDialog`.
        List<StringLevelItem> itemData = new ArrayList<>();
        // Sending all replies and every sort option are enabled only off the prepare desktop and
        // only on the all-answers list.
        itemData.add(new StringLevelItem(0, R.string.all_send_reply, 1, !prepareDesktop && isFilterTypeAllCount));
        itemData.add(new StringLevelItem(1, R.string.all_start_modify, 1, !prepareDesktop));
        itemData.add(new StringLevelItem(2, R.string.set_teacher_answer, 1, true));
        itemData.add(new StringLevelItem(3, R.string.sort_method, 0, false));
        StringLevelItem itemSortByPositiveTime = new StringLevelItem(4, R.string.sort_by_positive_time, 2, !prepareDesktop && isFilterTypeAllCount);
        itemSortByPositiveTime.setSelect(mSortTag == 0);
        itemData.add(itemSortByPositiveTime);
        StringLevelItem itemSortByInvertedTime = new StringLevelItem(5, R.string.sort_by_inverted_time, 2, !prepareDesktop && isFilterTypeAllCount);
        itemSortByInvertedTime.setSelect(mSortTag == 3);
        itemData.add(itemSortByInvertedTime);
        StringLevelItem itemSortByLike = new StringLevelItem(6, R.string.sort_by_like, 2, !prepareDesktop && isFilterTypeAllCount);
        itemSortByLike.setSelect(mSortTag == 1);
        itemData.add(itemSortByLike);
        StringLevelItem itemSortByFinalScore = new StringLevelItem(7, R.string.sort_by_score, 2, !prepareDesktop && isFilterTypeAllCount);
        itemSortByFinalScore.setSelect(mSortTag == 4);
        itemData.add(itemSortByFinalScore);
        itemData.add(new StringLevelItem(8, R.string.other_control, 0, false));
        // The two switches are always enabled and show their state from the current permission
        // flags.
        StringLevelItem item_look_student_answer_switch = new StringLevelItem(9, R.string.look_other_student_answer_switch, 3, true);
        item_look_student_answer_switch.setSelect(mLookAnswerListPermission);
        itemData.add(item_look_student_answer_switch);
        StringLevelItem item_answer_score_switch = new StringLevelItem(10, R.string.answer_score_switch, 3, true);
        item_answer_score_switch.setSelect(mScorePermission);
        itemData.add(item_answer_score_switch);
        return itemData;
    }

    @Override
    public void sendAllReply(ProgressBar progressBar) {
        //查询所有待发送的批改笔迹
        List<SendReplyInfoBean> replySendList = TeacherAnswerSheetDaoHelper.getInstance().queryAllStudentAnswerReplies(mTaskId);
        // With pending replies the upload starts. When the
        // `action_teacher_total_upload_reply_files_end` message arrives, `onMsgEvent` sends the
        // reply request to the model.
        if (replySendList != null && replySendList.size() != 0) {
            UploadReplyManager.getInstance().start(replySendList, progressBar);
        } else {
            if (mView != null) {
                // With nothing to send, the send button is enabled again at once, because no
                // callback will do it.
                mView.setSendEnable(true);
                ToastUtils.showShort("没有待发送的笔迹！");
            }
        }
    }

    @Override
    public void sendAllReplySuccessCallBack(List<CorrectAnswerResBean.IsCorrectBean> isCorrectBeanList, TeacherReplyReqBean reqBean) {
        HLog.d(TAG, "sendAllReplySuccessCallBack: 批改成功！");
        // Without a request bean no rows are updated, and the progress dialog is not hidden here.
        if (reqBean != null) {
            //更新本地数据库
            for (TeacherReplyReqBean.ReplyListBean replyBean : reqBean.getReplyList()) {
                int stuId = replyBean.getStuId();
                // Each reply is matched to the server result by student id and only the first
                // match is used. Replies with no match in the server list are left unchanged
                // locally.
                for (CorrectAnswerResBean.IsCorrectBean correctBean : isCorrectBeanList) {
                    if (correctBean.getStuId() == stuId) {
                        //发还批改成功，更新数据库
                        TeacherAnswerSheetDaoHelper.getInstance().updateOnlineAnswerReply(mTaskId, correctBean.getIsCorrected(), replyBean);
                        //如果开启了终评，更新最终评分的分数
                        if (mScorePermission) {
                            // Final scores are stored only while the final-score permission is on.
                            TeacherAnswerSheetDaoHelper.getInstance().updateStudentFinalScore(mTaskId, stuId, replyBean.getFinalScore());
                        }
                        break;
                    }
                }
            }
            //重新设置总批页的列表数据
            if (mView != null) {
                // The list reloads from page 0 so the rows and header show the new corrected
                // state.
                queryFirstPageStudentAnswerList();
                mView.setSendEnable(true);
            }
            CommonDialogHelper.getInstance().hideProgress();
        }
    }

    @Override
    public void sendAllReplyFailedCallBack(int errorCode, String msg) {
        // Hides progress and shows the error, then enables the send button again.
        showErrorMsg(errorCode, msg);
        if (mView != null) {
            mView.setSendEnable(true);
        }
    }

    private void startEditTeaAnswerActivity() {
        if (mView != null) {
            Intent intent = new Intent();
            intent.putExtra("taskId", mTaskId);
            // Starts the teacher-answer editing screen for this task, using the view as the
            // context.
            XHActivityUtil.startActivity((Context) mView, SimpleTeaAnswerTeaActivity.class, intent);
        }
    }

    @Override
    public void openForcedSubmit(boolean startModify, boolean needSendNotification) {
        CommonDialogHelper.getInstance().showProgress(false);

        BaseTeaReqBean reqBean = new BaseTeaReqBean(mTaskId);
        // On success the returned data, when it is a `Double`, is the end time used to stop the
        // clock. Its state argument uses the same 1 or 3 rule as the header.
        TeaForceHandInManager.getInstance().doTeaForceHandIn(reqBean, new TeaForceHandInManager.TeaForceHandInListener() {
            @Override
            public void onSuccess(Object data) {
                CommonDialogHelper.getInstance().hideProgress();
                // The flag is set before the view check, so a later `startTotalModify` skips
                // forced hand-in even if the view is gone.
                mForcedSubmitIsOpen = true;
                if (mView != null) {
                    //禁止接收完成的按钮点击
                    mView.setBtnSubmitTotalEnable(false);
                    if (data instanceof Double) {
                        mView.stopTimeClock(((Double) data).longValue(),
                                mModifyCount != 0 ? 3 : 1);
                    }
                    //发送全部收取的通知
                    if (needSendNotification) {
                        // The notification carries the desktop id for the current view-pager
                        // position, not the prepare or begin id chosen elsewhere.
                        ChannelForceHandInBean channelData = new ChannelForceHandInBean(ClassRoomConfig.getInstance().getClassRoomId(), ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition(), mTaskId, mTaskType);
                        CorrectChannelManager.getInstance().sendAskAllStudentSubmitMsg(channelData);
                    }
                    //开始修改
                    if (startModify) {
                        // This path comes from `startTotalModify`, which needed hand-in first; the
                        // view is asked to start the modify round after a delay.
                        mView.startModifyDelay();
                    }
                }
            }

            @Override
            public void onFailed(int code, String msg, String httpResult) {
                // Errors go to the shared handler, and all local flags stay as they were.
                HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, httpResult, null);
                CommonDialogHelper.getInstance().hideProgress();
            }
        });
    }

    /**
     * 作业批改页面 获取作业最终得分 是否开启查看交互
     */
    private void openOrCloseScorePermission() {
        // Turning final score off first asks the view to confirm, because reopening clears preset
        // scores. Turning it on calls the server directly.
        if (mScorePermission) {
            //点击关闭 弹框提醒 如果重新开启 会清除之前预设评分数据
            if (mView != null) {
                mView.showRemindClearDataDialog();
            }
        } else {
            CommonDialogHelper.getInstance().showProgress(false);
            //点击开启 直接调接口
            BaseTeaReqBean reqBean = new BaseTeaReqBean(mTaskId);
            // The success callback is where the flag, the menu switch and the stored scores
            // actually change.
            mModel.openOrCloseFinalScore(true, reqBean);
        }
    }

    @Override
    public void closeFinalScore() {
        CommonDialogHelper.getInstance().showProgress(false);
        //关闭终评权限
        BaseTeaReqBean reqBean = new BaseTeaReqBean(mTaskId);
        // Closes final scoring for the task on the server, with the progress dialog shown until a
        // callback hides it.
        mModel.openOrCloseFinalScore(false, reqBean);
    }

    @Override
    public void doFinalScoreSuccessCallBack(boolean isOpen, List<CorrectAnswerResBean.IsCorrectBean> isCorrectBeanList) {
        HLog.d(TAG, "doFinalScoreSuccessCallBack: 开启or关闭终评成功");
        //更新本地数据库
        //如果开启/关闭了终评，同步本地数据库的最终得分
        TeacherAnswerSheetDaoHelper.getInstance().openOrCloseFinalScore(mTaskId, isOpen, isCorrectBeanList);
        //更新题卡的终评的状态  并刷新popWindow
        if (mView != null) {
            // The flag and menu switch change only while a view is attached. The store update, the
            // score clearing and the student broadcast always run.
            mScorePermission = isOpen;
            mSimpleExtendMenu.setOtherPermission(10, mScorePermission);
            mView.setScoreIsOpen(mScorePermission);
        }
        //清除本地暂存的最终得分
        TeacherAnswerSheetDaoHelper.getInstance().clearStudentFinalScore(mTaskId);
        //通知学生开关终评权限变化
        CorrectChannelManager.getInstance().sendCloseFinalScoreMsg(mTaskId, isOpen);
        // Staged final scores are cleared for both open and close.
        CommonDialogHelper.getInstance().hideProgress();
    }

    /**
     * 通过当前类型，页码，排序等条件进行查询缓存数据显示列表
     */
    private void resetListViewData() {
        // Unlike the network path, this reads page 0 straight from the local store using the
        // current sort. It shows it only when a header bean already exists, then sets the next
        // page to 1.
        if (mView != null) {
            //清空数据
            mPageIndex = 0;
            List<SimpleStuAnswersBean> answerList = TeacherAnswerSheetDaoHelper.getInstance().queryNextPageStudentAnswerList(mTaskId, mSortTag, mPageIndex);
            if (answerList != null && mCorrectAnswerHeadBean != null) {
                initAnswerListWithHead(answerList);
            }
            //页码+1，加载下一页
            mPageIndex++;
        }
    }

    @Override
    public void doFinalScoreFailedCallBack(boolean isOpen, int errorCode, String msg) {
        // A failed open or close changes no state; only the error is shown.
        showErrorMsg(errorCode, msg);
    }

    @Override
    public void startTotalModify(boolean needForceIn) {
        HLog.d(TAG, "startTotalModify: 是否已经开启了全部收取=" + mForcedSubmitIsOpen + " 是否需要先去收作业，再打开修正=" + needForceIn);
        // Forced hand-in must be open before a modify round. If needed it runs first and then
        // reaches this method again through the view's delayed start.
        if (needForceIn && !mForcedSubmitIsOpen) {
            openForcedSubmit(true, true);
        } else {
            CommonDialogHelper.getInstance().showProgress(false);
            //进入下一轮修改之前，先发还上一轮次批改的笔迹
            if (mView != null) {
                // Replies from the current round are sent before the next round is requested.
                mView.sendAllReply();
            }
            // The request carries the next round number. For example, with `mModifyCount` at 2 the
            // server is asked to start round 3.
            StartModifyReqBean reqBean = new StartModifyReqBean(mTaskId, mModifyCount + 1);
            mModel.startTotalModify(reqBean);
        }
    }

    @Override
    public void startTotalModifySuccess(CommonResBean resBean) {
        HLog.d(TAG, "成功： " + resBean.toString());
        //清空已提交学生
        mSubmitStudents.clear();
        //调用成功，更新修改次数
        mModifyCount = mModifyCount + 1;
        //重置全部收取的状态
        mForcedSubmitIsOpen = false;
        // The response data is the new round's creation time, cast from `Double`.
        long createTime = ((Double) resBean.getData()).longValue();
        // The store update and the view refresh run in this task, while the start-modify signal
        // below goes out at once without waiting for it.
        new AbstractRxAsyncTask<Integer>() {

            @Override
            protected Integer call() {
                ShortAnswerSheetBean bean = TeacherAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId);
                int stuSubmitCount = 0;
                if (bean != null) {
                    Map<Integer, Integer> submitMap = bean.getSubmitMap();
                    // The submitted count passed to the view is the sum of submit-map keys 0 and
                    // 1.
                    stuSubmitCount = submitMap.get(0) + submitMap.get(1);
                }
                // The store gets the new round number and creation time so later sheet reads build
                // the header from this round.
                TeacherAnswerSheetDaoHelper.getInstance().startAnswersSheetModify(mTaskId, mModifyCount, createTime);
                return stuSubmitCount;
            }

            @Override
            protected void onResult(Integer state) {
                if (mView != null) {
                    mView.startModifySuccess(createTime, state);
                    //可点击接收完成的状态
                    mView.setBtnSubmitTotalEnable(true);
                }
                CommonDialogHelper.getInstance().hideProgress();
            }
        }.execute();

        //发送开启修改的信令
        CorrectChannelManager.getInstance().sendStartTotalModifyMsg(mTaskId);
    }

    @Override
    public void startTotalModifyFailed(int errorCode, String msg) {
        // Code 449 means the revision limit is reached and shows a fixed message. Any other code
        // shows the raw error.
        if (errorCode == 449) {
            CommonDialogHelper.getInstance().hideProgress();
            if (mView != null) {
                ToastUtils.showShort(R.string.max_number_of_revisions_has_been_exceeded);
            }
        } else {
            showErrorMsg(errorCode, msg);
        }
    }

    @Override
    public void onMsgEvent(String id, Object object) {
        // Every case first checks that the message belongs to this task, except the like-change
        // and upload-end cases, which do not check a task id.
        switch (id) {
            case "action_socket_stu_submit_answer":
                //收到学生作业
                SubmitWorkChannelBean bean = (SubmitWorkChannelBean) object;
                if (TextUtils.equals(mTaskId, bean.getTaskId())) {
                    ToastUtils.showShort("收到学生作业");
                    int stuId = bean.getStuId();
                    // Duplicate submissions from one student count once, so the count sent to the
                    // view is distinct students since the last reset.
                    if (!mSubmitStudents.contains(stuId)) {
                        mSubmitStudents.add(stuId);
                    }
                    if (mView != null) {
                        int count = mSubmitStudents.size();
                        mView.newStudentSubmitAnswer(count);
                    }
                    // 总批页状态 （状态变为已提交）
                    ContextMessage.sendMsg("action_tea_send_stu_submit_answer", stuId);
                }
                break;
            case "action_socket_stu_confirm_or_cancel_remark":
                //标注或者取消标注
                RemarkChannelBean remarkChannelBean = (RemarkChannelBean) object;
                if (TextUtils.equals(mTaskId, remarkChannelBean.getTaskId())) {
                    int stuId = remarkChannelBean.getStuId();
                    // The remark flag is written to the stored answer before the row is refreshed.
                    // Students with no stored answer are ignored.
                    SimpleStuAnswersBean simpleStuAnswersBean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(
                            mTaskId, stuId);
                    if (simpleStuAnswersBean != null) {
                        simpleStuAnswersBean.setIsTag(remarkChannelBean.getIsTag());
                        //更新数据库
                        TeacherAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(simpleStuAnswersBean);
                        //更新视图
                        if (mView != null) {
                            mView.updateStudentAnswerInfo(stuId, simpleStuAnswersBean);
                        }
                    }
                }
                break;
            case "action_tea_do_something_to_student_answer":
                //二级页面批改表态后  更新一级页面展示
                CorrectStudentChannelBean correctChannelData = (CorrectStudentChannelBean) object;
                if (TextUtils.equals(mTaskId, correctChannelData.getTaskId())) {
                    // Reloads only that student's row from the store.
                    updateDataAfterSendReply(correctChannelData.getStuId());
                }
                break;
            case "action_tea_support_change_to_student_answer":
                //按点赞排序时刷新列表
                if (mSortTag == 1) {
                    // A like change reloads the whole list only when sorting by likes (tag 1).
                    mPageIndex = 0;
                    if (mView != null) {
                        queryFirstPageStudentAnswerList();
                    }
                }
                break;
            case "action_reply_file_all_download_success":
                //批改笔迹下载成功  刷新UI
                HLog.d(TAG, "onMsgEvent: 批改笔迹下载成功，更新页面");
                DownloadReplyFileSuccessBean downloadReplyFileSuccessBean = (DownloadReplyFileSuccessBean) object;
                // Any failure while refreshing downloaded reply rows is caught and printed, so the
                // rest of the message handling goes on.
                try {
                    if (TextUtils.equals(mTaskId, downloadReplyFileSuccessBean.getTaskId())) {
                        List<Integer> stuIds = downloadReplyFileSuccessBean.getStuIds();
                        if (stuIds != null) {
                            for (Integer stuId : stuIds) {
                                // Each student's row is reloaded from the store. The stored value
                                // may be null and is passed to the view as is.
                                SimpleStuAnswersBean simpleStuAnswersBean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(
                                        mTaskId, stuId
                                );
                                if (mView != null) {
                                    mView.updateStudentAnswerInfo(stuId, simpleStuAnswersBean);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "action_action_down_audio_success":
                //下载文本摘要关联音频 成功之后弹出预览弹框
                AudioDownLoadBean audioDownLoadBean = (AudioDownLoadBean) object;
                // The preview dialog opens only for audio downloaded for this task's sheet.
                if (TextUtils.equals(mTaskId, audioDownLoadBean.getAnswerSheetTaskId())) {
                    PreviewRelevanceAudioDialog.showPreviewAudioDialog(audioDownLoadBean.getTaskMemo(), audioDownLoadBean.getLocalAudioUrl(), audioDownLoadBean.getAudioTime(), mTaskId);
                }
                break;
            case "action_newest_receive_student_num":
                //学生接收到任务(实时每次接收到)
                ReceiveStudentCountChannelBean receiveStudentCountChannelBean = GsonUtil.fromJson(ReceiveStudentCountChannelBean.class, (String) object);
                if (receiveStudentCountChannelBean != null && TextUtils.equals(mTaskId, receiveStudentCountChannelBean.getTaskId())) {
                    String receiveStuCount = receiveStudentCountChannelBean.getReceiveStuCount();
                    if (!TextUtils.isEmpty(receiveStuCount) && receiveStuCount != null) {
                        int receiveCount = Integer.parseInt(receiveStuCount);
                        // Counts below the received baseline set by the empty-list header are
                        // ignored, and the prepare desktop never shows them.
                        if (receiveCount >= mReceiveStuNum && mView != null && !mIsPrepareDesktop) {
                            String receiveStringContent = Utils.getString(R.string.num_of_receive_and_unreceive, receiveCount,
                                    Integer.parseInt(receiveStudentCountChannelBean.getUnReceiveStuCount()));
                            mView.updateReceiveAndUnReceiveTextMsg(receiveStringContent);
                        }
                    }
                }
                break;
            case "action_teacher_total_upload_reply_files_end":
                //笔迹文件上传结束后，提交发还数据
                List replyList = (List) object;
                if (replyList != null) {
                    // After the upload finishes, the uploaded reply list is sent to the model,
                    // whose success leads to `sendAllReplySuccessCallBack`.
                    TeacherReplyReqBean reqBean = new TeacherReplyReqBean(mTaskId, replyList);
                    mModel.sendAllReply(reqBean);
                }
                break;
            case "action_tea_update_tag":
                UpdateTagChannelBean channelData = (UpdateTagChannelBean) object;
                // Refreshes one student's row from the store after a tag update, but only while a
                // view is attached.
                if (TextUtils.equals(mTaskId, channelData.getTaskId()) && mView != null) {
                    int stuId = channelData.getStuId();
                    SimpleStuAnswersBean bean1 = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(
                            mTaskId, stuId);
                    mView.updateStudentAnswerInfo(stuId, bean1);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 发还批改后刷新该学生在列表中的信息
     *
     * @param stuId 学生id
     */
    private void updateDataAfterSendReply(int stuId) {
        if (mView != null) {
            // The row is read fresh from the store so the list shows the state saved after the
            // reply.
            SimpleStuAnswersBean answersBean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, stuId);
            mView.updateStudentAnswerInfo(stuId, answersBean);
        }
    }

    private void showErrorMsg(int errorCode, String msg) {
        // Shared failure path: hides the progress dialog and toasts the message with its code.
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("msg: " + msg + " code: " + errorCode);
    }

    @Override
    public String getDeskTopId() {
        return null;
    }

    @Override
    public void onLikeDetailClick(int stuId, String answerId) {
        CommonDialogHelper.getInstance().showProgress();
        // The progress dialog stays open until the like-detail success or failure callback hides
        // it.
        mModel.queryStudentLikeDetail(mTaskId, stuId, answerId);
    }

    @Override
    public void queryStudentLikeDetailSuccess(String title, ArrayList<Integer> data) {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            // Shows the like-detail dialog with the title and list returned by the model.
            mView.showStudentLikeDetailDialog(title, data);
        }
    }

    @Override
    public void queryStudentLikeDetailFail(int errorCode, String msg) {
        // A failed like-detail query only hides progress and shows the error.
        showErrorMsg(errorCode, msg);
    }
}
