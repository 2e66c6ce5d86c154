/*
 * Shows one answer as a pager of images, with a page indicator and a score badge, for synchronised
 * correction. getBundleData reads the arguments that choose what to load. initView then asks the
 * presenter for either a collected answer by favourite id or one student's answer with filter,
 * sort and page. The presenter answers through initStudentAnswer, initTeaDataLayout or
 * initCollectDataLayoutByTea. Each of these builds a SynSimpleImageAdapter from its data and
 * passes it through initPagerData, which wires the pager, indicator and hands-up helper. Several
 * callbacks and setPageChangeListener are left empty here.
 */
package com.xh.synchronous.ui.impl.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.dbhelper.MaterialInfoDetailEntityDaoHelper;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.comm.inter.ILoadSuccessObserver;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.common.widget.IndicatorView;
import com.xh.simple.tea.weiget.FinalStudentScoreView;
import com.xh.stu.bean.request.CollectStuAnswer;
import com.xh.sync_module.R;
import com.xh.synchronous.base.BaseSynFragment;
import com.xh.synchronous.presenter.impl.SynSimpleTopicPresenter;
import com.xh.synchronous.ui.ISynSimpleTopicView;
import com.xh.synchronous.weiget.SynImagePagerViewGroup;
import com.xh.synchronous.weiget.SynSimpleImageAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Passes itself as the last argument to every SynSimpleImageAdapter it builds.
 */
public class SynImageFragment extends BaseSynFragment<ISynSimpleTopicView, SynSimpleTopicPresenter> implements ISynSimpleTopicView, ILoadSuccessObserver {

    // 相对客观题布局层级
    protected FrameLayout mFlContent;
    protected IndicatorView mIndicatorView;
    protected ViewPagerSlide mViewPagerSlide;
    protected FinalStudentScoreView mStudentScoreView;
    //用来截学生答案的viewPager的父布局，用来截整个viewPager布局生成一张图片
    private RelativeLayout rlViewpager;
    protected SynSimpleImageAdapter mSimpleCorrectAdapter;
    protected int mSynchronousType;
    //是否是从收藏中过来
    protected boolean mIsFromCollect;
    //是否批改过题目
    protected boolean mReplyIsChange;
    //收到回复的学生ID
    protected int mSynStuId;
    protected int mStudentScore;
    //收藏的时候对应的收藏ID
    protected String mFavoId;
    protected MaterialInfoEntity material;
    protected String mTaskId;
    /**
     * mPageSize is set by initPagerData. The area width and height come from the arguments and are
     * given to each adapter.
     */
    protected int mPageSize, mAreaWidth, mAreaHeight;
    //挂起的filterType
    private int mFilterType;
    //挂起的筛选index
    private int mSortTag;

    @Override
    public int layoutId() {
        return R.layout.fragment_syn_simple_image;
    }

