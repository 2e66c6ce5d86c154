/*
 * Mirrors a teacher's actions onto a student's paged image view. Socket events reach onMsgEvent by
 * tag and go to the ViewPager page whose own stored index matches. Live strokes and scroll offsets
 * go to the current page, and geometry strokes go to the page named in the event. A student switch
 * shows the name and requests that student's answers. notifyTeaComeIn sets a flag that later
 * switches read, and restorePageAnswerInfo rebuilds one saved page by selecting it, redrawing
 * strokes, setting the scratch paper and scrolling after a short delay.
 */
package com.xh.business_module.synchronous.ui.impl.stu;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.business_module.synchronous.ui.impl.SynStuActivity;
import com.xh.business_module.synchronous.ui.impl.base.SynImageFragment;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.SynScrollViewPosition;
import com.xh.comm.weiget.SynImagePagerViewGroup;
import com.xh.tea.manager.RestoreStrokesManager;

import java.util.List;

/**
 * 学生显示所有的图片；
 */
public class SynStuImageFragment extends SynImageFragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = "SynStuImageFragment";

    /**
     * False until notifyTeaComeIn runs; a student switch passes its negation as the second
     * argument of getSynStuAnswer, so requests made after the online notice pass false.
     */
    private boolean mIsSendComeIn;


    @Override
    public void onMsgEvent(String tag, Object obj) {
        super.onMsgEvent(tag, obj);
        // A wrong payload type or a null value in any branch is caught below and only printed, so
        // a bad event never propagates out of this handler.
        try {
            if ("action_syn_channel_action".equals(tag)) {
                List actions = (List) obj;
                //恢复到当前页
                SynImagePagerViewGroup child = findChildByIndex(mViewPager.getCurrentItem());
                RestoreStrokesManager.getInstance().restoreRealTimeStrokes(actions, child.getHandWritingView());
            } else if ("action_socket_tea_send_geometry_stokes_gs".equals(tag)) {
                Gs gs = (Gs) obj;
                String taskId = gs.getTaskId();
                //非当前任务或同步素材时忽略
                if (!mTaskId.equals(taskId) || gs.isSynMaterial()) {
                    return;
                }
                // Geometry strokes are matched by the page index stored in each child, not by
                // child position; if no attached child carries that index, the event is dropped.
                int index = gs.getIn();
                int childSize = mViewPager.getChildCount();
                for (int i = 0; i < childSize; i++) {
                    SynImagePagerViewGroup child = (SynImagePagerViewGroup) mViewPager.getChildAt(i);
                    int inIndex = child.getIndex();
                    if (inIndex == index) {
                        child.restoreToGeometryOnly(gs);
                        return;
                    }
                }
            } else if ("action_socket_topic_simple_change_student_answer".equals(tag)){
                SynchronousBean synchronousBean = (SynchronousBean) obj;
                if (mTaskId.equals(synchronousBean.getTaskId())){
                    //切换了学生，显示学生姓名
                    if (getActivity() != null){
                        ((SynStuActivity)getActivity()).showStudentName(synchronousBean.getStuName());
                    }
                    //如果发送过onLine给老师
                    getSynStuAnswer(synchronousBean.getStuId(), !mIsSendComeIn);
                }
            }else if ("action_socket_tea_send_scroll_view_position".equals(tag)){
                SynScrollViewPosition scrollViewPosition = (SynScrollViewPosition) obj;
                String taskId = scrollViewPosition.getTaskId();
                if (taskId.equals(mTaskId) && !scrollViewPosition.isSynMaterial()){
                    SynImagePagerViewGroup child = findChildByIndex(mViewPager.getCurrentItem());
                    // Teacher offsets are multiplied by the student's scale factor: with a factor
                    // of 1.5, a scrollX of 200 scrolls to 300.
                    float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
                    child.scrollTo( scrollViewPosition.getScrollX() * scareSize,scrollViewPosition.getScrollY() * scareSize);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void notifyTeaComeIn() {
        //发送Online
        if (getActivity() != null) {
            ((SynStuActivity) getActivity()).sendOnLineNotification();
        }
        // Set even when the fragment is detached and no notice was sent.
        mIsSendComeIn = true;
    }


    @Override
    protected void setPageChangeListener() {
        //滚动监听
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        //滚动
    }

    /**
     * Keeps the page indicator in step with swipes.
     */
    @Override
    public void onPageSelected(int index) {
        //该界面显示
        mIndicatorView.setSelectedIndex(index);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity info) {
        if (getActivity() == null){
            return;
        }
        SynStuActivity activity = (SynStuActivity) getActivity();
        // A null info is ignored, leaving whatever the activity currently shows.
        if (info != null ) {
            activity.showMaterialInfo(info);
        }
    }

    /**
     * index is the page index held by a child, not a child position, and only pages the ViewPager
     * currently has attached can be found.
     */
    public void setCurrentItemVisible(int index, boolean visible) {
        //显示或隐藏草稿纸
        SynImagePagerViewGroup group = findChildByIndex(index);
        group.setScratchPaperVisible(visible);

    }

    @Override
    public void restorePageAnswerInfo(ChannelPageInfoBean infoBean) {
        super.restorePageAnswerInfo(infoBean);
        float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
        //翻页到准确位置
        int i = infoBean.getI();
        // The page is selected before its view is looked up; if no attached child has index i,
        // strokes, scratch paper and scroll stay unrestored.
        mViewPager.setCurrentItem(i);
        SynImagePagerViewGroup child = findChildByIndex(i);
        if (child == null) {
            return;
        }
        //绘制
        child.restoreAllStokes(infoBean.getS());
        //设置草稿
        child.setScratchPaperVisible(infoBean.isSop());
        // The scroll runs about 100 ms later on the UI thread, with the saved offsets scaled as in
        // the live scroll event.
        child.postDelayed(() -> {
            //滚动位置
            child.scrollTo( infoBean.getSx() * scareSize,infoBean.getSy() * scareSize);
        },100);

        // Debug log of the restored page index and its unscaled saved offsets.
        Log.d("yjjj", "\u56fe\u7247\u7684\u6eda\u52a8\u4f4d\u7f6e: index="+i + " x=" + infoBean.getSx() + " y=" + infoBean.getSy());
    }

    /**
     * ViewPager keeps only some pages as children, and their order need not follow page order, so
     * this scans them for a matching getIndex and returns null when the page is not attached.
     */
    private SynImagePagerViewGroup findChildByIndex(int index) {
        int childSize = mViewPager.getChildCount();
        for (int j = 0; j < childSize; j++) {
            SynImagePagerViewGroup child = (SynImagePagerViewGroup) mViewPager.getChildAt(j);
            if (child.getIndex() == index) {
                return child;
            }
        }
        return null;
    }
}
