/*
 * Shows one student's answer for grading in one of two layouts, chosen by the isHandWriting flag
 * fixed at construction: a pager of handwritten answer images with a page indicator, or a vertical
 * list of keyboard-answer items inside a centred scroll view. setStuAnswerContent must run first;
 * it fills the active layout from the answer beans and records the student id. The stroke getters
 * then walk the item views it created, write each item's reply strokes to a local file, and return
 * request beans pointing at those files. Page changes update the indicator and are passed to
 * VpPagerSelectedListener, and isLoaded reports whether the adapter has signalled an image load.
 */
package com.xh.simple.tea.weiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.inter.ILoadSuccessObserver;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.log.HLog;
import com.xh.common.util.Utils;
import com.xh.common.widget.IndicatorView;
import com.xh.simple.comm.manager.ILocalStokesObserver;
import com.xh.simple.comm.weiget.GestureRelativeLayout;
import com.xh.simple.comm.weiget.SimpleKeyboardItemGroup;
import com.xh.simple.tea.adapter.SingleCorrectPagerAdapter;
import com.xh.simple_module.R;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.weiget.DrawableScrollView;
import com.xh.xhcore.common.adaptation.TextViewAdaptationUtil;
import com.zhitongyunle.xh_handwriting.HandScrollView;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SingleCorrectPagerViewGroup extends RelativeLayout implements DrawableScrollView.IScrollChangeObserver, ViewPager.OnPageChangeListener {
    private static final String TAG = SingleCorrectPagerViewGroup.class.getSimpleName();

    /**
     * Root size in pixels, passed unchanged to the pager adapter so each page can size its
     * content.
     */
    private int mRootWidth, mRootHeight;
    /**
     * Fixed for the life of the view; every public method branches on it, and the pager-only
     * methods assume it is true.
     */
    private boolean isHandWriting;

    public View mRootView;

    // handWriting
    private GestureRelativeLayout mGestureRelativeLayout;
    private ViewPagerSlide mViewPagerSlide;
    private IndicatorView mIndicatorView;
    private SingleCorrectPagerAdapter mViewPagerAdapter;

    private FinalStudentScoreView mKeyboardScore, mHandwritingScore;

    private VpPagerSelectedListener mVpPagerSelectedListener;
    private String mTaskId;

    private HandScrollView mKeyboardScrollView;
    private LinearLayout mLlSimpleTopicKeyboard;

    private List<SimpleAnswerInfoBean> mAnswerInfoBeans;
    /**
     * Holds the id passed to setStuAnswerContent; together with mTaskId it keys the stored-answer
     * query and the local stroke file paths.
     */
    private int mStuId;

    /**
     * Pager position saved by getBitmapByImg and restored by resetItemIndex.
     */
    private int mStartRecordIndex = 0;
    private ILocalStokesObserver mStokesObserver;

    /**
     * Number of answer beans in the current content; used as the page count, the indicator count
     * and the offscreen page limit.
     */
    private int mPageSize;
    /**
     * Cleared at the start of each setStuAnswerContent call and set true only by the adapter's
     * image-load callback.
     */
    private boolean mIsLoaded;
    private int mTaskType;

    /**
     * Stores the configuration and inflates at once, so the flags and sizes must be final before
     * initView runs.
     */
    public SingleCorrectPagerViewGroup(Context context, String taskId, int taskType, boolean isHandWriting,
                                       int rootWidth,
                                       int rootHeight,
                                       VpPagerSelectedListener vpPagerSelectedListener,
                                       ILocalStokesObserver stokesObserver) {
        super(context);
        mTaskId = taskId;
        mTaskType = taskType;
        this.isHandWriting = isHandWriting;
        this.mRootWidth = rootWidth;
        this.mRootHeight = rootHeight;
        this.mVpPagerSelectedListener = vpPagerSelectedListener;
        this.mStokesObserver = stokesObserver;
        initView(context);
    }

    private void initView(Context context) {
        mRootView = View.inflate(context, R.layout.layout_single_correct_pager_view_group, this);
        mGestureRelativeLayout = (GestureRelativeLayout) findViewById(R.id.rl_content_single_correct);
        // Note: 键盘作答结果
        mKeyboardScrollView = (HandScrollView) findViewById(R.id.sv_keyboard_single_correct);
        mKeyboardScore = findViewById(R.id.cssv_keyboard_score_single_correct);
        // Note: 手写作答结果
        mViewPagerSlide = findViewById(R.id.view_pager_handwriting_single_correct);
        mIndicatorView = findViewById(R.id.indicator_handwriting_single_correct);
        mHandwritingScore = findViewById(R.id.cssv_handwriting_score_single_correct);
        mLlSimpleTopicKeyboard = (LinearLayout) mRootView.findViewById(R.id.ll_keyboard_single_correct);
        // Centres the keyboard scroll view and forces its width to 1024 units, converted to pixels
        // by dpSpToPxForcePrecision, whatever the parent width.
        LayoutParams layoutParams = (LayoutParams) mKeyboardScrollView.getLayoutParams();
        layoutParams.addRule(CENTER_IN_PARENT);
        float width = 1024;
        layoutParams.width = (int) TextViewAdaptationUtil.dpSpToPxForcePrecision(width);
        mKeyboardScrollView.setLayoutParams(layoutParams);
        // The page listener is registered only in handwriting mode, so onPageSelected never fires
        // for keyboard content.
        if (isHandWriting) {
            mViewPagerSlide.addOnPageChangeListener(this);
        }
    }

    /**
     * A new params object is built for each call, so every added keyboard item gets its own: full
     * width, wrap height, centred, with 20dp below it.
     */
    private LinearLayout.LayoutParams getItemLayoutParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams.bottomMargin = Utils.getDimension(R.dimen.dp_20);
        return layoutParams;
    }

    public void setStuAnswerContent(boolean isReOrder, int taskId, List<SimpleAnswerInfoBean> answerInfoBeans) {
        // Resets state from any previous student: load flag cleared, keyboard items removed, and
        // the old adapter's image resources released before it is replaced below.
        mIsLoaded = false;
        mStuId = taskId;
        mAnswerInfoBeans = answerInfoBeans;
        mLlSimpleTopicKeyboard.removeAllViews();
        if (mViewPagerAdapter != null) {
            mViewPagerAdapter.releaseAllImageRes();
        }
        HLog.d(TAG, "initView: width=" + mRootWidth + " height=" + mRootHeight);
        mPageSize = mAnswerInfoBeans.size();
        if (isHandWriting) {
            mViewPagerSlide.setEnabled(false);
            mViewPagerSlide.setVisibility(VISIBLE);
            mKeyboardScrollView.setVisibility(GONE);
            mIndicatorView.setVisibility(VISIBLE);
            mViewPagerAdapter = new SingleCorrectPagerAdapter(this.getContext(), mRootWidth, mRootHeight, mAnswerInfoBeans, isReOrder, mTaskType, mStokesObserver, new ILoadSuccessObserver() {
                @Override
                public void onImageLoadSuccess() {
                    mIsLoaded = true;
                }
            });
            // The adapter gets a reference to the pager before it is set as the pager's adapter.
            mViewPagerAdapter.setViewPager(mViewPagerSlide);
            mViewPagerSlide.setAdapter(mViewPagerAdapter);
            mViewPagerSlide.setCurrentItem(0);
            // Setting the limit to the page count keeps every page view alive instead of
            // destroying off-screen ones, so the getters that iterate the pager's children see all
            // pages.
            mViewPagerSlide.setOffscreenPageLimit(mPageSize);

            // Tapping indicator entry n jumps the pager to page n; the indicator highlight is
            // moved again in onPageSelected.
            mIndicatorView.setTotalCount(mPageSize, new IndicatorView.IndicatorClickAction() {
                @Override
                public void indexClickAction(int index) {
                    mViewPagerSlide.setCurrentItem(index);
                }
            });
            mIndicatorView.setSelectedIndex(0);
            mViewPagerAdapter.notifyDataSetChanged();
        } else {
            mIndicatorView.setVisibility(GONE);
            mViewPagerSlide.setVisibility(GONE);
            mKeyboardScrollView.setVisibility(VISIBLE);
            // Adds items in page order: for each position 1..mPageSize it takes the first bean
            // whose index (urlIndex when isReOrder, else index) equals that position. Example:
            // beans with indexes 3, 1, 2 are added as 1, 2, 3. Beans with an index outside the
            // range, or a repeated index, are skipped, and a missing position adds nothing.
            for (int i = 0; i < mPageSize; i++) {
                for (SimpleAnswerInfoBean bean : mAnswerInfoBeans) {
                    int index = isReOrder ? bean.getUrlIndex() : bean.getIndex();
                    if (index == (i + 1)) {
                        SimpleKeyboardItemGroup simpleKeyboardItemGroup = new SimpleKeyboardItemGroup(getContext(), mStokesObserver);
                        simpleKeyboardItemGroup.setContent(true, index, bean.getAnswers());
                        mLlSimpleTopicKeyboard.addView(simpleKeyboardItemGroup, getItemLayoutParams());
                        break;
                    }
                }
            }
        }
        // Called synchronously once the views are built; in handwriting mode images may still be
        // loading, which isLoaded reports.
        if (mVpPagerSelectedListener != null) {
            mVpPagerSelectedListener.onPageLoaded();
        }
    }

    /**
     * Handwriting mode returns only the current page's handwriting view; keyboard mode returns one
     * per item, in list order.
     */
    public List<HandWritingView> getHandWritingViewList() {
        List<HandWritingView> handWritingList = new ArrayList<>();
        if (isHandWriting) {
            int currentItem = mViewPagerSlide.getCurrentItem();
            handWritingList.add(mViewPagerAdapter.getSimpleHandWritingItemGroup(currentItem).getHandWritingView());
        } else {
            int childCount = mLlSimpleTopicKeyboard.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = mLlSimpleTopicKeyboard.getChildAt(i);
                if (childAt instanceof SimpleKeyboardItemGroup) {
                    SimpleKeyboardItemGroup simpleKeyboardItemGroup = (SimpleKeyboardItemGroup) childAt;
                    handWritingList.add(simpleKeyboardItemGroup.getHandWritingView());
                }
            }
        }
        return handWritingList;
    }

    public List<TeacherReplyReqBean.ReplyListBean.IndexesBean> getTeaCorrectStrokes() {
        // Returns null when no stored answer exists for this task and student or it has no answer
        // list. It also returns null when no item matches a stored answer, because addIndexesBeans
        // creates the list only on the first match. Each match writes a stroke file as a side
        // effect.
        SimpleStuAnswersBean bean = TeacherAnswerSheetDaoHelper.getInstance().querySingleStuAnswer(mTaskId, mStuId);
        if (bean == null || null == bean.getAnswers()) {
            return null;
        }
        List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeans = null;
        if (isHandWriting) {
            int childCount = mViewPagerSlide.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Every pager child is cast to SingleCorrectItemGroup, so the adapter's page views
                // must be of that type.
                SingleCorrectItemGroup itemGroup = (SingleCorrectItemGroup) mViewPagerSlide.getChildAt(i);
                int index = itemGroup.getIndex();
                indexesBeans = addIndexesBeans(bean, indexesBeans, index, itemGroup.getTime(),  itemGroup.getReplyStokes());
            }
        } else {
            int childCount = mLlSimpleTopicKeyboard.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = mLlSimpleTopicKeyboard.getChildAt(i);
                if (childAt instanceof SimpleKeyboardItemGroup) {
                    SimpleKeyboardItemGroup simpleKeyboardItemGroup = (SimpleKeyboardItemGroup) childAt;
                    int index = simpleKeyboardItemGroup.getIndex();
                    indexesBeans = addIndexesBeans(bean, indexesBeans, index, simpleKeyboardItemGroup.getTime(), simpleKeyboardItemGroup.getReplyStokes());
                }
            }
        }
        return indexesBeans;
    }

    public List<TeacherReplyReqBean.ReplyListBean.IndexesBean> getStuCorrectStrokes() {
        // Unlike getTeaCorrectStrokes, there is no stored-answer check: every item yields one
        // entry, and the result is never null (it is empty when there are no items).
        List<TeacherReplyReqBean.ReplyListBean.IndexesBean> stuCorrectStrokes = new ArrayList<>();
        if (isHandWriting) {
            int childCount = mViewPagerSlide.getChildCount();
            String replyStokes;
            int index;
            for (int i = 0; i < childCount; i++) {
                SingleCorrectItemGroup simpleHandWritingItemGroup = (SingleCorrectItemGroup) mViewPagerSlide.getChildAt(i);
                replyStokes = simpleHandWritingItemGroup.getReplyStokes();
                index = simpleHandWritingItemGroup.getIndex();
                // The file path is keyed by task, student, page index and the item's time;
                // writeFile with append=false overwrites any earlier content for the same key.
                String localStrokesFile = FilePathUtil.getAnswerLocalStrokesFile(mTaskId, mStuId, index, simpleHandWritingItemGroup.getTime());
                boolean b = FileUtil.writeFile(localStrokesFile, replyStokes, false);
                HLog.d(TAG, "getStuCorrectStrokes: localStrokesFile=" + localStrokesFile + " b=" + b + " localStrokesFileSize=" + FileUtil.getFileSize(localStrokesFile));
                stuCorrectStrokes.add(new TeacherReplyReqBean.ReplyListBean.IndexesBean(index, Collections.singletonList(new TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(localStrokesFile, simpleHandWritingItemGroup.getTime(), ""))));
            }
        } else {
            int childCount = mLlSimpleTopicKeyboard.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = mLlSimpleTopicKeyboard.getChildAt(i);
                if (childAt instanceof SimpleKeyboardItemGroup) {
                    SimpleKeyboardItemGroup simpleKeyboardItemGroup = (SimpleKeyboardItemGroup) childAt;
                    int index = simpleKeyboardItemGroup.getIndex();
                    String localStrokesFile = FilePathUtil.getAnswerLocalStrokesFile(mTaskId, mStuId, index, simpleKeyboardItemGroup.getTime());
                    boolean b = FileUtil.writeFile(localStrokesFile, simpleKeyboardItemGroup.getReplyStokes(), false);
                    HLog.d(TAG, "getStuCorrectStrokes: localStrokesFile=" + localStrokesFile + " b=" + b + " localStrokesFileSize=" + FileUtil.getFileSize(localStrokesFile));
                    stuCorrectStrokes.add(new TeacherReplyReqBean.ReplyListBean.IndexesBean(index, Collections.singletonList(new TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(localStrokesFile, simpleKeyboardItemGroup.getTime(), ""))));
                }
            }
        }
        return stuCorrectStrokes;
    }

    public boolean isMoveToBound() {
        // Looks up the child at the pager's current position and asks GestureRelativeLayout
        // whether its gesture controller is at a bound; returns false when no child sits at that
        // position.
        SingleCorrectItemGroup currItemGroup = (SingleCorrectItemGroup) mViewPagerSlide.getChildAt(mViewPagerSlide.getCurrentItem());
        if (currItemGroup != null) {
            return GestureRelativeLayout.isToBound(currItemGroup.getGestureFrameLayout().getController());
        }
        return false;
    }

    // Note: 指定获取的页码
    private List<TeacherReplyReqBean.ReplyListBean.IndexesBean> addIndexesBeans(SimpleStuAnswersBean bean,
                                                                                List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeans,
                                                                                int pageIndex,
                                                                                long time,
                                                                                String replyStokes) {
        // Finds the first stored answer whose urlIndex equals pageIndex; on a match it writes the
        // strokes to a file, appends one entry and stops. Example: items for pages 1 and 3 with
        // stored urlIndexes 1 and 2 give one entry, for page 1. With no match the list passes
        // through unchanged, so it may still be null.
        List<SimpleAnswerInfoBean> answers = bean.getAnswers();
        if (answers != null) {
            for (SimpleAnswerInfoBean simpleAnswerInfoBean : answers) {
                if (simpleAnswerInfoBean.getUrlIndex() == pageIndex) {
                    if (null == indexesBeans) {
                        indexesBeans = new ArrayList<>();
                    }
                    String localStrokesFile = FilePathUtil.getAnswerLocalStrokesFile(mTaskId, mStuId, simpleAnswerInfoBean.getUrlIndex(), time);
                    boolean flag = FileUtil.writeFile(localStrokesFile, replyStokes, false);
                    HLog.d(TAG, "addIndexesBeans: localStrokesFile=" + localStrokesFile + " b=" + flag + " localStrokesFileSize=" + FileUtil.getFileSize(localStrokesFile));
                    indexesBeans.add(new TeacherReplyReqBean.ReplyListBean.IndexesBean(pageIndex, Collections.singletonList(new TeacherReplyReqBean.ReplyListBean.IndexesBean.TimesBean(localStrokesFile, time, ""))));
                    break;
                }
            }
        }
        return indexesBeans;
    }

    public Bitmap getBitmapByImg() {
        if (isHandWriting) {
            // Saves the current page so resetItemIndex can jump back to it without animation after
            // capturing the bitmap.
            mStartRecordIndex = mViewPagerSlide.getCurrentItem();
            return mViewPagerAdapter.getImageBitmap();
        }
        return null;
    }

    public void resetItemIndex() {
        if (isHandWriting) {
            mViewPagerSlide.setCurrentItem(mStartRecordIndex, false);
        }
    }

    public SimpleAnswerInfoBean getCurrAnswerInfoBean() {
        if (isHandWriting) {
            // Maps the pager position straight to the bean list, so page order must match the list
            // order the adapter was given.
            int currentItem = mViewPagerSlide.getCurrentItem();
            return mAnswerInfoBeans.get(currentItem);
        }
        return null;
    }

    /**
     * Returns 1 when no child sits at the current position, matching the 1-based page indexes used
     * elsewhere.
     */
    public int getRecordImageIndex() {
        SingleCorrectItemGroup currItemGroup = (SingleCorrectItemGroup) mViewPagerSlide.getChildAt(mViewPagerSlide.getCurrentItem());
        if (currItemGroup != null) {
            return currItemGroup.getIndex();
        }
        return 1;
    }

    /**
     * Works only after setStuAnswerContent in handwriting mode, since the adapter is created
     * there.
     */
    public void refreshUi() {
        mViewPagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollChange(int scrollX, int scrollY) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // In keyboard mode the listener is never registered, so the indicator update runs only for
        // handwriting pages.
        mIndicatorView.setSelectedIndex(position);
        if (isHandWriting) {
            if (null != mVpPagerSelectedListener) {
                mVpPagerSelectedListener.onPageSelected(position);
            }
            mViewPagerAdapter.getSimpleHandWritingItemGroup(mViewPagerSlide.getCurrentItem());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public boolean isRequestIntercept(boolean isRight) {
        // Returns true while a page exists further in the requested direction. Example: with 3
        // children at position 1, both directions give true; at position 2, isRight gives false.
        // Keyboard content always returns false.
        if (isHandWriting) {
            int childCount = mViewPagerSlide.getChildCount();
            int currentItem = mViewPagerSlide.getCurrentItem();
            return isRight ? currentItem != (childCount - 1) :
                    currentItem != 0;
        } else {
            return false;
        }
    }

    /**
     * In handwriting mode it returns the first page's reply view, not the current page's; in
     * keyboard mode it returns the whole item container. Any exception, such as no child at
     * position 0, is printed and null is returned.
     */
    public View getThumbnailView() {
        try {
            if (isHandWriting) {
                int currentItem = 0;
                SingleCorrectItemGroup currItemGroup = (SingleCorrectItemGroup) mViewPagerSlide.getChildAt(currentItem);
                return currItemGroup.getAnswerReplyView();
            }
            return mLlSimpleTopicKeyboard;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A score of zero or less hides the active mode's score view but still sets its text; the
     * other mode's score view is always hidden.
     */
    public void setFinalScoreView(int score) {
        boolean isHandWriting = this.isHandWriting;
        if (isHandWriting) {
            mHandwritingScore.setVisibility(score <= 0 ? GONE : VISIBLE);
            mHandwritingScore.setScoreText(score);
            mKeyboardScore.setVisibility(GONE);
        } else {
            mKeyboardScore.setVisibility(score <= 0 ? GONE : VISIBLE);
            mKeyboardScore.setScoreText(score);
            mHandwritingScore.setVisibility(GONE);
        }
    }

    /**
     * onPageLoaded fires at the end of each setStuAnswerContent call, and onPageSelected passes
     * the new pager position in handwriting mode.
     */
    public interface VpPagerSelectedListener {
        void onPageLoaded();

        void onPageSelected(int pageIndex);
    }

    /**
     * Keyboard content loads no images, so it counts as loaded at once.
     */
    public boolean isLoaded() {
        if (isHandWriting) {
            return mIsLoaded;
        } else {
            return true;
        }
    }
}
