/*
 * Shows the teacher's statistics screen for one choice-question task, named by the "taskId" extra,
 * by hosting a ChoiceAnswerFragment that holds the answer data while this activity owns the
 * toolbar. initView reads the intent extras, findView wires and pre-hides the buttons, and the
 * fragment is then added with the same task id. Clicks go to the fragment, to the presenter for
 * forced hand-in, or to the bridge that opens the sync screen. Bus messages for the same task
 * raise a new-submission notice, and a refresh or a 100/101 activity result resets the counter and
 * reloads the fragment.
 */
package com.xh.choice.tea.choice.ui.impl;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.utils.AnswerSdkKt;
import com.xh.choice.ChooseBridgeManager;
import com.xh.choice.tea.choice.presenter.impl.ChoiceCheckAnswerPresenter;
import com.xh.choice.tea.choice.ui.IChoiceCheckAnswerView;
import com.xh.choose_module.R;
import com.xh.comm.material.weiget.TeacherMaterialTaskButton;
import com.xh.comm.weiget.PreviewRelevanceAudioDialog;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonNewInstanceDialogHelper;
import com.xh.common.manager.PopupWindowManager;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.common.widget.StateTextView;
import com.xh.common.widget.TimeTextView;
import com.xh.tea.intentservice.AudioDownLoadBean;
import com.xh.xhcore.common.util.XHActivityUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择题查看答案界面
 *
 */
public class ChoiceCheckAnswerActivity extends BaseActivity<IChoiceCheckAnswerView, ChoiceCheckAnswerPresenter> implements IChoiceCheckAnswerView, View.OnClickListener {
    private final String TAG = "ChoiceCheckAnswerActivity";
    private String mTaskId;
    private ImageView mBackHomeTv;

    private TextView mTitleTv;
    private ChoiceAnswerFragment mChoiceAnswerFragment;
    private PopupWindowManager mPopupWindowManager;

    private StateTextView mSetAnswerTv;
    /**
     * Counts socket submission events for this task since the last reset; shown through
     * mNewUploadStuCountTv.
     */
    private int mNewUploadStuCount = 0;
    private TextView mNewUploadStuCountTv;

    private StateTextView mSameScreenRl;
    private TeacherMaterialTaskButton mMaterialTaskButton;
    private String taskMemo;
    /* 本机计时器 */
    private TimeTextView mTimeConsumingTv;
    private StateTextView mForceSubmitAllTv;
    private boolean mFromPrepareDeskTop;//标识作答是否由备课工具进入
    private int mPositionInDeskTopAdapter;//标识进入作答的任务在备课工具的位置
    /**
     * Read from the "class_task_preview" extra; when true findView hides the set-answer and sort
     * buttons, and it is passed on to the material button.
     */
    private boolean isPreMode;
    private TextView mShowTimeAndScoreTv;//显示限时和分数

    @Override
    public int getLayoutResId() {
        return R.layout.activity_choice_check_answer;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        mTaskId = intent.getStringExtra("taskId");
        taskMemo = intent.getStringExtra("taskMemo");
        mFromPrepareDeskTop = intent.getBooleanExtra("fromPrepareDeskTop", false);
        mPositionInDeskTopAdapter = intent.getIntExtra("adapter_position_in_desktop", 0);
        isPreMode = intent.getBooleanExtra("class_task_preview", false);
        // findView must run after the extras are read, because it hides buttons based on
        // isPreMode.
        findView();

        // Entry from the prepare tool hides sync, stop and timer; setTitleData and
        // showTimeConsuming check the same flag so they do not show them again.
        if (mFromPrepareDeskTop) {
            mSameScreenRl.setVisibility(View.GONE);
            mForceSubmitAllTv.setVisibility(View.GONE);
            mTimeConsumingTv.setVisibility(View.GONE);
        }
        addFragment();
        // The same call is repeated whenever a "prepare_existence_syn" message arrives.
        PrePareToolManager.prepareSynFinish(mTaskId);
    }

