/*
 * Runs the teacher side of image-answer sync. initView fills one shared SynchronousBean from the
 * intent, puts a SynTeaImageFragment in the content frame, and asks the presenter to turn sync on.
 * When the presenter reports success, the bean gets the content area's size and is broadcast to
 * students. Public methods set the current student, bind handwriting views to the head bar tool,
 * show material above the content, and announce a student change. Closing from the head bar asks
 * to turn sync off, and only a successful close finishes the activity.
 */
package com.xh.synchronous.ui.impl;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousBean;
import com.xh.comm.weiget.SyncHandWritingView;
import com.xh.common.base.BaseActivity;
import com.xh.common.util.ToastUtils;
import com.xh.sync_module.R;
import com.xh.synchronous.manager.MicroRecordManager;
import com.xh.synchronous.presenter.impl.SynTeaPresenter;
import com.xh.synchronous.ui.ISynTeacherView;
import com.xh.synchronous.ui.impl.tea.SynTeaImageFragment;
import com.xh.synchronous.weiget.MaterialSynTaskView;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师端图片作答同步（synchronousType 7 课件、8 学生作答）：开启同步后把同步参数发给学生（消息102），
 * 切换学生时发112，离开时关闭同步并发106。
 */
public class SynTeaActivity extends BaseActivity<ISynTeacherView, SynTeaPresenter> implements ISynTeacherView {
    private SynHeadBar synHeadBar;
    private TextView tvStudentName;
    private FrameLayout flHead;
    private SynTeaImageFragment fragment;
    private MaterialSynTaskView materialTaskView;
    /**
     * One bean is reused for every broadcast, so a student or size set on it is carried by each
     * later send.
     */
    private final SynchronousBean synchronousBean = new SynchronousBean();
    private int synchronousType;
    private String taskId;
    private int finalScore;
    /**
     * Starts true; while it is false, changeStuData neither reloads the fragment nor messages
     * students.
     */
    private boolean changeAnswerEnable = true;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_synchronous_teacher;
    }

    @Override
    public SynTeaPresenter initPresenter() {
        return new SynTeaPresenter();
    }

    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {
    }

    @Override
    public void initView() {
        synHeadBar = findViewById(R.id.synHeadBar);
        tvStudentName = findViewById(R.id.tv_syn_student_name);
        flHead = findViewById(R.id.study_task_head_frame);
        // Missing extras fall back to type 8 and student id 0, and the string extras are null when
        // absent.
        synchronousType = getIntent().getIntExtra("synchronousType", 8);
        taskId = getIntent().getStringExtra("taskId");
        synchronousBean.setSynType(synchronousType);
        synchronousBean.setTaskId(taskId);
        synchronousBean.setUserId(ClassRoomConfig.getInstance().getUserId());
        synchronousBean.setDesktopId(getIntent().getStringExtra("desktopId"));
        synchronousBean.setStuId(getIntent().getIntExtra("student_id", 0));
        synchronousBean.setStuName(getIntent().getStringExtra("student_name"));
        synHeadBar.setListener(new SynHeadBar.Listener() {
            @Override
            public void onSynClose() {
                // Sends 1 to close sync; the activity finishes only when the presenter reports
                // success with 1.
                presenter.setSynState(1, taskId);
            }
        });
        fragment = new SynTeaImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("taskId", taskId);
        bundle.putInt("synchronousType", synchronousType);
        bundle.putInt("student_id", synchronousBean.getStuId());
        bundle.putString("desktopId", synchronousBean.getDesktopId());
        bundle.putBoolean("is_from_collect", getIntent().getBooleanExtra("is_from_collect", false));
        bundle.putString("simple_favoid", getIntent().getStringExtra("simple_favoid"));
        fragment.setArguments(bundle);
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost of that change being lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_synchronous_activity, fragment).commitAllowingStateLoss();
        // The presenter gets the task id before the open request (0) is sent. That request comes
        // last, after the views and fragment exist, because its success handler reads the content
        // frame.
        presenter.setTaskId(taskId);
        presenter.setSynState(0, taskId);
    }

    @Override
    public void setSynStateSuccess(int synType) {
        // 1 means sync was closed, so the page ends without broadcasting.
        if (synType == 1) {
            finish();
            return;
        }
        // The size is read when the callback runs, and views that have not yet been laid out
        // report 0 for both. Scale is fixed at 1.
        View content = findViewById(R.id.fl_synchronous_activity);
        synchronousBean.setTeaAreaWidth(content.getWidth());
        synchronousBean.setTeaAreaHeight(content.getHeight());
        synchronousBean.setTeaScaleSize(1f);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(SocketMessage.getInstance().setDataBean(synchronousBean)
                .setMessageType(102).setMessageCreateByWwz());
    }

    @Override
    public void showFailedDialog(int synState, String taskId, int code, String message) {
        // synState 0 reads 开启 and any other value reads 关闭; a close that fails with code 500 shows
        // "关闭同步失败 code: 500 msg: " followed by the message.
        ToastUtils.showShort((synState == 0 ? "开启" : "关闭") + "同步失败 code: " + code + " msg: " + message);
    }

    @Override
    public void initMicroRecordImageListener(MicroRecordManager.IRecordListener listener) {
        // The fragment is created in initView, so this has to be called after initView.
        fragment.setRecordListener(listener);
    }

    @Override
    public int getSynchronousType() {
        return synchronousType;
    }

    /**
     * Writes the student into the shared bean so later broadcasts carry them, shows the name in
     * the label, and keeps the score for getFinalScore.
     */
    public void setStudentInfo(int stuId, String stuName, String avatarUrl, boolean everMarked, int finalScore) {
        this.finalScore = finalScore;
        synchronousBean.setStuId(stuId);
        synchronousBean.setStuName(stuName);
        tvStudentName.setText(stuName);
    }

    public int getFinalScore() {
        return finalScore;
    }

    public void setChangeAnswerEnable(boolean enable) {
        changeAnswerEnable = enable;
    }

    /**
     * Resets the head bar tool before attaching the new views. Each view is made drawable and
     * optionally cleared, then the whole list is handed to the tool and the scratch paper state is
     * applied.
     */
    public void bindingHandwritingViews(List<SyncHandWritingView> views, boolean clear, boolean isScratchVisible, boolean isResetUI) {
        synHeadBar.getHandWritingTool().resetUI(isResetUI);
        List<HandWritingView> list = new ArrayList<>(views);
        for (HandWritingView view : list) {
            view.setCanDraw(true);
            if (clear) {
                view.clear();
            }
        }
        synHeadBar.getHandWritingTool().setHandWritingViews(list);
        synHeadBar.getHandWritingTool().setScratchPaperSelected(isScratchVisible);
    }

    /**
     * Single-view variant: uses the tool's default reset, optionally clears the view, then
     * attaches only this one view.
     */
    public void resetHandwritingTool(HandWritingView handWritingView, boolean isClear) {
        synHeadBar.getHandWritingTool().resetUI();
        if (isClear) {
            handWritingView.clear();
        }
        synHeadBar.getHandWritingTool().setHandWritingView(handWritingView);
    }

    /**
     * 学生作答加载完成
     */
    public void loadDataDone() {
        hideProgress();
    }

    /**
     * 切换了学生，告诉学生（消息112）
     */
    public void changeStuData() {
        if (!changeAnswerEnable) {
            return;
        }
        // The fragment reloads from the bean first, and then every student receives the same bean.
        fragment.changeStuAnswer(synchronousBean);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(SocketMessage.getInstance().setDataBean(synchronousBean)
                .setMessageType(112).setMessageCreateByWwz());
    }

    public void showMaterialInfo(MaterialInfoEntity materialInfo) {
        // The first call builds and adds the view; later calls only refresh its image data, so
        // flHead gets it once.
        if (materialTaskView != null) {
            materialTaskView.updateMaterialImageData(materialInfo);
            return;
        }
        View content = findViewById(R.id.fl_synchronous_activity);
        // Sized to the content frame at call time. Scroll callbacks do nothing, geometry editing
        // is refused, and the last callback ignores its open and source values.
        materialTaskView = new MaterialSynTaskView(this, taskId, materialInfo, content.getWidth(), content.getHeight(), 2,
                new com.xh.synchronous.weiget.SynScrollImageButton.OnScrollListener() {
                    @Override
                    public void onScroll(int y) {
                    }

                    @Override
                    public void onScrollEnd() {
                    }

                    @Override
                    public boolean isGeometryEditable() {
                        return false;
                    }
                }, (open, source) -> {
        });
        flHead.addView(materialTaskView);
        // Stem height is reset only after the view is in the header frame.
        materialTaskView.resetStemHeight();
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // Sent on every destroy with only the task id as payload, whether the page closed through
        // the head bar or some other way.
        StartServiceHelper.getInstance().sendMsgTeacherToAll(SocketMessage.getInstance().setDataBean(taskId)
                .setMessageType(106).setMessageCreateByWwz());
    }
}
