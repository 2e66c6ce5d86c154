/*
 * Displays one student's answer at a time so the user can grade it with a score and handwritten
 * correction strokes, then send the result. The presenter reads the launch extras, loads an answer
 * and calls back into setCurrStuAnswerInfo. That method places a SingleCorrectPagerViewGroup,
 * sized to the content container, and wires the score picker. A score choice or a stroke change
 * enables the send button. Sending passes the pager's thumbnail, the chosen score and the strokes
 * to the presenter. The presenter can also open dialogs that either close the screen or load the
 * next answer.
 */
package com.xh.simple.stu.ui.impl;

import android.content.Intent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.db.SimpleStuAnswersBean;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.comm.weiget.ScoreViewGroup;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ViewHandler;
import com.xh.common.widget.MessageDialogFragment;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.simple.comm.manager.ILocalStokesObserver;
import com.xh.simple.stu.presenter.impl.StudentCorrectPresenter;
import com.xh.simple.stu.ui.IStudentCorrectView;
import com.xh.simple.tea.weiget.FinalStudentScoreView;
import com.xh.simple.tea.weiget.SingleCorrectPagerViewGroup;
import com.xh.simple_module.R;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.List;

/**
 * The activity serves as the presenter's view, the click handler, the stroke observer and the page
 * listener, so all of these callbacks share the fields below.
 */
public class StudentCorrectActivity extends BaseActivity<IStudentCorrectView, StudentCorrectPresenter> implements IStudentCorrectView, View.OnClickListener, ILocalStokesObserver, SingleCorrectPagerViewGroup.VpPagerSelectedListener {
    private static final String TAG = "StudentCorrectActivity";
    private ImageView mBtnCloseCorrect;
    private CommonShapeButton mCsbCorrectsSend;
    private ScoreViewGroup mScoreViewGroup;
    private FrameLayout mFlStuAnswerContent;
    private FinalStudentScoreView mHandwritingScore;
    /**
     * Created lazily on the first answer and reused after that; while it is null, sending is
     * ignored and resetHandWriting fails quietly.
     */
    private SingleCorrectPagerViewGroup mSingleCorrectPagerViewGroup;
    private HandWritingToolView mHandWritingToolsView;
    private ImageView mBtnMark;

