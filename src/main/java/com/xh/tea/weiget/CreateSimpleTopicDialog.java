/*
 * Shows the dialog for publishing a short-answer task, where the teacher picks handwriting or
 * keyboard mode, a time limit and, in keyboard mode only, a question count, then sends. initView
 * binds the views and listeners and starts in handwriting mode. onClick dispatches by view id: the
 * mode buttons call changeSimpleTopicMode, the two labels open a shared popup list, and send
 * builds a CreateSimpleTopicReqBean from the label texts and hands it to CreateTaskHelper. Callers
 * set the relation task id, socket flag and prepare-desktop flag before sending, and dismiss
 * resets part of that state for reuse.
 */
package com.xh.tea.weiget;

import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.manager.PopupWindowManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.tea.bean.req.CreateSimpleTopicReqBean;

import java.util.Arrays;

public class CreateSimpleTopicDialog extends BaseDialogFragment implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = "CreateSimpleTopicDialog";

    private SimpleTopicChoiceBtn mChoiceBtnKeyboard;
    private SimpleTopicChoiceBtn mChoiceBtnHandwriting;
    private ImageView mBtnSimpleTopicClose;
    private TextView mTvLimitTime;
    private FrameLayout mFlNum;
    private TextView mTvNum;
    private SwitchCompat mSwitchCorrectShelf;
    private TextView mBtnSimpleTopicSend;
    private PopupWindowManager mPopupWindowManager;
    /**
     * 0 for handwriting and 1 for keyboard, written only by changeSimpleTopicMode and dismiss, and
     * sent as the write type in the request bean.
     */
    private int writeType;
    /**
     * Passed straight into the request bean; dismiss clears it to "", so it must be set again
     * before each send.
     */
    private String relationTaskId;
    // 是否发送socket消息
    private boolean mIsNeedSendSocketMsg = true;
    // 是否来自准备桌面
    private boolean fromPrepareDeskTop;

    @Override
    protected int getRootViewLayout() {
        return R.layout.layout_create_simple_topic_dialog;
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_620);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_400);
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getWindowAnimations() {
        return R.style.image_folder_dialog_fragment;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void initView() {
        initFindViewById();
        initListener();
        initClickDrawable();
        mChoiceBtnHandwriting.setSelect(true);
        // Starts in handwriting mode, so writeType is 0 and the question-count picker is hidden
        // until keyboard is chosen.
        changeSimpleTopicMode(false);
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean connect, int status) {

    }

    private void initFindViewById() {
        mChoiceBtnKeyboard = mRootView.findViewById(R.id.choice_btn_keyboard);
        mChoiceBtnHandwriting = mRootView.findViewById(R.id.choice_btn_handwriting);
        mBtnSimpleTopicClose = mRootView.findViewById(R.id.btn_simple_topic_close);
        mTvLimitTime = mRootView.findViewById(R.id.tv_simple_topic_limit_time);
        mFlNum = mRootView.findViewById(R.id.fl_simple_topic_choice_num);
        mTvNum = mRootView.findViewById(R.id.tv_simple_topic_choice_num);
        mSwitchCorrectShelf = mRootView.findViewById(R.id.switch_simple_topic_correct_shelf);
        mBtnSimpleTopicSend = mRootView.findViewById(R.id.btn_simple_topic_send);
    }

    private void initListener() {
        mTvLimitTime.setOnClickListener(this);
        mTvNum.setOnClickListener(this);
        mChoiceBtnKeyboard.setOnClickListener(this);
        mChoiceBtnHandwriting.setOnClickListener(this);
        mBtnSimpleTopicClose.setOnClickListener(this);
        mBtnSimpleTopicSend.setOnClickListener(this);
        mSwitchCorrectShelf.setOnCheckedChangeListener(this);
    }

    private void initClickDrawable() {
        mBtnSimpleTopicSend.setBackground(OneDrawableUnits.getInstance()
                .createDrawable(R.drawable.choice_bg_btn_radius_8_selector));
        mBtnSimpleTopicClose.setImageDrawable(OneDrawableUnits.getInstance()
                .createDrawable(R.drawable.close_dialog_button));
    }

    /**
     * 切换手写 or 键盘模式
     *
     * @param isKeyboard 是否是键盘模式
     */
    public void changeSimpleTopicMode(boolean isKeyboard) {
        writeType = isKeyboard ? 1 : 0;
        mChoiceBtnHandwriting.setSelect(!isKeyboard);
        mChoiceBtnKeyboard.setSelect(isKeyboard);
        // The count picker only shows in keyboard mode, matching createSimpleTopicTask, which
        // ignores the count label and sends 1 in handwriting mode.
        mFlNum.setVisibility(isKeyboard ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // A click arriving too soon after the last one is still reported to analytics but does
        // nothing else; every path through this method tracks the click once.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }

        int id = v.getId();
        if (id == R.id.choice_btn_keyboard) {
            changeSimpleTopicMode(true);
        } else if (id == R.id.choice_btn_handwriting) {
            changeSimpleTopicMode(false);
        } else if (id == R.id.btn_simple_topic_close) {
            dismissAllowingStateLoss();
        } else if (id == R.id.tv_simple_topic_limit_time) {
            String time = mTvLimitTime.getText().toString().trim();
            // The label's current text is passed as the selected entry, and the chosen entry is
            // written back into the same label.
            showPopupDialog(mTvLimitTime, R.array.time_array, time);
        } else if (id == R.id.tv_simple_topic_choice_num) {
            String num = mTvNum.getText().toString().trim();
            showPopupDialog(mTvNum, R.array.question_num_array, num);
        } else if (id == R.id.btn_simple_topic_send) {
            // 无网络不能发布任务
            if (getHasNoNetWorkStatus()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            createSimpleTopicTask();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void dismiss() {
        // These resets restore the defaults set at creation (socket flag true, handwriting write
        // type, hidden count), so a reused instance does not carry old choices into the next send.
        mIsNeedSendSocketMsg = true;
        relationTaskId = "";
        writeType = 0;
        mFlNum.setVisibility(View.GONE);
        // If the switch was on, this fires onCheckedChanged, which records an analytics click.
        mSwitchCorrectShelf.setChecked(false);
        super.dismiss();
    }

    /**
     * The popup manager is created once and reused; the item listener is replaced on every call,
     * so a pick always goes to the label that opened the latest popup. The label stays selected
     * while the popup is open and is cleared on a pick or on dismiss.
     */
    private void showPopupDialog(TextView textView, int arrayResId, String selectedText) {
        if (mPopupWindowManager == null) {
            mPopupWindowManager = new PopupWindowManager(getContext());
        }
        mPopupWindowManager.getLimitPopupWindow(textView,
                Arrays.asList(getResources().getStringArray(arrayResId)), selectedText);
        textView.setSelected(true);
        mPopupWindowManager.setOnLimitItemSelectedListener(new PopupWindowManager.OnLimitItemSelectedListener() {
            @Override
            public void itemSelected(String selectedString) {
                textView.setText(selectedString);
                textView.setSelected(false);
            }

            @Override
            public void onDialogDismiss() {
                textView.setSelected(false);
            }
        });
    }

    // 发布简答题任务
    private void createSimpleTopicTask() {
        // Progress is shown only while the fragment is attached and resumed; the callbacks hide it
        // only if the fragment is still added.
        if (getActivity() != null && isResumed()) {
            showProgress();
        }
        // The time type is fixed at 1; only the time range comes from the user's choice.
        int timeType = 1;
        String timeTypeDesc = mTvLimitTime.getText().toString().trim();
        String topicNumDesc = mTvNum.getText().toString().trim();
        // Both labels are turned into ints by Utils.getSelected; the count is read even in
        // handwriting mode but replaced on the next line.
        int topicNum = Utils.getSelected(topicNumDesc);
        int timeRang = Utils.getSelected(timeTypeDesc);
        // For example, with writeType 0 and the count label showing a larger value, topicNum is
        // still sent as 1.
        topicNum = writeType == 0 ? 1 : topicNum;
        CreateSimpleTopicReqBean bean = new CreateSimpleTopicReqBean(timeType,
                relationTaskId, timeRang, writeType, topicNum);
        // The socket flag goes to the helper unchanged, and 7 is passed as the second argument.
        // When the flag is false, the success callback below broadcasts the new task itself
        // instead.
        CreateTaskHelper.getInstance().createTask(mIsNeedSendSocketMsg,
                7, bean, new CreateTaskHelper.ICreateTaskCallBackListener() {
                    @Override
                    public void createTaskSuccess(TaskDetail task) {
                        if (!mIsNeedSendSocketMsg) {
                            // The prepare-desktop flag is attached to the task only on this
                            // local-broadcast path.
                            task.setFromPrepareDeskTop(fromPrepareDeskTop);
                            ContextMessage.sendMsg("action_task_create_success", task);
                        }
                        HLog.d(TAG, "老师创建简答题成功:taskId=" + task.getTaskId());
                        // 创建任务成功
                        if (isAdded()) {
                            hideProgress();
                            dismiss();
                        }
                    }

                    @Override
                    public void createTaskFailed(int errorCode, String error) {
                        HLog.d(TAG, "老师创建简答题失败:code=" + errorCode + " msg= " + error);
                        if (isAdded()) {
                            hideProgress();
                            // On failure the dialog stays open with the teacher's choices, so the
                            // send can be retried.
                            ToastUtils.showShort("创建简答失败msg: " + error + " code: " + errorCode);
                        }
                    }
                });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The toggle is only reported as a click to analytics.
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    }

    public void setRelationTaskId(String relationTaskId) {
        this.relationTaskId = relationTaskId;
    }

    /**
     * 是否发送socket消息
     */
    public void setIsNeedSendSocketMsg(boolean isNeedSendSocketMsg) {
        // Dismiss resets this to true, so a caller that needs false must set it before every send.
        mIsNeedSendSocketMsg = isNeedSendSocketMsg;
    }

    /**
     * 判断是否来自准备桌面
     *
     * @param fromPrepareDeskTop 是否来自准备桌面
     */
    public void setIsFromPrepareDeskTop(boolean fromPrepareDeskTop) {
        this.fromPrepareDeskTop = fromPrepareDeskTop;
    }
}