    @Override
    protected void getBundleData() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            mTaskId = bundle.getString("taskId");
            mSynStuId = bundle.getInt("student_id");
            mSynchronousType = bundle.getInt("synchronousType");
            mIsFromCollect = bundle.getBoolean("is_from_collect");
            mFavoId = bundle.getString("simple_favoid");
            mAreaWidth = bundle.getInt("syn_area_width");
            mAreaHeight = bundle.getInt("syn_area_height");
            mReplyIsChange = bundle.getBoolean("reply_change");
            //接收过滤条件和排序方式
            mFilterType = bundle.getInt("simple_filter_type", 0);
            mSortTag = bundle.getInt("simple_sort_tag", 0);
        }
    }

    @Override
    public void initView() {
        mFlContent = mRootView.findViewById(R.id.fl_syn_image_simple_topic);
        mIndicatorView = mRootView.findViewById(R.id.indicator_synchronous_simple_correct_pager);
        mViewPagerSlide = mRootView.findViewById(R.id.vp_synchronous_simple_correct_pager);
        rlViewpager = mRootView.findViewById(R.id.rl_viewpager);
        mStudentScoreView = mRootView.findViewById(R.id.cssv_handwriting_score_sync);
        // The first query asks for page 0 and shows the loading view.
        querySingleStudentAnswer(0, true);
    }

    @Override
    public SynSimpleTopicPresenter initPresenter() {
        return new SynSimpleTopicPresenter();
    }


    private void querySingleStudentAnswer(int page, boolean showLoadingView) {
        // A collected answer is fetched by favourite id alone, so page, filter and sort are not
        // used. Otherwise the last argument is true only for synchronous type 7.
        if (mIsFromCollect) {//如果是收藏过来的
            presenter.queryCollectStudentAnswer(mFavoId, showLoadingView);
        } else {
            presenter.querySingleStudentAnswer(mTaskId, mSynStuId, mFilterType, mSortTag, page, showLoadingView, mSynchronousType == 7);
        }
    }

    //当前对比中查询答案
    @Override
    public void querySingleStudentAnswer(int page) {
        // Later pages reload without the loading view.
        querySingleStudentAnswer(page, false);
    }

    @Override
    public void initStudentAnswer(boolean isEnaleDraw, List<SimpleAnswerInfoBean> answerInfoBeanList, int studentId, String submitTime, String studentName
            , boolean everMarked, int studentScore) {
        // Clears the old adapter's strokes before it is replaced.
        if (mSimpleCorrectAdapter != null) {
            mSimpleCorrectAdapter.clearStrokes();
        }
        mSimpleCorrectAdapter = new SynSimpleImageAdapter(getContext(), mAreaWidth, mAreaHeight, isEnaleDraw, answerInfoBeanList, mTaskId, mViewPagerSlide, this);
        initPagerData(answerInfoBeanList.size());
        // The student id from the result replaces the one from the arguments, so later page
        // queries use it.
        mSynStuId = studentId;
        mStudentScore = studentScore;
    }

    public void firstFitImageToWidth() {
        // Uses the current item number as the child index and returns quietly if there is no child
        // at that index.
        int currentItem = mViewPagerSlide.getCurrentItem();
        SynImagePagerViewGroup curView = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(currentItem);
        if (curView == null) {
            return;
        }
        curView.firstFitImageToWidth();
    }

    public Bitmap getViewPagerBitmap() {
        if (rlViewpager != null) {
            return ScreenshotViewUtil.getInstance().saveViewToBitmap(rlViewpager);
        }
        // Returns null when initView has not yet found the container.
        return null;
    }

    /**
     * 加载ViewPager数据
     *
     * @param size 总数
     */
    protected void initPagerData(int size) {
        mPageSize = size;
        mIndicatorView.setTotalCount(mPageSize);
        // Setting the limit to the page count keeps every page view created.
        mViewPagerSlide.setOffscreenPageLimit(mPageSize);
        mViewPagerSlide.setAdapter(mSimpleCorrectAdapter);
        mViewPagerSlide.setCurrentItem(0);
        mIndicatorView.setSelectedIndex(0);
        mViewPagerSlide.setNoScroll(presenter.getUserRole() == 3);//如果是学生不能滑动
        // Reports page 0 of mPageSize to the hands-up helper.
        OnHandsUpStatusHelper.getInstance().setPageChange(0, mPageSize);
        setPageChangeListener();
    }

    protected void setPageChangeListener() {

    }

    @Override
    public List<SyncHandWritingView> getHandWritingViewList() {
        // Returns the current page's writing view. Any exception, such as a missing child or a
        // different view type, falls back to the base list.
        try {
            int currentItem = mViewPagerSlide.getCurrentItem();
            SynImagePagerViewGroup mCurrentItemView = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(currentItem);
            return Collections.singletonList(mCurrentItemView.getCurrentWriteHandWritingView());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.getHandWritingViewList();
    }

    @Override
    public void initTeaDataLayout(MaterialInfoEntity entity) {
        this.material = entity;
        // Loads the detail rows for this task from the local database. A null result leaves the
        // pager unchanged.
        List<MaterialInfoDetailEntity> materialInfoDetailEntityList = MaterialInfoDetailEntityDaoHelper.newInstance().query(mTaskId);
        if (null != materialInfoDetailEntityList) {
            mSimpleCorrectAdapter = new SynSimpleImageAdapter(getContext(), mAreaWidth, mAreaHeight, mTaskId, materialInfoDetailEntityList, mViewPagerSlide, this);
            initPagerData(materialInfoDetailEntityList.size());
        }
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity entity) {
    }

    @Override
    public void reLoadDataFailed() {
        if (getActivity() != null) {
            // Closes the host activity when reloading fails.
            getActivity().finish();
        }
    }

    @Override
    public void initCollectDataLayoutByTea(CollectAnswerBean collectAnswerBean) {
        //双屏的图片列表逻辑
        List<CollectStuAnswer> images2List = collectAnswerBean.getImages();
        if (null != images2List) {
            // Uses the adapter constructor whose arguments start with the task id and take the
            // collected images.
            mSimpleCorrectAdapter = new SynSimpleImageAdapter(mTaskId, mAreaWidth, mAreaHeight, getContext(), images2List, mViewPagerSlide, this);
            initPagerData(images2List.size());
        }
    }

    @Override
    public void notifyTeaComeIn() {

    }

    @Override
    public void onMsgEvent(String action, Object obj) {
        super.onMsgEvent(action, obj);
        if ("online_handwriting_download_complete".equals(action)) {//下载完成
            String taskId = (String) obj;
            // Only a download for this fragment's task triggers a reload. The entity is read back
            // from the database, type 7 rebuilds the pager from it, and other types go to
            // showMaterialInfo, which is empty here.
            if (TextUtils.equals(mTaskId, taskId)) {//id相等，直接加载
                MaterialInfoEntity entity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
                if (null != entity) {
                    if (mSynchronousType == 7) {//还原课件
                        initTeaDataLayout(entity);
                    } else {
                        showMaterialInfo(entity);
                    }
                }
            }
        }
    }


    @Override
    public void setClickAndWriteEnable(boolean clickEnable, boolean writeEnable) {

    }

    @Override
    public void setFinalScoreText(int score, boolean everMarked) {
        if (everMarked) { // 批改过,设置修改成 true.
            // Once true, this method never sets it back to false.
            mReplyIsChange = everMarked;
        }
        mStudentScore = score;
        // A score of 0 or less hides the badge, but its text is still updated.
        mStudentScoreView.setVisibility(score > 0 ? View.VISIBLE : View.GONE);
        mStudentScoreView.setScoreText(score);
    }

    @Override
    public void onImageLoadSuccess() {

    }

    //学生端同步笔触
    @Override
    public void notifyStuSyn(boolean showScratchPaper) {

    }

    @Override
    public void setScratchVisible(boolean visible) {

    }

}
