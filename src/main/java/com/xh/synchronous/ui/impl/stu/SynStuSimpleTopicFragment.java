/*
 * Student version of the simple question-and-answer sync page, which follows the teacher through
 * socket events. Live strokes and geometry strokes are drawn into the single handwriting view, and
 * scroll offsets are scaled onto the scroll view. A student switch for this task updates the
 * student id, shows the name and requests that student's answer. notifyTeaComeIn sends the online
 * notice and sets a flag that later switches read, while restorePageAnswerInfo restores a saved
 * page and upSynStuScale mirrors the teacher's zoom.
 */
package com.xh.synchronous.ui.impl.stu;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.common.log.OperationLogHelper;
import com.xh.business_module.synchronous.bean.ChannelPageInfoBean;
import com.xh.business_module.synchronous.bean.SynScaleInfoBean;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.synchronous.ui.impl.base.SynSimpleTopicFragment;
import com.xh.comm.bean.channel.Gs;
import com.xh.comm.bean.channel.SynScrollViewPosition;
import com.xh.commbean.RestoreStokesBean;
import com.xh.tea.manager.RestoreStrokesManager;


/**
 * 问答同步
 */
public class SynStuSimpleTopicFragment extends SynSimpleTopicFragment {

    /**
     * False until notifyTeaComeIn runs; student switches pass its negation to getSynStuAnswer,
     * which hands it to the presenter query.
     */
    private boolean mIsSendComeIn;

    @Override
    public void onMsgEvent(String tag, Object obj) {
        super.onMsgEvent(tag, obj);
        try {
            if ("action_syn_channel_action".equals(tag)) {
                // Here the payload is a RestoreStokesBean, whose strokes all go to the one
                // handwriting view.
                RestoreStrokesManager.getInstance().restoreRealTimeStrokes(((RestoreStokesBean) obj).getStokes(), mHandWritingView);
            } else if ("action_socket_tea_send_geometry_stokes_gs".equals(tag)) {
                // Records an operation-log entry before the event is checked.
                OperationLogHelper.getInstance().startOperationLogService("YJJ \u540c\u6b65: \u5b66\u751f\u6536\u5230\u8001\u5e08\u53d1\u7684\u56fe\u5f62\u7b14\u8ff9");
                Gs gsBean = (Gs) obj;
                String taskId = gsBean.getTaskId();
                //非当前任务或同步素材时忽略
                if (!mTaskId.equals(taskId) || gsBean.isSynMaterial()) {
                    return;
                }
                //绘制
                RestoreStrokesManager.getInstance().restoreGeometryStrokes(mHandWritingView, gsBean.getSto());
            } else if ("action_socket_topic_simple_change_student_answer".equals(tag)){
                OperationLogHelper.getInstance().startOperationLogService("YJJ \u540c\u6b65: \u5b66\u751f\u6536\u5230\u8001\u5e08\u5207\u6362\u5b66\u751f\u7b54\u6848\u7684\u901a\u77e5");
                SynchronousBean synchronousBean = (SynchronousBean) obj;
                String taskId = synchronousBean.getTaskId();
                if (mTaskId.equals(taskId)){
                    //切换学生
                    mStuId = synchronousBean.getStuId();
                    if (getActivity() != null){
                        ((SynStuActivity)getActivity()).showStudentName(synchronousBean.getStuName());
                    }
                    // getSynStuAnswer clears the canvas before the new student's answer is
                    // requested.
                    getSynStuAnswer(mStuId, !mIsSendComeIn);
                }
            }else if ("action_socket_tea_send_scroll_view_position".equals(tag)){
                SynScrollViewPosition scrollViewPosition = (SynScrollViewPosition) obj;
                String taskId = scrollViewPosition.getTaskId();
                if (taskId.equals(mTaskId) && !scrollViewPosition.isSynMaterial()){
                    float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
                    // Scaled as on the image page: with a factor of 2, a teacher scroll of (100,
                    // 40) becomes (200, 80).
                    mScrollView.scrollTo(scrollViewPosition.getScrollX() * scareSize,scrollViewPosition.getScrollY() * scareSize );
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showMaterialInfo(MaterialInfoEntity info) {
        if (info == null){
            return;
        }
        SynStuActivity activity = (SynStuActivity) getActivity();
        if (activity != null){
            activity.showMaterialInfo(info);
        }
    }

    @Override
    public void notifyTeaComeIn() {
        //发送Online
        if (getActivity() != null) {
            ((SynStuActivity) getActivity()).sendOnLineNotification();
        }
        mIsSendComeIn = true;
    }

    @Override
    protected void initScrollView() {
        // Runs from the base initView once mScrollView is bound.
        mScrollView.requestInterceptTouchEvent(true);
    }

    @Override
    public void restorePageAnswerInfo(ChannelPageInfoBean infoBean) {
        super.restorePageAnswerInfo(infoBean);
        // The full stroke set is redrawn, then the view jumps to the saved offsets times the scale
        // factor, without the delay the image page uses.
        RestoreStrokesManager.getInstance().restoreTotalStrokes(mHandWritingView, infoBean.getS());
        float scareSize = StudentClassRoomConfig.getInstance().getScareSize();
        mScrollView.scrollTo(infoBean.getSx() * scareSize,  infoBean.getSy() * scareSize);
    }

    /**
     * 跟随老师的缩放：位置为占作答区宽高的比例
     */
    public void upSynStuScale(SynScaleInfoBean scaleBean) {
        // Ratios are fractions of the scroll view's size: ratioX 0.5 on an 800 px wide view puts
        // the pivot at 400, and a scale of 2 then doubles the view around that point, equally on
        // both axes.
        mScrollView.setPivotX(scaleBean.getRatioX() * mScrollView.getWidth());
        mScrollView.setPivotY(scaleBean.getRatioY() * mScrollView.getHeight());
        mScrollView.setScaleX(scaleBean.getScale());
        mScrollView.setScaleY(scaleBean.getScale());
    }
}
