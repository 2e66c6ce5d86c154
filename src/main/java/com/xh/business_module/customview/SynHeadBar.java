/*
 * A header bar for a synchronized session that keeps one lock flag and shows or hides its controls
 * by client role. On the teacher side, tapping the sync area flips the lock, updates permission
 * entry type 4 and broadcasts a type-1100 socket message with "1" or "0". On a receiving side, a
 * type-1100 socket message is re-posted on the ContextMessage bus as "action_syn_lock", and the
 * bar's own bus listener turns it into setLocked. A "SHOW_OR_HIDE_SYN_HEAD_BAR" bus message
 * collapses or expands the bar, which force-locks on the teacher side. Both listeners are
 * registered in initView and must be removed through removeListener, which onDetachedFromWindow
 * calls, and changes are reported to an optional Listener.
 */
package com.xh.business_module.customview;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.authority.AppPermissionManager;
import com.xh.business_module.R;
import com.xh.business_module.bean.SynPermissionBean;
import com.xh.business_module.sign.manager.TeaSignBeforehandManager;
import com.xh.business_module.socketmsg.MessageHandleForDefaultHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.weiget.CommonShapeButton;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.OnActivityLifeListener;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.signtip.SignTipTeaManager;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.util.DensityUtil;

public class SynHeadBar extends FrameLayout {
    private boolean hideToolView;
    private HandWritingToolView synHandWritingTools;
    private LinearLayout llSyn;
    private TextView tvText;
    private ImageView ivLock;
    private ImageView ivClose;
    private ImageView ivPermissionSetting;
    private View ivSignSetting;
    private ViewGroup llRightContainer;
    private ViewGroup llLeftContainer;

    /**
     * Static, so every SynHeadBar instance and the static isLock() read the same flag. It starts
     * true, and each new bar calls setLocked(true) from initView.
     */
    private static boolean isLock = true;

    public void setSynContainerVisible(boolean visible) {
        llSyn.setVisibility(visible ? VISIBLE : GONE);
    }

    public ViewGroup getToolContainer() {
        return toolContainer;
    }

    private ViewGroup toolContainer;

    private boolean sendLockEvent = true;