    /**
     * Launches from whatever activity AppManager reports as current; the four extras are read back
     * by presenter.initIntent.
     */
    public static void startActivity(String classroomId, String desktopId, String taskId, int taskType) {
        Intent intent = new Intent();
        intent.putExtra("classroomId", classroomId);
        intent.putExtra("desktopId", desktopId);
        intent.putExtra("taskId", taskId);
        intent.putExtra("taskType", taskType);
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), StudentCorrectActivity.class, intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_student_correct_paper;
    }

    @Override
    public void initView() {
        // Must come first because getNextStuAnswer, at the end, relies on the ids the presenter
        // takes from the intent. findViews must run before the drawable and listener setup, which
        // use its fields.
        presenter.initIntent(getIntent());
        findViews();
        setImageViewDrawable();
        setListener();
        // Send and mark stay disabled until an answer arrives; mark is enabled again only in
        // setRemarkSelect.
        setSendBtnEnable(false);
        mBtnMark.setEnabled(false);
        presenter.getNextStuAnswer();
    }

    private void findViews() {
        mBtnCloseCorrect = findViewById(R.id.btn_close_student_correct_paper);
        mBtnMark = findViewById(R.id.btn_mark_student_correct_paper);
        mHandWritingToolsView = findViewById(R.id.handwriting_tool_student_correct_paper);
        mCsbCorrectsSend = findViewById(R.id.csb_student_correct_papers_send);
        mFlStuAnswerContent = findViewById(R.id.fl_content_corrects_papers);
        mHandwritingScore = findViewById(R.id.cssv_handwriting_score_student_correct);
        mScoreViewGroup = findViewById(R.id.csvg_to_correct_final_score);
    }

    private void setImageViewDrawable() {
        mBtnCloseCorrect.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(com.xh.business_module.R.mipmap.comm_blackback_icon));
        mBtnMark.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(com.xh.business_module.R.drawable.student_correct_paper_mark_selector));
    }

    private void setListener() {
        mCsbCorrectsSend.setOnClickListener(this);
        mBtnCloseCorrect.setOnClickListener(this);
        mBtnMark.setOnClickListener(this);
    }

    @Override
    public StudentCorrectPresenter initPresenter() {
        return new StudentCorrectPresenter();
    }

    @Override
    public void onClick(View v) {
        // Every return path still calls trackViewOnClick, so a rapid repeat click is recorded for
        // analytics but does nothing else.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.csb_student_correct_papers_send) {
            // Send is silently ignored when the network is down or no answer has been placed yet.
            if(getHasNoNetWorkStatus()){
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mSingleCorrectPagerViewGroup == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            saveLocalReplyCacheAndSend();
        } else if (id == R.id.btn_close_student_correct_paper) {
            finish();
        } else if (id == R.id.btn_mark_student_correct_paper) {
            presenter.changeAnswerRemark();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void saveLocalReplyCacheAndSend() {
        if(mSingleCorrectPagerViewGroup != null) {
            // Reads the score and strokes at click time, so whatever is on screen at that moment
            // is what gets sent.
            presenter.updateLocalAnswerReply(mSingleCorrectPagerViewGroup.getThumbnailView(), mScoreViewGroup.getFinalScore(), mSingleCorrectPagerViewGroup.getStuCorrectStrokes());
        }
    }

    @Override
    public void setCurrStuAnswerInfo(String taskId, int taskType, boolean isShowScore, SimpleStuAnswersBean currStuAnswer) {
        if(mFlStuAnswerContent != null) {
            // Before the first layout pass the container reports 0 width or height, and the pager
            // needs real sizes. The listener skips any pass that is still 0 and removes itself
            // after the first non-zero one, so the group is added only once.
            if (mFlStuAnswerContent.getWidth() == 0 || mFlStuAnswerContent.getHeight() == 0) {
                // wait until the container has been laid out so its size is known
                mFlStuAnswerContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mFlStuAnswerContent.getWidth() == 0 || mFlStuAnswerContent.getHeight() == 0) {
                            return;
                        }
                        mFlStuAnswerContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // A writeType of 0 is passed as isKeyboardWrite = true; any other value
                        // means false.
                        addStudentAnswerGroup(taskId, taskType, currStuAnswer.getWriteType() == 0, currStuAnswer.getStuId(), currStuAnswer.getAnswers2(), mFlStuAnswerContent.getWidth(), mFlStuAnswerContent.getHeight());
                    }
                });
            } else {
                addStudentAnswerGroup(taskId, taskType, currStuAnswer.getWriteType() == 0, currStuAnswer.getStuId(), currStuAnswer.getAnswers2(), mFlStuAnswerContent.getWidth(), mFlStuAnswerContent.getHeight());
            }
        }
        HLog.d(TAG, "initStuAnswer: 显示打分吗=" + isShowScore);
        // Picking any score both enables send and shows that score in the handwriting score view.
        if (isShowScore) {
            mScoreViewGroup.setScoreViewSelected(0);
            mScoreViewGroup.showScoreAnimator();
            mScoreViewGroup.registerScoreClickObserver((position, score) -> {
                setSendBtnEnable(true);
                setFinalScoreView(score);
            });
        }
        // Runs after the score observer is registered, so each new answer starts with send
        // disabled until the user picks a score or draws.
        setSendBtnEnable(false);
    }


    /**
     * Runs either right away or after layout, so it may finish after setCurrStuAnswerInfo has
     * returned.
     */
    private void addStudentAnswerGroup(String taskId, int taskType, boolean isKeyboardWrite, int wrongAnswerStuId, List<SimpleAnswerInfoBean> wrongAnswerInfoList, int width, int height) {
        if (mSingleCorrectPagerViewGroup == null) {
            // The activity is passed in twice, once for each listener interface it implements.
            mSingleCorrectPagerViewGroup = new SingleCorrectPagerViewGroup(this, taskId, taskType, isKeyboardWrite, width, height, this, this);
            // Later answers reuse the same group, so the container never holds more than one
            // pager.
            mSingleCorrectPagerViewGroup.setStuAnswerContent(false, wrongAnswerStuId, wrongAnswerInfoList);
            mFlStuAnswerContent.addView(mSingleCorrectPagerViewGroup);
        } else {
            mSingleCorrectPagerViewGroup.setStuAnswerContent(false, wrongAnswerStuId, wrongAnswerInfoList);
        }
        // -1 hides the previous answer's score until a new one is picked.
        setFinalScoreView(-1);
    }

    private void setFinalScoreView(int finalScore) {
        // Only positive scores are shown. For example, -1 or 0 gives GONE and 5 gives VISIBLE, and
        // the text is set in both cases.
        mHandwritingScore.setVisibility(finalScore > 0 ? View.VISIBLE : View.GONE);
        mHandwritingScore.setScoreText(finalScore);
    }

    private void setSendBtnEnable(boolean isEnable) {
        // Selected is always the opposite of enabled, so a disabled button is drawn in its
        // selected state.
        mCsbCorrectsSend.setSelected(!isEnable);
        mCsbCorrectsSend.setEnabled(isEnable);
    }

    @Override
    public void showCorrectOverDialog() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String tag = "CorrectOverDialog";
        // Any earlier copy with the same tag is removed first so dialogs do not stack.
        // commitAllowingStateLoss lets the transaction go through even after the activity state
        // has been saved.
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(com.xh.business_module.R.dimen.dp_340, com.xh.business_module.R.dimen.dp_190);
        // The dialog cannot be cancelled, so its single button is the only way out, and it closes
        // the screen.
        dialog.setIsSingleButton(true)
                .setOnCancelEnable(false)
                .setContentInfo(R.string.there_are_no_jobs_that_need_to_be_corrected, com.xh.business_module.R.color.color_333333, com.xh.business_module.R.dimen.dp_24)
                .setOnSingleBtnTextInfo(R.string.confirm, com.xh.business_module.R.color.comm_btn_menu_text_color, com.xh.business_module.R.dimen.dp_24)
                .setOnSingleClickListener(()->{
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                        return;
                    }
                    finish();
                });
        fragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    @Override
    public void showCorrectTimeoutDialog(String content) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String tag = "CorrectTimeoutDialog";
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(com.xh.business_module.R.dimen.dp_340, com.xh.business_module.R.dimen.dp_190);
        // Unlike the other two dialogs, this button asks the presenter for the next answer and
        // leaves the screen open.
        dialog.setIsSingleButton(true)
                .setOnCancelEnable(false)
                .setContentInfo(content, com.xh.business_module.R.color.color_333333, com.xh.business_module.R.dimen.dp_24)
                .setOnSingleBtnTextInfo(R.string.get_next_answer, com.xh.business_module.R.color.comm_btn_menu_text_color, com.xh.business_module.R.dimen.dp_24)
                .setOnSingleClickListener(()->{
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                        return;
                    }
                    // The dialog is not dismissed here; the next showCorrectTimeoutDialog call
                    // removes it through the tag lookup.
                    presenter.getNextStuAnswer();
                });
        fragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    @Override
    public void setRemarkSelect(boolean isSelect) {
        // Mark is enabled only once the presenter reports a remark state, which keeps the user
        // from toggling before an answer is loaded.
        mBtnMark.setSelected(isSelect);
        mBtnMark.setEnabled(true);
    }

    @Override
    public void showPermissionRecycledDialog(String content) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String tag = "PermissionRecycledDialog";
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(com.xh.business_module.R.dimen.dp_340, com.xh.business_module.R.dimen.dp_190);
        // Confirm goes straight to finish, with no quick-click check, unlike the other two
        // dialogs.
        dialog.setIsSingleButton(true)
                .setOnCancelEnable(false)
                .setContentInfo(content, com.xh.business_module.R.color.color_333333, com.xh.business_module.R.dimen.dp_24)
                .setOnSingleBtnTextInfo(R.string.confirm, com.xh.business_module.R.color.comm_btn_menu_text_color, com.xh.business_module.R.dimen.dp_24)
                .setOnSingleClickListener(this::finish);
        fragmentManager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    @Override
    public void onPageLoaded() {
        // The reset is posted to the main thread 100 ms after the page loads instead of running at
        // once.
        ViewHandler.runOnMainDelayed(this::resetHandWriting, 100L);
    }

    @Override
    public void onPageSelected(int position) {
        // Switching pages reloads the handwriting tool with the handwriting views of the pager
        // group.
        resetHandWriting();
    }

    private void resetHandWriting() {
        // resetUI runs before the new views are attached. Any exception, such as a null pager
        // group, is printed and ignored.
        try {
            mHandWritingToolsView.resetUI();
            mHandWritingToolsView.setHandWritingViews(mSingleCorrectPagerViewGroup.getHandWritingViewList());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty override; pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Empty; this screen does not react to network changes here, and onClick checks connectivity
     * on its own.
     */
    @Override
    protected void netWorkChange(boolean networkAvailable, int networkType) {
    }

    @Override
    public void onLocalStrokesChanged(boolean hasStroke){
        // Enables send on every stroke change, whatever the value of hasStroke.
        setSendBtnEnable(true);
    }

    @Override
    public void onMsgEvent(String name, Object data) {
        // The base class handles the event first, then the presenter gets the same name and data.
        super.onMsgEvent(name, data);
        presenter.onMsgEvent(name, data);
    }
}
