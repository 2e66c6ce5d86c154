/*
 * Singleton controller for the teacher-side blackboard lifecycle. It tracks a status of close,
 * prepare or doing and broadcasts every change through OnBlackboardStatusHelper. init must run
 * first: it sets the status to close and registers a class-state listener and a socket message
 * listener. A start, either called directly or triggered by socket message 633, moves close to
 * prepare and asks TeaBoardViewModel to load the board. On success it opens voice, launches
 * TeaBlackboardActivity and moves to doing; on failure it returns to close. close tears the page
 * down through OnPageChangeHelper, and clearAll undoes the registrations.
 */
package com.xh.blackboard.tea;

import android.content.Intent;

import com.xh.blackboard.common.BlackboardDataConfig;
import com.xh.blackboard.common.OnBlackboardStatusHelper;
import com.xh.blackboard.tea.ui.TeaBlackboardActivity;
import com.xh.blackboard.tea.viewmodel.TeaBoardSendViewModel;
import com.xh.blackboard.tea.viewmodel.TeaBoardViewModel;
import com.xh.business_module.desktophelper.UpClassStateHelper;
import com.xh.business_module.socketmsg.MessageHandleForWwzHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ViewUtils;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.signtip.SignTipTeaManager;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.toast.UnifiedToast;
import frame.utils.MLog;

/**
 * description: 教师端黑板管理类
 */
public class BlackboardTeaManager {

    public static String PARENT_TAG = BlackboardDataConfig.PARENT_TAG;
    private static final String TAG = "BlackboardTeaManager";

    /**
     * Only STATUS_CLOSE lets start proceed, so STATUS_PREPARE blocks a second start while the
     * board is still loading.
     */
    public static final int STATUS_CLOSE = 1;
    public static final int STATUS_DOING = 2;
    public static final int STATUS_PREPARE = 3;

    private static volatile BlackboardTeaManager instance;

    /**
     * Double-checked locking; the volatile field ensures other threads see a fully constructed
     * instance.
     */
    public static BlackboardTeaManager getInstance() {
        if (instance == null) {
            synchronized (BlackboardTeaManager.class) {
                if (instance == null) {
                    instance = new BlackboardTeaManager();
                }
            }
        }
        return instance;
    }

    //上课状态监听
    private UpClassStateHelper.OnUpClassStateListener mClassStatusListener = new UpClassStateHelper.OnUpClassStateListener() {
        @Override
        public void onUpClassStateChanged(UpClassStateHelper.UpClassState isUpState) {
            // isClassDoing holds the class state captured at the last start. If the board was
            // opened outside class and class now begins, the board is closed. If it was opened
            // during class, changes are ignored. The callback argument is unused; the current
            // state is read from UpClassStateHelper.isUpClass().
            if (!isClassDoing) {//之前是否上课状态 false 非上课状态  true 上课状态
                if (UpClassStateHelper.isUpClass()) {//切换到上课状态
                    MLog.d(PARENT_TAG, TAG, "mClassStatusListener: 之前为非上课状态，当前切换到上课状态，检测下是否需要关闭非上课下的黑板");
                    close();//关闭非上课下的黑板
                }
            }
        }
    };

    private MessageHandleForWwzHelper.OnMessageHandlerListener mMessageHandlerListener = new MessageHandleForWwzHelper.OnMessageHandlerListener() {
        @Override
        public boolean onMessageHandler(SocketMessage message) {

            // 黑板互动：打开黑板指令
            boolean handled = false;
            switch (message.getType()) {
                // Only type 633 is claimed, by returning true; every other type returns false.
                case 633: {
                    HLog.d(TAG, "接收到简版app打开黑的板指令: " + message.getData());
                    // start is posted to the main thread because it shows dialogs and launches an
                    // activity.
                    ViewUtils.runOnMain(() -> BlackboardTeaManager.getInstance().start());
                    handled = true;
                }
                break;
                default:
                    break;
            }
            return handled;
        }
    };

    /**
     * 当前上课状态是否为上课状态
     */
    private boolean isClassDoing;

    private OnBlackboardStatusHelper mBlackboardStatusHelper = new OnBlackboardStatusHelper();
    private OnPageChangeHelper mPageChangeHelper = new OnPageChangeHelper();

    /**
     * Defaults to 0, which matches no constant, so start does nothing until init sets
     * STATUS_CLOSE.
     */
    private int status;

    private BlackboardTeaManager() {
    }

