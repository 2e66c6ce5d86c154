/*
 * Runs a screen where a teacher corrects one student's answers. It reads the task extras, hands
 * the intent to SingleCorrectPresenter, and builds a SingleCorrectPagerViewGroup once the answer
 * frame has a measured size; the presenter then drives the header, score and timer views through
 * the ISingleCorrectView setters. Strokes, score picks and clearing set mReplyIsChange, which
 * saveLocalReplyCache uses to choose between handing strokes, thumbnail and score to the presenter
 * or only asking it to move to another student (orientation 0 stay, 1 next, 2 previous). It also
 * manages one micro-lesson recording per answer page: recorder callbacks upload it through
 * ImageStuSmallClassManager, failures are marked unUpload in the answer bean and database, a tap
 * on an unuploaded item resends it, and a long press deletes it. Back and destroy both unregister
 * the recorder and click listeners and save pending edits.
 */
package com.xh.simple.tea.ui.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.comm.weiget.ScoreViewGroup;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.util.ViewHandler;
import com.xh.common.widget.ImageLongClickAssist;
import com.xh.common.widget.MessageDialogFragment;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.microclass.RecordManager;
import com.xh.microclass.restore.MicroClassRestoreManager;
import com.xh.simple.comm.manager.ILocalStokesObserver;
import com.xh.simple.comm.weiget.GestureRelativeLayout;
import com.xh.simple.tea.presenter.impl.SingleCorrectPresenter;
import com.xh.simple.tea.ui.ISingleCorrectView;
import com.xh.simple.tea.weiget.SingleCorrectPagerViewGroup;
import com.xh.simple.tea.weiget.TimeClockView;
import com.xh.simple_module.R;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.manager.ImageSmallClassPlayManager;
import com.xh.tea.manager.ImageStuSmallClassManager;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.util.JsonUtil;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 单批页面<br>
 */
