/*
 * Drives the student answer screen for one task. initIntentData reads the intent and asks the
 * model either for the whole task detail (first page) or for one student's answer (second page,
 * mIsTwoIn). Each success callback reloads the answer sheet and the student's answer from the
 * local database and derives mAnswerState, the fragment index and many flags. setSimpleFragment
 * and setVisibility then turn those fields into the fragment shown and the buttons visible.
 * onMsgEvent applies socket and in-app broadcasts to the same fields, while submission goes
 * self-comment dialog → view screenshot → submitAnswerScreenShot → model → submitMyAnswerSuccess,
 * which resets state and re-queries the user's own answer.
 */
package com.xh.simple.stu.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.iwgang.countdownview.CountdownView;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.business_module.synchronous.util.TipsUtil;
import com.xh.comm.bean.channel.ChannelTeacherAnswerBean;
import com.xh.comm.bean.channel.ConfirmOrCancelLike;
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean;
import com.xh.comm.bean.channel.FinalScoreChannelBean;
import com.xh.comm.bean.channel.InviteCorrectChannelBean;
import com.xh.comm.bean.channel.LookOtherPermissionChannelBean;
import com.xh.comm.bean.channel.SubmitWorkChannelBean;
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.comm.material.weiget.MaterialImageViewGroup;
import com.xh.comm.utils.KeyboardUtils;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.bean.ChannelForceHandInBean;
import com.xh.common.constants.PictureProcessActivityHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.simple.comm.manager.StudentSimpleReqManager;
import com.xh.simple.comm.ui.BaseSimpleFragment;
import com.xh.simple.stu.bean.MessageUpdateLikeNumBean;
import com.xh.simple.stu.bean.MessageUpdateSelfLikeNumBean;
import com.xh.simple.stu.model.ISimpleStudentAnswerModel;
import com.xh.simple.stu.model.impl.SimpleStudentAnswerModel;
import com.xh.simple.stu.presenter.ISimpleStudentAnswerPresenter;
import com.xh.simple.stu.request.SimplePermissionManager;
import com.xh.simple.stu.request.SimplePermissionReqBean;
import com.xh.simple.stu.ui.ISimpleStudentAnswerView;
import com.xh.simple.stu.ui.impl.SimpleAnswerListFragment;
import com.xh.simple.stu.ui.impl.SimpleHandwritingFragment;
import com.xh.simple.stu.ui.impl.SimpleImageFragment;
import com.xh.simple.stu.ui.impl.SimpleKeyboardFragment;
import com.xh.simple.stu.ui.impl.SimpleStudentAnswerActivity;
import com.xh.simple.stu.ui.impl.SimpleTeaAnswerStuActivity;
import com.xh.simple.stu.ui.impl.StudentCorrectActivity;
import com.xh.simple.stu.weiget.SelfCommentDialog;
import com.xh.simple_module.R;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.StudentGetTaskDetailReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.stu.bean.result.CommonResBean;
import com.xh.stu.manager.CheckTaskMaterialManager;
import com.xh.tea.bean.req.ConfirmOrCancelLikeReqBean;
import com.xh.tea.intentservice.AudioDownLoadBean;
import com.xh.tea.intentservice.DownLoadAudioIntentService;
import com.xh.tea.manager.SingleCorrectReqManager;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHActivityUtil;
import com.xh.xhcore.common.util.XHSPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also implements the crop, countdown-end and self-comment dialog callbacks, so the view and those
 * widgets can route their events back into this presenter's state.
 */
