/*
 * Drives a student-side image pager for a synchronous session, adding lock handling, stroke
 * restoration from channel messages and scale syncing to the base image fragment. When pager data
 * is set up for any role other than 1, it listens for lock events on the activity's head bar. On
 * unlock it attaches the handwriting view to the current page's thumb view and adds
 * pageChangeListener so later page switches move that view. On lock it removes that listener and
 * freezes the pages through setLock. Channel messages restore real-time, geometry or whole-page
 * strokes, and onImageLoadSuccess requests the newest data once per student answer.
 */
package com.xh.synchronous.ui.impl.stu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.customview.StuUnlockHelper;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.StuAskNewestDataBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.Ma;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.commbean.RestoreStokesBean;
import com.xh.common.log.HLog;
import com.xh.sync_module.R;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.synchronous.ui.impl.base.SynImageFragment;
import com.xh.synchronous.weiget.SynImagePagerViewGroup;
import com.xh.tea.manager.RestoreStrokesManager;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class SynStuImageFragment extends SynImageFragment implements ViewPager.OnPageChangeListener {
    private static final String TAG = "SynStuImageFragment";
    /**
     * Guards onImageLoadSuccess so the newest-data request goes out once; it is cleared when a new
     * student answer arrives, so the next image load asks again.
     */
    private boolean mIsAsked;

    /**
     * Assigned only in onUnLock; until then pageChangeListener does nothing.
     */
    private StuUnlockHelper unlockHelper;
    /**
     * Starts locked; setLock keeps it current, and role 1 forwards it together with relayed
     * geometry strokes.
     */
    protected boolean mIsLock = true;
    /**
     * Stroke list from the latest answer message for this task; notifyStuSyn restores only its
     * first element.
     */
    private List<String> mStuCatch = new ArrayList<>();
    /**
     * Kept apart from the fragment's own listener (this), so lock and unlock can remove and re-add
     * it without stopping the indicator updates in onPageSelected.
     */
    private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (unlockHelper != null) {
                // The handwriting view is only moved if the selected page is attached to the pager.
                SynImagePagerViewGroup itemViewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(position);
                if (itemViewGroup != null) {
                    View thumbView = itemViewGroup.getThumbView();
                    unlockHelper.addHandWritingViewTo((ViewGroup) thumbView, position);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    };

    @Override
    protected void initPagerData(int publicationChangeType) {
        super.initPagerData(publicationChangeType);
        // Role 1 never registers for lock events, so unlockHelper stays null and
        // pageChangeListener is never added for it.
        if (presenter.getUserRole() != 1) {
            if (mViewPagerSlide != null) {
                int currentItem = mViewPagerSlide.getCurrentItem();
                // Looks the page up by child position, which assumes child order matches page
                // order; if no child is found, no lock listener is registered.
                SynImagePagerViewGroup itemViewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(currentItem);
                if (itemViewGroup != null) {
                    View thumbView = itemViewGroup.getThumbView();
                    Context context = getContext();
                    if (context instanceof SynStuActivity) {
                        StuUnlockHelper.listenLockEvent(((SynStuActivity) context).getSynHeadBar(), (ViewGroup) thumbView, new StuUnlockHelper.Listener() {
                            @Override
                            public void onLock() {
                                //移除监听ViewPager的滑动事件
                                mViewPagerSlide.removeOnPageChangeListener(pageChangeListener);
                                setLock(true);
                            }

                            @Override
                            public void onUnLock(StuUnlockHelper unlockHelper) {
                                // Stored so that pageChangeListener can reuse the same helper to
                                // move the handwriting view on later page changes.
                                SynStuImageFragment.this.unlockHelper = unlockHelper;
                                SynImagePagerViewGroup itemViewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(mViewPagerSlide.getCurrentItem());
                                if (itemViewGroup != null) {
                                    View thumbView = itemViewGroup.getThumbView();
                                    SynStuImageFragment.this.unlockHelper.addHandWritingViewTo((ViewGroup) thumbView, mViewPagerSlide.getCurrentItem());
                                }
                                //重新添加ViewPager滑动事件监听
                                mViewPagerSlide.addOnPageChangeListener(pageChangeListener);
                                setLock(false);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Stores the flag and, only for role 3, stops or allows swiping; for every role each attached
     * page gets the flag, with gestures enabled exactly when unlocked.
     */
    public void setLock(boolean lock) {
        mIsLock = lock;
        if (presenter.getUserRole() == 3) {
            mViewPagerSlide.setNoScroll(lock);
        }
        // Only children currently attached to the pager are updated, and each is cast to
        // SynImagePagerViewGroup.
        for (int i = 0; i < mViewPagerSlide.getChildCount(); i++) {
            SynImagePagerViewGroup defaultViewPagerGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(i);
            defaultViewPagerGroup.setLock(lock);
            defaultViewPagerGroup.enableGesture(!lock);
        }
    }

    @Override
    public void onMsgEvent(String type, Object data) {
        super.onMsgEvent(type, data);
        try {
            // Each payload is cast without a check; a wrong type or a null field throws, and the
            // catch below only prints the exception.
            if ("action_syn_channel_action".equals(type)) {
                RestoreStokesBean restoreStokesBean = (RestoreStokesBean) data;
                restoreRealTimeStrokes(restoreStokesBean);
            } else if ("action_socket_tea_send_geometry_stokes_gs".equals(type)) {
                HLog.d(TAG, "onMsgEvent: 收到老师发的图形笔迹");
                Gs gs = (Gs) data;
                // Geometry strokes apply only when they belong to this task and are not flagged as
                // synMaterial.
                if (TextUtils.equals(mTaskId, gs.getTaskId())) {
                    if (!gs.isSynMaterial()) {
                        // When isS is true, role 1 restores and relays with the current lock state
                        // and role 3 only restores; when it is false, roles 2 and 3 restore. In
                        // each branch the other roles ignore the message.
                        if (gs.isS()) {
                            int userRole = presenter.getUserRole();
                            if (userRole == 1) {
                                restoreGeometryStrokes(gs);
                                SynChannelManager.getInstance().sendGeometryStokes(presenter.getUserRole(), mIsLock, gs);
                            } else if (presenter.getUserRole() == 3) {
                                restoreGeometryStrokes(gs);
                            }
                        } else {
                            if (presenter.getUserRole() == 2) {
                                restoreGeometryStrokes(gs);
                            } else if (presenter.getUserRole() == 3) {
                                restoreGeometryStrokes(gs);
                            }
                        }
                    }
                }
            } else if ("action_socket_topic_simple_change_student_answer".equals(type)) {
                SynchronousBean answerBean = (SynchronousBean) data;
                // mStuCatch is replaced only for a message of this task. It may become null, and
                // notifyStuSyn checks for that.
                if (TextUtils.equals(mTaskId, answerBean.getTaskId())) {
                    mStuCatch = answerBean.getSendReplyStrokesList();
                    if (getActivity() instanceof SynStuActivity) {
                        ((SynStuActivity) getActivity()).showStudentName(answerBean.getStuName());
                    }
                    // The new student id and the reset flag must be set before the query, so the
                    // following image load requests fresh data for this student.
                    mSynStuId = answerBean.getStuId();
                    mIsAsked = false;
                    querySingleStudentAnswer(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the current page is updated; draft status sends the strokes to the scratch view,
     * otherwise to the main handwriting view, and no attached page means the strokes are dropped.
     */
    protected void restoreRealTimeStrokes(RestoreStokesBean restoreStokesBean) {
        List<Ma> stokes = restoreStokesBean.getStokes();
        SynImagePagerViewGroup itemViewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(mViewPagerSlide.getCurrentItem());
        if (itemViewGroup != null) {
            //草稿区的笔迹
            if (restoreStokesBean.isDraftStatus()) {
                RestoreStrokesManager.getInstance().restoreRealTimeStrokes(stokes, itemViewGroup.getTeaHandWritingScratch());
            } else {
                RestoreStrokesManager.getInstance().restoreRealTimeStrokes(stokes, itemViewGroup.getHandWritingView());
            }
        }
    }

    /**
     * Matches pages by their own getIndex rather than child position, e.g. getIn()=3 with attached
     * pages indexed 2, 3, 4 picks the second child; the first match wins and no match changes
     * nothing.
     */
    protected void restoreGeometryStrokes(Gs gs) {
        int index = gs.getIn();
        int childCount = mViewPagerSlide.getChildCount();
        for (int i = 0; i < childCount; i++) {
            SynImagePagerViewGroup itemViewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(i);
            int pageIndex = itemViewGroup.getIndex();
            if (pageIndex == index) {
                itemViewGroup.restoreToGeometryOnly(gs);
                break;
            }
        }
    }

    @Override
    public void restorePageAnswerInfo(ChannelPageInfoBean channelPageInfoBean) {
        // Role 1 only gets the page switch and scale below, while other roles also restore ratio,
        // scale, strokes, scratch visibility and scratch strokes onto the child at pageIndex.
        super.restorePageAnswerInfo(channelPageInfoBean);
        int pageIndex = channelPageInfoBean.getI();
        HLog.d(TAG, "restorePageAnswerInfo: 收到了一页笔迹... index=" + pageIndex);

        SynScaleInfoBean scaleBean = channelPageInfoBean.getScaleBean();
        int userRole = presenter.getUserRole();
        // 1 by default and 2 for role 1; it is put on the pager as a tag only when the page
        // actually changes.
        int contentHandleType = 1;
        if (userRole == 1) {
            contentHandleType = 2;
        } else {
            // Looked up by child position, so a page that is not attached yet is skipped without
            // restoring its content.
            SynImagePagerViewGroup itemViewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(pageIndex);
            if (itemViewGroup != null) {
                itemViewGroup.setImageRatioBean(channelPageInfoBean.getImageRatioBean());
                itemViewGroup.setSavedScaleInfo(scaleBean);

                String sourceName = channelPageInfoBean.getS();
                itemViewGroup.restoreAllStokes(sourceName);
                itemViewGroup.setScratchPaperVisible(channelPageInfoBean.isSop());
                // Scratch strokes are restored only when present, while scratch visibility is
                // always applied.
                if (channelPageInfoBean.getDs() != null) {
                    itemViewGroup.restoreAllScratchStokes(channelPageInfoBean.getDs());
                }
            }
        }
        if (pageIndex != mViewPagerSlide.getCurrentItem()) {
            mViewPagerSlide.setTag(R.id.viewpager_tag_key, contentHandleType);
            mViewPagerSlide.setCurrentItem(pageIndex);
        }

        // Runs after the possible page switch because upSynStuScale acts on the current item,
        // which is pageIndex by then.
        if (scaleBean != null) {
            upSynStuScale(scaleBean);
        }
    }

    @Override
    public void notifyTeaComeIn() {
        if (getActivity() instanceof SynStuActivity) {
            ((SynStuActivity) getActivity()).sendOnLineNotification();
        }
    }

    @Override
    public void notifyStuSyn(boolean isJoinLate) {
        LogUtils.e("cb", "notify走了走了");
        if (mStuCatch != null && mStuCatch.size() != 0)
            if (!isJoinLate) {
                SynImagePagerViewGroup itemViewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(mViewPagerSlide
                        .getCurrentItem());
                if (itemViewGroup != null)
                    itemViewGroup.restoreAllStokes(mStuCatch.get(0));
            }
    }

    @Override
    protected void setPageChangeListener() {
        // Removing before adding keeps repeated calls from registering the fragment twice.
        mViewPagerSlide.removeOnPageChangeListener(this);
        mViewPagerSlide.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageSelected(int i) {
        mIndicatorView.setSelectedIndex(i);
        if (mSynchronousType == 7) {
            if (!SynHeadBar.isLock()) {
                SynImagePagerViewGroup itemViewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(i);
                if (itemViewGroup != null)
                    itemViewGroup.setContentBySelf();
            }
        }
    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity materialInfo) {
        // A null entity returns before the activity is involved.
        if (materialInfo == null) {
            return;
        }
        if (getActivity() instanceof SynStuActivity) {
            ((SynStuActivity) getActivity()).showMaterialInfo(materialInfo);
        }
    }

    /**
     * index is a child position; a missing child is ignored.
     */
    public void setCurrentItemVisible(int index, boolean isDraftOpen) {
        SynImagePagerViewGroup itemViewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(index);
        if (itemViewGroup != null) {
            itemViewGroup.setScratchPaperVisible(isDraftOpen);
        }
    }

    /**
     * Converts the ratios into pixel positions in the gesture layout, e.g. ratioX 0.25 and width
     * 800 give imageX 200, ratioY 0.5 and height 600 give imageY 300. The state is then set with
     * that position, the given scale and zero rotation, and updateState applies it. A layout not
     * yet measured has width 0 and gives position 0.
     */
    public void upSynStuScale(SynScaleInfoBean scaleBean) {
        HLog.d(TAG, "upSynStuScale: scaleBean=" + scaleBean);
        SynImagePagerViewGroup itemViewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(mViewPagerSlide.getCurrentItem());
        if (itemViewGroup != null) {
            itemViewGroup.setSavedScaleInfo(scaleBean);
            GestureFrameLayout gestureFrameLayout = itemViewGroup.getGestureFrameLayout();
//            标记这个变化是由学生自己同步的
            gestureFrameLayout.setTag(R.id.gesture_frame_layout_tag_key, true);
            float imageX = scaleBean.getRatioX() * gestureFrameLayout.getWidth();
            float imageY = scaleBean.getRatioY() * gestureFrameLayout.getHeight();
            float scale = scaleBean.getScale();
            State state = gestureFrameLayout.getController().getState();
            state.set(imageX, imageY, scale, 0.0f);
            state.translateTo(imageX, imageY);
            gestureFrameLayout.getController().updateState();
        }
    }

    @Override
    public void onImageLoadSuccess() {
        // Roles 1 and 2 ask with the ClassRoomConfig user id and the other roles with the student
        // id, always with request type 2.
        if (!mIsAsked) {
            mIsAsked = true;
            int userId;
            if (presenter.getUserRole() == 1
                    || presenter.getUserRole() == 2) {
                userId = ClassRoomConfig.getInstance().getUserId();
            } else {
                userId = StudentClassRoomConfig.getInstance().getStudentId();
            }

            StuAskNewestDataBean stuAskNewestDataBean = new StuAskNewestDataBean(mTaskId, userId, 2);
            SynChannelManager.getInstance().studentAskNewestData(stuAskNewestDataBean);
        }
    }

    @Override
    public void clearHandwritingMark() {
        SynImagePagerViewGroup itemViewGroup = (SynImagePagerViewGroup) mViewPagerSlide.getChildAt(mViewPagerSlide.getCurrentItem());
        if (itemViewGroup != null) {
            List<SyncHandWritingView> handWritingViews = itemViewGroup.getHandWritingViews();
            for (SyncHandWritingView mark : handWritingViews) {
                mark.clearMark();
            }
        }
    }
}
