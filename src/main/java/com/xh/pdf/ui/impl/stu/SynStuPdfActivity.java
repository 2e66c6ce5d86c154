/*
 * Student-side synchronized PDF screen that follows a teacher's session by mirroring the teacher's
 * page position, zoom, drawing and tool state. handlingRoleBusiness sets up the sync state, the
 * recovery listener, the hands-up listener and the lock/unlock handling. After that, onMsgEvent
 * sends each incoming keyed message either to a presenter call or to a direct view update. The
 * pdfScale field is shared between the zoom and scroll callbacks and the unlock helper, so
 * unlocked scrolling can be reported in unscaled units. clear() undoes the setup on destroy,
 * except after a new sync task message has already run it and set isClear.
 */
package com.xh.pdf.ui.impl.stu;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.View;

import com.xh.business_module.arouter.OnQuickChoiceEventHelper;
import com.xh.business_module.askanswer.StuPlayerStatusHelper;
import com.xh.business_module.askanswer.StuScreenNumHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.SynPermissionHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.leave.BarrageManager;
import com.xh.business_module.leave.LeaveHandManager;
import com.xh.business_module.livechat.manager.LiveManager;
import com.xh.business_module.resourcehelper.ResourceHelper;
import com.xh.business_module.synchronous.manager.OnHandsUpStatusHelper;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.commbean.CoverBlockStatusBean;
import com.xh.commbean.PdfScrollBean;
import com.xh.commbean.PdfSyncBean;
import com.xh.common.log.HLog;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.manager.StuPdfModuleHelper;
import com.xh.stu.manager.DialogFragmentManager;

public class SynStuPdfActivity extends StuPdfActivity {
    /**
     * Built in handlingRoleBusiness; its recoverComplete is called when the teacher's full-state
     * command arrives, so onMsgEvent null-checks it in case that message comes first.
     */
    private SynRecoverHelper recoverHelper;
    /**
     * Stays null until the document is unlocked; zoom and scroll callbacks forward position only
     * while it is set.
     */
    private StuPdfUnlockHelper unLockHelper;

    @Override
    public void handlingRoleBusiness() {
        // The parent setup runs first, so the visibility changes below override whatever title and
        // status views it showed.
        super.handlingRoleBusiness();
        getHandWritingView().setMarkVisible(true, true, true, true);
        SynRecoverHelper.setSynTaskId(taskId);
        SynRecoverHelper.isPreEnterSync = false;

        StudentClassRoomConfig.getInstance().setStuSyncStatus(true);

        // On recovery the student asks the teacher for the whole state again, the same request
        // onRender makes.
        recoverHelper = new SynRecoverHelper(taskType,taskId);
//        注册状态恢复监听器
        recoverHelper.register(this,new SynRecoverHelper.Listener(){

            @Override
            public void onRecover(SynRecoverHelper helper) {
                presenter.stuAskForAllData();
            }
        });
        // The regular title and status bar are hidden; the sync head bar replaces them, without
        // its handwriting tool.
        rlTitleLayout.setVisibility(View.GONE);
        setTitleLayoutVisible(View.GONE);
        statusBar.setVisibility(View.INVISIBLE);
        synHeadBar.setVisibility(View.VISIBLE);
        synHeadBar.getHandWritingTool().setVisibility(View.GONE);
//      注册同步信号
        OnHandsUpStatusHelper.getInstance().addHandsUpStatusListener(handsUpStatusListener);
//        弹幕初始化
        BarrageManager.getInstance().init();
        // Marks sync as active; clear() resets both this and StudentClassRoomConfig to false.
        PrePareToolManager.prepareSynStatus(taskId, true);
        OnSyncStatusHelper.getInstance().doSyncStatus(true);
//开始监听解锁文档对象
        StuPdfUnlockHelper.listenLockEvent(synHeadBar, rlContainer, new StuPdfUnlockHelper.Listener() {
            @Override
            public void onLock() {
                // While locked, the container intercepts touches so the student cannot move the
                // page away from the teacher's view.
                rlContainer.setIntercept(true);
            }

            @Override
            public void onUnLock(StuPdfUnlockHelper helper) {
                rlContainer.setIntercept(false);
                unLockHelper = helper;
                // pdfScale stays 0 until the first zoom or scroll callback, and the threshold also
                // rejects NaN and tiny values. For example, an x offset of -300 at scale 1.5 is
                // reported as -200.
                if (unLockHelper != null && !Float.isInfinite(pdfScale) && pdfScale > 0.0001) {
                    unLockHelper.onScroll((int) (pdfView.getCurrentXOffset() / pdfScale), (int) (pdfView.getCurrentYOffset() / pdfScale));
                    unLockHelper.onScale(pdfScale);
                }
            }
        });
//        初始化助手
        new SynPermissionHelper().listener(this);
    }
    /**
     * Last scale reported by pdfZoom or pdfPageScroll; 0 until one of them runs.
     */
    float pdfScale;

