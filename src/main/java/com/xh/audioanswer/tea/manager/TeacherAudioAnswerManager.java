/*
 * Runs the teacher side of an audio-answer session. It asks AudioAnswerReqManager to open or close
 * a session, and it builds, shows, hides or removes an AudioAnswerLayout for the session id that
 * comes back. It also tells every registered OnAudioAnswerListener about button visibility and the
 * close, show or hide status. init must run first. It subscribes to sync status, which toggles the
 * button and tears the layout down when sync stops, and it routes student-channel events to the
 * current layout. Recording, answer and play-request events whose id differs from mAudioAnswerId
 * are dropped. While the layout is visible, a back-key interpolator on the current activity turns
 * back presses into a hide instead of a close.
 */
package com.xh.audioanswer.tea.manager;

import android.text.TextUtils;

import com.xh.audioanswer.stu.bean.channel.AskPlayBean;
import com.xh.audioanswer.stu.bean.channel.AudioAnswerRecordStateBean;
import com.xh.audioanswer.stu.bean.channel.SubmitAudioAnswerBean;
import com.xh.audioanswer.tea.AudioAnswerLayout;
import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.business_module.arouter.OnAudioAnswerListener;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.listener.Interpolator;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewHandler;
import com.xh.communits.OnSyncStatusHelper;

import frame.utils.FileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 开启或者关闭音答
 */
public class TeacherAudioAnswerManager implements AudioAnswerLayout.OnHideListener {
    private static final String TAG = "TeacherAudioAnswerManager";
    /**
     * Shared instance, created on the first getInstance call and kept for the life of the process.
     */
    private static TeacherAudioAnswerManager instance;
    /**
     * Receives button-visibility and status callbacks. addAudioAnswerListener keeps out
     * duplicates, and clearAll empties the list.
     */
    private List<OnAudioAnswerListener> audioAnswerListenerList = new ArrayList<>();
    /**
     * Current session view. It is null before the first successful open and after
     * closeAudioLayout, and replaced on each new open. hideAudioLayout keeps it so that
     * requestToShow can restore the same view.
     */
    private AudioAnswerLayout mAudioAnswerLayout;
    /**
     * Set true by showAudioLayout and false by hide or close. The back interpolator only consumes
     * the key while this is true.
     */
    private boolean isShowing;
    /**
     * Id returned by the open request. It is used to close the session and to filter incoming
     * student events. Closing does not reset it.
     */
    private String mAudioAnswerId;
    /**
     * Status codes passed to OnAudioAnswerListener.onStatusChange. Failed open or close requests
     * fall back to CLOSE or SHOW respectively.
     */
    public static final int AUDIO_STATUS_CLOSE = 1;
    public static final int AUDIO_STATUS_SHOW = 2;
    public static final int AUDIO_STATUS_HIDE = 3;
    /**
     * Last button visibility pushed to listeners. It is true only when sync is on and
     * RoleJudgmentHelper.isLianYunKeApp() returns true.
     */
    private boolean isShowBtn;


    private TeacherAudioAnswerManager() {

    }

    public static TeacherAudioAnswerManager getInstance() {
        if (instance == null) {
            instance = new TeacherAudioAnswerManager();
        }
        return instance;
    }

    /**
     * Order matters here: the receive manager registers its message sources in init before this
     * instance attaches its listener, so events are forwarded from then on.
     */
    public void init() {
        OnSyncStatusHelper.getInstance().addSyncStatusListener(mSyncStatusListener);
        TeacherChannelReceiveManager.getInstance().init();
        TeacherChannelReceiveManager.getInstance().setAudioMessageListener(mMessageListener);
    }

    private void doShowBtn(boolean show) {
        // Example: with isLianYunKeApp() false, isSync(true) still yields false, so listeners are
        // told to hide the button.
        isShowBtn = RoleJudgmentHelper.getInstance().isLianYunKeApp() && show;
        onAudioAnswerBtnStatusChange();
    }

    private void onAudioAnswerBtnStatusChange() {
        for (OnAudioAnswerListener listener : audioAnswerListenerList) {
            listener.isShowBtn(isShowBtn);
        }
    }