    private void addFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        mChoiceAnswerFragment = new ChoiceAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("taskId", mTaskId);
        bundle.putBoolean("fromPrepareDeskTop", mFromPrepareDeskTop);
        // The value 1 is also sent as the same key in the sync intent built in onClick.
        bundle.putInt("type_tea_all_or_single_answer", 1);
        bundle.putInt("adapter_position_in_desktop", mPositionInDeskTopAdapter);
        bundle.putBoolean("is_synchronouing", false);
        mChoiceAnswerFragment.setArguments(bundle);
        // commit is asynchronous, so the fragment may not be attached yet; the click handlers
        // check isAdded before using it.
        fragmentTransaction.add(R.id.choice_answer_fl, mChoiceAnswerFragment);
        fragmentTransaction.commit();
    }

    private void findView() {
        ImageView backIv = generateFindViewById(R.id.choice_check_back_tv);
        Drawable createDrawable = OneDrawableUnits.getInstance().createDrawable(R.mipmap.comm_blackback_icon);
        backIv.setImageDrawable(createDrawable);
        mTitleTv = generateFindViewById(R.id.choice_check_title_tv);
        mBackHomeTv = generateFindViewById(R.id.choice_go_home_tv);
        // The sort button starts with the normal icon; setSortImageView restores this icon later.
        Drawable choiceSortNormalDrawable = OneDrawableUnits.getInstance().createDrawable(R.mipmap.choice_sort_normal_icon);
        mBackHomeTv.setImageDrawable(choiceSortNormalDrawable);

        mSameScreenRl = generateFindViewById(R.id.syn_tv);
        mSameScreenRl.setOnClickListener(this);

        // Outside class the sync button is hidden; setTitleData shows it again only while in
        // class.
        if (!UpClassStateHelper.isUpClass()) {
            mSameScreenRl.setVisibility(View.GONE);
        }
        mMaterialTaskButton = generateFindViewById(R.id.relate_material_btn);
        mTimeConsumingTv = generateFindViewById(R.id.time_consuming_tv);
        mForceSubmitAllTv = generateFindViewById(R.id.force_submit_all_tv);
        // INVISIBLE keeps its layout space until showTimeConsuming or setTitleData makes it
        // visible.
        mForceSubmitAllTv.setVisibility(View.INVISIBLE);
        // With permission 106 the button text changes and a click sends the hand-in directly
        // instead of asking for confirmation.
        if (AppPermissionManager.getInstance().hasPermission(106)) {
            mForceSubmitAllTv.setText("停止作答");
        }
        mSetAnswerTv = generateFindViewById(R.id.choice_check_set_answer_tv);
        if (isPreMode) {
            mSetAnswerTv.setVisibility(View.GONE);
            mBackHomeTv.setVisibility(View.GONE);
        }
        mShowTimeAndScoreTv = generateFindViewById(R.id.show_time_and_score_tv);
        mNewUploadStuCountTv = generateFindViewById(R.id.new_upload_stu_count_tv);

        mForceSubmitAllTv.setOnClickListener(this);
        mNewUploadStuCountTv.setOnClickListener(this);
        backIv.setOnClickListener(this);
        mBackHomeTv.setOnClickListener(this);
        mSetAnswerTv.setOnClickListener(this);
        mTitleTv.setText(R.string.choice_answer_cal);
    }

    @Override
    public ChoiceCheckAnswerPresenter initPresenter() {
        return new ChoiceCheckAnswerPresenter();
    }

    @Override
    public void onClick(View v) {
        // Every exit path, including this early return, calls trackViewOnClick once, so the
        // analytics event is recorded even for ignored clicks.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) { //防止快速点击
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.choice_check_back_tv) {
            finish();
        } else if (id == R.id.choice_go_home_tv) {
            if (mChoiceAnswerFragment != null && mChoiceAnswerFragment.isAdded()) {
                // The icon is picked from the sort state read before changeSelectionOrder is
                // called: sorted by percent gives the normal icon, otherwise the percent icon.
                boolean sortByPercent = mChoiceAnswerFragment.isSortByPercent();
                Drawable drawable = OneDrawableUnits.getInstance().createDrawable(sortByPercent ? R.mipmap.choice_sort_normal_icon : R.mipmap.choice_sort_percent_icon);
                mBackHomeTv.setImageDrawable(drawable);
                mChoiceAnswerFragment.changeSelectionOrder();
            }
        } else if (id == R.id.syn_tv) {
            // Without network the click is ignored silently.
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mChoiceAnswerFragment != null && mChoiceAnswerFragment.isAdded()) {
                int totalStuCount = mChoiceAnswerFragment.getTotalStuCount();
                boolean sortByPercent = mChoiceAnswerFragment.isSortByPercent();

                // The intent carries the fragment's current student count and sort order, so the
                // sync screen starts from what the teacher sees.
                Intent intent = new Intent();
                intent.putExtra("synchronousType", 2);
                intent.putExtra("taskId", mTaskId);
                intent.putExtra("type_tea_all_or_single_answer", 1);
                intent.putExtra("student_count", totalStuCount);
                intent.putExtra("sortByPercent", sortByPercent);
                intent.putExtra("is_comment", true);
                intent.putExtra("RAW_TYPE",5);
                ChooseBridgeManager.getInstance().getChooseBridgeObserver().startSyncActivity(intent);
            }
        } else if (id == R.id.choice_check_set_answer_tv) {
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            if (mChoiceAnswerFragment.isAdded()) {
                mChoiceAnswerFragment.setChangeAnswerState();
            }
        } else if (id == R.id.new_upload_stu_count_tv) {
            if (mChoiceAnswerFragment != null && mChoiceAnswerFragment.isAdded()) {
                // While the fragment is in answer-setting mode a refresh is refused with a toast;
                // otherwise the counter is cleared before the fragment reloads the task.
                if (mChoiceAnswerFragment.isSetAnswerState()) {
                    ToastUtils.showShort("请设置答案后刷新!");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                resetNewUploadCount();
                mChoiceAnswerFragment.getTaskDetail();
            }
        } else if (id == R.id.force_submit_all_tv) {
            // With permission 106 the hand-in is sent at once and the answer SDK gets
            // "STOP_CHOICE_QUESTION" with the task id; without it a confirmation dialog decides.
            if (AppPermissionManager.getInstance().hasPermission(106)){
                presenter.doForceHandIn(mTaskId);
                AnswerSdkKt.answerSdkService(Utils.getContext(), "STOP_CHOICE_QUESTION", mTaskId);
            } else {
                showForceHandInDialog();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void showForceHandInDialog() {
        // Only the second button sends the hand-in; the first has an empty handler.
        CommonNewInstanceDialogHelper.getInstance().setTitle("")
                .setMsgContent("确定全部收取作业?")
                .setFirstButtonText("取消")
                .setSecButtonText("确定").setCallBackListener(new CommonNewInstanceDialogHelper.IDialogButtonOnClickListener() {
            @Override
            public void firstButtonClick() {
            }

            @Override
            public void secButtonClick() {
                presenter.doForceHandIn(mTaskId);
            }
        }).show();
    }

    /**
     * 强制收取作业成功时回调
     */
    @Override
    public void forceHandInSuccess() {
        // On success the button is disabled and the timer is frozen, so hand-in cannot be sent
        // twice from this screen.
        mForceSubmitAllTv.setEnabled(false);
        mTimeConsumingTv.stop();
    }

    /**
     * 强制收取作业失败时回调
     */
    @Override
    public void forceHandInFailed() {
        // The button stays usable and the timer keeps running, so the teacher can try again.
        mForceSubmitAllTv.setEnabled(true);
    }

    //跳转至折线图
    @Deprecated
    private void jumpToChartActivity() {
        // Passes the task id, the fragment's choice style and the prepare-tool flag to
        // ChoiceChartAnswerActivity; it reads mChoiceAnswerFragment, so the fragment must already
        // exist.
        Intent intent = new Intent();
        intent.putExtra("taskId", mTaskId);
        intent.putExtra("choice_topice_type", mChoiceAnswerFragment.getChoiceStyle());
        intent.putExtra("fromPrepareDeskTop", mFromPrepareDeskTop);
        XHActivityUtil.startActivity(ChoiceCheckAnswerActivity.this, ChoiceChartAnswerActivity.class, intent);
    }

    @Override
    public void onBackPressed() {
        // The back key finishes the screen directly, the same as the back image.
        finish();
    }

    @Override
    public void onMsgEvent(String msgType, Object obj) {
        // The base class handles the message first, then this screen reacts to its own types.
        super.onMsgEvent(msgType, obj);
        /* 从图表界面跳到首页 */
        if ("go_home_page_from_choice_chart".equals(msgType)) {
            finish();
        } else if ("action_socket_student_submit_choice_or_completion_topic_done".equals(msgType)) {
            // The payload is cast to a String task id; events for other tasks are ignored, and
            // each matching event raises the counter by one.
            String submitTaskId = (String) obj;
            if (mTaskId.equals(submitTaskId)) {
                ToastUtils.showShort("有学生上交了选择题!");
                mNewUploadStuCount++;
                mNewUploadStuCountTv.setVisibility(View.VISIBLE);
                mNewUploadStuCountTv.setText(getString(R.string.new_upload_stu_count, mNewUploadStuCount));
            }
        } else if ("action_action_down_audio_success".equals(msgType)) {
            AudioDownLoadBean audioDownLoadBean = (AudioDownLoadBean) obj;
            if (audioDownLoadBean.getAnswerSheetTaskId().equals(mTaskId)) {
                PreviewRelevanceAudioDialog.showPreviewAudioDialog(audioDownLoadBean.getTaskMemo(), audioDownLoadBean.getLocalAudioUrl(), audioDownLoadBean.getAudioTime(), mTaskId);
            }
        } else if ("prepare_existence_syn".equals(msgType)) {  //请求备课工具是否存在同屏
            PrePareToolManager.prepareSynFinish(mTaskId);
        } else if ("prepare_tool_class_syn".equals(msgType)) { //备课工具切换同屏  备课工具切到上课状态 备课工具的同屏
            PrePareToolAction.PrePareToolTaskModule prePareProtocol = (PrePareToolAction.PrePareToolTaskModule) obj;
            PrePareToolManager.classSynFinish(this, prePareProtocol, mTaskId);
        } else if (msgType.equals("USER_SUBMITTED")) {
            try {
                // The payload is a JSON string with taskId and submitNum. The server count is
                // written straight into the text without touching mNewUploadStuCount: submitNum 5
                // shows 5, but a later socket event after a reset shows 1 from the local counter.
                JSONObject jsonObject = new JSONObject((String) obj);
                String id = jsonObject.getString("taskId");
                int submitNum = jsonObject.getInt("submitNum");
                if (mTaskId.equals(id)) {
                    ToastUtils.showShort("有学生上交了选择题!");
                    mNewUploadStuCountTv.setVisibility(View.VISIBLE);
                    mNewUploadStuCountTv.setText(getString(R.string.new_upload_stu_count, submitNum));
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing key only prints the stack trace; the text is left
                // unchanged.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void netWorkChange(boolean isConnected, int networkType) {
    }

    /**
     * title goes on the set-answer button and answerOrAll on the title bar. A true flag marks the
     * answer-setting mode: sync and stop are hidden and the button is selected. A false flag
     * restores them, but only when not entered from the prepare tool, and sync only while in
     * class.
     */
    public void setTitleData(String title, String answerOrAll, boolean answerOrAll1) {

        mTitleTv.setText(answerOrAll);
        mSetAnswerTv.setText(title);
        if (answerOrAll1) {
            mSameScreenRl.setVisibility(View.GONE);
            mForceSubmitAllTv.setVisibility(View.GONE);
            mSetAnswerTv.setSelected(true);
        } else {
            if (!mFromPrepareDeskTop) {
                if (UpClassStateHelper.isUpClass()) {
                    mSameScreenRl.setVisibility(View.VISIBLE);
                }
                mForceSubmitAllTv.setVisibility(View.VISIBLE);
            }
            mSetAnswerTv.setSelected(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request/result pair 100/101 triggers a reload, with the same reset-then-reload
        // order as tapping the new-submission text.
        if (requestCode == 100 && resultCode == 101) {
            if (mChoiceAnswerFragment != null && mChoiceAnswerFragment.isAdded()) {
                resetNewUploadCount();
                mChoiceAnswerFragment.getTaskDetail();
            }
        }
    }

    public void showTimeAndPoints(int needTime, int score) {
        // The new-submission text is hidden each time this is called, before the null check.
        mNewUploadStuCountTv.setVisibility(View.GONE);
        if (mShowTimeAndScoreTv == null) {
            return;
        }
        // A needTime of 0 hides the label but keeps its space; 15 shows "限时15分钟".
        if (needTime == 0) {
            mShowTimeAndScoreTv.setVisibility(View.INVISIBLE);
        } else {
            mShowTimeAndScoreTv.setVisibility(View.VISIBLE);
            mShowTimeAndScoreTv.setText(String.format(Locale.getDefault(), "限时%d分钟", needTime));
        }
    }

    public void setSortImageView() {
        if (mBackHomeTv != null) {
            Drawable choiceSortOrderBg = OneDrawableUnits.getInstance().createDrawable(R.mipmap.choice_sort_normal_icon);
            mBackHomeTv.setImageDrawable(choiceSortOrderBg);
        }
    }

    public void resetNewUploadCount() {
        mNewUploadStuCount = 0;
    }

    /**
     * Shows the material button and hands it the preview flag, task id, entity and taskMemo read
     * in initView.
     */
    public void showMaterialInfo(MaterialInfoEntity entity) {
        mMaterialTaskButton.setVisibility(View.VISIBLE);
        mMaterialTaskButton.initMaterialTaskData(isPreMode, mTaskId, entity,taskMemo);
    }

    @Override
    public void showTimeConsuming(long count, long nowTime, boolean isForceSubmitted, long stuOfflineTime) {
        // From the prepare tool the timer stays hidden and nothing else, including the stop
        // button, is changed.
        if (mFromPrepareDeskTop) {
            mTimeConsumingTv.setVisibility(View.GONE);
            return;
        }

        /* 计算服务器当前时间和本机时间的差值 */
        long differentVal = System.currentTimeMillis() - nowTime;
        mForceSubmitAllTv.setVisibility(View.VISIBLE);
        mForceSubmitAllTv.setEnabled(stuOfflineTime == 0 && !isForceSubmitted);      // 学生下线时间为0且未强制提交时教师才能点击强制收取作业
        mTimeConsumingTv.setVisibility(View.VISIBLE);
        /* 已强制提交且学生下线时间为0时再次执行强制收取 */
        if (stuOfflineTime == 0 && isForceSubmitted) {
            presenter.doForceHandIn(mTaskId);
        }
        // 开启计时
        if (stuOfflineTime != 0) {
            // Students went offline: the span from count to stuOfflineTime is shown frozen, since
            // start is never called. Example: count 1,000,000 and offline 1,600,000 give 600,000
            // ms, below 1,800,000 (30 minutes), so the base is elapsedRealtime minus 600,000 and
            // the timer reads 10:00.
            long mms = stuOfflineTime - count;
            if (mms >= 1000 * 60 * 30) {
                mTimeConsumingTv.setText(getString(R.string.exceed_thirty_minute));
            } else {
                mTimeConsumingTv.setBase(SystemClock.elapsedRealtime() - stuOfflineTime + count);
            }
        } else {
            // nowTime is replaced by the local clock, so the 30-minute check compares local time
            // with count.
            nowTime = System.currentTimeMillis();
            if (nowTime - count >= 1000 * 60 * 30) {
                mTimeConsumingTv.setText(getString(R.string.exceed_thirty_minute));
            } else {
                // Base is elapsedRealtime minus (now minus count) plus the clock offset. Example:
                // now 2,000,000, count 1,400,000, offset 500 give elapsedRealtime minus 599,500,
                // so the running timer starts at 09:59.
                long min = (SystemClock.elapsedRealtime() - nowTime + count + differentVal);
                mTimeConsumingTv.setBase(min);
                mTimeConsumingTv.start();

                // Each tick repeats the 30-minute check on the local clock; once passed the timer
                // stops and shows the over-limit text.
                mTimeConsumingTv.setOnChronometerTickListener(chronometer -> {
                    if (System.currentTimeMillis() - count >= 1000 * 60 * 30) {
                        mTimeConsumingTv.stop();
                        mTimeConsumingTv.setText(getString(R.string.exceed_thirty_minute));
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the base class; no extra teardown is done here.
        super.onDestroy();
    }
}
