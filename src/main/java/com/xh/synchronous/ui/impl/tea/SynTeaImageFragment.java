/*
 * Drives a paged image-answer view that syncs page state over the channel manager, tracks which
 * strokes changed, forwards page, stroke and scale events to an optional recording listener, and
 * saves or uploads strokes. It works on the pager child whose index equals the current item. Page
 * selection resets the drawing tool, may send the page's state to others, then rebinds the
 * recording listener. Three change flags are set by stroke events and clearing, and are read by
 * the note save and reply cache paths. The recording listener must be set before initPagerData
 * runs, or per-page image, stroke and scale callbacks are never attached.
 */
package com.xh.synchronous.ui.impl.tea;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleAnswerUrlBean;
import com.xh.business_module.notemanager.bean.GetNoteCacheDataResponseBean;
import com.xh.business_module.notemanager.bean.RecoverNoteCache;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.StudentScoreChannelBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.business_module.upload.manager.ScreenshotManager;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.SynScratchPaperVisible;
import com.xh.comm.weiget.ViewPagerSlide;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.log.HLog;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ViewHandler;
import com.xh.sync_module.R;
import com.xh.synchronous.manager.MicroRecordManager;
import com.xh.synchronous.manager.SaveAnswerNoteManager;
import com.xh.synchronous.presenter.impl.SynSimpleTopicPresenter;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.synchronous.ui.impl.SynTeaActivity;
import com.xh.synchronous.ui.impl.stu.SynStuImageFragment;
import com.xh.synchronous.weiget.SynImagePagerViewGroup;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SynTeaImageFragment extends SynStuImageFragment implements ViewPager.OnPageChangeListener, ViewPagerSlide.OnViewPagerScrollListener {
    private static final String TAG = SynTeaImageFragment.class.getSimpleName();
    /**
     * Optional recorder; when null, every recording callback in this class is skipped.
     * bindHandWritingView does not check it itself, so its callers do.
     */
    private MicroRecordManager.IRecordListener recordListener;

    @Override
    public void sendPageAnswerInfo(String stuId) {
        // The snapshot and send run inside the async task's call(); the returned string is ignored
        // because onResult is empty.
        new AbstractRxAsyncTask<String>() {

            @Override
            protected String call() {
                try {
                    // Only the child whose index equals the current item is read; if it is missing
                    // no page info is sent, but the score step below still runs.
                    int curPostion = mViewPagerSlide.getCurrentItem();
                    SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(curPostion);
                    if (childAt != null) {
                        // Task id, page index, both stroke sets, scroll offsets and scratch
                        // visibility travel together so the receiver can rebuild the same view of
                        // this page.
                        ChannelPageInfoBean pageInfoBean = new ChannelPageInfoBean(mTaskId, false, curPostion,
                                childAt.getHandWritingStokes(), childAt.getScrollX(), childAt.getScrollY(),
                                childAt.isScratchPaperVisible(), childAt.getScratchHandWritingStokes());
                        pageInfoBean.setScaleBean(childAt.getScaleInfoBean());
                        pageInfoBean.setImageRatioBean(childAt.getImageRatioBean());
                        //当前传的是否是老师的涂鸦
                        pageInfoBean.setS(presenter.getUserRole() == 2);
                        // stuId is passed through unchanged; callers in this class pass either an
                        // empty string or the big-screen user id.
                        SynChannelManager.getInstance().sendOnePageInfo(presenter.getUserRole(), mIsLock,
                                pageInfoBean, stuId);
                    }
                } catch (Exception e) {
                    // A failure while reading the page is only printed, so the final score send
                    // below is not skipped.
                    e.printStackTrace();
                }
                // Only for synchronous type 8 is the current score for mSynStuId sent, always
                // after the page info.
                if (mSynchronousType == 8) {
                    //传送老师的最终分数
                    SynChannelManager.getInstance().teacherSendOneStudentFinalScore(presenter.getUserRole(), mIsLock,
                            new StudentScoreChannelBean(mTaskId, mSynStuId, mStudentScore,
                                    presenter.getUserRole() == 2), stuId);
                }
                return "";
            }

            @Override
            protected void onResult(String result) {
            }
        }.execute();
    }

    /**
     * Delegates to the current page's sendScale2; does nothing when that page view is absent.
     */
    public void sendScale() {
        int curPostion = mViewPagerSlide.getCurrentItem();
        SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(curPostion);
        if (childAt != null) {
            childAt.sendScale2();
        }
    }

    /**
     * Forwards the scrolling state to the current page only; other pages keep their previous
     * value.
     */
    public void setScrolling(boolean isScrolling) {
        int curPostion = mViewPagerSlide.getCurrentItem();
        SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(curPostion);
        if (childAt != null) {
            childAt.setScrolling(isScrolling);
        }
    }


    @Override
    public void onPageSelected(int position) {
        // The helper is told the new position together with the total page count.
        OnHandsUpStatusHelper.getInstance().setPageChange(position, mPageSize);
        try {
            mIndicatorView.setSelectedIndex(position);
            // Every created child is visited: only the one at the selected position is fitted and
            // selected, all others are deselected.
            for (int i = 0; i < mViewPagerSlide.getChildCount(); i++) {
                SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(i);
                if (i == position) {
                    // The image is fitted to width before the page is marked selected.
                    childAt.firstFitImageToWidth();//适应屏宽
                    childAt.setSelected(true);
                    //直接点击题目跳转
                    Object tag = mViewPagerSlide.getTag(R.id.viewpager_tag_key);
                    HLog.d(TAG, "yjj onPageSelected: position=" + position + " tag=" + tag);
                    if (tag != null && ((Integer) tag) != 2) {
                        resetHandwritingTool(childAt, false);
                    } else {
                        boolean isDirectSkip = tag == null;
                        resetHandwritingTool(childAt, isDirectSkip);
                        // Locked sends with an empty target. Unlocked, role 1 targets the
                        // big-screen user and role 2 an empty target; any other role sends
                        // nothing.
                        if (mIsLock) {
                            //保持各自视角
                            sendPageAnswerInfo("");
                        } else {
                            if (presenter.getUserRole() == 1) {
                                sendPageAnswerInfo(ClassRoomConfig.getInstance().getBigScreenUserId() + "");
                            } else if (presenter.getUserRole() == 2) {
                                //保持各自视角
                                sendPageAnswerInfo("");
                            }
                        }
                    }
                    // Clearing the tag makes the next page change without a new tag take the null
                    // case.
                    mViewPagerSlide.setTag(R.id.viewpager_tag_key, null);
                } else {
                    childAt.setSelected(false);
                }
            }
            // Runs after the loop so the recorder sees the page that is already selected.
            callPageSelect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any scroll state change cancels pending geometry on both the main and the scratch view
        // of the current page; there is no null check, so that child must exist.
        SynImagePagerViewGroup synImagePagerViewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(mViewPagerSlide.getCurrentItem());
        synImagePagerViewGroup.getHandWritingView().cancelGeometryView();
        synImagePagerViewGroup.getTeaHandWritingScratch().cancelGeometryView();
    }

    /**
     * Rebinds the writing views first, then reports the page index and its current scale.
     */
    private void callPageSelect() {
        if (recordListener != null) {
            int currentPage = mViewPagerSlide.getCurrentItem();
            SynImagePagerViewGroup pageView = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(currentPage);
            bindHandWritingView(pageView);
            recordListener.onPageChange(currentPage);
            SynScaleInfoBean scaleInfo = pageView.getScaleInfoBean();
            // The listener takes ratioX, ratioY, scale, page in that order, which differs from the
            // scale-first order of ImageStateListener.
            recordListener.onScaleChange(scaleInfo.getRatioX(), scaleInfo.getRatioY(), scaleInfo.getScale(), currentPage);
        }
    }

    private void setUpPageRecordListener() {

        if (recordListener == null) {
            return;
        }

        // Each existing page gets its own listener that reports with a fixed page index; pages
        // created later get none from this call.
        for (int i = 0; i < mViewPagerSlide.getChildCount(); i++) {
            SynImagePagerViewGroup viewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(i);
            // A per-iteration copy is needed because the anonymous class can only capture an
            // effectively final value.
            int pageIndex = i;
            viewGroup.setStateChangeListener(new SynImagePagerViewGroup.ImageStateListener() {
                @Override
                public void onImageLoad(Bitmap imageBitmap, Rect imageRect) {
                    recordListener.onPageImageLoad(imageBitmap, imageRect, pageIndex);
                }

                @Override
                public void onStrokeLoad(String url) {
                    // Scratch visibility is checked when the stroke arrives, not when the listener
                    // was attached, so a toggle in between changes the route.
                    if (viewGroup.isScratchPaperVisible()) {
                        recordListener.onDraftStrokeLoad(url, pageIndex);
                    } else {
                        recordListener.onStrokeLoad(url, pageIndex);
                    }
                }

                @Override
                public void onScaleChange(float scale, float ratioX, float ratioY) {
                    // The arguments are reordered from (scale, ratioX, ratioY) into the recorder's
                    // (ratioX, ratioY, scale, page).
                    recordListener.onScaleChange(ratioX, ratioY, scale, pageIndex);
                }
            });


        }
    }

    @Override
    protected void setPageChangeListener() {
        super.setPageChangeListener();
        // The fragment listens to the pager's scroll events in addition to whatever the parent
        // registers.
        mViewPagerSlide.addScrollListener(this);
    }

    @Override
    public void initTeaDataLayout(MaterialInfoEntity info) {
        // The parent lays out the data first; the delayed tool reset below then runs against page
        // 0.
        super.initTeaDataLayout(info);
        //初始化涂鸦外观
        resetHandwritingTool();
    }

    @Override
    protected void initPagerData(int currentPage) {
        super.initPagerData(currentPage);
        // With a recorder, the task binds the current page's views, signals data init and the
        // current page, and attaches per-page listeners.
        if (recordListener != null) {
            Runnable task = () -> {
                int current = mViewPagerSlide.getCurrentItem();
                bindHandWritingView((SynImagePagerViewGroup) mViewPagerSlide.getChildAt(current));
                recordListener.onDataInit();
                recordListener.onPageChange(current);
                setUpPageRecordListener();
            };
            // With no children yet, the task is posted so it runs after the pager has laid them
            // out; otherwise it runs at once.
            if (mViewPagerSlide.getChildCount() == 0) {
                mViewPagerSlide.post(task);
            } else {
                task.run();
            }
        }
        // The indicator is sized to mPageSize whether or not a recorder exists; tapping an index
        // moves the pager there.
        mIndicatorView.setTotalCount(mPageSize, index -> mViewPagerSlide.setCurrentItem(index));
    }

    /**
     * 绑定pageView的手写板
     */
    private void bindHandWritingView(SynImagePagerViewGroup pageView) {
        // A null page is ignored. The main view is always reported, but the scratch view only when
        // it is visible.
        if (pageView == null) {
            return;
        }
        recordListener.onHandWritingChange(pageView.getHandWritingView());
        if (pageView.isScratchPaperVisible()) {
            recordListener.onDraftHandWritingChange(pageView.getTeaHandWritingScratch());
        }
    }

    public void recordHandWritingClear() {
        // Whether the clear applies to scratch strokes is taken from the current page's scratch
        // visibility.
        if (recordListener != null) {
            recordListener.onClearStroke(isScratchVisible());
        }
    }

    @Override
    public void initStudentAnswer(boolean isCollect, List<SimpleAnswerInfoBean> answerInfoBeans, int score,
                                  String studentName, String avaterUrl, boolean isDraft, int finalScore) {
        // After the parent fills the answer, the tool reset is scheduled, student info goes to
        // whichever of the two activity types hosts this, and the score is shown without a channel
        // send.
        super.initStudentAnswer(isCollect, answerInfoBeans, score, studentName, avaterUrl, isDraft, finalScore);
        //初始化涂鸦外观
        resetHandwritingTool();
        if (getActivity() instanceof SynTeaActivity) {
            ((SynTeaActivity) getActivity()).setStudentInfo(score, studentName, avaterUrl, isDraft, finalScore);
        } else if (getActivity() instanceof SynStuActivity) {
            ((SynStuActivity) getActivity()).setStudentInfo(score, studentName, avaterUrl, isDraft, finalScore);
        }
        setFinalScoreText(finalScore, false);
    }

    @Override
    public void initCollectDataLayoutByTea(CollectAnswerBean bean) {
        // Same pattern as the other init paths: the parent builds the layout, then the delayed
        // tool reset is scheduled.
        super.initCollectDataLayoutByTea(bean);
        //初始化涂鸦外观
        resetHandwritingTool();
    }

    /**
     * 重置涂鸦的颜色，画笔大小等外观
     */
    private void resetHandwritingTool(SynImagePagerViewGroup childAt, boolean isSkip) {
        // Drawing is enabled on both the main and the scratch view, but only the view currently
        // written on is handed to the host activity. Any failure, including a null page, is only
        // printed.
        try {
            childAt.getHandWritingView().setCanDraw(true);
            childAt.getTeaHandWritingScratch().setCanDraw(true);
            if (getActivity() instanceof SynTeaActivity) {
                // 初始化画笔工具颜色tool、粗细、作答区域大小
                ((SynTeaActivity) getActivity()).bindingHandwritingViews(Collections.singletonList(childAt.getCurrentWriteHandWritingView()), false,
                        childAt.isScratchPaperVisible(), isSkip);
            } else if (getActivity() instanceof SynStuActivity) {
                // 初始化画笔工具颜色tool、粗细、作答区域大小
                ((SynStuActivity) getActivity()).bindingHandwritingViews(Collections.singletonList(childAt.getCurrentWriteHandWritingView()), false,
                        childAt.isScratchPaperVisible(), isSkip);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetHandwritingTool() {
        // Runs on the main thread after 1000 ms and targets page 0 from the adapter, not the
        // current page. isSkip is true only for role 1.
        ViewHandler.runOnMainDelayed(() -> {
            try {
                SynImagePagerViewGroup childAt = mSimpleCorrectAdapter.getHandwritingViewPagerGroup(0);
                resetHandwritingTool(childAt, presenter.getUserRole() == 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 1000L);
    }

    @Override
    public void notifyStuSyn(boolean isSuccess) {
        // Under SynTeaActivity, success calls loadDataDone and failure calls changeStuData. Under
        // SynStuActivity both cases go to the parent. Any other host does nothing.
        if (isSuccess) {
            if (getActivity() instanceof SynTeaActivity) {
                HLog.d(TAG, "notifyStuSyn: 教师涂鸦同步成功时间：" + System.currentTimeMillis());
                ((SynTeaActivity) getActivity()).loadDataDone();
            } else if (getActivity() instanceof SynStuActivity) {
                super.notifyStuSyn(isSuccess);
            }
        } else {
            if (getActivity() instanceof SynTeaActivity) {
                ((SynTeaActivity) getActivity()).changeStuData();
            } else if (getActivity() instanceof SynStuActivity) {
                super.notifyStuSyn(isSuccess);
            }
        }
    }

    @Override
    public boolean isGeometryEditable() {
        // False when either the current page or its current writing view is missing.
        int currentItem = mViewPagerSlide.getCurrentItem();
        SynImagePagerViewGroup childAt =
                (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(currentItem);
        if (childAt == null) {
            return false;
        }
        HandWritingView writingView = childAt.getCurrentWriteHandWritingView();
        if (writingView == null) {
            return false;
        }
        return writingView.isGeometryEditable();
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity infoEntity) {
        // Null is ignored. SynTeaActivity shows the material itself, and any other host falls back
        // to the parent.
        if (infoEntity == null) {
            return;
        }
        if (getActivity() instanceof SynTeaActivity) {
            ((SynTeaActivity) getActivity()).showMaterialInfo(infoEntity);
        } else {
            super.showMaterialInfo(infoEntity);
        }
    }

    @Override
    public void setScratchVisible(boolean scratchVisible) {
        // Nothing happens when the pager or the current page is missing; otherwise the page is
        // toggled before rebinding, so a visible scratch view is reported to the recorder.
        if (mViewPagerSlide != null) {
            int currentItem = mViewPagerSlide.getCurrentItem();
            SynImagePagerViewGroup childAt =
                    (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(currentItem);
            if (childAt != null) {
                childAt.setScratchPaperVisible(scratchVisible);
                if (recordListener != null) {
                    bindHandWritingView(childAt);
                    recordListener.onDraftHandWiringVisible(scratchVisible);
                }
                // Visibility is broadcast with the task id and page index whether or not a
                // recorder exists.
                SynChannelManager.getInstance().sendScratchPaperVisible(presenter.getUserRole(), mIsLock, new SynScratchPaperVisible(mTaskId,
                        currentItem, scratchVisible));
            }
        }
    }

    public boolean isScratchVisible() {
        // False when no page view exists at the current index.
        int currentItem = mViewPagerSlide.getCurrentItem();
        SynImagePagerViewGroup childAt =
                (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(currentItem);
        if (childAt == null) {
            return false;
        }
        return childAt.isScratchPaperVisible();
    }

    /**
     * Separate flags for scratch and main strokes, used only for synchronous type 7; every other
     * type sets mReplyIsChange instead.
     */
    private boolean mIsDraftChange;// 发生笔迹变换
    private boolean mIsNoteChange;// 发生笔迹变换

    public void saveImagePageChange(boolean isDraft) {
        // Example: type 7 with isDraft true sets mIsDraftChange; type 8 with either value sets
        // only mReplyIsChange.
        if (mSynchronousType == 7) {
            if (isDraft) {
                mIsDraftChange = true;
            } else {
                mIsNoteChange = true;
            }
        } else {
            mReplyIsChange = true;
        }
    }

    public void saveImageNote() {
        // Nothing is saved, not even the final note call, when the data came from a collection.
        if (mIsFromCollect) {
            return;
        }
        // A change to either flag writes the main strokes of every page. Pages are numbered from
        // one, so child 0 is saved as page 1.
        if (mIsNoteChange || mIsDraftChange) {
            for (int i = 0; i < mViewPagerSlide.getChildCount(); i++) {
                presenter.saveImagePageChange(i + 1, ((SynImagePagerViewGroup) mViewPagerSlide.getChildAt(i)).getHandWritingStokes(), false);
            }
        }
        // Scratch strokes are written only when the draft flag is set.
        if (mIsDraftChange) {
            for (int j = 0; j < mViewPagerSlide.getChildCount(); j++) {
                presenter.saveImagePageChange(j + 1, ((SynImagePagerViewGroup) mViewPagerSlide.getChildAt(j)).getTeaHandWritingScratch().getStrokes(), true);
            }
        }
        // Called even when neither flag was set, so the note is saved with whatever the presenter
        // already holds.
        presenter.saveImageNote(mTaskId, material);
    }

    public void changeStuAnswer(SynchronousBean bean) {
        // The reply flag is cleared first, even when the method returns early below for a missing
        // page.
        mReplyIsChange = false;
        List<String> datas = new ArrayList<>();
        int currentPage = mViewPagerSlide.getCurrentItem();
        SynImagePagerViewGroup pageView = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(currentPage);
        if (pageView == null) {
            return;
        }
        GestureFrameLayout gestureFrameLayout = pageView.getGestureFrameLayout();
        // Zoom and pan are reset before the reply is read from the page.
        gestureFrameLayout.getController().resetState();
        SimpleAnswerUrlBean answerUrlBean = pageView.getAnswerUrlBean();
        // Only the current page's reply goes into the list, alongside the current score and that
        // page's image ratio.
        datas.add(mSimpleCorrectAdapter.loadReply(answerUrlBean));
        bean.setUnSendReplyStrokesList(datas);
        bean.setSimpleScore(mStudentScore);
        bean.setImageRatioBean(pageView.getImageRatioBean());
    }

    public void saveCollectStroke() {
        // Only synchronous type 8 saves collection strokes.
        if (mSynchronousType != 8) {
            return;
        }
        for (int i = 0; i < mViewPagerSlide.getChildCount(); i++) {
            HandWritingView handWritingView = ((SynImagePagerViewGroup) mViewPagerSlide.getChildAt(i)).getHandWritingView();
            // Here the page index is zero-based, unlike the one-based numbering in saveImageNote.
            SaveAnswerNoteManager.saveCollectNote(mTaskId, mFavoId, handWritingView.getStrokes(), i);
        }
        LogUtils.e("cb", "mAreaHeight:" + mAreaHeight + "___mAreaWidth:" + mAreaWidth);
        // The upload service is started once, after every page's main strokes are saved, with the
        // recorded area height and width.
        StartServiceHelper.getInstance().startCollectStopSyncUploadCacheService(mTaskId, mFavoId,
                ClassRoomConfig.getInstance().getClassroomName(), mAreaHeight, mAreaWidth, mIsFromCollect);
    }

    @Override
    public void saveLocalReplyCache(boolean saveAndSendReply, int position) {
        // Only synchronous type 8 caches replies.
        if (mSynchronousType != 8) {
            return;
        }
        HLog.d(TAG, "saveLocalReplyCache: isNoteChange=" + mIsNoteChange + " isDraftChange=" + mIsDraftChange + " isSaveAndSendReply=" + saveAndSendReply + " nextTag=" + position);
        // When the reply changed, index beans are gathered from pages that return one, and page
        // 0's thumbnail view is saved through the presenter only when the host is SynTeaActivity.
        if (mReplyIsChange) {
            List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeans = new ArrayList<>();
            for (int i = 0; i < mViewPagerSlide.getChildCount(); i++) {
                SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(i);
                TeacherReplyReqBean.ReplyListBean.IndexesBean bean = childAt.getIndexBean(mSynStuId);
                if (bean != null) {
                    indexesBeans.add(bean);
                }
            }

            SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(0);
            if (childAt != null) {
                View childView = childAt.getThumbView();
                if (getActivity() != null && getActivity() instanceof SynTeaActivity) {
                    ((SynSimpleTopicPresenter) presenter).saveThumbnailPath(saveAndSendReply, position, childView,
                            ((SynTeaActivity) getActivity()).getFinalScore(),
                            indexesBeans, mSynStuId);
                }
            }
        } else {
            // With no change, the upload-end message is posted directly; onMsgEvent picks it up
            // and queries the next student for position 1 or 2.
            ContextMessage.sendMsg("action_teacher_syn_single_upload_reply_files_end", position);
        }
    }

    @Override
    public void onMsgEvent(String action, Object msgObj) {
        // The parent sees every action first; this class then reacts only to the actions below.
        super.onMsgEvent(action, msgObj);
        if ("recover_note_cache_success".equals(action)) {
            GetNoteCacheDataResponseBean responseBean = (GetNoteCacheDataResponseBean) msgObj;
            // Only a response for this task starts one recovery service per existing page index.
            if (mTaskId != null && mTaskId.equals(responseBean.getTaskId())) {
                for (int i = 0; i < mViewPagerSlide.getChildCount(); i++) {
                    StartServiceHelper.getInstance().startCollectRecoverOnePageNoteService(mTaskId,
                            mFavoId, i, false, mIsFromCollect);
                }
            }
        } else if ("recover_current_page_handwriting".equals(action)) {
            RecoverNoteCache cache = (RecoverNoteCache) msgObj;
            if (mTaskId != null && mTaskId.equals(cache.getTaskId())) {
                int pageNo = cache.getPageNo();
                String handWriteStr = cache.getHandWrite();
                // pageNo is used directly as the child index; a missing page skips the restore.
                SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(pageNo);
                if (childAt != null) {
                    // Strokes are restored into the main view only, scaled to the decoded image
                    // width and height.
                    RestoreStrokesManager.getInstance().imgRestoreTotalStrokes(childAt.getHandWritingView(),
                            handWriteStr, childAt.getDecodeImageWidth(), childAt.getDecodeImageHeight());
                }
            }
        } else if ("handwriting_callback_data_action".equals(action)) {
            // Draft or note is chosen by the current page's scratch visibility.
            this.saveImagePageChange(this.isScratchVisible());
        } else if ("action_teacher_syn_single_upload_reply_files_end".equals(action)) {
            Integer nextTag = (Integer) msgObj;
            // Only next tags 1 and 2 trigger a query; any other value ends here.
            if (nextTag == 1 || nextTag == 2) {
                querySingleStudentAnswer(nextTag);
            }
        }
        // Checked separately from the chain above; the screenshot is taken of the current page
        // view.
        if ("action_create_callback_suc".equals(action)) {
            ScreenshotBean bean = (ScreenshotBean) msgObj;
            ScreenshotManager.startScreenShot(mViewPagerSlide.getChildAt(mViewPagerSlide.getCurrentItem()), bean);
        }
    }

    /**
     * Left empty, so a call here does nothing.
     */
    @Override
    public void bindingToToggleView(boolean isGestureEnable, GestureFrameLayout gestureFrameLayout, List<HandWritingView> strokes) {
    }

    @Override
    public void setClickAndWriteEnable(boolean isScan, boolean isWrite) {
        try {
            // Only SynTeaActivity is handled. isScan toggles answer changing, and isWrite toggles
            // drawing on the current page's main view only, not its scratch view.
            if (getActivity() instanceof SynTeaActivity) {
                SynTeaActivity activity = (SynTeaActivity) getActivity();
                if (activity != null) {
                    activity.setChangeAnswerEnable(isScan);
                    SynImagePagerViewGroup childAt = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(mViewPagerSlide.getCurrentItem());
                    if (childAt != null) {
                        childAt.getHandWritingView().setCanDraw(isWrite);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setFinalScoreText(int score, boolean simpleScoreUpdate) {
        super.setFinalScoreText(score, simpleScoreUpdate);
        // The score is sent to an empty target only when simpleScoreUpdate is true;
        // initStudentAnswer passes false.
        if (simpleScoreUpdate) {
            //传送老师的最终分数
            SynChannelManager.getInstance().teacherSendOneStudentFinalScore(presenter.getUserRole(), mIsLock,
                    new StudentScoreChannelBean(mTaskId, mSynStuId, score,
                            presenter.getUserRole() == 2), "");
        }
    }

    @Override
    public void onImageLoadSuccess() {
        // Role 1 sends its page info to an empty target instead of using the parent behavior.
        if (presenter.getUserRole() == 1) {
            sendPageAnswerInfo("");
        } else {
            super.onImageLoadSuccess();
        }
    }

    public void setRecordListener(MicroRecordManager.IRecordListener recordListener) {
        // Must be set before initPagerData for per-page callbacks to be attached.
        this.recordListener = recordListener;
    }

    @Override
    public void clearAllStrokes() {
        // All three flags are set, so the next save rewrites every page's main and scratch strokes
        // or the reply.
        mReplyIsChange = true;
        mIsDraftChange = true;
        mIsNoteChange = true;
    }

    @Override
    protected void restoreGeometryStrokes(Gs shareChannelBean) {
        super.restoreGeometryStrokes(shareChannelBean);
        // The material flag is used to choose scratch or main strokes when marking the change.
        strokesChangeBySimple(shareChannelBean.isSynMaterial());
    }

    @Override
    protected void restoreRealTimeStrokes(RestoreStokesBean stokesBean) {
        super.restoreRealTimeStrokes(stokesBean);
        // The draft status of the restored strokes selects which flag is marked.
        strokesChangeBySimple(stokesBean.isDraftStatus());
    }

    private void strokesChangeBySimple(boolean scratchStrokes) {
        // Mirrors saveImagePageChange: type 7 splits scratch from main strokes, and every other
        // type marks the reply.
        if (mSynchronousType == 7) {
            if (scratchStrokes) {
                mIsDraftChange = true;
            } else {
                mIsNoteChange = true;
            }
        } else {
            mReplyIsChange = true;
        }
    }

    /**
     * Left empty; this class reacts only to page selection and to scroll state changes.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