    /**
     * Re-posts the data of type-1100 socket messages on the ContextMessage bus, where
     * messageListener below handles the "action_syn_lock" action. It returns false for every
     * message.
     */
    private MessageHandleForDefaultHelper.OnMessageHandlerListener onMessageHandlerListener = new MessageHandleForDefaultHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage message) {
            if (message.getType() == 1100) {
                ContextMessage.sendMsg("action_syn_lock", message.getData());
            }
            return false;
        }
    };


    /***
     * 发送锁屏通知
     */
    private void sendMsg(boolean lock) {
        // Nothing is sent while setSendLockEvent(false) is in effect, or in the simple app.
        if (!sendLockEvent) {
            return;
        }
        if (RoleJudgmentHelper.getInstance().isSimpleApp()) {
            return;
        }
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setMessageType(1100);
        // The payload is "1" to lock and "0" to unlock. The receiver checks only the first
        // character for '0'.
        socketMessage.setDataString(lock ? "1" : "0");
        socketMessage.setMessageCreateBDefault();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }


    private ContextMessage.IMessageListener messageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String action, Object data) {
            if ("SHOW_OR_HIDE_SYN_HEAD_BAR".equals(action)) {
                // data must be a non-null Boolean, because the cast unboxes it. true collapses the
                // bar and false expands it.
                if ((boolean) data) {
                    //收起头部
                    if (isLock && isCanHandleHandWriting) {
                        synHandWritingTools.setVisibility(GONE);
                    }
                    if (ivPptExpanse != null) {
                        ivPptExpanse.setVisibility(GONE);
                    }
                    ivClose.setVisibility(GONE);
                    // Collapsing on the teacher side dims the sync area and permission button,
                    // sets permission type 4 on, and forces the lock.
                    if (isTeacher) {
                        llSyn.setAlpha(0.3f);
                        llSyn.setEnabled(true);
                        ivPermissionSetting.setEnabled(false);
                        ivPermissionSetting.setAlpha(0.3f);
                        if (tvAsk != null) {
                            tvAsk.setVisibility(GONE);
                        }
                        setPermission(true);
                        llSyn.setEnabled(false);
                        if (listener != null) {
                            listener.onAutoLock(true, true);
                            // isLock is read before setLocked(true) below changes it, so
                            // onLockChange fires only when the bar was unlocked before the
                            // collapse.
                            if (!isLock) {
                                listener.onLockChange(true);
                            }
                        }
                        // This broadcasts a lock message only if the state actually changed,
                        // subject to sendMsg's own checks.
                        setLocked(true);
                    }
                } else {
                    // Expanding only affects the teacher side. A student bar ignores the false
                    // case.
                    if (isTeacher) {
                        //展开头部
                        llSyn.setAlpha(1f);
                        llSyn.setEnabled(true);
                        ivPermissionSetting.setEnabled(true);
                        ivPermissionSetting.setAlpha(1f);
                        if (tvAsk != null) {
                            tvAsk.setVisibility(VISIBLE);
                        }
                        // A hideHandWritingToolView call hides the tools permanently, so expanding
                        // does not bring them back.
                        if (!hideToolView && isCanHandleHandWriting) {
                            synHandWritingTools.setVisibility(VISIBLE);
                        }
                        if (ivPptExpanse != null) {
                            ivPptExpanse.setVisibility(VISIBLE);
                        }
                        ivClose.setVisibility(VISIBLE);
                    }
                }
            } else if ("action_syn_lock".equals(action)) {
                // data must be a String. A null or empty string is ignored.
                String dataStr = (String) data;
                if (TextUtils.isEmpty(dataStr)) {
                    return;
                }
                // Only a leading '0' unlocks. Any other first character locks, so both "1" and
                // "10" lock.
                if (dataStr.charAt(0) == '0') {
                    setLocked(false);
                } else {
                    setLocked(true);
                }
            }
        }

    };
    private ImageView ivFix;
    private ImageView ivPptExpanse;
    private boolean isCanHandleHandWriting = true;

    /**
     * Field initializers run before the constructor body, so initView sees this role value. A
     * later setTeacher call changes later behavior, but not the click listeners or visibility that
     * initView has already set.
     */
    private boolean isTeacher = RoleJudgmentHelper.getInstance().isTeacherClient();

    public void setTeacher(boolean teacher) {
        isTeacher = teacher;
    }

    /**
     * The context must be a BaseActivity because of the cast. The lifecycle listener removes the
     * permission menu on event 8 and then unregisters itself.
     */
    public SynHeadBar(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        setKeepScreenOn(true);
        ((BaseActivity) context).addActivityLifeListener(new OnActivityLifeListener() {
            @Override
            public void onLifeCall(Activity activity, int event) {
                if (8 == event) {
                    SynPermissionMenu.getInstance().remove();
                    ((BaseActivity) context).removeActivityLifeListener(this);
                }
            }
        });
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (synHandWritingTools != null && !hideToolView && isTeacher) {
            synHandWritingTools.setVisibility(visibility);
        }
        if (synHandWritingTools != null && !isTeacher && !isLock()) {
            synHandWritingTools.setVisibility(visibility);
        }

    }


    public static boolean isLock() {
        return isLock;
    }

    /**
     * The toast (student) or the broadcast (teacher) happens only on a real change. The stored
     * flag, the selected state and the student tool visibility are applied on every call.
     */
    public void setLocked(boolean lock) {
        if (lock != isLock) {
            if (!isTeacher) {
                if (!lock) {
                    ToastUtils.showShortSafe("已解锁 你可在本任务中自由查看");
                } else {
                    ToastUtils.showShortSafe("已锁定 你的屏幕已受控制");
                }
            } else {
                sendMsg(lock);
            }
        }
        isLock = lock;
        // The selected state of llSyn mirrors the lock.
        llSyn.setSelected(lock);
        if (!isTeacher) {
            // A student gets the handwriting tools only while unlocked, and they are reset each
            // time the lock is released.
            synHandWritingTools.setVisibility(lock ? View.GONE : View.VISIBLE);
            if (!lock) {
                synHandWritingTools.resetUI();
            }
        }
    }

    public void setSendLockEvent(boolean sendLockEvent) {
        this.sendLockEvent = sendLockEvent;
    }

    public void setShowPermission(boolean show) {
        if (!show) {
            ivPermissionSetting.setVisibility(GONE);
        } else {
            ivPermissionSetting.setVisibility(VISIBLE);
        }
    }


    /**
     * The view is looked up and hidden only on the first call. Later calls return the cached view
     * without touching its visibility.
     */
    public ImageView getFixBtn() {
        if (ivFix == null) {
            ivFix = findViewById(R.id.ivFix);
            ivFix.setVisibility(GONE);
        }
        return ivFix;
    }

    /**
     * The view stays null until this is first called, which is why the collapse and expand code
     * checks ivPptExpanse for null. On first lookup it is visible only on the teacher side.
     */
    public ImageView getExpanseView() {
        if (ivPptExpanse == null) {
            ivPptExpanse = findViewById(R.id.ivPptExpanse);
            ivPptExpanse.setVisibility(isTeacher ? VISIBLE : GONE);
        }
        return ivPptExpanse;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_syn_head_bar, this);
        ivPermissionSetting = findViewById(R.id.ivPermissionSetting);
        ivSignSetting = findViewById(R.id.iv_sign_setting);
        toolContainer = findViewById(R.id.toolContainer);
        synHandWritingTools = findViewById(R.id.synHandWritingTools);
        llSyn = findViewById(R.id.llSyn);
        tvText = findViewById(R.id.syn_text_tv);
        ivLock = findViewById(R.id.ivLock);
        ivClose = findViewById(R.id.ivClose);
        llAnswer = findViewById(R.id.llAnswer);
        ivAnswerCard = findViewById(R.id.iv_answer_card);
        mCsbSynchronousComment = findViewById(R.id.csb_synchronous_is_comment);
        llLeftContainer = findViewById(R.id.ll_left_container);
        llRightContainer = findViewById(R.id.ll_right_container);
        // This runs before the role-based setup. The first bar created finds isLock already true,
        // so it shows no toast and sends no message.
        setLocked(true);
        if (isTeacher) {
            // The simple teacher app hides close and permissions and attaches no click listeners
            // at all.
            if(RoleJudgmentHelper.getInstance().isSimpleApp()){
                ivClose.setVisibility(GONE);
                ivPermissionSetting.setVisibility(GONE);
            }else {
                setListener();
            }
        } else {
            llSyn.setOnClickListener(null);
            //学生端隐藏关闭和权限设置
            ivClose.setVisibility(GONE);
            ivPermissionSetting.setVisibility(GONE);
            synHandWritingTools.setVisibility(GONE);
        }
        MessageHandleForDefaultHelper.getInstance().addOnMessageHandlerListener(onMessageHandlerListener);
        ContextMessage.addMessageListener(messageListener);
    }

    /**
     * Permission entry type 4 in the shared SynPermissionMenu list is set to allow. If there are
     * duplicates, only the first match is changed. If no entry exists, one is appended.
     */
    private void setPermission(boolean allow) {
        boolean need = true;
        for (SynPermissionBean permission : SynPermissionMenu.getInstance().getSynPermissions()) {
            if (permission.getType() == 4) {
                permission.setOn(allow);
                need = false;
                break;
            }
        }
        if (need) {
            SynPermissionBean synPermissionBean = new SynPermissionBean(4, allow);
            SynPermissionMenu.getInstance().getSynPermissions().add(synPermissionBean);
        }
    }

    private View tvAsk;
    private ImageView ivAnswerCard;
    private CommonShapeButton mCsbSynchronousComment;
    private View llAnswer;

    public void showAsk(final OnClickListener listener) {
        // In the BaiFenYun app tvAsk stays null, so the collapse and expand code leaves the ask
        // view alone.
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            return;
        }
        tvAsk = findViewById(R.id.tvAsk);
        tvAsk.setOnClickListener(listener);
        tvAsk.setVisibility(VISIBLE);
    }

    public void hideAsk() {
        // The view is looked up again here, so this works even if showAsk was never called.
        View tvAsk = findViewById(R.id.tvAsk);
        tvAsk.setVisibility(GONE);
    }


    public ImageView getCloseView() {
        return ivClose;
    }

    public ViewGroup getLlLeftContainer() {
        return llLeftContainer;
    }

    public ViewGroup getLlRightContainer() {
        return llRightContainer;
    }

    private void setListener() {
        llSyn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When permission 106 is held, the tap is only tracked and the lock does not
                // change.
                if (AppPermissionManager.getInstance().hasPermission(106)) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // The new state is the inverse of ivLock's selected state rather than of isLock.
                // For example, a selected ivLock gives lock = false, which unlocks.
                boolean lock = !ivLock.isSelected();
                setLocked(lock);
                setPermission(lock);
                if (lock) {
                    ToastUtils.showShort("已锁定 学生屏幕已受控制");
                } else {
                    ToastUtils.showShort("已解锁 学生可在本任务中自由查看");
                }
                if (listener != null) {
                    // Manual toggles report onAutoLock with isShow false. The collapse path passes
                    // true.
                    listener.onAutoLock(lock, false);
                    listener.onLockChange(lock);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                QuitSynMenu.show(getContext(), v, new QuitSynMenu.Listener() {
                    @Override
                    public void onClose() {
                        // If no listener is set, closing finishes the hosting Activity when the
                        // context is one.
                        if (listener != null) {
                            listener.onSynClose();
                        } else {
                            if (getContext() instanceof Activity) {
                                ((Activity) getContext()).finish();
                            }
                        }
                    }

                    @Override
                    public void onDismiss() {
                        if (listener != null) {
                            listener.onQuitDialogDismiss();
                        }
                    }

                    @Override
                    public void onEndClass() {
                        SignTipTeaManager.getInstance()
                                .showClickConfirmDialog();
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivPermissionSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SynPermissionMenu.getInstance().show(getContext(), ivPermissionSetting);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        ivSignSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TeaSignBeforehandManager.getInstance().showSignBeforehandMenu(getContext(), ivSignSetting);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public HandWritingToolView getHandWritingTool() {
        return synHandWritingTools;
    }

    public void hideHandWritingToolView() {
        // Nothing resets this flag, so the tools stay out of setVisibility, expand and comment
        // mode for the life of the bar.
        hideToolView = true;
        getHandWritingTool().setVisibility(GONE);
    }

    public void setCanNotOperHandWriting() {
        // This is one-way and affects only the collapse and expand handling.
        isCanHandleHandWriting = false;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching tears down both popup menus and both message listeners. A bar that is
        // re-attached without going through initView again will no longer react to lock messages.
        SynPermissionMenu.getInstance().remove();
        TeaSignBeforehandManager.getInstance().removeBeforehandMenu();
        removeListener();
    }


    public void removeListener() {
        ContextMessage.removeMessageListener(messageListener);
        MessageHandleForDefaultHelper.getInstance().removeOnMessageHandlerListener(onMessageHandlerListener);
    }

    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setShowSignSetting(boolean isShow) {
        // In the YunKeTang app the sign setting stays hidden whatever isShow says.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
            ivSignSetting.setVisibility(GONE);
            return;
        }
        ivSignSetting.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Subclasses must implement onSynClose. The other callbacks default to doing nothing.
     */
    public abstract static class Listener {

        public abstract void onSynClose();

        /**
         * 自动锁定
         */
        public void onAutoLock(boolean needToast, boolean isShow) {

        }

        public void onQuitDialogDismiss() {

        }

        /***
         * 锁定状态改变
         */
        public void onLockChange(boolean isLock) {

        }

        /***
         * 展开
         */
        public void onExpanse(boolean expanse) {

        }
    }

    /**
     * 设置是否显示答题卡icon
     */
    public void setAnswerCardIconVisible(boolean show) {
        // The item is hidden by setting its width to zero, not by its visibility, so
        // getAnswerCardView's visibility changes are a separate control.
        llAnswer.getLayoutParams().width = show ? LinearLayout.LayoutParams.WRAP_CONTENT : 0;
        llAnswer.requestLayout();
    }

    /**
     * 获取答题卡view
     */
    public View getAnswerCardView(UnSynHeadBar.AnswerCardState state) {
        // STATISTICS shows the item with the statistics icon and NONE hides it. Any other state
        // leaves it as it was and just returns the view.
        if (state == UnSynHeadBar.AnswerCardState.STATISTICS) {
            llAnswer.setVisibility(VISIBLE);
            ivAnswerCard.setImageResource(R.drawable.icon_answer_statistics);
        } else if (state == UnSynHeadBar.AnswerCardState.NONE) {
            llAnswer.setVisibility(GONE);
        }
        return llAnswer;
    }

    public void setCsbSynchronousCommentVisibility(boolean isSynchronousComment) {
        // Comment mode hides lock, permission and sign controls. It keeps the tools only on the
        // teacher side when they are not hidden permanently.
        if (isSynchronousComment) {
            mCsbSynchronousComment.setVisibility(VISIBLE);
            ivPermissionSetting.setVisibility(GONE);
            ivSignSetting.setVisibility(GONE);
            llSyn.setVisibility(GONE);
            if (hideToolView || !isTeacher) {
                synHandWritingTools.setVisibility(GONE);
            } else {
                synHandWritingTools.setVisibility(VISIBLE);
            }

        } else {
            mCsbSynchronousComment.setVisibility(GONE);
            // Leaving comment mode restores the controls on the teacher side only. The sign
            // setting is not shown again here.
            if (isTeacher) {
                if (!hideToolView) {
                    synHandWritingTools.setVisibility(VISIBLE);
                }
                if (!RoleJudgmentHelper.getInstance().isYunKeTangApp()) {
                    ivPermissionSetting.setVisibility(VISIBLE);
                }
                // This check runs after the YunKeTang check, so the simple app always ends with
                // permissions hidden.
                if(RoleJudgmentHelper.getInstance().isSimpleApp()){
                    ivPermissionSetting.setVisibility(GONE);
                }
                llSyn.setVisibility(VISIBLE);
            } else {
                ivPermissionSetting.setVisibility(GONE);
            }
        }

    }

    public void animUp() {
        // The bar slides up by its height plus 20dp over 300 ms. For example, a 100 px bar with
        // 20dp = 40 px ends at -140 px.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0, -getHeight() - DensityUtil.dp2px(20f));
        animator.setDuration(300);
        animator.start();
    }

    public void animDown() {
        // The bar slides back down from the same offset. getHeight() is read at call time, so a
        // height change between animUp and animDown shifts the start point.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", -getHeight() - DensityUtil.dp2px(20f), 0);
        animator.setDuration(300);
        animator.start();
    }

}