public class SimpleStudentAnswerPresenter extends XhBasePresenter<ISimpleStudentAnswerView>
        implements ISimpleStudentAnswerPresenter, MaterialImageViewGroup.OnCropImageListener,
        CountdownView.OnCountdownEndListener, SelfCommentDialog.ClickObserver {
    private static final String TAG = "SimpleStudentAnswerPresenter";
    /**
     * Created in the constructor with this presenter, so every model reply comes back through the
     * query…Success, query…Fail and submitMyAnswer… callbacks below.
     */
    private ISimpleStudentAnswerModel mModel;
    private String mTaskId;
    /**
     * Read from the "taskType" extra, defaulting to 7; only types 7 and 12 get a computed answer
     * state and a tracked start time, and any other type gets state 0.
     */
    private int mTaskType;
    // 是否是第二个答题页面
    private boolean mIsTwoIn;
    // 材料类型
    private int mMaterialType;
    // 当前查看的学生id
    private int mStuId;
    // 是否是超级学生
    private boolean mIsSuperStu;
    // 是否已点赞
    private boolean mIsLike;
    // 是否开启邀请
    private boolean mIsInviting;
    // 是否开启强制提交
    private boolean mForcedSubmitIsOpen;
    // 是否开启整卷修改
    private boolean mIsTotalModifyStart;
    // 是否开启单题修改
    private boolean mIsSingleModifyStart;
    // 学生是否已经修正过题目
    private boolean mIsModified;
    // 学生是否正在编辑答案
    private boolean mIsEditing;
    // 答案单状态
    private int mAnswerState;
    // 答案单
    private ShortAnswerSheetBean mAnswerSheetBean;
    // 拍照权限
    private boolean mTakePicturePermission;

    /**
     * The logged-in student's id, taken from the classroom config; compared with mStuId to decide
     * whether the answer on screen is the user's own.
     */
    private int mUserId;
    /**
     * Whether the list is filtered to marked answers; setMarkBtnVisibility clears it when there is
     * no list permission or nothing has been remarked.
     */
    private boolean mIsMark;
    /**
     * Filter and sort values from the second page's intent, passed unchanged in every
     * single-answer request so that previous and next stay within the same ordering.
     */
    private int mFilterType;
    private int mSortTag;
    /**
     * Sent as 1 or 0 in the task-detail request and passed on to the answer list and to the second
     * page launcher.
     */
    private boolean mIsSortByLikeNum;
    // 是否有查看学生答案列表的权限
    private boolean mLookAnswerListPermission;
    /**
     * Kept only on the first page; per the log in secondActivityIsNotAbove, true means no second
     * page is above it. Several broadcasts act only when this is true.
     */
    private boolean mSecondActivityIsNotAbove;
    /**
     * Like count of the answer on screen; teacher broadcasts change it by one and clamp it at
     * zero.
     */
    private int mLikeCount;
    /**
     * Whether the teacher has set an answer, from the answer sheet; gates the teacher-answer
     * button unless a teacher broadcast forces it visible.
     */
    private boolean mIsSetAnswer;
    /**
     * The self-comment tag chosen in the self-comment dialog, sent with the first page's
     * submission.
     */
    private int mSelfComment;
    /**
     * Index of the fragment currently shown: 1 list, 2 handwriting, 3 keyboard, 4 image. It starts
     * at 0, which matches no index, so the first setSimpleFragment always creates a fragment.
     */
    private int mFragmentIndex;
    /**
     * Epoch millis when answering began, persisted under mRecordTimeKey so the elapsed time
     * survives leaving and reopening the screen.
     */
    private long mStartTime;
    /**
     * Built lazily as task id followed by user id, e.g. task "t9" and user 12 give "t912".
     */
    private String mRecordTimeKey;
    // 修改过的次数
    private int mModifyCount;
    // 限制时间分钟
    private int mLimitTime;
    // 是否开启手写答题
    private boolean mIsHandWriting;

    public SimpleStudentAnswerPresenter() {
        mModel = new SimpleStudentAnswerModel(this);
    }

    /**
     * Must run before the other methods, because it sets the ids and task type that every query
     * and visibility rule reads. mStuId defaults to the user's own id when no student to watch is
     * passed. Only task type 7 asks for permission "1"; the reply is handled in
     * setSimplePermission, where type 1 updates the photo permission.
     */
    @Override
    public void initIntentData(Intent intent) {
        mUserId = StudentClassRoomConfig.getInstance().getStudentId();
        mTaskId = intent.getStringExtra("taskId");
        mTaskType = intent.getIntExtra("taskType", 7);
        mStuId = intent.getIntExtra("to_be_watch_stu_id", mUserId);
        mIsTwoIn = intent.getBooleanExtra("IsSingle", false);
        mTakePicturePermission = ClassRoomPermissionManager.getInstance().getSwitchInfo().isCanTakePhoto();
        HLog.d(TAG, "initIntentData: 拍照权限 mTakePicturePermission=" + mTakePicturePermission);
        CheckTaskMaterialManager.checkMaterial(mTaskId);
        mIsSuperStu = SuperRoleConfig.isSuperStu();
        if (mIsTwoIn) {
            // Broadcast so that a first-page presenter on the same task records that a second page
            // is now above it; this instance ignores the message itself because
            // secondActivityIsNotAbove does nothing when mIsTwoIn is set.
            ContextMessage.sendMsg("action_student_second_activity_is_start", mTaskId);
            mSortTag = intent.getIntExtra("simple_sort_tag", 0);
            mFilterType = intent.getIntExtra("simple_filter_type", 0);
            // Loads the student passed in the intent directly, with requestWay 0.
            querySingleStudentAnswer(true, mStuId, 0);
        } else {
            queryTaskDetail();
        }
        if (mTaskType == 7) {
            querySimplePermission("1");
        }
    }

    /**
     * Asks for the given permission type for the current classroom; the answer arrives
     * asynchronously through the model.
     */
    private void querySimplePermission(String permission) {
        SimplePermissionReqBean permissionReqBean = new SimplePermissionReqBean(permission
                , StudentClassRoomConfig.getInstance().getClassRoomId(), null);
        mModel.querySimplePermission(permissionReqBean);
    }

    /**
     * Order matters inside call(): initAnswerSheetBean must run first, because
     * initStudentAnswersBean reads mAnswerSheetBean and mModifyCount to compute
     * mForcedSubmitIsOpen and the answer state. The task-detail path always treats the answer as
     * the user's own. onResult then applies the loaded fields to the view.
     */
    @Override
    public void queryTaskDetailSuccess() {
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {

                initAnswerSheetBean();
                initStudentAnswersBean(true);
                MaterialInfoEntity materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
                if (materialInfoEntity != null) {
                    mMaterialType = materialInfoEntity.getType();
                }
                if (mTaskType == 12 || mTaskType == 7) {
                    initStartTime();
                }
                return "";
            }

            @Override
            protected void onResult(String s) {
                showAnswerData();
            }
        }.execute();
    }

    /**
     * Stores the returned student id first, so the answer is treated as self only when it is the
     * user's own; for another student's answer the state is fixed at 2 by initStudentAnswersBean.
     * Unlike the task-detail path, the start time is not touched here.
     */
    @Override
    public void querySingleStudentAnswerSuccess(final Integer stuId) {
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {

                mStuId = stuId;
                initAnswerSheetBean();
                initStudentAnswersBean(mStuId == mUserId);
                MaterialInfoEntity materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
                if (materialInfoEntity != null) {
                    mMaterialType = materialInfoEntity.getType();
                }
                return "";
            }

            @Override
            protected void onResult(String s) {
                showAnswerData();
            }
        }.execute();
    }

    /**
     * The material panel is set only for types 7 and 12 with a known material type. Its last flag
     * is true only on the first page, for type 7, in state 1. The progress dialog opened by the
     * query is closed at the end.
     */
    private void showAnswerData() {
        if ((mTaskType == 7 || mTaskType == 12)
                && mMaterialType != 0 && mView != null) {
            mView.setMaterialInfo(mTaskId, mTaskType, mIsHandWriting, mMaterialType
                    , !mIsTwoIn && mTaskType != 12 && mAnswerState == 1);
        }
        setSimpleFragment();
        setVisibility();
        CommonDialogHelper.getInstance().hideProgress();
    }

    /**
     * Refreshes the content of an already-attached fragment. The list fragment gets sort and mark
     * settings. Otherwise state 0 shows the teacher's material, and any other state reloads and
     * pushes the current student's answer. setSimpleFragment calls it when the fragment index does
     * not change.
     */
    @Override
    public void fragmentAttachedOnActivity() {
        if (mFragmentIndex == 1) {
            if (mView != null) {
                mView.setStudentAnswerList(mTaskType, mIsSortByLikeNum, mIsMark);
            }
        } else {
            if (mAnswerState == 0) {
                if (mView != null) {
                    mView.setNewTeacherMaterial(mTaskId);
                }
            } else {
                setNewStudentAnswer();
            }
        }
    }

    /**
     * Only the first page keeps this flag; on the second page the call is ignored, so its own
     * broadcast cannot change it.
     */
    @Override
    public void secondActivityIsNotAbove(boolean isNotAbove) {
        if (!mIsTwoIn) {
            HLog.d(TAG, "secondActivityIsNotAbove: (上面没有true，上面有false)isNotAbove=" + isNotAbove);
            this.mSecondActivityIsNotAbove = isNotAbove;
        }
    }

    /**
     * Picks the fragment. The second page and first-page states 0 and 1 use the input fragment for
     * the task type, while later states on the first page use the list (1) when list permission is
     * on. Example: first page, state 2, permission off, type 7 handwriting gives index 2. The mode
     * is 0 for handwriting, otherwise 1 on the second page and 2 on the first.
     */
    private void setSimpleFragment() {
        int fragmentIndex;
        int fragmentMode;
        if (mIsTwoIn) {
            fragmentIndex = initFragmentIndex();
            fragmentMode = !mIsHandWriting ? 1 : 0;
        } else {
            if (mAnswerState == 0
                    || mAnswerState == 1) {
                fragmentIndex = initFragmentIndex();
            } else {
                boolean answerListPermission = mLookAnswerListPermission;
                fragmentIndex = answerListPermission ? 1 : initFragmentIndex();
            }
            fragmentMode = !mIsHandWriting ? 2 : 0;
        }
        // If the same fragment is already shown, no new instance is made; its data is refreshed in
        // place instead.
        if (mFragmentIndex != fragmentIndex) {
            BaseSimpleFragment baseSimpleFragment = initFragment(fragmentIndex);
            if (baseSimpleFragment != null) {
                boolean addPictures = false;
                // Picture adding is offered only for the image fragment in state 0.
                if (fragmentIndex == 4
                        && mAnswerState == 0) {
                    addPictures = true;
                }
                if (mView != null) {
                    // The last flag is true for the image fragment or for material types 2 and 3.
                    mView.setSimpleFragment(addPictures, baseSimpleFragment, fragmentMode, initBundle()
                            , fragmentIndex == 4 || mMaterialType == 2 || mMaterialType == 3);
                }
            } else {
                ToastUtils.showShort("baseSimpleFragment为空");
                HLog.d(TAG, "setSimpleFragment: baseSimpleFragment为空");
            }
            // Assigned after initBundle has run, so the bundle's fling flag is computed from the
            // previously shown index.
            mFragmentIndex = fragmentIndex;
        } else {
            fragmentAttachedOnActivity();
        }
    }

    private Bundle initBundle() {
        // Swiping between answers is allowed only with list permission, and then either on the
        // second page or on the first page showing an answer (not the list) in a state other than
        // 0 or 1.
        boolean isFling = mLookAnswerListPermission && (mIsTwoIn || (mFragmentIndex != 1 && mAnswerState != 0 && mAnswerState != 1));
        Bundle bundle = new Bundle();
        bundle.putString("taskId", mTaskId);
        bundle.putBoolean("simple_is_can_fling", isFling);
        bundle.putBoolean("simpleIsHandwriting", mIsHandWriting);
        return bundle;
    }

    /**
     * Any index other than 1 to 4 yields null, which setSimpleFragment reports with a toast
     * instead of replacing the fragment.
     */
    private BaseSimpleFragment initFragment(int index) {
        BaseSimpleFragment baseSimpleFragment = null;
        switch (index) {
            case 1:
                baseSimpleFragment = new SimpleAnswerListFragment();
                break;
            case 3:
                baseSimpleFragment = new SimpleKeyboardFragment();
                break;
            case 2:
                baseSimpleFragment = new SimpleHandwritingFragment();
                break;
            case 4:
                baseSimpleFragment = new SimpleImageFragment();
                break;
            default:
                break;
        }
        return baseSimpleFragment;
    }

    /**
     * Type 7 uses handwriting (2) or keyboard (3) according to the sheet's write type; every other
     * type uses the image fragment (4).
     */
    private int initFragmentIndex() {
        if (mTaskType == 7) {
            return mIsHandWriting ? 2 : 3;
        } else {
            return 4;
        }
    }

    /**
     * Every setter reads the current fields, so this must be called after any change of state,
     * edit mode or fragment. setMarkBtnVisibility also may reset mIsMark as a side effect.
     */
    private void setVisibility() {
        setInviteVisibility();
        setTeaAnswerVisibility(false);
        setLikeBtnVisibility();
        setHandWritingToolsViewVisibility();
        setSubmitVisibility();
        setMarkBtnVisibility();
        setChangeSortBtnVisibility();
        setTakePicturePermission();
        setAdjustBtnVisibility();
        setSaveAnswerVisibility();
        setLastAndNextAnswerBtnVisibility();
        setStoreButtonVisibility();
    }

    private void setStoreButtonVisibility() {
        // Only task types 2 and 3 show the store button.
        boolean isVisible = mTaskType == 2 || mTaskType == 3;
        if (mView != null) {
            mView.setStoreButtonVisibility(isVisible);
        }
    }

    private void setLastAndNextAnswerBtnVisibility() {
        // Previous and next buttons and swiping go together: only on the second page with list
        // permission.
        boolean isVisible = mLookAnswerListPermission && mIsTwoIn;
        if (mView != null) {
            mView.setLastAndNextAnswerBtnVisibility(isVisible);
            mView.setIsCanFling(isVisible);
        }
    }

    private void setSaveAnswerVisibility() {
        // Saving a draft is shown only to a non-super student, on their own answer, outside the
        // list, while editing.
        boolean isVisible = !mIsSuperStu && mStuId == mUserId && (mIsTwoIn || mFragmentIndex != 1) && mIsEditing;
        if (mView != null) {
            mView.setSaveAnswerVisibility(isVisible);
        }
    }

    private void setAdjustBtnVisibility() {
        // Adjusting is offered only for the own handwritten answer in state 2 or 5 when not
        // editing, giving a way back into edit mode after submitting.
        boolean isAdjust = !mIsSuperStu && mStuId == mUserId && (mIsTwoIn || mFragmentIndex != 1)
                && (mIsHandWriting && (mAnswerState == 2 || mAnswerState == 5) && !mIsEditing);
        if (mView != null) {
            mView.setAdjustVisibility(isAdjust);
        }
    }

    private void setTakePicturePermission() {
        if (mView != null) {
            // The camera is available only for type 7 and only while the permission is on.
            mView.setTakePicturePermission(mTaskType == 7 && mTakePicturePermission);
        }
    }

    private void setChangeSortBtnVisibility() {
        if (mView != null) {
            mView.setChangeSortBtnVisibility(!mIsTwoIn && mFragmentIndex == 1);
        }
    }

    private void setMarkBtnVisibility() {
        // The mark button exists only on the first page's list, and it is shown only if the
        // database has at least one remarked answer for this task.
        boolean isMarkVisible = !mIsTwoIn && mFragmentIndex == 1;
        boolean hasMarkVisibility = false;
        if (isMarkVisible) {
            // 要筛选被点评过的
            List<SimpleStuAnswersBean> simpleStuAnswersBeans = StudentAnswerSheetDaoHelper.getInstance().queryRemarkListData(mTaskId, false);
            hasMarkVisibility = simpleStuAnswersBeans != null && simpleStuAnswersBeans.size() > 0;
        }
        // Example: with permission on, mIsMark true but no remarked answers, mIsMark becomes
        // false; with permission off it is always false.
        mIsMark = !mLookAnswerListPermission ? false : (mIsMark && hasMarkVisibility);
        if (mView != null) {
            mView.setMarkBtnVisibility(hasMarkVisibility, mIsMark);
        }
    }

    private void setSubmitVisibility() {
        // Submitting is shown only for the own answer, outside the list, in state 1 (not yet
        // answered) or 4 (modification opened).
        boolean isVisible = !mIsSuperStu && mStuId == mUserId && (mIsTwoIn || mFragmentIndex != 1) && (mAnswerState == 1 || mAnswerState == 4);
        if (mView != null) {
            mView.setSubmitBtnVisibility(isVisible);
        }
    }

    @Override
    public void setHandWritingToolsViewVisibility() {
        // Tools appear for the own handwritten answer while it can be written: state 1 or 4, or in
        // edit mode. The second flag further needs type 7 and material type 2 or 3, and the
        // write-type switch needs only type 7.
        boolean handWriting = !mIsSuperStu && (mStuId == mUserId && (mIsTwoIn || mFragmentIndex != 1) && (mAnswerState == 1 || mAnswerState == 4 || mIsEditing) && mIsHandWriting);
        boolean isVisible = handWriting && mTaskType == 7 && (mMaterialType == 2 || mMaterialType == 3);
        if (mView != null) {
            mView.setHandWritingToolVisibility(handWriting, isVisible, mMaterialType == 2 || mMaterialType == 3);
            mView.setWriteTypeVisibility(handWriting && mTaskType == 7);
        }
    }

    private void setLikeBtnVisibility() {
        // The global praise switch must be on and the user not a super student. Then the second
        // page hides the button in state 4 or while editing; the first page shows it on the list,
        // or on an answer in state 2 or 5 when not editing.
        boolean isVisible = ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowMaterialsPraise() && !mIsSuperStu;
        if (isVisible) {
            isVisible = mIsTwoIn ? (mAnswerState != 4 && !mIsEditing) : (mFragmentIndex == 1 || (mAnswerState != 0 && mAnswerState != 1 && mAnswerState != 4 && !mIsEditing));
        }
        if (mView != null) {
            mView.setLikeBtnVisibility(isVisible, mIsLike, mLikeCount);
        }
    }

    @Override
    public void setInviteVisibility() {
        boolean isVisible;
        if (!mIsSuperStu) {
            // Because ?: binds looser than ||, the test is (list on first page) or (another
            // student's answer). In that case the button follows mIsInviting alone; on the own
            // answer it is also hidden while editing or in state 4.
            isVisible = (!mIsTwoIn && mFragmentIndex == 1) || mStuId != mUserId ? mIsInviting : mIsInviting && !mIsEditing && mAnswerState != 4;
        } else {
            isVisible = false;
        }
        if (mView != null) {
            mView.setInviteVisibility(isVisible);
        }
    }

    /**
     * withoutIdentity is true when the teacher has just pushed an answer, which forces the button
     * visible even if mIsSetAnswer is still stale. On the first page, outside the list, it stays
     * hidden in states 0 and 1.
     */
    private void setTeaAnswerVisibility(boolean withoutIdentity) {
        boolean isVisible;
        if (mIsTwoIn) {
            isVisible = withoutIdentity || mIsSetAnswer;
        } else {
            isVisible = mFragmentIndex == 1 ?
                    withoutIdentity || mIsSetAnswer : (mAnswerState != 0 && mAnswerState != 1) && (withoutIdentity || mIsSetAnswer);
        }
        if (mView != null) {
            mView.setTeaAnswerVisibility(isVisible);
        }
    }

    /**
     * The stored value 0 means no start was recorded, so the current time is saved then; a later
     * visit reuses the stored value, and clearStartTime removes it after a successful submit.
     */
    private void initStartTime() {
        if (TextUtils.isEmpty(mRecordTimeKey)) {
            mRecordTimeKey = mTaskId + mUserId;
        }
        mStartTime = XHSPUtil.getLong(mRecordTimeKey);
        if (mStartTime == 0) {
            mStartTime = System.currentTimeMillis();
            XHSPUtil.put(mRecordTimeKey, mStartTime);
        }
    }

    @Override
    public void queryTaskDetailFail(int code, String msg) {
        HLog.d("SimpleStudentAnswerPresenter", "query失败了" + "  code:" + code + "msg:" + msg);
        CommonDialogHelper.getInstance().hideProgress();
    }

    /**
     * Reloads the sheet and answer from the database, then hands them to the view. The editable
     * flag is true only for the own answer in edit mode.
     */
    private void setNewStudentAnswer() {
        HLog.d(TAG, "setNewStuAnswerData: 设置新的学生答案");
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {

                initAnswerSheetBean();
                initStudentAnswersBean(mStuId == mUserId);
                return "";
            }

            @Override
            protected void onResult(String s) {
                if (mView != null) {
                    mView.setNewStuAnswerData(mTaskId, mStuId, mStuId == mUserId && mIsEditing, mAnswerState);
                }
            }
        }.execute();
    }

    @Override
    public void querySingleStudentAnswerFail(int code, String msg) {
        showErrorMsg(code, msg);
    }

    @Override
    public void openOrCloseMaterialView(boolean isOpen) {
        if (isOpen) {
            if (mMaterialType == 4) {
                decideNeedDownload(MaterialInfoEntityDaoHelper.newInstance().query(mTaskId));
            } else {
                if (mView != null) {
                    mView.openOrCloseMaterialTask(true);
                }
            }
        } else {
            if (mView != null) {
                mView.openOrCloseMaterialTask(false);
            }
        }
    }

    /**
     * Prefers the TaskDetail stored under the material id for the URL, local path, length and
     * name. Otherwise it uses the first audio entry of the material, with an empty name. The URL
     * and local path are both handed to the download service.
     */
    private void decideNeedDownload(MaterialInfoEntity materialInfoEntity) {
        String audioUrl;
        String path;
        long timeLength;
        String materialId = materialInfoEntity.getMaterialId();
        String audioName = "";
        TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(materialId);
        if (taskDetail != null) {
            audioName = taskDetail.getMemo();
            audioUrl = taskDetail.getContent();
            path = taskDetail.getLocalAudioPath();
            timeLength = taskDetail.getTimeLength();
        } else {
            MaterialInfoDetailEntity materialInfoDetailEntity = (MaterialInfoDetailEntity) materialInfoEntity.getAudios().get(0);
            audioUrl = materialInfoDetailEntity.getAudioUrl();
            path = materialInfoDetailEntity.getLocalAudioPath();
            timeLength = materialInfoDetailEntity.getTimeLength();
        }
        DownLoadAudioIntentService.startDownloadService(mTaskId, materialId, audioName, audioUrl, path, timeLength);
    }

    /**
     * requestWay: 0 loads markStudentId's answer directly. setNextStuAnswerData passes 1 for the
     * next student and 2 for the previous, within mFilterType and mSortTag.
     */
    private void querySingleStudentAnswer(boolean isShowProgress, int markStudentId, int requestWay) {
        // The dialog is shown on every call; isShowProgress is only forwarded to the model.
        CommonDialogHelper.getInstance().showProgress(false);
        QuerySingleAnswerReqBean reqBean = new QuerySingleAnswerReqBean(StudentClassRoomConfig.getInstance().
                getClassRoomId(), StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId()
                , mTaskId, StudentClassRoomConfig.getInstance().getTeacherId(), markStudentId, mUserId, mFilterType, mSortTag, requestWay);
        mModel.querySingleStudentAnswer(isShowProgress, reqBean);
    }

    /**
     * The sort flag is 1 when sorting by likes and 0 otherwise; the reply arrives in
     * queryTaskDetailSuccess or queryTaskDetailFail.
     */
    public void queryTaskDetail() {
        CommonDialogHelper.getInstance().showProgress(false);
        mModel.queryTaskDetail(new StudentGetTaskDetailReqBean(mTaskId, 0, 12, mIsSortByLikeNum ? 1 : 0));
    }

    /**
     * Dispatches broadcasts by action string. Each branch casts entity to the type that action
     * carries, and most compare the task id first, so messages for other tasks are ignored.
     * First-page and second-page instances receive the same messages and branch on mIsTwoIn to
     * split the work.
     */
    @Override
    public void onMsgEvent(String action, Object entity) {
        if ("prepare_tool_class_syn".equals(action)) {
            // Handled only by a first page that is not the foreground activity; mView is cast to
            // BaseActivity, so the view must be an activity here.
            if (!mIsTwoIn && !(AppManager.getAppManager().currentActivity() instanceof SimpleStudentAnswerActivity)) {
                String temp = String.valueOf(mView);
                PrePareToolAction.PrePareToolTaskModule module = (PrePareToolAction.PrePareToolTaskModule) entity;
                HLog.d("cb", "action:" + action + "this:" + temp +
                        "prePareTaskId:" + module.getTaskId() + "mTaskId:" + mTaskId);
                PrePareToolManager.classSynFinish((BaseActivity) mView, module, mTaskId);
            }
        } else if ("action_socket_task_revoke".equals(action)) {
            try {
                TaskDetail taskDetail = (TaskDetail) entity;
                if (TextUtils.equals(mTaskId, taskDetail.getTaskId())) {
                    // When this screen is on top (second page, or a first page with nothing
                    // above), the user sees a deletion dialog; a first page hidden under a second
                    // page just closes.
                    if (mIsTwoIn || mSecondActivityIsNotAbove) {
                        if (mView != null) {
                            mView.showTaskDeleteDialog();
                        }
                    } else {
                        if (mView != null) {
                            mView.closeActivity();
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("action_action_down_audio_success".equals(action)) {
            AudioDownLoadBean audioDownLoadBean = (AudioDownLoadBean) entity;
            // Completes the flow from openOrCloseMaterialView: the panel opens with the downloaded
            // local file and its duration.
            if (TextUtils.equals(mTaskId, audioDownLoadBean.getAnswerSheetTaskId())) {
                if (mView != null) {
                    mView.openOrCloseMaterialTask(audioDownLoadBean.getLocalAudioUrl(), audioDownLoadBean.getAudioTime());
                }
            }
        } else if ("action_socket_tea_start_total_modify".equals(action)) {
            // A whole-paper modification start maps to startModify(false) and a single-question
            // start to startModify(true).
            String targetTaskId = (String) entity;
            if (TextUtils.equals(mTaskId, targetTaskId)) {
                startModify(false);
            }
        } else if ("action_socket_tea_start_single_modify".equals(action)) {
            String targetTaskId = (String) entity;
            if (TextUtils.equals(mTaskId, targetTaskId)) {
                startModify(true);
            }
        } else if ("action_socket_tea_confirm_or_cancel_like".equals(action)) {
            HLog.d(TAG, "onMsgEvent: " + this);
            ConfirmOrCancelLike confirmOrCancelLike = (ConfirmOrCancelLike) entity;
            if (TextUtils.equals(mTaskId, confirmOrCancelLike.getTaskId())) {
                // Example: a count of 0 with a cancel goes to -1 and is clamped back to 0.
                if (confirmOrCancelLike.getIsLike() == 1) {
                    mLikeCount++;
                } else {
                    mLikeCount--;
                }
                mLikeCount = Math.max(mLikeCount, 0);
                if (mView != null) {
                    mView.teacherConfirmOrCancelLike((!mIsTwoIn || mIsEditing), confirmOrCancelLike.getIsLike() == 1, mLikeCount);
                }
                // Only the first page forwards the new count to the answer list, which avoids a
                // second update from the second page.
                if (!mIsTwoIn) {
                    ContextMessage.sendMsg("action_student_update_list_like_num", new MessageUpdateLikeNumBean(mTaskId, mStuId, mLikeCount));
                }
            }
        } else if ("action_student_update_first_head_like_num".equals(action)) {
            // Sent by the second page after the user likes their own answer there, so the first
            // page's header shows the same state.
            MessageUpdateSelfLikeNumBean selfLikeNumBean = (MessageUpdateSelfLikeNumBean) entity;
            if (TextUtils.equals(mTaskId, selfLikeNumBean.getTaskId())) {
                mIsLike = selfLikeNumBean.isLike();
                mLikeCount = selfLikeNumBean.getLikeCount();
                if (mView != null) {
                    setLikeBtnVisibility();
                }
            }
        } else if ("action_socket_tea_set_or_update_tea_answer".equals(action)) {
            ChannelTeacherAnswerBean channelTeacherAnswerBean = (ChannelTeacherAnswerBean) entity;
            if (TextUtils.equals(mTaskId, channelTeacherAnswerBean.getTaskId())) {
                // Passing true shows the button even before the sheet is reloaded. Only the first
                // page writes the teacher answer to the database and shows the toast.
                setTeaAnswerVisibility(true);
                if (!mIsTwoIn) {
                    ToastUtils.showShort("老师更新了答案");
                    HLog.d(TAG, "onMsgEvent: 老师更新了答案");
                    StudentAnswerSheetDaoHelper.getInstance().updateTeacherAnswer(mTaskId, channelTeacherAnswerBean);
                }
            }
        } else if ("action_socket_tea_invite_stu_correct".equals(action)) {
            InviteCorrectChannelBean inviteCorrectChannelBean = (InviteCorrectChannelBean) entity;
            if (TextUtils.equals(mTaskId, inviteCorrectChannelBean.getTaskId())) {
                mIsInviting = inviteCorrectChannelBean.isInvite();
                setInviteVisibility();
            }
        } else if ("action_attach_material_update".equals(action)) {
            SocketSendMaterialBean materialBean = (SocketSendMaterialBean) entity;
            // Only the first page stores the updated material, so the database is written once.
            if (TextUtils.equals(mTaskId, materialBean.getTaskId()) && !mIsTwoIn) {
                String tips = TipsUtil.upDateMaterialTips(mTaskId);
                if (!TextUtils.isEmpty(tips)) {
                    ToastUtils.showShort(tips);
                }
                MaterialInfoEntity materialInfoEntity = materialBean.getMaterialInfoEntity();
                if (materialInfoEntity != null) {
                    MaterialInfoEntityDaoHelper.newInstance()
                            .insert(materialInfoEntity, materialInfoEntity.getType());
                }
            }
        } else if ("action_reset_weike_item_click_event".equals(action)) {
            if (mView != null) {
                mView.resetState();
            }
        } else if ("action_teacher_open_force_submit_answer".equals(action)) {
            // On the second page, isInterceptSubmitDialog decides. On the first page, a screenshot
            // is taken unless the own answer is still empty (state 1).
            if (mIsTwoIn) {
                isInterceptSubmitDialog((ChannelForceHandInBean) entity);
            } else {
                ChannelForceHandInBean bean = (ChannelForceHandInBean) entity;
                if (TextUtils.equals(mTaskId, bean.getTaskId()) && mAnswerState != 1) {
                    HLog.d(TAG, "isInterceptSubmitDialog: 老师要求交作业 mAnswerState=" + mAnswerState);
                    if (mView != null) {
                        mView.getScreenAnswerShots(false, false);
                    }
                }
            }
        } else if ("online_handwriting_download_complete".equals(action)) {
            String taskId = (String) entity;
            if (TextUtils.equals(mTaskId, taskId)) {
                // On the first page in state 0 the teacher material is reloaded; in every other
                // case the material panel is refreshed with the same arguments as showAnswerData.
                if (!mIsTwoIn) {
                    HLog.d(TAG, "onMsgEvent: 材料笔迹下载完毕 刷新界面 mAnswerState=" + mAnswerState);
                    if (mAnswerState == 0) {
                        if (mView != null) {
                            mView.setNewTeacherMaterial(mTaskId);
                        }
                    } else {
                        if (mView != null) {
                            mView.setMaterialInfo(mTaskId, mTaskType, mIsHandWriting, mMaterialType
                                    , !mIsTwoIn && (mTaskType != 12) && (mAnswerState == 1));
                        }
                    }
                } else {
                    if (mView != null) {
                        mView.setMaterialInfo(mTaskId, mTaskType, mIsHandWriting, mMaterialType
                                , !mIsTwoIn && (mTaskType != 12) && (mAnswerState == 1));
                    }
                }

            }
        } else if ("action_socket_tea_camera_change_permission".equals(action)) {
            // Expects a map with boolean "status" and "fromWs"; only changes that came over the
            // socket update the permission and show a toast.
            if (entity instanceof HashMap) {
                HashMap entityMap = (HashMap) entity;
                boolean status = (Boolean) entityMap.get("status");
                boolean fromWs = (Boolean) entityMap.get("fromWs");
                if (fromWs) {
                    updateTakePicturePermission(status);
                    ToastUtils.showShort("老师" + (!mTakePicturePermission ? "取消" : "开启") + "了拍照权限");
                }
            }
        } else if ("action_socket_tea_look_other_permission".equals(action)) {
            LookOtherPermissionChannelBean bean = (LookOtherPermissionChannelBean) entity;
            // Called on mTaskId directly, so this branch needs initIntentData to have set a task
            // id.
            if (mTaskId.equals(bean.getTaskId())) {
                mLookAnswerListPermission = bean.isOpen();
                boolean isShowToast = false;
                // The second page viewing another student must leave, so a dialog is shown. When
                // viewing its own answer, only the previous and next buttons change.
                if (mIsTwoIn) {
                    if (mUserId != mStuId) {
                        if (mView != null) {
                            mView.showCloseLookOtherPermissionDialog();
                        }
                    } else {
                        setLastAndNextAnswerBtnVisibility();
                        isShowToast = true;
                    }
                } else {
                    // A first page still answering (state 0 or 1) only gets a toast. On the list,
                    // the change matters only when nothing is above: closing shows a dialog and
                    // opening shows a toast. On an answer, opening enables previous and next.
                    if (mAnswerState == 0 || mAnswerState == 1) {
                        isShowToast = true;
                    } else {
                        if (mFragmentIndex == 1) {
                            if (mSecondActivityIsNotAbove) {
                                if (!mLookAnswerListPermission) {
                                    if (mView != null) {
                                        mView.showCloseLookOtherPermissionDialog();
                                    }
                                } else {
                                    isShowToast = true;
                                }
                            }
                        } else {
                            if (mLookAnswerListPermission) {
                                setLastAndNextAnswerBtnVisibility();
                            }
                            isShowToast = true;
                        }
                    }
                }
                if (isShowToast) {
                    ToastUtils.showShort("老师" + (mLookAnswerListPermission ? "开启" : "关闭") + "了查看学生的权限");
                }
            }
        } else if ("action_socket_tea_correct_answer".equals(action)) {
            CorrectedAnswerChannelBean correctedAnswerChannelBean = (CorrectedAnswerChannelBean) entity;
            if (TextUtils.equals(mTaskId, correctedAnswerChannelBean.getTaskId())) {
                // A second page reloads the own answer, with progress only if it is already
                // showing the own answer. The first page reloads only when nothing is above it,
                // without progress while on the list, but always shows the toast.
                if (mIsTwoIn) {
                    querySingleStudentAnswer(mUserId == mStuId, mUserId, 0);
                } else {
                    if (mSecondActivityIsNotAbove) {
                        if (mFragmentIndex == 1) {
                            querySingleStudentAnswer(false, mUserId, 0);
                        } else {
                            querySingleStudentAnswer(true, mUserId, 0);
                        }
                    }
                    ToastUtils.showShort(R.string.teacher_correct_your_answer);
                    HLog.d(TAG, "onMsgEvent: 老师批改了你作业");
                }
            }
        } else if ("action_socket_tea_open_or_close_final_score".equals(action)) {
            FinalScoreChannelBean finalScoreChannelBean = (FinalScoreChannelBean) entity;
            if (TextUtils.equals(mTaskId, finalScoreChannelBean.getTaskId()) && !mIsTwoIn) {
                // Only the first page writes the final-score switch, so the database is updated
                // once.
                StudentAnswerSheetDaoHelper.getInstance().openOrCloseFinalScore(mTaskId, finalScoreChannelBean.isOpen());
            }
        } else if ("action_stu_update_head_data".equals(action)) {
            boolean isTwoIn = mIsTwoIn;
            // Refreshes the cached fields while the first page shows the list, without updating
            // the view.
            if (!isTwoIn && mFragmentIndex == 1) {
                initAnswerSheetBean();
                initStudentAnswersBean(true);
            }
        } else if ("action_student_change_simple_fragment".equals(action)) {
            // Clearing the permission before reloading makes setSimpleFragment pick the input
            // fragment instead of the list once the own answer loads.
            mLookAnswerListPermission = false;
            querySingleStudentAnswer(true, mUserId, 0);
        } else if ("action_student_close_first_fragment".equals(action)) {
            // Sent by a second page that closes without list permission; only the first page
            // reacts, so the user does not return to a list they cannot see.
            if (!mIsTwoIn) {
                if (mView != null) {
                    mView.closeActivity();
                }
            }
        } else if ("action_student_reset_input_type".equals(action)) {
            String taskId = (String) entity;
            // Acts only while the handwriting fragment is shown.
            if (TextUtils.equals(mTaskId, taskId) && mFragmentIndex == 2) {
                setHandWritingToolsViewVisibility();
            }
        } else if ("action_student_second_activity_is_start".equals(action)) {
            String taskId = (String) entity;
            if (TextUtils.equals(mTaskId, taskId)) {
                // The first page learns that a second page for this task is now above it.
                secondActivityIsNotAbove(false);
            }
        } else if ("action_student_update_fragment_head".equals(action)) {
            String taskId = (String) entity;
            if (TextUtils.equals(mTaskId, taskId)) {
                // Refreshes the sheet-derived flags and redraws all buttons, without reloading the
                // student answer.
                initAnswerSheetBean();
                setVisibility();
            }
        } else if ("action_materials_praise".equals(action)) {
            // The praise switch is read fresh in setLikeBtnVisibility, so the button simply
            // redraws.
            setLikeBtnVisibility();
        }
    }

    @Override
    public void updateTakePicturePermission(boolean status) {
        mTakePicturePermission = status;
        setTakePicturePermission();
    }

    @Override
    public void setSimplePermission(int permission, boolean status) {
        HLog.d(TAG, "setSimplePermission: 权限 permissionType=" + permission + " permission=" + status);
        if (permission == 1) {
            updateTakePicturePermission(status);
        }
    }

    /**
     * If the sheet is missing, every derived field keeps its previous value. stuSearch 0 grants
     * the list permission and writeType 0 means handwriting.
     */
    private void initAnswerSheetBean() {
        mAnswerSheetBean = StudentAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId);
        if (mAnswerSheetBean != null) {
            mLookAnswerListPermission = mAnswerSheetBean.getStuSearch() == 0;
            HLog.d(TAG, "queryTaskDetailSuccess: 查询学生答案列表权限 mLookAnswerListPermission=" + mLookAnswerListPermission);
            mIsHandWriting = mAnswerSheetBean.getWriteType() == 0;
            mModifyCount = mAnswerSheetBean.getModifyCount();
            mIsTotalModifyStart = mAnswerSheetBean.getModifyStart();
            mIsSetAnswer = mAnswerSheetBean.getSetAnswer();
            mLimitTime = mAnswerSheetBean.getTime();
        }
    }

    private void initStudentAnswersBean(boolean isSelf) {
        // mIsInviting always follows the user's own answer record, even when another student's
        // answer is shown.
        SimpleStuAnswersBean simpleStuAnswersBean = StudentAnswerSheetDaoHelper.getInstance().queryMyAnswer(mTaskId);
        if (simpleStuAnswersBean != null) {
            mIsInviting = simpleStuAnswersBean.getIsCorrecting() == 1;
        }
        if (isSelf) {
            if (mAnswerSheetBean != null) {
                if (simpleStuAnswersBean != null) {
                    mIsLike = simpleStuAnswersBean.getIsLike() == 1;
                    mLikeCount = simpleStuAnswersBean.getLikeCount();
                    mIsModified = simpleStuAnswersBean.getIsModified() == 1;
                    mIsSingleModifyStart = simpleStuAnswersBean.getSingleModify() == 1;
                    // With an own record, forced submit counts as open only if both modifyCount >
                    // 0 and an end time are set. Without a record either one is enough. Example:
                    // modifyCount 0 and endTime set gives false with a record and true without.
                    mForcedSubmitIsOpen = mModifyCount > 0 && mAnswerSheetBean.getEndTime() != 0;
                } else {
                    mForcedSubmitIsOpen = mModifyCount > 0 || mAnswerSheetBean.getEndTime() != 0;
                }
            }
            initAnswerState(simpleStuAnswersBean);
        } else {
            // Another student's answer only supplies its like and modified flags, and the state is
            // fixed at 2, which hides the submit and editing controls.
            simpleStuAnswersBean = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
            if (simpleStuAnswersBean != null) {
                mIsLike = simpleStuAnswersBean.getIsLike() == 1;
                mLikeCount = simpleStuAnswersBean.getLikeCount();
                mIsModified = simpleStuAnswersBean.getIsModified() == 1;
            }
            mAnswerState = 2;
        }
    }

    /**
     * A super student always gets 2 and an empty own answer gets 1. With answers, an open
     * modification gives 2 if already modified, else 4. Otherwise an open forced submit gives 5 or
     * 4 the same way. Otherwise modifyCount decides: e.g. 3 gives 5 and 0 gives 2.
     */
    private void initAnswerState(SimpleStuAnswersBean simpleStuAnswersBean) {
        if (mTaskType == 12 || mTaskType == 7) {
            if (mIsSuperStu) {
                mAnswerState = 2;
            } else {
                if (simpleStuAnswersBean == null || simpleStuAnswersBean.getAnswers() == null || simpleStuAnswersBean.getAnswers().size() <= 0) {
                    mAnswerState = 1;
                } else {
                    if (mIsTotalModifyStart || mIsSingleModifyStart) {
                        mAnswerState = mIsModified ? 2 :
                                4;
                    } else {
                        if (mForcedSubmitIsOpen) {
                            mAnswerState = mIsModified ? 5
                                    : 4;
                        } else {
                            mAnswerState = mModifyCount != 0
                                    ? 5 : 2;
                        }
                    }
                }
            }
        } else {
            mAnswerState = 0;
        }
        HLog.d(TAG, "initAnswerState: mAnswerState=" + mAnswerState);
    }

    @Override
    public boolean isInterceptSubmitDialog(ChannelForceHandInBean bean) {
        if (TextUtils.equals(mTaskId, bean.getTaskId())) {
            HLog.d(TAG, "isInterceptSubmitDialog: mIsSecondActivity=" + mIsTwoIn + " mSecondActivityIsNotAbove" +
                    mSecondActivityIsNotAbove + " mAnswerState=" + mAnswerState);
            if (mIsTwoIn) {
                if (mAnswerState == 4) {
                    if (mStuId == mUserId) {
                        if (mView != null) {
                            mView.getScreenAnswerShots(false, false);
                        }
                    } else {
                        if (mView != null) {
                            mView.showForceSubmitDialog();
                        }
                    }
                }
                HLog.d(TAG, "isInterceptSubmitDialog: 第二页面拦截了。。。");
                return true;
            } else {
                if (mSecondActivityIsNotAbove) {
                    // State 1 opens the self-comment dialog directly. State 4 shows a dialog on
                    // the list, otherwise it screenshots the answer.
                    if (mAnswerState == 1) {
                        whetherShowShelfDialog(true, false);
                    } else if (mAnswerState == 4) {
                        if (mLookAnswerListPermission && mFragmentIndex == 1) {
                            if (mView != null) {
                                mView.showForceSubmitDialog();
                            }
                        } else {
                            if (mView != null) {
                                mView.getScreenAnswerShots(false, false);
                            }
                        }
                    }
                    HLog.d(TAG, "isInterceptSubmitDialog: 第一页面拦截了。。。");
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void confirmSubmit() {
        if (mIsTwoIn) {
            if (mView != null) {
                mView.getScreenAnswerShots(false, true);
            }
        } else {
            whetherShowShelfDialog(false, false);
        }
    }

    private void whetherShowShelfDialog(boolean isDirected, boolean isTimeOut) {
        if (mView != null) {
            mView.showSelfCommentDialog(isDirected, isTimeOut);
        }
    }

    /**
     * Ignored while the own answer is still empty. Any other state becomes 4, so submitting is
     * allowed again. Edit mode is left, and only the affected buttons are redrawn.
     */
    private void startModify(boolean isSingle) {
        if (mAnswerState == 1) {
            return;
        }
        mAnswerState = 4;
        if (mStuId == mUserId) {
            if (mIsEditing) {
                mIsEditing = false;
                setSaveAnswerVisibility();
                setSubmitVisibility();
                setTakePicturePermission();
            } else {
                setVisibility();
            }
            // The broadcast, the toast and the database update run only on the first page, so they
            // happen once per event.
            if (!mIsTwoIn) {
                ContextMessage.sendMsg("action_student_start_modify", mIsEditing);
                ToastUtils.showShort("老师开启了修正！");
            }
        }
        if (!mIsTwoIn) {
            HLog.d(TAG, "onMsgEvent: 老师开启了修正 isSingleModify=" + isSingle + " mAnswerState=" + mAnswerState);
            StudentAnswerSheetDaoHelper.getInstance().startModifyAnswerState(mTaskId, mUserId, isSingle);
        }
    }

    /**
     * On success and on a duplicate reply, edit mode is left and the progress closes; only success
     * writes the draft to the database. Failure goes through showErrorMsg, which also closes the
     * progress.
     */
    @Override
    public void submitMyTempAnswer(SaveTempAnswerReqBean bean) {
        StudentSimpleReqManager.getInstance().submitMyTempAnswer(bean, new StudentSimpleReqManager.SubmitAnswerResultObserver() {
            @Override
            public void successCallBack(CommonResBean resData) {
                HLog.d(TAG, "successCallBack: 保存临时答案成功");
                changeEditState(false);
                StudentAnswerSheetDaoHelper.getInstance().updateOnlineTempAnswer(bean);
                CommonDialogHelper.getInstance().hideProgress();
            }

            @Override
            public void failedCallBack(int netCode, String requestFlag, String errorMsg) {
                HLog.d(TAG, "failedCallBack: 保存临时答案失败：errorCode=" + netCode + "reqFlag=" + requestFlag + "errorStr=" + errorMsg + "，请重试！");
                showErrorMsg(netCode, errorMsg);
            }

            @Override
            public void submitAgainCallBack(CommonResBean attendList) {
                HLog.d(TAG, "submitAgainCallBack: 临时答案成功,请勿重复提交");
                changeEditState(false);
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort("请勿重复提交！");
            }
        });
    }

    /**
     * Request 15 is the camera opened by takePictures; its picture path, if the file exists, goes
     * on to cropping under request 101. A 101 result adds its first selected path as a floating
     * picture. An empty or missing list does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        String path = null;
        if (requestCode == 15 && data != null) {
            path = data.getStringExtra("picPath");
        } else if (requestCode == 101 && data != null) {
            ArrayList<String> pathList = data.getStringArrayListExtra("selected");
            if (pathList != null && pathList.size() != 0) {
                if (mView != null) {
                    mView.addFloatingPicView(pathList.get(0));
                }
            }
        }
        if (path != null && new File(path).exists()) {
            if (mView != null) {
                HLog.d(TAG, "onActivityResult: 拍照的地址是" + path);
                ArrayList<String> list = new ArrayList<>();
                list.add(path);
                startActivityCropForResult(list);
            }
        }
    }

    /**
     * The crop screen is told that it serves a student in this answer flow, and it answers with
     * request code 101 to onActivityResult.
     */
    private void startActivityCropForResult(ArrayList<String> paths) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("image_path", paths);
        bundle.putBoolean("isStudent", true);
        bundle.putBoolean("screen_orientation", false);
        bundle.putBoolean("take_camera_from_simple_answer", true);
        Intent intent = new Intent();
        intent.putExtra("bundle", bundle);
        if (mView != null) {
            PictureProcessActivityHelper.jumpForResult((Activity) mView, "CropImageActivity", 101, intent);
        }
    }

    /**
     * The chosen tag is kept for submitAnswerScreenShot. The screenshot's second flag is the
     * inverse of isShowUnFeedBack.
     */
    @Override
    public void onConfirmClick(boolean isFromTimeOut, boolean isShowUnFeedBack, int clickTag) {
        HLog.d(TAG, "onConfirmClick: 评分了 clickTag=" + clickTag);
        mSelfComment = clickTag;
        HLog.d(TAG, "onConfirmClick: 评分了");
        if (mView != null) {
            mView.getScreenAnswerShots(isFromTimeOut, !isShowUnFeedBack);
        }
    }

    /**
     * Cancelling the dialog leaves the state unchanged.
     */
    @Override
    public void onCancelClick(boolean isFromTimeOut) {

    }

    @Override
    public void onUnFeedBackClick(boolean isFromTimeOut, boolean isShowUnFeedBack) {
        HLog.d(TAG, "onConfirmClick: 超时未评分");
        if (mView != null) {
            mView.getScreenAnswerShots(isFromTimeOut, !isShowUnFeedBack);
        }
    }

    /**
     * Likes the answer of the student on screen. On success the count moves by one without
     * clamping, is written to that student's cached record and broadcast to the list. On the
     * second page's own answer it is also mirrored to the first page's header.
     */
    @Override
    public void confirmOrCancelLike(boolean isConfirmOrCancel) {
        CommonDialogHelper.getInstance().showProgress(false);
        ConfirmOrCancelLikeReqBean likeReqBean = new ConfirmOrCancelLikeReqBean(false, isConfirmOrCancel ? 1 : 0, mStuId, mTaskId, mUserId);
        SingleCorrectReqManager.getInstance().confirmOrCancelLike(likeReqBean, new SingleCorrectReqManager.ConfirmOrCancelLikeResultObserver() {
            @Override
            public void successCallBack(int likeState) {
                mIsLike = likeState == 1;
                if (likeState == 1) {
                    mLikeCount++;
                } else {
                    mLikeCount--;
                }
                SimpleStuAnswersBean simpleStuAnswersBean = StudentAnswerSheetDaoHelper.getInstance()
                        .querySingleStuAnswer(mTaskId, mStuId);
                if (simpleStuAnswersBean != null) {
                    simpleStuAnswersBean.setIsLike(likeState);
                    simpleStuAnswersBean.setLikeCount(mLikeCount);
                    StudentAnswerSheetDaoHelper.getInstance().updateSingleStudentAnswer(simpleStuAnswersBean);
                }
                ContextMessage.sendMsg("action_student_update_list_like_num", new MessageUpdateLikeNumBean(mTaskId, mStuId, mLikeCount));
                if (mStuId == mUserId && mIsTwoIn) {
                    ContextMessage.sendMsg("action_student_update_first_head_like_num", new MessageUpdateSelfLikeNumBean(mTaskId, mIsLike, mLikeCount));
                }
                setLikeBtnVisibility();
                CommonDialogHelper.getInstance().hideProgress();
            }

            @Override
            public void failedCallBack(int netCode, String reqFlag) {
                showErrorMsg(netCode, reqFlag);
            }
        });
    }

    /**
     * Closes the progress first. Code 431 shows the task-deleted dialog, and any other code a
     * toast with the message and code.
     */
    private void showErrorMsg(int netCode, String errorMsg) {
        CommonDialogHelper.getInstance().hideProgress();
        if (netCode == 431) {
            if (mView != null) {
                mView.showTaskDeleteDialog();
            }
        } else {
            ToastUtils.showShort("操作失败 msg: " + errorMsg + " code: " + netCode);
        }
    }

    @Override
    public void onStartCrop() {
        // The progress opened here is closed by either crop callback.
        CommonDialogHelper.getInstance().showProgress(false);
    }

    @Override
    public void onCropSuccess(String path) {
        if (mView != null) {
            mView.addFloatingPicView(path);
        }
        CommonDialogHelper.getInstance().hideProgress();
    }

    @Override
    public void onCropFailed(String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort(msg);
    }

    /**
     * A finished time limit triggers a screenshot with the timeout flag set.
     */
    @Override
    public void onEnd(CountdownView cv) {
        HLog.d(TAG, "onEnd: 倒计时结束");
        if (mView != null) {
            mView.getScreenAnswerShots(true, false);
        }
    }

    @Override
    public void takePictures() {
        if (mView != null) {
            Intent intent = new Intent();
            intent.putExtra("take_camera_from_simple_answer", true);
            PictureProcessActivityHelper.jumpForResult((Activity) mView, "TakeCameraActivity", 15, intent);
        }
    }

    /**
     * Stores the flag before setVisibility, because almost every visibility rule depends on
     * mIsEditing.
     */
    @Override
    public void changeEditState(boolean isEdit) {
        mIsEditing = isEdit;
        setVisibility();
        if (mView != null) {
            mView.changeEditState(mIsEditing);
        }
    }

    @Override
    public void setSortByLikeNum(boolean isSortByLikeNum) {
        mIsSortByLikeNum = isSortByLikeNum;
    }

    @Override
    public void changeMarkState(boolean isMark) {
        mIsMark = isMark;
    }

    @Override
    public void startStudentCorrectActivity() {
        StudentCorrectActivity.startActivity(StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                mTaskId, mTaskType);
    }

    /**
     * The current draft is saved locally before switching. The request is made relative to the
     * student on screen; the new id arrives in querySingleStudentAnswerSuccess.
     */
    @Override
    public void setNextStuAnswerData(boolean isLastData) {
        if (mView != null) {
            mView.saveLocalTempAnswer();
        }
        querySingleStudentAnswer(true, mStuId, isLastData ? 1 : 2);
    }

    @Override
    public void submitAnswerScreenShot(boolean isSelfReq, String bitmapPath, List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> studentAnswers) {
        // A null answer list does nothing and does not even show progress.
        if (studentAnswers != null) {
            CommonDialogHelper.getInstance().showProgress(false);
            SubmitAnswersReqBean.AnswerQuestionParam answerQuestionParam;
            if (mIsTwoIn) {
                answerQuestionParam = new SubmitAnswersReqBean.AnswerQuestionParam(bitmapPath, studentAnswers, 0, 0);
            } else {
                // The second page sends 0 time and comment. The first page sends elapsed millis
                // since mStartTime, with 100 used when it is zero or negative. Example: started at
                // 1 000 000 and now 1 090 000 gives 90 000.
                int costTime = (int) (System.currentTimeMillis() - mStartTime);
                answerQuestionParam = new SubmitAnswersReqBean.AnswerQuestionParam(bitmapPath, studentAnswers, costTime <= 0 ? 100 : costTime, mSelfComment);
            }
            SubmitAnswersReqBean submitAnswersReqBean = new SubmitAnswersReqBean(mTaskId, answerQuestionParam);
            HLog.d(TAG, "submitAnswerScreenShot: 答题状态=" + mAnswerState);
            // Only the unanswered (1) and modification (4) states are sent; the first flag tells
            // the model whether this is a modification.
            if (mAnswerState == 1
                    || mAnswerState == 4) {
                mModel.submitMyAnswers(mAnswerState == 4, isSelfReq, submitAnswersReqBean);
            } else {
                CommonDialogHelper.getInstance().hideProgress();
            }
        }

    }

    /**
     * isReqFromSmall marks a modification submit, which moves to state 5 and sets modified; a
     * normal submit moves to 2. The start time and local draft are cleared, so a later answer
     * starts a fresh timer. The own answer is reloaded quietly at the end.
     */
    @Override
    public void submitMyAnswerSuccess(boolean isReqFromSmall, CommonResBean resBean) {
        HLog.d(TAG, "submitMyAnswerSuccess: 上交作业成功");
        ToastUtils.showShort("上交成功");
        sendSubmitSuccessMsgToTea();
        ContextMessage.sendMsg("simple_student_submit_answer_success", "close");
        if (isReqFromSmall) {
            mIsModified = true;
            mAnswerState = 5;
            ContextMessage.sendMsg("action_student_modify_success", mTaskId);
        } else {
            mAnswerState = 2;
            ContextMessage.sendMsg("action_student_submit_success", mTaskId);
        }
        if (mView != null) {
            mView.submitAnswerSuccess();
            KeyboardUtils.hideSoftInput((Activity) mView);
        }
        clearStartTime();
        StudentAnswerSheetDaoHelper.getInstance().clearTempAnswer(mTaskId);
        setVisibility();
        CommonDialogHelper.getInstance().hideProgress();
        // The result data is read as a Double and its int value passed to the dialog; this happens
        // only after a normal submit with list permission.
        if (!isReqFromSmall && mLookAnswerListPermission && resBean != null && resBean.getData() != null) {
            if (mView != null) {
                mView.showLookOtherStuAnswersDialog(((Double) resBean.getData()).intValue());
            }
        }
        querySingleStudentAnswer(false, mUserId, 0);
    }

    /**
     * The key is built the same way as in initStartTime, so the same stored entry is removed.
     */
    private void clearStartTime() {
        if (TextUtils.isEmpty(mRecordTimeKey)) {
            mRecordTimeKey = mTaskId + mUserId;
        }
        XHSPUtil.remove(mRecordTimeKey);
    }

    private void sendSubmitSuccessMsgToTea() {
        // Tells the teacher over the socket that the work was submitted; the flag is true on the
        // first page.
        SocketMessage correctedAnswerChannel = SocketMessage.getInstance()
                .setDataBean(new SubmitWorkChannelBean(mTaskId, !mIsTwoIn, mUserId))
                .setMessageType(220)
                .setMessageCreateBYSimple(false);
        int teacherId = StudentClassRoomConfig.getInstance().getTeacherId();
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(correctedAnswerChannel, teacherId);
    }

    @Override
    public void submitMyAnswerFailed(int netCode, String reqFlag) {
        // showErrorMsg already toasts or shows the 431 dialog. Code 438 then shows the
        // deleted-task dialog, and other codes let the view restore its submit state.
        showErrorMsg(netCode, reqFlag);
        if (mView != null) {
            if (netCode == 438) {
                mView.showTaskDeleteDialog();
            } else {
                mView.submitAnswerFailed();
            }
        }
    }

    @Override
    public void startEditTeaAnswerActivity(boolean isEdit) {
        if (mView != null) {
            Intent intent = new Intent();
            intent.putExtra("taskId", mTaskId);
            XHActivityUtil.startActivity((Context) mView, SimpleTeaAnswerStuActivity.class, intent);
        }
    }

    @Override
    public void confirmCloseLookOtherPermission() {
        querySingleStudentAnswer(true, mUserId, 0);
    }

    /**
     * Runs after a fragment has its data. The second page forces submission when forced submit is
     * open and the answer is unmodified: a screenshot for its own answer, a dialog for another's.
     * The first page acts only when not yet submitted. It either forces a dialog, or with no
     * modifications starts the countdown when a time limit exists.
     */
    @Override
    public void fragmentDataLoaded() {
        if (mIsTwoIn) {
            if (mForcedSubmitIsOpen && !mIsModified) {
                if (mStuId == mUserId) {
                    if (mView != null) {
                        mView.getScreenAnswerShots(true, false);
                    }
                } else {
                    if (mView != null) {
                        mView.showForceSubmitDialog();
                    }
                }
            }
        } else {
            boolean isSubmitted = mAnswerState == 2 || mIsModified;
            if (!isSubmitted) {
                if (mForcedSubmitIsOpen) {
                    if (mFragmentIndex == 1) {
                        if (mView != null) {
                            mView.showForceSubmitDialog();
                        }

                    } else {
                        whetherShowShelfDialog(true, true);
                    }
                } else {
                    if (mModifyCount == 0) {
                        // Example: a 10-minute limit started 4 minutes ago gives 360 000 ms, shown
                        // as the countdown. Once the limit has passed, getRemindTime has already
                        // opened the timed-out comment dialog and returns 0, which hides the
                        // countdown.
                        int remindTime = getRemindTime(mLimitTime);
                        if (mLimitTime > 0 && mView != null) {
                            mView.setCountDownVisibility(remindTime > 0, remindTime);
                        }
                    }
                }
            }
        }
        HLog.d(TAG, "attachedOnActivity: mStuId =" + mStuId + " mUserId=" + mUserId
                + " mModifyCount=" + mModifyCount + " mForcedSubmitIsOpen=" + mForcedSubmitIsOpen
                + " mIsModified=" + mIsModified);
    }

    @Override
    public void confirmJumpSelfAnswerAndSubmit() {
        if (mIsTwoIn) {
            mStuId = mUserId;
            setNewStudentAnswer();
            if (mView != null) {
                mView.startShotScreenAnswerDelay();
            }
        } else {
            SimpleStudentAnswerActivity.launcher(((Context) mView), mTaskId, mTaskType, mIsSortByLikeNum, mIsMark, mStuId);
        }
    }

    @Override
    public void checkWhetherCloseActivity() {
        if (mIsTwoIn) {
            if (mView != null) {
                mView.closeActivity();
            }
            if (!mLookAnswerListPermission) {
                ContextMessage.sendMsg("action_student_close_first_fragment", mTaskId);
            }
        } else {
            if (mLookAnswerListPermission) {
                if (mFragmentIndex == 1) {
                    if (mView != null) {
                        mView.closeActivity();
                    }
                } else {
                    // 需要刷新最新数据
                    if (mAnswerState == 0
                            || mAnswerState == 1) {
                        if (mView != null) {
                            mView.closeActivity();
                        }
                    } else {
                        if (mView instanceof BaseActivity) {
                            if (((BaseActivity) mView).getHasNoNetWorkStatus()) {
                                if (mView != null) {
                                    mView.closeActivity();
                                }
                            } else {
                                queryTaskDetail();
                            }
                        } else {
                            queryTaskDetail();
                        }
                    }
                }
            } else {
                if (mView != null) {
                    mView.closeActivity();
                }
            }
        }
    }

    /**
     * Converts minutes to millis and returns what is left of the limit since mStartTime. A limit
     * of 0 or less gives 0. Once exceeded, it opens the timed-out self-comment dialog and returns
     * 0.
     */
    private int getRemindTime(int limitTime) {
        long limitMillis = limitTime * 60 * 1000;
        if (limitMillis > 0) {
            long currentTime = System.currentTimeMillis();
            long passTime = currentTime - mStartTime;
            if (passTime > limitMillis) {
                if (mView != null) {
                    whetherShowShelfDialog(true, true);
                }
                return 0;
            }
            return (int) (limitMillis - passTime);
        } else {
            return 0;
        }
    }

    @Override
    public void detach() {
        super.detach();
        SimplePermissionManager.getInstance().removeQueryPermissionObserver();
    }

    public String getTaskId() {
        return mTaskId;
    }

    public int getTaskType() {
        return mTaskType;
    }
}
