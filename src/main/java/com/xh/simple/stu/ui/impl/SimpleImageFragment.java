/*
 * Shows a short-answer image question as a ViewPager of question images, each page carrying a
 * handwriting layer, plus a page indicator and a final-score badge. setNewStuAnswerData loads the
 * answer, material and local draft from the database on a background task, then on the main thread
 * builds the adapter in initViewPager and applies drawing permission through changeEditState.
 * getAnswerShots saves each page's strokes as an image and hands the files to the presenter, while
 * saveLocalTempAnswer and prepareTempAnswerBean keep and upload in-progress drafts. mAnswerState,
 * mIsEditing, mIsScoreStart and mFinalScore are shared by these paths and by onMsgEvent, and
 * together decide who may draw and whether the score shows. The host context must implement
 * ISimpleFragmentInteractionObserver, or onAttach throws.
 */
package com.xh.simple.stu.ui.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.ShortAnswerSheetBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.db.SimpleTempAnswerBean;
import com.xh.business_module.dbhelper.MaterialInfoDetailEntityDaoHelper;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.StudentAnswerSheetDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.bean.DownloadReplyFileSuccessBean;
import com.xh.comm.bean.SimpleUploadTempFileBean;
import com.xh.comm.bean.UploadTempStrokesFileBean;
import com.xh.comm.bean.channel.CorrectedAnswerChannelBean;
import com.xh.comm.bean.channel.FinalScoreChannelBean;
import com.xh.comm.inter.ILoadSuccessObserver;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.common.widget.IndicatorView;
import com.xh.simple.comm.ui.BaseSimpleFragment;
import com.xh.simple.comm.weiget.GestureRelativeLayout;
import com.xh.simple.stu.observer.ISimpleFragmentInteractionObserver;
import com.xh.simple.stu.presenter.impl.SimpleImagePresenter;
import com.xh.simple.stu.ui.ISimpleImageView;
import com.xh.simple.tea.weiget.FinalStudentScoreView;
import com.xh.simple_module.R;
import com.xh.stu.bean.request.SaveTempAnswerReqBean;
import com.xh.stu.bean.request.SubmitAnswersReqBean;
import com.xh.tea.bean.req.ImageRecordReqBean;
import com.xh.tea.image.adapter.SimpleImagePagerAdapter;
import com.xh.tea.manager.ImageSmallClassPlayManager;
import com.xh.tea.manager.SingleCorrectPagerClickListener;
import com.xh.tea.weiget.ImageHandwritingPagerGroup;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.zhitongyunle.xh_handwriting.DrawType;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 简答 -- 图片题  fragment
 */