    public void init() {
        status = STATUS_CLOSE;
        UpClassStateHelper.addUpStateChangeListener(mClassStatusListener);
        MessageHandleForWwzHelper.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    /**
     * 创建黑板或者开启黑板
     */
    public void start() {
        MLog.d(PARENT_TAG, TAG, "start: status: " + status);
        if (status == STATUS_CLOSE) {//当前是否关闭
            // Prepare is set before the asynchronous load, so a repeated start during loading is a
            // no-op.
            doBlackboardStatus(STATUS_PREPARE);

            BaseActivity baseActivity = AppManager.getAppManager().currentActivity();

            // The class state is captured once per start. It feeds both the activity extra and the
            // class-state listener above.
            isClassDoing = SignTipTeaManager.getInstance().isClassDoing();
            TeaBoardSendViewModel.getInstance().setInfo(isClassDoing, true);
            // The progress dialog stays up until onResult hides it, on either outcome.
            CommonDialogHelper.getInstance().showProgress(false);
            TeaBoardViewModel.getInstance().start(baseActivity, new TeaBoardViewModel.OnStartBlackboardListener() {
                @Override
                public void onResult(boolean success, String resultMsg) {
                    CommonDialogHelper.getInstance().hideProgress();
                    if (success) {
                        //打开课堂语音
                        openVoice();

                        // Sends a "prepare_existence_syn" message with an empty body before the
                        // board activity opens.
                        ContextMessage.sendMsg("prepare_existence_syn", "");

                        startBoardActivity(isClassDoing);
                        // The status becomes doing only after the activity launch has been
                        // requested.
                        doBlackboardStatus(STATUS_DOING);
                    } else {
                        // The status is reverted only if it is still prepare. If close ran during
                        // the load, the status is already close and is left alone.
                        if (status == STATUS_PREPARE) {
                            doBlackboardStatus(STATUS_CLOSE);
                        }
                        UnifiedToast.showMsg("拉取黑板信息失败，请重试！");
                    }
                }
            });
        }
    }

    //打开课堂语音 上课状态下手动关闭则不自动打开 不关闭则给打开
    private void openVoice() {
        // Voice is only considered during class. It is started only when it is off and the teacher
        // has not turned it off manually: off and not user-closed starts it, while user-closed
        // leaves it off.
        if (UpClassStateHelper.isUpClass()) {
            boolean isOpen = SignTeaVoiceManager.getInstance().isVoiceOpen(); //语音是否打开
            boolean isActive = SignTeaVoiceManager.getInstance().isCloseByUser(); //老师是否手动关闭了语音
            MLog.d(PARENT_TAG, TAG, "isOpen: " + isOpen + "isActive:" + isActive);
            if (!isActive && !isOpen) {
                SignTeaVoiceManager.getInstance().startVoice();
            }
        }
    }

    public void close() {
        MLog.d(PARENT_TAG, TAG, "close: status: " + status);
        // From prepare or doing, the status is set to close first, then page listeners are asked
        // to close with a runnable that closes the view model. When the status is already close, a
        // forced close is still sent, so a lingering page is removed on a repeated close.
        if (status != STATUS_CLOSE) {//当前是否开启
            doBlackboardStatus(STATUS_CLOSE);
            doClose(() -> TeaBoardViewModel.getInstance().close());
        } else {
            doForceClose();
        }
    }

    public int getStatus() {
        return status;
    }

    /**
     * Undoes init's registrations and empties the helpers' listener lists; the status is left
     * unchanged, so init must run again to re-register.
     */
    public void clearAll() {
        MessageHandleForWwzHelper.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        mPageChangeHelper.clearListenerList();
        TeaBoardViewModel.getInstance().clearAll();
        mBlackboardStatusHelper.clearListenerList();
        UpClassStateHelper.removeUpStateChangeListener(mClassStatusListener);
    }

    /**
     * The current foreground activity serves as the launch context; the class state travels under
     * the IS_CLASS_DOING_TAG extra.
     */
    private void startBoardActivity(boolean isClassDoing) {
        BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        Intent intent = new Intent(baseActivity, TeaBlackboardActivity.class);
        intent.putExtra("IS_CLASS_DOING_TAG", isClassDoing);
        baseActivity.startActivity(intent);
    }

    /**
     * Public, so other code can set the status directly. Every call is broadcast, even when the
     * value does not change.
     */
    public void doBlackboardStatus(int status) {
        this.status = status;
        mBlackboardStatusHelper.doBlackboardStatus(status);
    }


    public void addBlackboardStatusListener(OnBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mBlackboardStatusHelper.addBlackboardStatusListener(listener);
    }

    public void removeBlackboardStatusListener(OnBlackboardStatusHelper.OnBlackboardStatusListener listener) {
        mBlackboardStatusHelper.removeBlackboardStatusListener(listener);
    }

    // 通知页面关闭
    public void doClose(Runnable closeRunnable) {
        mPageChangeHelper.doClose(closeRunnable);
    }

    // 强制关闭
    public void doForceClose() {
        mPageChangeHelper.doForceClose();
    }

    public void addPageChangeListener(OnPageChangeHelper.OnPageChangeListener listener) {
        mPageChangeHelper.addPageChangeListener(listener);
    }

    public void removePageChangeListener(OnPageChangeHelper.OnPageChangeListener listener) {
        mPageChangeHelper.removePageChangeListener(listener);
    }
}