    /**
     * 请求开启音答
     */
    public void requestToStart() {
        //开启音答请求
        CommonDialogHelper.getInstance().showProgress();
        // The progress dialog shown above is hidden in both callbacks, so it never stays up once
        // the request answers.
        AudioAnswerReqManager.getInstance().openAudioAnswer(new AudioAnswerReqManager.IRequestResultObserver() {
            @Override
            public void onSuccess(Object data) {
                HLog.d(TAG, "onSuccess: 创建音答成功" + data);
                //关闭弹窗
                CommonDialogHelper.getInstance().hideProgress();
                // If the success payload is not a String, no layout is created and listeners get
                // no status change.
                if (data instanceof String) {
                    //初始化音答弹窗
                    String audioAnswerId = (String) data;
                    initAudioAnswerLayout(audioAnswerId);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                //关闭弹窗
                CommonDialogHelper.getInstance().hideProgress();
                ViewHandler.runOnMain(() -> ToastUtils.showShort("创建音答失败 code=" + code + " msg=" + msg));
                //修改按钮状态
                onAudioAnswerStatusChange(AUDIO_STATUS_CLOSE);
            }
        });
    }

    private void onAudioAnswerStatusChange(int audioStatus) {
        for (OnAudioAnswerListener listener : audioAnswerListenerList) {
            listener.onStatusChange(audioStatus);
        }
    }

    /**
     * Any previous layout is removed first, so only one view is attached at a time.
     */
    private void initAudioAnswerLayout(String audioAnswerId) {
        HLog.d(TAG, "音答开启  静音声网");
        //创建音答 AudioAnswerLayout
        mAudioAnswerId = audioAnswerId;
        if (mAudioAnswerLayout != null) {
            mAudioAnswerLayout.removeView();
        }
        mAudioAnswerLayout = new AudioAnswerLayout(mAudioAnswerId);
        //显示音答弹窗
        showAudioLayout(true);
    }

    /**
     * 请求结束音答
     */
    public void requestToClose() {
        HLog.d(TAG, "音答关闭  恢复声网");
        CommonDialogHelper.getInstance().showProgress();
        AudioAnswerReqManager.getInstance().closeAudioAnswer(mAudioAnswerId, new AudioAnswerReqManager.IRequestResultObserver() {
            @Override
            public void onSuccess(Object data) {
                //关闭弹窗
                CommonDialogHelper.getInstance().hideProgress();
                //结束音答,点击关闭
                //删除所有文件及文件夹:包括学生的问答
                boolean b = FileUtil.deleteDirectoryFile(FilePathUtil.getAudioAnswerRoot());
                // Logs whether deleting the whole audio-answer root directory, students' answers
                // included, succeeded. A failed delete does not stop the close.
                HLog.d(TAG, "requestToClose: 关闭音答页面，删除下载的音答文件b=" + b);
                //发送指令给学生端,结束音答
                TeacherChannelSendManager.getInstance().closeAudioAnswerMsg(mAudioAnswerId);
                //清除请求
                AudioAnswerReqManager.getInstance().clearObserver();
                // Students are sent the end message and pending request observers are cleared
                // before the local view is torn down.
                closeAudioLayout();
            }

            @Override
            public void onFailed(int code, String msg) {
                //关闭弹窗
                CommonDialogHelper.getInstance().hideProgress();
                ViewHandler.runOnMain(() -> ToastUtils.showShort("关闭音答失败 code=" + code + " msg=" + msg));
                //修改按钮状态
                onAudioAnswerStatusChange(AUDIO_STATUS_SHOW);
            }
        });

    }

    /**
     * Full teardown: it reports CLOSE, drops the layout reference and the back-key hook, and
     * broadcasts false on "SHOW_OR_HIDE_SYN_HEAD_BAR", the reverse of showAudioLayout.
     */
    private void closeAudioLayout() {
        //修改按钮状态
        onAudioAnswerStatusChange(AUDIO_STATUS_CLOSE);
        //隐藏弹窗
        isShowing = false;
        //移除弹窗
        if (mAudioAnswerLayout != null) {
            mAudioAnswerLayout.removeView();
            mAudioAnswerLayout = null;
        }
        //移除返回键监听
        AppManager.getAppManager().currentActivity().removeBackInterpolator(mBackInterpolator);
        ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", false);
    }

    /**
     * Unlike closeAudioLayout, this keeps mAudioAnswerLayout and sends no head-bar message, so the
     * session can be shown again.
     */
    private void hideAudioLayout() {
        //修改按钮状态
        onAudioAnswerStatusChange(AUDIO_STATUS_HIDE);
        //隐藏弹窗
        isShowing = false;
        //隐藏弹窗
        if (mAudioAnswerLayout != null) {
            mAudioAnswerLayout.hide();
        }
        //移除返回键监听
        AppManager.getAppManager().currentActivity().removeBackInterpolator(mBackInterpolator);
    }

    /**
     * isCreate picks startShow for a fresh layout or restoreShow for a hidden one. With no layout,
     * nothing happens and no status is sent.
     */
    private void showAudioLayout(boolean isCreate) {
        //显示弹窗
        if (mAudioAnswerLayout != null) {
            BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
            if (isCreate) {
                mAudioAnswerLayout.startShow(baseActivity);
            } else {
                mAudioAnswerLayout.restoreShow(baseActivity);
            }
            // The hide listener is reattached on every show, so back presses and the layout's own
            // hide both end up in hideAudioLayout.
            mAudioAnswerLayout.setOnHideListener(this);
            //修改按钮状态
            onAudioAnswerStatusChange(AUDIO_STATUS_SHOW);
            isShowing = true;
            //添加返回键监听
            baseActivity.addBackInterpolator(mBackInterpolator);
            ContextMessage.sendMsg("SHOW_OR_HIDE_SYN_HEAD_BAR", true);
        }
    }

    /**
     * 再次进入音答
     */
    public void requestToShow() {
        //如果图标变为打开的状态,再次点击展示上次插入的页面
        showAudioLayout(false);
    }

    //返回键拦截
    private Interpolator mBackInterpolator = new Interpolator() {
        @Override
        public boolean interpolator() {
            // Returns true to consume back only while a layout is visible. Otherwise false lets
            // the activity handle it normally.
            if (mAudioAnswerLayout != null && isShowing) {
                //点击返回键-》隐藏
                onHideView();
                return true;
            }
            return false;
        }
    };

    /**
     * 监听同步状态
     */
    private OnSyncStatusHelper.OnSyncStatusListener mSyncStatusListener = new OnSyncStatusHelper.OnSyncStatusListener() {
        // Sync on shows the button. Sync off hides the button and, if a layout exists, tears it
        // down without sending any close request.
        @Override
        public void isSync(boolean isSync) {
            //同步中，打开按钮
            doShowBtn(isSync);
            //不在同步中，关闭音答
            if (!isSync && mAudioAnswerLayout != null) {
                HLog.d(TAG, "isSync: 不在同步中，关闭音答");
                closeAudioLayout();
            }
        }
    };

    /**
     * Undoes the registrations from init but leaves any layout and mAudioAnswerId in place. init
     * must be called again before events flow.
     */
    public void clearAll() {
        OnSyncStatusHelper.getInstance().removeSyncStatusListener(mSyncStatusListener);
        TeacherChannelReceiveManager.getInstance().clearAll();
        //重置按钮
        isShowBtn = false;
        //清除所有监听
        audioAnswerListenerList.clear();
    }

    @Override
    public void onHideView() {
        hideAudioLayout();
    }

    /**
     * Bridges receive-manager events to the current layout. Every handler checks for a null
     * layout, because a session may not be open.
     */
    private TeacherChannelReceiveManager.IAudioMessageListener mMessageListener = new TeacherChannelReceiveManager.IAudioMessageListener() {

        @Override
        protected void onStudentConnect(String studentIds) {
            // Unlike the other handlers, this one is neither filtered by session id nor posted to
            // the main thread.
            if (mAudioAnswerLayout != null) {
                mAudioAnswerLayout.onStudentConnect(studentIds);
            }
        }

        @Override
        protected void onIsRecording(AudioAnswerRecordStateBean recordingBean) {
            // Events for another session id, for example one left from an earlier session, are
            // ignored.
            if (!TextUtils.equals(mAudioAnswerId, recordingBean.getAudioAnswerId())) {
                return;
            }
            // The layout is checked again inside the posted runnable because it may be closed
            // before the runnable runs.
            ViewHandler.runOnMain(() -> {
                if (mAudioAnswerLayout != null) {
                    mAudioAnswerLayout.setStudentRecordState(recordingBean);
                }
            });
        }

        @Override
        protected void onReceiveAudioAnswer(SubmitAudioAnswerBean answerBean) {
            if (!TextUtils.equals(mAudioAnswerId, answerBean.getAudioAnswerId())) {
                return;
            }
            ViewHandler.runOnMain(() -> {
                if (mAudioAnswerLayout != null) {
                    mAudioAnswerLayout.receiveAudioAnswer(answerBean);
                }
            });
        }

        @Override
        protected void onAskPlay(AskPlayBean askPlayBean) {
            if (!TextUtils.equals(mAudioAnswerId, askPlayBean.getAudioAnswerId())) {
                return;
            }
            ViewHandler.runOnMain(() -> {
                if (mAudioAnswerLayout != null) {
                    mAudioAnswerLayout.askPlay(askPlayBean);
                }
            });
        }

        // Download results carry no id check and are handed to whatever layout is current.
        @Override
        protected void onDownloadSuccess(AudioAnswerDownloadBean downloadBean) {
            ViewHandler.runOnMain(() -> {
                if (mAudioAnswerLayout != null) {
                    mAudioAnswerLayout.downloadAnswerSuccess(downloadBean);
                }
            });
        }

        @Override
        public void onStudentOutSync(int outId) {
            ViewHandler.runOnMain(() -> {
                if (mAudioAnswerLayout != null) {
                    mAudioAnswerLayout.onStudentOutSync(outId);
                }
            });
        }
    };

    /**
     * A newly added listener at once receives the current button state, so it does not wait for
     * the next sync change.
     */
    public void addAudioAnswerListener(OnAudioAnswerListener listener) {
        if (audioAnswerListenerList.contains(listener)) {
            return;
        }
        audioAnswerListenerList.add(listener);
        onAudioAnswerBtnStatusChange();
    }

    public void removeAudioAnswerListener(OnAudioAnswerListener listener) {
        audioAnswerListenerList.remove(listener);
    }
}