public class SingleCorrectActivity extends BaseActivity<ISingleCorrectView, SingleCorrectPresenter> implements ISingleCorrectView,
        View.OnClickListener, SingleCorrectPagerViewGroup.VpPagerSelectedListener, SingleCorrectPagerClickListener.RecordItemClickListener, ILocalStokesObserver, SingleCorrectPagerClickListener.ImageItemClickListener {

    private static final String TAG = SingleCorrectActivity.class.getSimpleName();

    // View Start
    // ---------------- 头部控件 --------------------
    // 关闭按钮
    private ImageView mBtnHeadClose;
    // 学生名 邀请批改
    private ConstraintLayout mClStudentNameInvite;
    /**
     * Name and class labels sit inside mClStudentNameInvite, whose click opens the invite dialog.
     */
    private TextView mTvStudentName;
    private TextView mTvStudentClass;
    /**
     * Its selected state is set by setInviteClickEnableAndSelected, and
     * showInvitationCorrectDialog reads it to choose between invite and cancel text.
     */
    private ImageView mIvStudentInvite;
    // 做题时间
    private TextView mTimeClockViewTitle;
    /**
     * Shows either a fixed time or a running clock, chosen in setTimeData; onDestroy stops it.
     */
    private TimeClockView mTimeClockView;
    // 提交数量
    private TextView mTvSubmitNumTitle;
    /**
     * Shows the submit count, or the modify count when setCommonData is in modify mode.
     */
    private TextView mTvSubmitNum;
    // 批改数量
    private TextView mTvCorrectNumTitle;
    private TextView mTvCorrectNum;
    // 保存按钮
    private CommonShapeButton mCsbHeadSend;
    // 反复修改按钮
    private CommonShapeButton mCsbHeadModify;
    // 同步按钮
    private CommonShapeButton mCsbHeadSyn;
    // 更多按钮
    private ImageView mBtnMore;

    // ---------------- 中间控件 --------------------
    // 左右翻页ViewGroup
    private SingleCorrectPagerViewGroup mSingleCorrectPagerViewGroup;
    // 手写工具栏
    private HandWritingToolView mHandWritingToolsView;
    // 内容区域
    private ConstraintLayout mClSingleCorrectContent;
    // 左翻页按钮
    private ImageView mBtnLastPage;
    // 右翻页按钮
    private ImageView mBtnNextPage;
    // 学生答题内容FrameLayout
    private FrameLayout mFlStuAnswerContent;
    // ---------------- 尾部操作控件 --------------------
    private TextView mTvCorrector;
    // 评分控件
    private ScoreViewGroup mScoreViewGroup;
    // View End

    private boolean mReplyIsChange;

    // 触摸时的坐标
    private Point mPoint = new Point();
    // 手势监听（快滑切换学生使用）
    private GestureDetectorCompat mGestureDetector;
    // 微课功能实现管理类
    private ImageStuSmallClassManager mImageStuSmallClassManager;
    /**
     * Micro-lesson attachments of the current answer page, reloaded on page load and page change.
     * The writes in this class keep at most one entry, and callbacks always use index 0.
     */
    private List<ImageRecordReqBean.ImageSmallClassInfo> mSmallClassList;

    private String mTaskId;
    /**
     * Combined with the student name into the value passed to ImageLongClickAssist.setMemo in
     * setStudentInfo.
     */
    private String mMemo;
    /**
     * Used only to set the flag appended to the long-click memo in setStudentInfo.
     */
    private int mTaskType;
    /**
     * mCurrAnswerInfoBean, mIndex and mImageSmallClassInfo hold the target of the last long press.
     * The delete dialog is built once and its confirm action reads these fields, so each new long
     * press overwrites them before the dialog is shown again.
     */
    private SimpleAnswerInfoBean mCurrAnswerInfoBean;
    private int mIndex;
    private ImageRecordReqBean.ImageSmallClassInfo mImageSmallClassInfo;
    private MessageDialogFragment mDeleteRecordDialog;
    // 微课播放管理类
    private ImageSmallClassPlayManager mImageSmallClassPlayManager;
    private ImageLongClickAssist mImageLongClickAssist;

    /**
     * 启动单批页面
     *
     * @param activity   context
     * @param taskId     作业id
     * @param taskType   作业类型
     * @param sortTag    排序类型
     * @param studentId  指定一个学生
     * @param taskMemo   作业备注
     * @param filterType 列表筛选类型
     */
    public static void startSingleCorrectActivity(Activity activity, String taskId, int taskType, int sortTag, int studentId, String taskMemo, int filterType) {
        // The extras keys written here must match the ones read in initView and by
        // presenter.initIntent; sortTag and filterType are read only by the presenter.
        Intent intent = new Intent();
        intent.putExtra("taskId", taskId);
        intent.putExtra("taskType", taskType);
        intent.putExtra("taskMemo", taskMemo);
        intent.putExtra("student_id", studentId);
        intent.putExtra("simple_sort_tag", sortTag);
        intent.putExtra("simple_filter_type", filterType);
        XHActivityUtil.startActivity(activity, SingleCorrectActivity.class, intent);
        HLog.d(TAG, "startSingleCorrectActivity: 进入单批页面。0总批，1标注，2得分。sortTag=" + sortTag);
    }

    @Override
    public void onDestroy() {
        // The base destroy runs first, then timers, managers, the gesture detector and the
        // recorder listener are released. The final save uses needSubmit false, so it only stores
        // changed strokes locally and never queries for another student.
        super.onDestroy();
        if (mTimeClockView != null) {
            mTimeClockView.stop();
        }
        if (mImageStuSmallClassManager != null) {
            mImageStuSmallClassManager.clear();
        }
        if (mImageSmallClassPlayManager != null) {
            mImageSmallClassPlayManager.clear();
        }
        if (mGestureDetector != null) {
            mGestureDetector = null;
        }
        clearWkListener();
        if (mImageLongClickAssist != null) {
            mImageLongClickAssist.clear();
        }
        // 缓存本地修改痕迹
        saveLocalReplyCache(false, 0);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_activity_single_correct;
    }

    @Override
    public void initView() {
        // The presenter receives the intent before the extras are read here. With a null intent,
        // mTaskId and mMemo stay null and mTaskType stays 0.
        Intent intent = getIntent();
        presenter.initIntent(intent);
        if (intent != null) {
            mTaskId = intent.getStringExtra("taskId");
            mMemo = intent.getStringExtra("taskMemo");
            mTaskType = intent.getIntExtra("taskType", 0);
        }
        // Views must be looked up before initListener attaches click handlers to them; the
        // managers are created afterwards because they only need the task id.
        initFindViewById();
        initListener();
        mImageStuSmallClassManager = new ImageStuSmallClassManager(this, mTaskId);
        mImageSmallClassPlayManager = new ImageSmallClassPlayManager();
        mImageLongClickAssist = new ImageLongClickAssist(this);
        mImageLongClickAssist.setTaskId(mTaskId);
        // Source code 4 is passed as given; ImageLongClickAssist interprets it.
        mImageLongClickAssist.setSourceFrom(4);
    }

    @Override
    public SingleCorrectPresenter initPresenter() {
        return new SingleCorrectPresenter();
    }

    /**
     * findViewById
     */
    private void initFindViewById() {
        mBtnHeadClose = findViewById(R.id.btn_single_correct_head_close);
        mClStudentNameInvite = findViewById(R.id.ll_single_correct_head_student_name_invite);
        mTvStudentName = findViewById(R.id.stv_single_correct_head_student_name);
        mTvStudentClass = findViewById(R.id.stv_single_correct_head_student_class);
        mIvStudentInvite = findViewById(R.id.iv_single_correct_head_student_invite);
        mTimeClockViewTitle = findViewById(R.id.tv_single_correct_head_time_title);
        mTimeClockView = findViewById(R.id.tv_single_correct_head_time);
        mTvSubmitNumTitle = findViewById(R.id.tv_single_correct_head_submit_num_title);
        mTvSubmitNum = findViewById(R.id.tv_single_correct_head_submit_num);
        mTvCorrectNumTitle = findViewById(R.id.tv_single_correct_head_correct_num_title);
        mTvCorrectNum = findViewById(R.id.tv_single_correct_head_correct_num);
        mCsbHeadSend = findViewById(R.id.btn_single_correct_head_send);
        mCsbHeadModify = findViewById(R.id.btn_single_correct_head_modify);
        mCsbHeadSyn = findViewById(R.id.btn_single_correct_head_synchronous);
        mBtnMore = findViewById(R.id.btn_single_correct_head_more);

        mHandWritingToolsView = findViewById(R.id.handwriting_tools_view_single_correct);
        mClSingleCorrectContent = findViewById(R.id.cl_single_correct_content);
        mBtnLastPage = findViewById(R.id.btn_single_correct_last_page);
        mBtnNextPage = findViewById(R.id.btn_single_correct_next_page);

        mTvCorrector = findViewById(R.id.tv_corrector_single_correct);
        mFlStuAnswerContent = findViewById(R.id.single_correct_content_fl);

        mScoreViewGroup = findViewById(R.id.csvg_single_correct_final_comment);
        // 评分控件点击事件监听
        mScoreViewGroup.registerScoreClickObserver((isSelected, score) -> {
            mReplyIsChange = mReplyIsChange || isSelected;
            setSendBtnVisibilityAndEnable(mReplyIsChange);
            mSingleCorrectPagerViewGroup.setFinalScoreView(score);
        });
        // 清空手写痕迹监听
        mHandWritingToolsView.registerClearStrokesObserver(() -> setSendBtnVisibilityAndEnable(true));
        // Starts with nothing to save: the button is visible but disabled.
        setSendBtnVisibilityAndEnable(false);
    }

    /**
     * 设置点击监听及手势监听
     */
    private void initListener() {
        // Every button shares this activity as its listener; onClick routes by view id.
        mClSingleCorrectContent.setOnClickListener(this);
        mBtnHeadClose.setOnClickListener(this);
        mCsbHeadSend.setOnClickListener(this);
        mCsbHeadModify.setOnClickListener(this);
        mCsbHeadSyn.setOnClickListener(this);
        mBtnMore.setOnClickListener(this);
        mClStudentNameInvite.setOnClickListener(this);
        mBtnLastPage.setOnClickListener(this);
        mBtnNextPage.setOnClickListener(this);

        /**
         * 手势监听处理，手指快滑，滑动切换上下一位学生事件处理
         */
        mGestureDetector = new GestureDetectorCompat(this, new GestureRelativeLayout.ISimpleGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling arriving too soon after the previous action is ignored, like a quick
                // double click.
                if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                    return false;
                }
                // Tool type 1 is MotionEvent.TOOL_TYPE_FINGER, so only finger flings switch
                // students; pen strokes on either the start or end event are left to the
                // handwriting views.
                if (e1.getToolType(0) != 1 || e2.getToolType(0) != 1) {
                    return false;
                }
                // The pager is asked whether it wants this fling itself, with true meaning a
                // leftward fling; only when it declines can the student be switched. Returning
                // true consumes the fling even when the distance checks below fail.
                if (mSingleCorrectPagerViewGroup != null && !mSingleCorrectPagerViewGroup.isRequestIntercept((velocityX < 0))) {
                    float ydiff = Math.abs(e2.getY() - e1.getY());
                    float xdiff = Math.abs(e2.getX() - e1.getX());
                    LogUtils.v("ggg", "ydiff " + ydiff + " xdiff " + xdiff + " velocity " + velocityX);
                    // 滑动要求：y方向距离小于1.5倍最小移动距离，且x方向距离大于2倍最小移动距离
                    if (ydiff < (GestureRelativeLayout.MIN_MOVE_INSTANCE * 1.5F) && xdiff > (GestureRelativeLayout.MIN_MOVE_INSTANCE * 2.0F)) {
                        // In handwriting mode a fling first pages within the student's answers,
                        // and only at the first or last page does it switch students.
                        if (presenter.isHandWriting()) {
                            // 手写模式下，需要翻页到边界后，再切换上下一个学生
                            if (mSingleCorrectPagerViewGroup.isMoveToBound()) {
                                HLog.d(TAG, "onFling: 切换学生了");
                                // A fling from x=500 to x=300 has e2.x < e1.x, giving orientation
                                // 1 (next student); from 300 to 500 gives 2 (previous).
                                saveLocalReplyCache(true, e2.getX() < e1.getX() ? 1 : 2);
                            }
                        } else {
                            HLog.d(TAG, "onFling: 切换学生了");
                            saveLocalReplyCache(true, e2.getX() < e1.getX() ? 1 : 2);
                        }
                    }
                    return true;
                } else {
                    HLog.d(TAG, "onFling: 第一个或者最后一个了 第一个不可以切换学生了...");
                }
                return false;
            }
        });
    }

    /**
     * 手势分发，并记录按下时的坐标
     *
     * @param event MotionEvent
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees every event before the children do, so flings are recognised even over
        // views that consume the touch.
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        // The raw screen position of each finger-down is kept in mPoint, which onClick passes to
        // showMorePopDialog to place the popup.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 触摸时的坐标
            mPoint.x = (int) event.getRawX();
            mPoint.y = (int) event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * 注册微课录制监听
     *
     * @param isHandWriting 是否手写
     */
    private void registerSmallClass(boolean isHandWriting) {
        // The recorder listener is only needed in handwriting mode; this runs on every
        // addStudentAnswerGroup call, and clearWkListener removes it.
        if (isHandWriting) {
            RecordManager.getInstance().addOnRecordListener(this, mOnRecordListener);
        }
    }

    /**
     * Receives recorder callbacks. onResult handles a new recording and onReSend handles a retry
     * started from onItemClick.
     */
    private RecordManager.OnRecordListener mOnRecordListener = new RecordManager.OnRecordListener() {

        @Override
        public boolean canGetImg() {
            // Returns false, so the recorder is told not to fetch a page image from onGetImg.
            return false;
        }

        @Override
        public Bitmap onGetImg() {
            if (mSingleCorrectPagerViewGroup != null) {
                // Bitmap of the current page from the pager, or null before the pager exists.
                return mSingleCorrectPagerViewGroup.getBitmapByImg();
            }
            return null;
        }

        @Override
        public void onResult(String filePath, String url, int seconds) {
            // The pager's item index is reset before the result is handled, whichever branch runs.
            mSingleCorrectPagerViewGroup.resetItemIndex();
            HLog.d(TAG, "返回微课地址: " + " filePath: " + filePath + " 远端地址: " + url + " time: " + seconds);
            // With no remote url and an existing attachment, the new recording replaces the list
            // as a single unUpload entry stored in the answer bean's wkJson and saved to the
            // database; nothing is uploaded. In every other case sendSmallClass runs on the main
            // thread.
            if (TextUtils.isEmpty(url) && !Utils.isListEmpty(mSmallClassList)) {
                SimpleAnswerInfoBean answerInfoBean = mSingleCorrectPagerViewGroup.getCurrAnswerInfoBean();
                ImageRecordReqBean.ImageSmallClassInfo smallClassInfo = new ImageRecordReqBean.ImageSmallClassInfo(url, seconds, filePath);
                smallClassInfo.setUnUpload(true);
                mSmallClassList.clear();
                mSmallClassList.add(smallClassInfo);
                String fileStr = JsonUtil.toJsonString(mSmallClassList);
                answerInfoBean.setWkJson(fileStr);
                TeacherAnswerSheetDaoHelper.getInstance().updateAnswerInfoBean(answerInfoBean);
            } else {
                ViewHandler.runOnMain(() -> sendSmallClass(filePath, url, seconds));
            }
        }

        @Override
        public void onReSend(String filePath, String url) {
            mSingleCorrectPagerViewGroup.resetItemIndex();
            // A null url or an empty attachment list is treated as a failed resend. Only a
            // non-empty list can be marked unUpload and saved back.
            if (url == null || Utils.isListEmpty(mSmallClassList)) {
                ViewHandler.runOnMain(() -> ToastUtils.showShort("发送微课文件服务失败!"));
                if (!Utils.isListEmpty(mSmallClassList)) {
                    SimpleAnswerInfoBean answerInfoBean = mSingleCorrectPagerViewGroup.getCurrAnswerInfoBean();
                    ImageRecordReqBean.ImageSmallClassInfo info = mSmallClassList.get(0);
                    info.setUnUpload(true);
                    String fileStr = JsonUtil.toJsonString(mSmallClassList);
                    answerInfoBean.setWkJson(fileStr);
                    TeacherAnswerSheetDaoHelper.getInstance().updateAnswerInfoBean(answerInfoBean);
                }
            } else {
                // Success path: the first entry gets the new url, and the upload request carries
                // the task, the pager's record image index, the student id and the list as JSON.
                // The upload call is posted to the main thread.
                ImageRecordReqBean.ImageSmallClassInfo smallClassInfo = mSmallClassList.get(0);
                smallClassInfo.setFileUrl(url);
                ImageRecordReqBean bean = new ImageRecordReqBean(mTaskId, mSingleCorrectPagerViewGroup.getRecordImageIndex(), presenter.getStuId(),
                        JsonUtil.toJsonString(mSmallClassList));
                ViewHandler.runOnMain(() -> mImageStuSmallClassManager.uploadStuImageSmallClass(bean, smallClassInfo, mUploadSmallClassListener));
            }
        }
    };

    /**
     * Upload results for both new recordings and resends.
     */
    private ImageStuSmallClassManager.UploadSmallClassListener mUploadSmallClassListener = new ImageStuSmallClassManager.UploadSmallClassListener() {

        @Override
        public void onUploadSuccess(ImageRecordReqBean bean, ImageRecordReqBean.ImageSmallClassInfo classInfo) {
            // An upload reported as successful but with no file url is still stored as unUpload,
            // so a later tap retries it.
            if (TextUtils.isEmpty(classInfo.getFileUrl())) {
                updateImageRecordUrl(true);
            } else {
                classInfo.setUnUpload(false);
                updateImageRecordUrl(false);
                // The restore record is keyed by task, the student and pager position last set on
                // ImageLongClickAssist; it is deleted once the file is uploaded.
                int stuId = mImageLongClickAssist.getStuId();
                int position = mImageLongClickAssist.getVpPosition();
                MicroClassRestoreManager.newInstance()
                        .deleteSingleCorrectRestoreBean(mTaskId, stuId, position);
            }
            // Either way the pager is redrawn and the handwriting toolbar rebound to its current
            // views.
            mSingleCorrectPagerViewGroup.refreshUi();
            resetHandWriting();
        }

        @Override
        public void onUploadFailed(ImageRecordReqBean bean, ImageRecordReqBean.ImageSmallClassInfo classInfo) {
            // The first attachment is marked unUpload and saved into the answer bean so the item
            // offers a retry; with an empty list nothing is stored.
            SimpleAnswerInfoBean answerInfoBean = mSingleCorrectPagerViewGroup.getCurrAnswerInfoBean();
            if (!Utils.isListEmpty(mSmallClassList)) {
                ImageRecordReqBean.ImageSmallClassInfo info = mSmallClassList.get(0);
                info.setUnUpload(true);
                String fileStr = JsonUtil.toJsonString(mSmallClassList);
                answerInfoBean.setWkJson(fileStr);
                TeacherAnswerSheetDaoHelper.getInstance().updateAnswerInfoBean(answerInfoBean);
            }
        }
    };

    /**
     * 重置单批页面删除的小课数据接口返回监听
     */
    public ImageStuSmallClassManager.DeleteSmallClassListener mDeleteSmallClassListener = new ImageStuSmallClassManager.DeleteSmallClassListener() {

        @Override
        public void onDeleteSuccess(ImageRecordReqBean bean) {
            // After a delete the list is emptied, so updateImageRecordUrl sets the bean's wkJson
            // to an empty string before the UI refresh.
            mSmallClassList.clear();
            updateImageRecordUrl(false);
            mSingleCorrectPagerViewGroup.refreshUi();
            resetHandWriting();
        }

        @Override
        public void onDeleteFailed(ImageRecordReqBean bean, ImageRecordReqBean.ImageSmallClassInfo classInfo, int position) {
        }
    };

    /**
     * Adds the first recording of the current answer page and uploads it. Nothing happens when the
     * pager has no current answer bean, and a second recording is refused with a toast while one
     * entry exists.
     */
    private void sendSmallClass(String filePath, String url, int seconds) {
        SimpleAnswerInfoBean answerInfoBean = mSingleCorrectPagerViewGroup.getCurrAnswerInfoBean();
        int index = mSingleCorrectPagerViewGroup.getRecordImageIndex();
        if (answerInfoBean != null) {
            if (mSmallClassList != null && mSmallClassList.size() >= 1) {
                ToastUtils.showShort("只能有一个微课附件!");
            } else {
                if (mSmallClassList == null) {
                    mSmallClassList = new ArrayList<>();
                }
                ImageRecordReqBean.ImageSmallClassInfo smallClassInfo = new ImageRecordReqBean.ImageSmallClassInfo(url, seconds, filePath);
                // An empty url marks the entry unUpload; the upload result then decides its final
                // state through mUploadSmallClassListener.
                smallClassInfo.setUnUpload(TextUtils.isEmpty(url));
                mSmallClassList.clear();
                mSmallClassList.add(smallClassInfo);
                ImageRecordReqBean bean = new ImageRecordReqBean(mTaskId, index, presenter.getStuId(), JsonUtil.toJsonString(mSmallClassList));
                mImageStuSmallClassManager.uploadStuImageSmallClass(bean, smallClassInfo, mUploadSmallClassListener);
            }
        }
    }

    /**
     * 接收消息事件，并交给presenter处理
     *
     * @param msgEventKey   消息key
     * @param msgEventValue 数据
     */
    @Override
    public void onMsgEvent(String msgEventKey, Object msgEventValue) {
        // Events go to the base activity first and then always to the presenter.
        super.onMsgEvent(msgEventKey, msgEventValue);
        presenter.onMsgEvent(msgEventKey, msgEventValue);
    }

    /**
     * 设置保存按钮可见状态和可用状态
     *
     * @param replyIsChange 是否有修改
     */
    @Override
    public void setSendBtnVisibilityAndEnable(boolean replyIsChange) {
        // The button is always made visible; it is enabled only with pending changes, and its
        // selected state is set to the opposite of enabled.
        mReplyIsChange = replyIsChange;
        mCsbHeadSend.setVisibility(View.VISIBLE);
        mCsbHeadSend.setEnabled(replyIsChange);
        mCsbHeadSend.setSelected(!replyIsChange);
    }

    /**
     * 设置评分
     *
     * @param showAnimate 是否选中并显示评分动画
     * @param needUpdate  是否更新评分
     * @param score       点评
     */
    @Override
    public void setFinalScoreView(boolean showAnimate, boolean needUpdate, int score) {
        // With needUpdate false the call has no effect. With showAnimate false only the pager's
        // score view changes, not the score row.
        if (needUpdate) {
            if (showAnimate) {
                mScoreViewGroup.setScoreViewSelected(score);
                mScoreViewGroup.showScoreAnimator();
            }
            mSingleCorrectPagerViewGroup.setFinalScoreView(score);
        }
    }

    /**
     * 返回是否有修改
     *
     * @return boolean
     */
    @Override
    public boolean isReplyChange() {
        return mReplyIsChange;
    }

    /**
     * 设置当前学生id
     *
     * @param stuId 学生id
     */
    @Override
    public void setCurrentStuId(int stuId) {
        // Before initView creates the assist object this call is ignored.
        if (mImageLongClickAssist != null) {
            mImageLongClickAssist.setStuId(stuId);
        }
    }

    /**
     * 设置答案id
     *
     * @param answerId 答案id
     */
    @Override
    public void setAnswerId(Long answerId) {
        if (mImageLongClickAssist != null) {
            mImageLongClickAssist.setAnswerId(answerId);
        }
    }

    /**
     * 显示批改人
     *
     * @param showCorrector 是否显示
     * @param correctorName 批改人
     */
    @Override
    public void setCorrectorName(boolean showCorrector, String correctorName) {
        // The text is set even when the label is hidden.
        mTvCorrector.setVisibility(showCorrector ? View.VISIBLE : View.GONE);
        mTvCorrector.setText(Utils.getString(R.string.collector_collect, correctorName));

    }

    /**
     * 同步按钮是否显示
     *
     * @param visible 是否显示
     */
    @Override
    public void setSynBtnVisibility(boolean visible) {
        mCsbHeadSyn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMoreButtonVisibility(boolean visible) {
        mBtnMore.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置手写面板是否显示
     *
     * @param visible 是否显示
     */
    @Override
    public void setHandToolViewVisibility(boolean visible) {
        mHandWritingToolsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 重置手写痕迹面板数据
     */
    private void resetHandWriting() {
        // Rebinds the toolbar to the pager's current handwriting views and resets its state. Any
        // exception is only printed, which covers calls made before the pager exists.
        try {
            mHandWritingToolsView.setHandWritingViews(mSingleCorrectPagerViewGroup.getHandWritingViewList());
            mHandWritingToolsView.resetUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面初始化完成回调
     */
    @Override
    public void onPageLoaded() {
        // The 100 ms delay runs the rebind and attachment load after the page has loaded; errors
        // are printed and otherwise ignored.
        ViewHandler.runOnMainDelayed(() -> {
            try {
                resetHandWriting();
                SimpleAnswerInfoBean bean = mSingleCorrectPagerViewGroup.getCurrAnswerInfoBean();
                if (mImageStuSmallClassManager != null) {
                    mSmallClassList = mImageStuSmallClassManager.getImageSmallClassInfo(bean);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 100);
    }

    /**
     * 页面切换回调，重置手写面板并刷新微课数据
     *
     * @param position 当前选中位置
     */
    @Override
    public void onPageSelected(int position) {
        // Each page has its own handwriting views and its own attachments, so both are reloaded
        // for the newly selected answer.
        resetHandWriting();
        SimpleAnswerInfoBean bean = mSingleCorrectPagerViewGroup.getCurrAnswerInfoBean();
        mSmallClassList = mImageStuSmallClassManager.getImageSmallClassInfo(bean);
    }

    /**
     * Writes the attachment list back to the current answer bean and database. With a non-empty
     * list the first entry's unUpload flag is set first; with an empty list wkJson is set to an
     * empty string.
     */
    private void updateImageRecordUrl(boolean unUpload) {
        SimpleAnswerInfoBean answerInfoBean = mSingleCorrectPagerViewGroup.getCurrAnswerInfoBean();
        String fileStr = "";
        if (!Utils.isListEmpty(mSmallClassList)) {
            mSmallClassList.get(0).setUnUpload(unUpload);
            fileStr = JsonUtil.toJsonString(mSmallClassList);
        }
        answerInfoBean.setWkJson(fileStr);
        TeacherAnswerSheetDaoHelper.getInstance().updateAnswerInfoBean(answerInfoBean);
    }

    /**
     * 未上传的微课重新上传，否则播放微课文件
     *
     * @param index     当前位置
     * @param classBean 小课bean
     */
    @Override
    public void onItemClick(int index, ImageRecordReqBean.ImageSmallClassInfo classBean) {
        // An entry marked unUpload is sent to the recorder again, and its result arrives in
        // mOnRecordListener.onReSend; an uploaded entry is played.
        if (classBean.isUnUpload()) {
            RecordManager.getInstance().reSendToNet(this, classBean.getFilePath(), classBean.getFileUrl());
        } else {
            mImageSmallClassPlayManager.playRecord(index, classBean, null);
        }
    }

    /**
     * 删除小课附件，删除确认弹窗
     *
     * @param index 当前位置
     * @param classBean 小课bean
     */
    @Override
    public void onItemLongClick(int index, ImageRecordReqBean.ImageSmallClassInfo classBean) {
        mCurrAnswerInfoBean = mSingleCorrectPagerViewGroup.getCurrAnswerInfoBean();
        mIndex = index;
        mImageSmallClassInfo = classBean;

        // The dialog is created once and reused, so its confirm action must read the target fields
        // rather than the method parameters.
        if (mDeleteRecordDialog == null) {
            mDeleteRecordDialog = MessageDialogFragment.newInstance(com.xh.business_module.R.dimen.dp_340, com.xh.business_module.R.dimen.dp_190);
            mDeleteRecordDialog.setIsSingleButton(false)
                    .setContentInfo("确定删除微课附件？", com.xh.business_module.R.color.color_333333, com.xh.business_module.R.dimen.dp_24)
                    .setOnDoubleBtnTextInfo(com.xh.business_module.R.string.confirm, com.xh.business_module.R.color.comm_btn_menu_text_color, com.xh.business_module.R.dimen.dp_24, com.xh.business_module.R.string.cancel, com.xh.business_module.R.color.color_666666, com.xh.business_module.R.dimen.dp_24)
                    .setOnConfirmClickListener(() -> {
                        mDeleteRecordDialog.dismiss();
                        // The delete request runs only when noNetWorkCheck() returns false; the
                        // dialog is dismissed either way.
                        if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                            mImageStuSmallClassManager.confirmDeleteStuRecord(mCurrAnswerInfoBean, mImageSmallClassInfo, mIndex, presenter.getStuId(), mDeleteSmallClassListener);
                        }
                    });
        }
        // The dialog is shown only while the activity is resumed and not already showing it.
        if (!mDeleteRecordDialog.isAdded() && isResume) {
            mDeleteRecordDialog.show(getSupportFragmentManager(), "mInviteCorrectDialog");
        }
    }

    /**
     * 图片长按
     *
     * @param clickX 长按点坐标
     * @param clickY 长按点坐标
     * @param width  view宽度
     * @param height view高度
     * @param url    图片地址
     */
    @Override
    public void onImageLongClick(float clickX, float clickY, int width, int height, String url, boolean showAll, ImageLongClickAssist.IClearCacheAndReloadImageObserver observer) {
        if (mImageLongClickAssist != null) {
            if (mSingleCorrectPagerViewGroup != null) {
                // The pager position is handed over before the menu opens, so menu actions refer
                // to the image that was pressed.
                int position = mSingleCorrectPagerViewGroup.getRecordImageIndex();
                mImageLongClickAssist.setPosition(position);
            }
            mImageLongClickAssist.showFloatMenu((int) clickX, (int) clickY, width, height, url, showAll, observer);
        }
    }

    /**
     * 本地笔迹变化回调
     *
     * @param isSave 是否需要保存
     */
    @Override
    public void onLocalStrokesChanged(boolean isSave) {
        HLog.d(TAG, "onLocalStrokesChanged: 本地的笔迹发生了变化 isSave=" + isSave);
        // Any stroke change enables saving at once.
        setSendBtnVisibilityAndEnable(true);
        if (isSave) {
            // When a save is asked for, one second later the presenter drops its last local reply
            // and a new local cache is written with needSubmit false, so no student switch
            // happens.
            ViewHandler.runOnMainDelayed(() -> {
                try {
                    presenter.deleteLastLocalReply();
                    saveLocalReplyCache(false, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 1000);
        }
    }

    /**
     * 设置页面数据，布局尺寸未确定时等待布局完成后再添加
     *
     * @param stuId           学生id
     * @param answerInfoBeans 学生作答答案
     * @param taskType        作业类型
     * @param isHandWriting   是否手写
     */
    @Override
    public void setCurrStuAnswerInfo(int stuId, List<SimpleAnswerInfoBean> answerInfoBeans, int taskType, boolean isHandWriting) {
        if (mFlStuAnswerContent != null) {
            // The pager needs real dimensions at creation, so with a zero width or height the
            // content is added on the first layout pass that gives both a non-zero size.
            if (mFlStuAnswerContent.getWidth() == 0 || mFlStuAnswerContent.getHeight() == 0) {
                mFlStuAnswerContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mFlStuAnswerContent.getWidth() != 0 && mFlStuAnswerContent.getHeight() != 0) {
                            // The listener removes itself before adding content, so
                            // addStudentAnswerGroup runs once per call here.
                            mFlStuAnswerContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            addStudentAnswerGroup(taskType, isHandWriting, stuId, answerInfoBeans, mFlStuAnswerContent.getWidth(), mFlStuAnswerContent.getHeight());
                        }
                    }
                });
            } else {
                addStudentAnswerGroup(taskType, isHandWriting, stuId, answerInfoBeans, mFlStuAnswerContent.getWidth(), mFlStuAnswerContent.getHeight());
            }
        }
    }

    /**
     * 添加或更新学生作答内容
     *
     * @param taskType        作业类型
     * @param isHandWriting   是否手写
     * @param stuId           学生id
     * @param answerInfoBeans 学生作答答案
     * @param maxWidth        页面宽度
     * @param maxHeight       页面高度
     */
    private void addStudentAnswerGroup(int taskType, boolean isHandWriting, int stuId, List<SimpleAnswerInfoBean> answerInfoBeans, int maxWidth, int maxHeight) {
        // The pager is created and attached only once, using the first measured size; later
        // students reuse it and only their answers are replaced.
        if (mSingleCorrectPagerViewGroup == null) {
            mSingleCorrectPagerViewGroup = new SingleCorrectPagerViewGroup(this, mTaskId,
                    taskType, isHandWriting, maxWidth, maxHeight, this, this);
            mSingleCorrectPagerViewGroup.setStuAnswerContent(true, stuId, answerInfoBeans);
            mFlStuAnswerContent.addView(mSingleCorrectPagerViewGroup);
        } else {
            mSingleCorrectPagerViewGroup.setStuAnswerContent(true, stuId, answerInfoBeans);
        }
        //设置监听（点击后，播放录音）
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(this);
        SingleCorrectPagerClickListener.newInstance().setImageItemClickListener(this);
        registerSmallClass(isHandWriting);
    }

    @Override
    public void setInviteClickEnableAndSelected(boolean enable, boolean isSelected) {
        mClStudentNameInvite.setClickable(enable);
        mIvStudentInvite.setSelected(isSelected);
    }

    /**
     * 设置学生信息
     *
     * @param studentName  学生
     * @param shortenClass 班级
     */
    @Override
    public void setStudentInfo(String studentName, String shortenClass) {
        mTvStudentName.setText(studentName);
        if (mImageLongClickAssist != null) {
            // The memo value joins mMemo, the student name and a flag (1 when mTaskType is 12,
            // else 0) with "&&&&" between them.
            String value = mMemo + "&&&&" + studentName + "&&&&" + (mTaskType == 12 ? 1 : 0);
            mImageLongClickAssist.setMemo(value);
        }
        mTvStudentClass.setText(shortenClass);
        // The name area stays hidden until student info arrives.
        mClStudentNameInvite.setVisibility(View.VISIBLE);
    }

    /**
     * 处理用户点击事件
     *
     * @param view View
     */
    @Override
    public void onClick(View view) {
        // A quick repeat click is dropped, but the click is still reported to the tracker as on
        // every other exit path.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        int id = view.getId();
        if (id == R.id.btn_single_correct_head_close) {
            onBackPressed();
        } else if (id == R.id.btn_single_correct_head_send) {
            // Send saves and, when edits exist, submits them before moving to the next student
            // (orientation 1).
            saveLocalReplyCache(true, 1);
        } else if (id == R.id.btn_single_correct_head_modify) {
            // 反复修改
            saveLocalReplyCache(true, 0);
            presenter.startSingleModify();
        } else if (id == R.id.btn_single_correct_head_synchronous) {
            // Sync needs a network; it only stores local edits, with no submit, before the
            // presenter opens the sync screen.
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            saveLocalReplyCache(false, 0);
            presenter.jumpIntoSynActivity();
        } else if (id == R.id.btn_single_correct_head_more) {
            presenter.showMorePopDialog(mBtnMore, mPoint);
        } else if (id == R.id.btn_single_correct_last_page) {
            saveLocalReplyCache(true, 2);
        } else if (id == R.id.btn_single_correct_next_page) {
            saveLocalReplyCache(true, 1);
        } else if (id == R.id.ll_single_correct_head_student_name_invite) {
            // Inviting needs a network because the presenter performs the invite or cancel on
            // confirm.
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            showInvitationCorrectDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 后退键处理
     */
    @Override
    public void onBackPressed() {
        // The same cleanup as onDestroy runs here while the activity is still on screen; onDestroy
        // later runs it again, and its second save has no effect unless new edits occurred in
        // between.
        if (mImageStuSmallClassManager != null) {
            mImageStuSmallClassManager.clear();
        }
        clearWkListener();
        if (mImageLongClickAssist != null) {
            mImageLongClickAssist.clear();
        }
        // 缓存本地修改痕迹
        saveLocalReplyCache(false, 0);
        super.onBackPressed();
    }

    /**
     * 点击学生名弹出邀请弹窗
     */
    private void showInvitationCorrectDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Any invite dialog still attached under this tag is removed first, so only one is ever
        // added.
        Fragment messageDialogFragment = fragmentManager.findFragmentByTag("InviteCorrectDialog");
        if (messageDialogFragment != null) {
            fragmentManager.beginTransaction().remove(messageDialogFragment).commitAllowingStateLoss();
        }
        // A fresh dialog is built each time so its text matches the current invite state read from
        // mIvStudentInvite.
        MessageDialogFragment inviteCorrectDialog = MessageDialogFragment.newInstance(R.dimen.dp_340, R.dimen.dp_190);
        inviteCorrectDialog.setIsSingleButton(false)
                .setContentInfo(mIvStudentInvite.isSelected() ? "取消邀请该学生批改作业吗？" : "确定邀请该学生批改作业吗？", R.color.color_333333, R.dimen.dp_24)
                .setOnDoubleBtnTextInfo(com.xh.business_module.R.string.confirm, R.color.comm_btn_menu_text_color, R.dimen.dp_24, com.xh.business_module.R.string.cancel, R.color.color_666666, R.dimen.dp_24)
                .setOnConfirmClickListener(() -> {
                    presenter.inviteOrCancelStudentCorrect();
                    inviteCorrectDialog.dismiss();
                });
        fragmentManager.beginTransaction().add(inviteCorrectDialog, "InviteCorrectDialog").commitAllowingStateLoss();
    }

    /**
     * 缓存本地（临时批改笔迹）。有修改时保存批改数据，无修改时按需查询学生作答。
     *
     * @param needSubmit  是否需要联网提交或切换学生，无网络时直接返回
     * @param orientation 操作类型：0不切换，1下一位，2上一位
     */
    @Override
    public void saveLocalReplyCache(boolean needSubmit, int orientation) {
        // Nothing is saved until the pager exists and has loaded its content.
        if (mSingleCorrectPagerViewGroup == null || !mSingleCorrectPagerViewGroup.isLoaded()) {
            return;
        }
        // A submit or switch without network is dropped entirely, including the local save.
        if (needSubmit && getHasNoNetWorkStatus()) {
            return;
        }
        HLog.d(TAG, "保存临时批改笔迹: mReplyIsChange=" + mReplyIsChange);
        // With changes, the presenter gets the thumbnail, final score and teacher strokes and
        // handles the submit and orientation. Without changes, a submit skips saving and asks the
        // presenter for the student in that direction: pressing next with no edits calls
        // querySingleStudentAnswer(1). Without changes and without submit, nothing happens.
        if (mSingleCorrectPagerViewGroup != null && mReplyIsChange) {
            List<TeacherReplyReqBean.ReplyListBean.IndexesBean> teaCorrectStrokes = mSingleCorrectPagerViewGroup.getTeaCorrectStrokes();
            presenter.saveThumbnailPath(needSubmit, orientation, mSingleCorrectPagerViewGroup.getThumbnailView(), mScoreViewGroup.getFinalScore(), teaCorrectStrokes);
        } else if (needSubmit) {
            presenter.querySingleStudentAnswer(orientation);
        }
    }

    /**
     * 是否显示反复修改按钮
     *
     * @param visible                 是否显示
     * @param isNoCameraTaskForModify true代表禁用点击
     */
    @Override
    public void setSingleModifyVisibilityAndEnable(boolean visible, boolean isNoCameraTaskForModify) {
        mCsbHeadModify.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Enabled and selected are always opposite: true for isNoCameraTaskForModify disables the
        // button and marks it selected.
        mCsbHeadModify.setEnabled(!isNoCameraTaskForModify);
        mCsbHeadModify.setSelected(isNoCameraTaskForModify);
    }

    /**
     * 设置时间
     *
     * @param isRegulation true显示固定时间，false开始计时
     * @param time         long
     */
    @Override
    public void setTimeData(boolean isRegulation, long time) {
        if (isRegulation) {
            // A fixed time is only displayed; otherwise the clock counts from the given base time
            // until onDestroy stops it.
            mTimeClockView.setRegularTime(time);
        } else {
            mTimeClockView.setBaseTime(time);
            mTimeClockView.start();
        }
        mTimeClockView.setVisibility(View.VISIBLE);
        mTimeClockViewTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 设置提交、批改和修正数据
     *
     * @param submitCount 提交
     * @param correctCount 批改
     * @param modifyCount 修正
     * @param isModity true修正，false上交
     */
    @Override
    public void setCommonData(String submitCount, String correctCount, String modifyCount, boolean isModity) {
        // In modify mode the first counter shows modifyCount under the modify title and the
        // correct counter is hidden; otherwise submit and correct counts are both shown.
        mTvSubmitNumTitle.setText(isModity ? "修正" : "上交");
        // The clock's text size is reset to 16 on every call.
        mTimeClockView.setTextSize(16);
        if (isModity) {
            mTvCorrectNumTitle.setVisibility(View.GONE);
            mTvCorrectNum.setVisibility(View.GONE);
            mTvSubmitNum.setText(modifyCount);
        } else {
            mTvSubmitNum.setText(submitCount);
            mTvCorrectNum.setText(correctCount);
            mTvCorrectNumTitle.setVisibility(View.VISIBLE);
            mTvCorrectNum.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void netWorkChange(boolean isNetConnect, int connectType) {

    }

    private void clearWkListener() {
        // Removes the recorder listener added in registerSmallClass and clears the pager click
        // listeners set in addStudentAnswerGroup; it runs on both back press and destroy.
        RecordManager.getInstance().removeOnRecordListener(this);
        SingleCorrectPagerClickListener.newInstance().clear();
    }
}