    @Override
    protected void pdfZoom(float zoom, float pdfScale, PointF pointF) {
        super.pdfZoom(zoom, pdfScale, pointF);
        this.pdfScale = pdfScale;
        if (unLockHelper != null) {
            unLockHelper.onScale(pdfScale);
        }
    }

    @Override
    protected void pdfPageScroll(int page, float pdfScale, float positionOffset) {
        super.pdfPageScroll(page, pdfScale, positionOffset);
        this.pdfScale = pdfScale;
        if (unLockHelper != null) {
            // Offsets are divided by the scale just stored, so the helper receives positions in
            // unscaled page units.
            unLockHelper.onScroll((int) (pdfView.getCurrentXOffset() / pdfScale), (int) (pdfView.getCurrentYOffset() / pdfScale));
        }
    }

    @Override
    public void syncOper() {
        super.syncOper();
        // Sync mode locks the container again, asks the presenter to sync the toolbar, and removes
        // the sync reminder dialog on the main thread.
        rlContainer.setIntercept(true);
        presenter.stuToolBarSyncOper();
        ViewHandler.runOnMain(()-> DialogFragmentManager.getInstance().removeFragmentDialog("RemindSynchronousDialog"));

    }
    /**
     * The head bar is shown again only when an explanation stops; starting an explanation, closing
     * one, or closing sync hides it.
     */
    private OnHandsUpStatusHelper.OnHandsUpStatusListener handsUpStatusListener = new OnHandsUpStatusHelper.OnHandsUpStatusListener() {

        @Override
        public void onStartExplain() {
//      老师开始讲解
            synHeadBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onStuCloseExplain() {
            synHeadBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onStopExplain() {
            synHeadBar.setVisibility(View.VISIBLE);
            stopExplain();
        }

        @Override
        public void onCloseSync() {
            synHeadBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void otherStudentExplainStart() {
            otherStuExplainStart();
        }
    };

    /**
     * Empty here; it does nothing unless a subclass overrides it.
     */
    protected void otherStuExplainStart() {
//      观察其他人讲解的时候刷新笔和橡皮

    }

    protected void stopExplain() {

    }

    @Override
    protected boolean onMyKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so the student cannot leave the synchronized screen with it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onMyKeyDown(keyCode, event);
    }

    /**
     * Lets subclasses reach the parent key handling directly, skipping the back-key block above.
     */
    protected boolean superOnMyKeyDown(int keyCode, KeyEvent event) {
        return super.onMyKeyDown(keyCode, event);
    }

    @Override
    public void onMsgEvent(String key, Object object) {
        super.onMsgEvent(key, object);
        // A payload of the wrong type makes its cast throw; the exception is caught and printed,
        // so a bad message never reaches the caller.
        try {
            if (key.equals("action_socket_pdf_sync")) {
                PdfSyncBean pdfSyncBean = (PdfSyncBean) object;
//          如果是老师上次的数据推送，则不处理
                if (!taskId.equals(pdfSyncBean.getTaskId())) return;
                // Command 6 carries the full teacher state and also ends recovery; 1 exits unless
                // a resource is downloading; 7, 8 and 5 pass notes, drafts and handwriting
                // increments to the presenter. Any other command is ignored.
                switch (pdfSyncBean.getCommand()) {
                    case 6:
                        if (recoverHelper != null) {
                            recoverHelper.recoverComplete();
                        }
                        presenter.synTeacherAll(object);
                        break;
                    case 1:
                        if (!ResourceHelper.getInstance().isDownloading()) {
                            exitActivity();
                        }
                        break;
                    case 7:
                        presenter.stuSynNote(object);
                        break;

                    case 8:
                        presenter.draftOper(object);
                        break;
                    case 5:
                        presenter.handWritingIncrement(object);
                        break;
                }
            } else if (key.equals("action_syn_channel_action")) {
//        老师同步绘制轨迹
                presenter.drawHandWriting(object);
            } else if (key.equals("action_socket_tea_send_geometry_stokes")) {
//        老师同步绘制轨迹
                if (StudentClassRoomConfig.getInstance().isStuSyncStatus()) {
                    presenter.drawGeometry(object);
                }
            } else if ("action_pdf_page_scroll".equals(key)) {
//        页面滑动
                PdfScrollBean pdfScrollBean = (PdfScrollBean) object;
                // Offsets arrive as fractions of the container; for example, 0.25 on an
                // 800-pixel-wide container moves the view to x = 200.
                float xOffset = pdfScrollBean.getCurrentOffsetX() * rlContainer.getWidth();
                float yOffset = pdfScrollBean.getCurrentOffsetY() * rlContainer.getHeight();
//            同步界面
                pdfView.moveTo(xOffset, yOffset);
                pdfView.setPositionOffset(pdfScrollBean.getProgress());
                presenter.scrollCoverBlockView(pdfScrollBean.getScale(), pdfScrollBean.getCurrentOffsetX(), pdfScrollBean.getCurrentOffsetY());
            } else if ("action_pdf_zoom".equals(key)) {
// 页面缩放触发
                PdfScrollBean pdfScrollBean = (PdfScrollBean) object;
                float xOffset = pdfScrollBean.getCurrentOffsetX() * rlContainer.getWidth();
                float yOffset = pdfScrollBean.getCurrentOffsetY() * rlContainer.getHeight();
//            同步界面
                pdfView.zoomCenteredTo(pdfScrollBean.getZoom(), new PointF(xOffset, yOffset));
            } else if ("stu_start_screen_shot".equals(key)) {
//        截屏回调，将当前画面转换成一张图回调出去
                if (StuPdfModuleHelper.getInstance().getStuPdfCallback() != null) {
                    Bitmap bitmap = ScreenshotViewUtil.getInstance().saveViewToBitmap(flContent);
                    StuPdfModuleHelper.getInstance().getStuPdfCallback().screenShot(bitmap);
                }
            } else if ("stu_screen_shoot_num".equals(key)) {
//        接收技术端 答题器实时点击答案切换数量
                setQuestionAnswerNum(object.toString());
            } else if ("stu_screenshoot_num".equals(key)) {
//        接收技术端 答题器实时点击答案切换数量
                setQuestionAnswerNum(object.toString());
            } else if ("syn_tea_start_right_tools".equals(key)) {
//        正在讲解时
                boolean isPlaying = (boolean) object;
                HLog.d("SynStuPdfActivity", "右侧按钮状态isPlaying: " + isPlaying);
                StuPlayerStatusHelper.getInstance().doChangedStatus(isPlaying);
                if (StuPdfModuleHelper.getInstance().getStuPdfCallback() != null) {
                    if (isPlaying) {
                        StuPdfModuleHelper.getInstance().getStuPdfCallback().stuShowHandWriting();
                    } else {
                        StuPdfModuleHelper.getInstance().getStuPdfCallback().stuHideHandWriting();
                    }
                }
            } else if ("action_changed_quick_write_status_for_activity".equals(key)) {
//      接受老师快写状态改变，如果开启了快写，显示快写的工具
                changedQuickWriteStatus((int) object);
            } else if ("action_pdf_cover_change".equals(key)) {
//              老师关闭 开启 遮挡状态
                CoverBlockStatusBean coverBlockStatusBean = (CoverBlockStatusBean) object;
                HLog.v("pdf", "收到老师遮挡变化指令：" + coverBlockStatusBean.toString());
                presenter.updateCoverBlockStatus(coverBlockStatusBean);
            } else if ("action_new_syn_task".equals(key)) {
                // onMyDestroy runs while isClear is still false, so the cleanup actually happens;
                // setting the flag afterwards makes the later lifecycle destroy return early
                // instead of clearing twice.
                onMyDestroy();
                isClear = true;
            } else if ("action_tea_start_explain".equals(key)) {
                // Marks from both handwriting views are cleared when the teacher starts
                // explaining; each view is null-checked separately.
                if (handWritingView != null) {
                    handWritingView.clearMark();
                }
                if (handWritingScratchView != null) {
                    handWritingScratchView.clearMark();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Set only by the new sync task message; it makes onMyDestroy a no-op from then on.
     */
    private boolean isClear;

    /**
     * 快写状态改变，如果开启快写则显示快写的title
     */
    private void changedQuickWriteStatus(int status) {
        HLog.d("SynStuPdfActivity", "接收到老师快写状态变化: " + status);
        // Status 1 shows the head bar, 0 and 2 hide it, and any other value leaves it unchanged.
        if (status == 1) {
            synHeadBar.setVisibility(View.VISIBLE);
        } else if (status == 0 || status == 2) {
            synHeadBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * @description 设置答题器数量
     */
    private void setQuestionAnswerNum(String number) {
//       技术端 答题器实时点击答案切换数量--》更新
        StuScreenNumHelper.getInstance().doChangedScreenNum(number);
    }

    /**
     * 开启同步成功后，向老师请求进入同步的同时刷新页面
     */
    @Override
    protected void onRender() {
        super.onRender();
        // Each render asks the teacher for the whole current state, so the view catches up after
        // sync starts.
        presenter.stuAskForAllData();
    }

    /**
     * 退出activity
     */
    public void exitActivity() {
        HLog.v("chf", this + " exitActivity taskid " + taskId);
        finish();
    }

    @Override
    protected void onMyDestroy() {
        // Skips both the parent destroy and clear() once they have already run for a new sync
        // task.
        if (isClear) return;
        super.onMyDestroy();
        clear();
    }

    private void clear() {
        // Undoes the setup from handlingRoleBusiness: the sync status flags, the hands-up
        // listener, hand raising and the barrage.
        hideProgress();
        OnSyncStatusHelper.getInstance().doExitSyncWithDestroy(13);
        OnHandsUpStatusHelper.getInstance().removeHandsUpStatusListener(handsUpStatusListener);
        LiveManager.getInstance().clear();
        OnSyncStatusHelper.getInstance().doSyncStatus(false);
        StudentClassRoomConfig.getInstance().setStuSyncStatus(false);
//      关闭举手
        LeaveHandManager.getInstance().clearStu();
//        弹幕销毁
        BarrageManager.getInstance().remove();
        HLog.d("SynStuPdfActivity", "学生推出pdf  同步 清除");
    }

    @Override
    public void initView() {
        super.initView();
        // The teacher-list listener is set up only after the parent view initialization has
        // finished.
        PdfBridgeManager.getInstance().getNeedToDoHandInterface().initStudentListTeaListener();
    }

    @Override
    protected boolean isSynPage() {
        return true;
    }

    @Override
    public boolean isTeacher() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
//        学生正在讲解 答题想统计
        OnQuickChoiceEventHelper.getInstance().doCheckStatisticStuShow(this, 2, taskId);
    }

    @Override
    protected void onPause() {
        super.onPause();
//      退出统计
        OnQuickChoiceEventHelper.getInstance().doClearStatistic();
    }
}