public class SimpleImageFragment extends BaseSimpleFragment<ISimpleImageView, SimpleImagePresenter>
        implements ISimpleImageView, ViewPager.OnPageChangeListener, SingleCorrectPagerClickListener.RecordItemClickListener, ILoadSuccessObserver {

    /**
     * Root layout that receives finger flings for switching students; its listener is set in
     * initView and cleared in onDetach.
     */
    private GestureRelativeLayout mGestureRelativeLayout;

    private IndicatorView mIndicatorView;
    /**
     * 题目图片 viewpager
     */
    private ViewPagerSlide mExtViewPager;
    /**
     * Score badge whose visibility and text are set only by setFinalScore.
     */
    private FinalStudentScoreView mIvFinalScore;
    /**
     * Rebuilt on every initViewPager call; other methods fetch pages from it by position through
     * getHandwritingViewPagerGroup.
     */
    private SimpleImagePagerAdapter mSimpleImagePagerAdapter;
    /**
     * 图片的最大宽度
     */
    private int mRootViewWidth;
    /**
     * 图片的最大高度
     */
    private int mRootViewHeight;
    /**
     * Set from the arguments and replaced by setNewStuAnswerData and setNewTeacherMaterial;
     * onMsgEvent ignores events whose task id differs from it.
     */
    private String mTaskId;
    /**
     * Created in initView, used by onItemClick to play a recording, and cleared in onDetach.
     */
    private ImageSmallClassPlayManager mPlayManager;
    /**
     * The host context, cast in onAttach and set to null in onDetach.
     */
    private ISimpleFragmentInteractionObserver mInteractionObserver;
    /**
     * 学生答案
     */
    private List<SimpleAnswerInfoBean> mAnswerInfoBeans;
    /**
     * 题目信息
     */
    private MaterialInfoEntity mMaterialInfoEntity;
    /**
     * Question images from the material entity; for the student's own answer their count sets the
     * number of pages.
     */
    private List<MaterialInfoDetailEntity> mImageInfoList;

    /**
     * Student whose answer is shown; 0, or the logged-in student's id, makes initViewPager treat
     * the answer as the user's own.
     */
    private int mStuId;
    /**
     * Score from the stored answer; set to -1 when the teacher toggles score checking, which keeps
     * the badge hidden until a reload.
     */
    private int mFinalScore;
    /**
     * Computed in the background task by comparing mStuId with the logged-in id; only the user's
     * own answer is saved as a local draft.
     */
    private boolean mIsMyAnswer;

    /**
     * Latest local draft, read from the database during loading and passed to the adapter in every
     * state except 0; set to null after a submit or modify succeeds.
     */
    private SimpleTempAnswerBean mMyNewestTempAnswer;
    /**
     * 是否在编辑中
     */
    private boolean mIsEditing;


    /**
     * 是否开启核对答案
     */
    private boolean mIsScoreStart;
    /**
     * Set by the first onImageLoadSuccess and never reset here, so saveLocalTempAnswer writes
     * nothing before the pages have loaded.
     */
    private boolean mIsLoaded;

    /**
     * 当前作答状态
     * 0：未作答
     * 1：作答中
     * 2：已交卷
     * 3：待批改
     * 4：批改中
     * 5：精批完成
     */
    private int mAnswerState;
    /**
     * Log tag shared by every HLog call in this class.
     */
    private static final String TAG = "SimpleImageFragment";

    /**
     * Reads the launch arguments and then tells the host, if one is attached, that the fragment is
     * attached.
     */
    @Override
    protected void getBundleData() {
        HLog.d(TAG, "getBundleData: ");
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTaskId = arguments.getString("taskId");
            mRootViewWidth = arguments.getInt("image_max_width");
            mRootViewHeight = arguments.getInt("image_max_height");
            // A missing key leaves fling disabled, since Bundle.getBoolean returns false by
            // default; setIsCanFling can change it later.
            mIsCanFling = arguments.getBoolean("simple_is_can_fling");
        }
        if (mInteractionObserver != null) {
            mInteractionObserver.onAttachActivity();
        }
    }

    /**
     * 设置是否可以滑动到后一页
     */
    @Override
    public void setIsCanFling(boolean initIsCanFling) {
        mIsCanFling = initIsCanFling;
    }

    /**
     * Read by the fling listener on every gesture, so a change takes effect at once.
     */
    private boolean mIsCanFling;//是否可以滑动到后一页

    @Override
    public int layoutId() {
        return R.layout.fragment_simple_topic_image;
    }

    @Override
    public void initView() {
        // Routes recording item clicks from the pager pages to onItemClick and onItemLongClick.
        SingleCorrectPagerClickListener.newInstance().setOnItemClickListener(this);
        mPlayManager = new ImageSmallClassPlayManager();
        mGestureRelativeLayout = mRootView.findViewById(R.id.rl_content_simple_image);
        mExtViewPager = generateFindViewById(R.id.image_check_view_pager);
        mIndicatorView = generateFindViewById(R.id.image_image_check_indicator);
        mIvFinalScore = mRootView.findViewById(R.id.cssv_simple_image_score);
        // A horizontal finger fling on a page already scrolled to its edge switches to the
        // previous or next student through the host activity.
        mGestureRelativeLayout.setGestureListener(new GestureRelativeLayout.ISimpleGestureListener() {
            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
                if (!mIsCanFling) {
                    return false;
                }
                // Only finger-to-finger flings count; stylus events return false so they stay with
                // the handwriting view.
                if (motionEvent.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER
                        && motionEvent1.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) {
                    float yDiff = Math.abs(motionEvent1.getY() - motionEvent.getY());
                    float xDiff = Math.abs(motionEvent1.getX() - motionEvent.getX());
                    LogUtils.v("ggg", "ydiff " + yDiff + " xdiff " + xDiff + " velocity " + velocityX);
                    // Gets the current page by looking up the child at the current item index, and
                    // returns false while no page exists.
                    ImageHandwritingPagerGroup mImageHandwritingPagerGroup = (ImageHandwritingPagerGroup) mExtViewPager.getChildAt(mExtViewPager.getCurrentItem());
                    if (mImageHandwritingPagerGroup == null) {
                        return false;
                    }
                    boolean isToBound = GestureRelativeLayout.isToBound(mImageHandwritingPagerGroup.getGestureFrameLayout().getController());
                    // With a minimum distance d, the swipe must move less than 1.5d vertically and
                    // more than 2d horizontally while the image is at its bound; a leftward swipe
                    // (velocityX at most 0) passes true. The cast means the host must be
                    // SimpleStudentAnswerActivity.
                    if (yDiff < GestureRelativeLayout.MIN_MOVE_INSTANCE * 1.5F && xDiff > GestureRelativeLayout.MIN_MOVE_INSTANCE * 2.0F && isToBound && getActivity() != null) {
                        ((SimpleStudentAnswerActivity) getActivity()).changeStudentAnswer(velocityX <= 0);
                    }
                    // Any finger fling that gets past the page check is consumed, whether or not a
                    // switch happened.
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * 滚动到选中的页
     */
    @Override
    public void onPageSelected(int position) {
        // Resets every page to curve writing, moves the indicator, and gives the new page's
        // handwriting view to the host so its toolbar matches.
        initHandWritingView();
        ImageHandwritingPagerGroup mHandwritingPagerGroup = mSimpleImagePagerAdapter.getHandwritingViewPagerGroup(mExtViewPager.getCurrentItem());
        mIndicatorView.setSelectedIndex(position);
        if (mInteractionObserver != null && mHandwritingPagerGroup != null) {
            mInteractionObserver.resetHandWritingToolsView(mHandwritingPagerGroup.getStuAnswerHandWriting());
        }
    }

    /**
     * 初始化手写的默认参数
     */
    private void initHandWritingView() {
        // Goes through every child position, including pages off screen, so a tool picked on one
        // page does not carry over to another.
        for (int i = 0; i < mExtViewPager.getChildCount(); i++) {
            ImageHandwritingPagerGroup mImageHandwritingPagerGroup
                    = mSimpleImagePagerAdapter.getHandwritingViewPagerGroup(i);
            HandWritingView handWritingView = mImageHandwritingPagerGroup.getStuAnswerHandWriting();
            handWritingView.setToWriting();
            handWritingView.setDrawType(DrawType.CURVE);
        }
    }

    /**
     * Shows a progress dialog, waits 600 ms, then saves each page's strokes as an image; the
     * presenter upload or the error message happens only after the last page reports back.
     */
    @Override
    public void getAnswerShots(boolean isSubmitAnswer, boolean checkIsEmpty) {
        CommonDialogHelper.getInstance().showProgress(false);
        ViewHandler.runOnMainDelayed(new Runnable() {
            // Counts save callbacks across all pages; the upload starts only once every page has
            // reported, whether or not its file exists, and not at all if any page failed to save.
            private int endCount = 0;
            private boolean isSaveFailed = false;

            @Override
            public void run() {
                if (mExtViewPager != null) {
                    final SparseArray<String> answerImagePaths = new SparseArray<>();
                    final int childCount = mExtViewPager.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        ImageHandwritingPagerGroup mImageHandwritingPagerGroup
                                = mSimpleImagePagerAdapter.getHandwritingViewPagerGroup(i);
                        // Commits any geometry shape still on the page into its strokes before the
                        // page is turned into an image.
                        mImageHandwritingPagerGroup.getStuAnswerHandWriting().saveGeometryView();
                        mImageHandwritingPagerGroup.saveStudentAnswerImage(checkIsEmpty,
                                new ImageHandwritingPagerGroup.ISaveStrokesBitmapObserver() {
                                    @Override
                                    public void onSaveSuccess(int index, String strokesBitmapPath) {
                                        HLog.d(TAG, "getAnswerShots: 涂鸦上交 第" + index + "张，图片地址=" + strokesBitmapPath);
                                        if (FileUtil.isFileExist(strokesBitmapPath)) {
                                            answerImagePaths.put(index, strokesBitmapPath);
                                        }
                                        endCount++;
                                        // With three pages, the third callback, whether it
                                        // succeeded or failed, is the one that decides what
                                        // happens next.
                                        if (endCount == childCount) {
                                            //获取答案图片截图完毕
                                            HLog.d(TAG, "getAnswerShots: 涂鸦 保存完成，去上交了..."
                                                    + "共" + answerImagePaths.size() + "张");
                                            // If a page failed to save, or no page produced a
                                            // file, nothing is uploaded and the user is told why.
                                            if (isSaveFailed) {
                                                ToastUtils.showShort("答案图片保存失败");
                                                CommonDialogHelper.getInstance().hideProgress();
                                            } else if (answerImagePaths.size() > 0) {
                                                // Sends the saved image paths by page index,
                                                // together with one page's content view used as the
                                                // thumbnail.
                                                presenter.uploadImageAnswer(getFirstThumbnailView(answerImagePaths), answerImagePaths);
                                            } else {
                                                ToastUtils.showShort("请至少完成一题！");
                                                CommonDialogHelper.getInstance().hideProgress();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onSaveFail(int index) {
                                        isSaveFailed = true;
                                        // Passes the failure through the success path so the
                                        // counter still moves forward; isSaveFailed then blocks
                                        // the upload.
                                        onSaveSuccess(index, "");
                                    }

                                    /**
                                     * 拿到最小index对应的 缩略图view
                                     */
                                    private View getFirstThumbnailView(SparseArray<String> answerImagePaths) {
                                        // Compares the keys of the saved paths to choose a page
                                        // index, then returns that page's image content view.
                                        int size = answerImagePaths.size();
                                        int minIndex = 0;
                                        for (int i = 0; i < size; i++) {
                                            int key = answerImagePaths.keyAt(i);
                                            if (minIndex == 0) {
                                                minIndex = key;
                                            } else if (minIndex > key) {
                                                minIndex = key;
                                            }
                                        }
                                        // Matches on the page's own getIndex rather than its pager
                                        // position; returns null if no page has that index.
                                        for (int i = 0; i < childCount; i++) {
                                            ImageHandwritingPagerGroup mImageHandwritingPagerGroup
                                                    = mSimpleImagePagerAdapter.getHandwritingViewPagerGroup(i);
                                            if (mImageHandwritingPagerGroup.getIndex() == minIndex) {
                                                return mImageHandwritingPagerGroup.getFlImageContent();
                                            }
                                        }
                                        return null;
                                    }
                                });
                    }
                } else {
                    // With no pager there is nothing to save, so the progress dialog opened above
                    // is closed.
                    CommonDialogHelper.getInstance().hideProgress();
                }
            }
        }, 600);
    }

    @Override
    public void saveLocalTempAnswer() {
        // Saves a draft only after the pages have loaded, only for the user's own answer, and only
        // while answering (editing, or state 1 or 4).
        if (mIsLoaded && mIsMyAnswer && isAnswering()) {
            final SimpleTempAnswerBean myLocalTempAnswer = new SimpleTempAnswerBean();
            // Marks the draft as online and builds a map from page index to the local strokes
            // file.
            myLocalTempAnswer.setIsOnLine(1);
            final HashMap<Integer, String> handWritingMap = new HashMap<>();
            ViewPagerSlide mViewPager = mExtViewPager;
            if (mViewPager != null) {
                final int childCount = mViewPager.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    ImageHandwritingPagerGroup handwritingPagerGroup = mSimpleImagePagerAdapter.getHandwritingViewPagerGroup(i);
                    HandWritingView stuAnswerHandWriting = handwritingPagerGroup.getStuAnswerHandWriting();
                    int index = handwritingPagerGroup.getIndex();
                    // Each page's strokes go to a file path keyed by task id and page index, so a
                    // second save of the same page reuses its path.
                    String answerFilePath = FilePathUtil.getTempAnswerFileRoot(mTaskId, true, index);
                    FileUtil.writeFile(answerFilePath, stuAnswerHandWriting.getStrokes(), false);
                    HLog.d(TAG, "saveLocalTempAnswer: index=" + index + " filePath=" + answerFilePath + " size=" + FileUtil.getFileSize(answerFilePath));
                    handWritingMap.put(index, answerFilePath);
                }
                // The map is stored in the database under mTaskId; prepareTempAnswerBean reads
                // this entry back.
                myLocalTempAnswer.setHandWritingMap(handWritingMap);
                //保存答案
                StudentAnswerSheetDaoHelper.getInstance().insertMyLocalTempAnswer(mTaskId, myLocalTempAnswer);
            }
        }
    }

    @Override
    public void submitAnswer(String taskId, List<SubmitAnswersReqBean.AnswerQuestionParam.StudentAnswer> answersInfo) {
        //图片交卷成功
        CommonDialogHelper.getInstance().hideProgress();
        if (mInteractionObserver != null) {
            mInteractionObserver.submitAnswerScreenShot(true, taskId, answersInfo);
        }
    }

    @Override
    public boolean checkAnswerIsEmpty() {
        // Returns false at the first page with non-empty strokes, and true when every page is
        // blank or no page exists.
        final int childCount = mExtViewPager.getChildCount();
        String strokes;
        for (int i = 0; i < childCount; i++) {
            ImageHandwritingPagerGroup mImageHandwritingPagerGroup
                    = mSimpleImagePagerAdapter.getHandwritingViewPagerGroup(i);
            strokes = mImageHandwritingPagerGroup.getStuAnswerStrokes();
            if (!TextUtils.isEmpty(strokes)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void setNewStuAnswerData(String taskId, int stuId, int answerState, boolean isEditing) {
        mTaskId = taskId;
        mStuId = stuId;
        mIsEditing = isEditing;
        mAnswerState = answerState;
        new AbstractRxAsyncTask<String>() {
            private SimpleStuAnswersBean stuAnswersBean;

            @Override
            protected String call() {
                // Decides whether the answer is the user's own, which saveLocalTempAnswer and the
                // reply-download event depend on.
                mIsMyAnswer = StudentClassRoomConfig.getInstance().getStudentId() == mStuId;
                stuAnswersBean = StudentAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
                ShortAnswerSheetBean shortAnswerSheetBean
                        = StudentAnswerSheetDaoHelper.getInstance().queryAnswersSheetBean(mTaskId);
                // 查找材料和小题信息
                mMaterialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);

                mMyNewestTempAnswer = StudentAnswerSheetDaoHelper.getInstance().queryMyLocalTempAnswer(mTaskId);
                if (shortAnswerSheetBean != null) {
                    // Without an answer sheet the score-checking flag keeps its previous value.
                    mIsScoreStart = shortAnswerSheetBean.getFinalScoreStart();
                }
                return "";
            }

            @Override
            protected void onResult(String result) {
                // The answer list and score change only when a stored answer is found; otherwise
                // earlier values remain.
                if (stuAnswersBean != null) {
                    mAnswerInfoBeans = stuAnswersBean.getAnswers();
                    mFinalScore = stuAnswersBean.getFinalScore();
                    setFinalScore();
                }
                if (mMaterialInfoEntity != null) {
                    mImageInfoList = mMaterialInfoEntity.getImages();
                }
                if (mRootView != null) {
                    // Waits 100 ms and then rebuilds the pager and applies drawing permission; any
                    // exception is printed and swallowed, so a failed build leaves the previous
                    // pages.
                    mRootView.postDelayed(() -> {
                        try {
                            initViewPager();
                            changeEditState(mIsEditing);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }, 100);
                }
            }
        }.execute();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ISimpleFragmentInteractionObserver) {
            mInteractionObserver = (ISimpleFragmentInteractionObserver) context;
        } else {
            throw new RuntimeException(context.toString()
                    + "宿主activity必须继承 OnFragmentInteractionListener");
        }
    }

    /**
     * @param isEditing 在编辑中 则可以涂鸦
     */
    @Override
    public void changeEditState(boolean isEditing) {
        // A page allows drawing when editing or when the state is 1 (answering) or 4 (being
        // corrected), the same test as isAnswering.
        mIsEditing = isEditing;
        final ViewPagerSlide mViewPager = mExtViewPager;
        if (mViewPager == null) {
            return;
        }
        final int childCount = mViewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Casts each child to a handwriting page; the first failure stops the loop, so later
            // pages keep their earlier permission.
            try {
                ImageHandwritingPagerGroup viewPagerGroup = (ImageHandwritingPagerGroup) mViewPager.getChildAt(i);
                viewPagerGroup.setSecondCanDraw(isEditing || mAnswerState == 1 || mAnswerState == 4);
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        // The answering test has just changed, so the score badge is shown or hidden again.
        setFinalScore();
    }

    @Override
    public void prepareTempAnswerBean() {
        if (mExtViewPager != null) {
            final SimpleTempAnswerBean myLocalTempAnswer = StudentAnswerSheetDaoHelper.getInstance().queryMyLocalTempAnswer(mTaskId);
            presenter.uploadHandWritingFile(mTaskId, myLocalTempAnswer);
        }
    }

    @Override
    public void setNewTeacherMaterial(String taskId) {
        mTaskId = taskId;
        HLog.d(TAG, "setNewTeacherMaterial: ");
        setNewStuAnswerData(mTaskId, StudentClassRoomConfig.getInstance().getStudentId(), 0, false);
    }

    /**
     * 初始化图片 viewpager 和指示器
     */
    private void initViewPager() {
        HLog.d(TAG, "initViewPager: mRootViewWidth=" + mRootViewWidth + " mRootViewHeight=" + mRootViewHeight);
        int imageCount;
        if (mStuId == 0 || StudentClassRoomConfig.getInstance().getStudentId() == mStuId) {
            // 自己的答案
            if (mImageInfoList != null) {
                imageCount = mImageInfoList.size();
            } else {
                if (mAnswerInfoBeans == null) {
                    return;
                }
                imageCount = mAnswerInfoBeans.size();
            }
            // State 0 uses only the question images, state 1 adds the local draft, and every other
            // state also adds the submitted answers.
            if (mAnswerState == 0) {
                mSimpleImagePagerAdapter = new SimpleImagePagerAdapter(getContext(), mAnswerState, MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId), mRootViewWidth, mRootViewHeight, this, mExtViewPager);
            } else if (mAnswerState == 1) {
                //作答中
                mSimpleImagePagerAdapter = new SimpleImagePagerAdapter(getContext(), mAnswerState, MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId), mMyNewestTempAnswer, mRootViewWidth, mRootViewHeight, this, mExtViewPager);
            } else {
                //其他作答状态，带上已提交的答案
                mSimpleImagePagerAdapter = new SimpleImagePagerAdapter(getContext(), mAnswerState, MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId), mMyNewestTempAnswer, mAnswerInfoBeans, mRootViewWidth, mRootViewHeight, this, mExtViewPager);
            }
        } else {
            //别人的答案
            imageCount = mAnswerInfoBeans == null ? 0 : mAnswerInfoBeans.size();
            // For another student's answer the pages are built from that student's answers alone,
            // and the count is 0 when there are none.
            mSimpleImagePagerAdapter = new SimpleImagePagerAdapter(getContext(), mAnswerInfoBeans, mRootViewWidth, mRootViewHeight, mExtViewPager);
        }
        // Disables the pager itself; changing students is done by the fling handler, not by the
        // pager.
        mExtViewPager.setEnabled(false);
        mExtViewPager.setAdapter(mSimpleImagePagerAdapter);
        //所有页面都保留在内存中
        mExtViewPager.setOffscreenPageLimit(imageCount);
        mExtViewPager.setCurrentItem(0);
        mIndicatorView.setSelectedIndex(0);
        mExtViewPager.addOnPageChangeListener(SimpleImageFragment.this);
        // 处理指示器
        if (imageCount == 1) {
            mIndicatorView.setVisibility(View.INVISIBLE);
        } else {
            mIndicatorView.setVisibility(View.VISIBLE);
            mIndicatorView.setTotalCount(imageCount);
        }
        // 初始化 工具栏上的数据
        try {
            // Waits 300 ms for the adapter to create the first page before handing its handwriting
            // view to the host toolbar.
            mExtViewPager.postDelayed(() -> {
                ImageHandwritingPagerGroup mHandwritingPagerGroup = mSimpleImagePagerAdapter.getHandwritingViewPagerGroup(mExtViewPager.getCurrentItem());
                if (mHandwritingPagerGroup != null && mInteractionObserver != null) {
                    mInteractionObserver.resetHandWritingToolsView(mHandwritingPagerGroup.getStuAnswerHandWriting());
                }
            }, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onItemClick(int index, final ImageRecordReqBean.ImageSmallClassInfo imageSmallClassInfo) {
        mPlayManager.playRecord(index, imageSmallClassInfo, null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public SimpleImagePresenter initPresenter() {
        return new SimpleImagePresenter();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mPlayManager != null) {
            mPlayManager.clear();
        }
        mInteractionObserver = null;
        if (mGestureRelativeLayout != null) {
            mGestureRelativeLayout.clearGestureListener();
        }
    }

    @Override
    public void onMsgEvent(String action, Object data) {
        super.onMsgEvent(action, data);
        try {
            switch (action) {
                // The teacher turned score checking on or off for this task; the score is set to
                // -1 so the badge stays hidden until fresh data comes in.
                case "action_socket_tea_open_or_close_final_score":
                    FinalScoreChannelBean finalScoreChannelBean = (FinalScoreChannelBean) data;
                    if (TextUtils.equals(mTaskId, finalScoreChannelBean.getTaskId())) {
                        mIsScoreStart = finalScoreChannelBean.isOpen();
                        mFinalScore = -1;
                        setFinalScore();
                    }
                    break;
                // The draft is saved first, while the old answering state still allows it; if data
                // is false the answer reloads in state 4 (being corrected), not editing.
                case "action_student_start_modify":
                    //学生开始修改
                    saveLocalTempAnswer();
                    boolean isModifyAnswer = (boolean) data;
                    mIsEditing = false;
                    if (!isModifyAnswer) {
                        setNewStuAnswerData(mTaskId, mStuId, 4, false);
                    }
                    break;
                // Before a teacher correction for this task arrives, the current strokes are kept
                // as a local draft.
                case "action_socket_tea_correct_answer":
                    CorrectedAnswerChannelBean correctedAnswerChannelBean = (CorrectedAnswerChannelBean) data;
                    if (TextUtils.equals(mTaskId, correctedAnswerChannelBean.getTaskId())) {
                        //保存本地临时答案
                        saveLocalTempAnswer();
                    }
                    break;
                // After submitting, the draft is dropped and the state becomes 2; the pages are
                // not rebuilt here.
                case "action_student_submit_success":
                    mMyNewestTempAnswer = null;
                    mAnswerState = 2;

                    break;
                // After a modification succeeds, the draft is dropped and the state becomes 5
                // (fine correction done).
                case "action_student_modify_success":
                    mMyNewestTempAnswer = null;
                    mAnswerState = 5;
                    break;
                // Collects the uploaded URL of each page by index, skipping pages without a URL,
                // and notifies the host only when at least one URL exists.
                case "action_temp_strokes_file_all_upload_success":
                    //临时答案文件上传成功
                    UploadTempStrokesFileBean uploadTempStrokesFileBean = (UploadTempStrokesFileBean) data;
                    if (TextUtils.equals(mTaskId, uploadTempStrokesFileBean.getTaskId())) {
                        ArrayList<SimpleUploadTempFileBean> tempStrokesBeanArrayList = uploadTempStrokesFileBean.getTempStrokesBeanArrayList();
                        HashMap<Integer, String> handWritingMap = new HashMap<>();
                        for (SimpleUploadTempFileBean simpleUploadTempFileBean : tempStrokesBeanArrayList) {
                            String onlineUrl = simpleUploadTempFileBean.getOnlineUrl();
                            if (!TextUtils.isEmpty(onlineUrl)) {
                                handWritingMap.put(simpleUploadTempFileBean.getIndex(), onlineUrl);
                            }
                        }
                        if (handWritingMap.size() > 0) {
                            //通知宿主临时答案已准备好
                            mInteractionObserver.prepareMyTempAnswerSuccess(new SaveTempAnswerReqBean(mTaskId, handWritingMap));
                        }
                    }
                    break;
                // The user's own draft in state 4 is saved before the teacher's correction files
                // cause a reload; the answer reloads with its current state only when this student
                // is in the list.
                case "action_reply_file_all_download_success":
                    if (mIsMyAnswer && mAnswerState == 4) {
                        saveLocalTempAnswer();
                    }
                    DownloadReplyFileSuccessBean downloadReplyFileSuccessBean = (DownloadReplyFileSuccessBean) data;
                    if (TextUtils.equals(mTaskId, downloadReplyFileSuccessBean.getTaskId())) {
                        List<Integer> stuIds = downloadReplyFileSuccessBean.getStuIds();
                        if (stuIds != null) {
                            try {
                                if (stuIds.contains(mStuId)) {
                                    HLog.d(TAG, "onMsgEvent: 老师给学生" + mStuId + "的批改笔迹下载成功，去更新批改笔迹吧");
                                    // 答案更新
                                    setNewStuAnswerData(mTaskId, mStuId, mAnswerState, mIsEditing);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                default:
            }
        } catch (Exception e) {
            e.printStackTrace();
            HLog.d(TAG, e.getMessage());
        }
    }

    /**
     * With score checking off, or while answering, the badge is hidden; otherwise it shows only
     * for a score above 0, for example 85 shows while 0 or -1 stays hidden.
     */
    private void setFinalScore() {
        try {
            //已开启核对答案
            if (mIsScoreStart) {
                //答题中隐藏
                if (isAnswering()) {
                    mIvFinalScore.setVisibility(View.GONE);
                } else {
                    mIvFinalScore.setVisibility(mFinalScore > 0 ? View.VISIBLE : View.GONE);
                    mIvFinalScore.setScoreText(mFinalScore);
                }
            } else {
                mIvFinalScore.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageLoadSuccess() {
        changeEditState(mIsEditing);
        if (mIsLoaded) {
            return;
        }
        mIsLoaded = true;
        //通知数据加载完成
        if (mInteractionObserver != null) {
            mInteractionObserver.onDataLoaded();
        }
    }


    /**
     * 是否答题中
     */
    private boolean isAnswering() {
        // True while editing or in state 1 or 4; drafts, score visibility and drawing permission
        // all follow this test.
        return mIsEditing || mAnswerState == 1 || mAnswerState == 4;
    }

    @Override
    public void reloadImageUrl(String bgImagePath) {
        if (mExtViewPager != null) {
            final int childCount = mExtViewPager.getChildCount();
            for (int i = 0; i < childCount; i++) {
                ImageHandwritingPagerGroup handwritingViewPagerGroup = (ImageHandwritingPagerGroup) mExtViewPager.getChildAt(i);
                if (TextUtils.equals(bgImagePath, handwritingViewPagerGroup.getBgImagePath())) {
                    handwritingViewPagerGroup.reloadImageUrl();
                    break;
                }
            }
        }
    }

    @Override
    public void onItemLongClick(int index, ImageRecordReqBean.ImageSmallClassInfo imageSmallClassInfo) {

    }
}
