/*
 * Drives the student's audio-answer screen from channel messages. A listener registered with
 * StudentChannelReceiveManager opens, closes and updates a single StudentAudioAnswerLayout. The
 * current answer id filters stop, preview and invite messages, so only those for the open answer
 * reach the layout. View work is posted through ViewHandler.runOnMain. Each open or close also
 * updates an open flag, notifies state listeners and sends a player status message. init must run
 * first.
 */
package com.xh.audioanswer.stu.manager;

import com.xh.audioanswer.comm.bean.RestoreSelfAnswerBean;
import com.xh.audioanswer.stu.StudentAudioAnswerLayout;
import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.audioanswer.tea.bean.AudioAnswerInviteBean;
import com.xh.audioanswer.tea.bean.AudioAnswerPreviewBean;
import com.xh.business_module.arouter.OnAudioAnswerStateListener;
import com.xh.business_module.askanswer.StuPlayerStatusHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ViewHandler;

import frame.utils.FileUtil;

/**
 * 音频管理器
 */
public class StudentAudioAnswerManager {

    private static final String TAG = "StudentAudioAnswerManager";

    private static StudentAudioAnswerManager instance;

    private StudentAudioAnswerLayout mAudioAnswerLayout;

    /**
     * 音频回答的id
     */
    private String mAudioAnswerId;

    /**
     * 音频回答页面是否打开了
     */
    private boolean mAudioAnswerIsOpen;

    private StudentAudioAnswerManager() {

    }

    public static StudentAudioAnswerManager getInstance() {
        if (instance == null) {
            instance = new StudentAudioAnswerManager();
        }
        return instance;
    }

    /**
     * The receive manager is initialised before the listener is attached to it.
     */
    public void init() {
        //设置消息监听
        StudentChannelReceiveManager.getInstance().init();
        StudentChannelReceiveManager.getInstance().setAudioMessageListener(mMessageListener);
    }

    /**
     * The id becomes an empty string, not null. Until another open call sets it, only messages
     * carrying an empty id pass the id checks below. The open flag is left unchanged.
     */
    public void clearAll() {
        StudentChannelReceiveManager.getInstance().clearAll();
        mAudioAnswerLayout = null;
        mAudioAnswerId = "";
    }


    private StudentChannelReceiveManager.IAudioMessageListener mMessageListener = new StudentChannelReceiveManager.IAudioMessageListener() {

        @Override
        protected void openAudioLayout(String audioAnswerId, RestoreSelfAnswerBean restoreSelfAnswerBean, boolean hasAnswerPermission) {
            // This is set on the calling thread before the view work is posted, so id checks in
            // later messages see the new answer at once.
            mAudioAnswerId = audioAnswerId;
            HLog.d(TAG, "openAudioLayout: audioAnswerId=" + audioAnswerId
                    + " 恢复自己的数据=" + restoreSelfAnswerBean + " 是否有答题权限=" + hasAnswerPermission);
            ViewHandler.runOnMain(() -> {
                // Any layout already shown is removed first, so only one exists. The new one is
                // shown on the activity AppManager reports as current, and only then is the state
                // marked open.
                if (mAudioAnswerLayout != null) {
                    mAudioAnswerLayout.removeView();
                }
                mAudioAnswerLayout = new StudentAudioAnswerLayout();
                BaseActivity activity = AppManager.getAppManager().currentActivity();
                mAudioAnswerLayout.startShow(activity, audioAnswerId, restoreSelfAnswerBean, hasAnswerPermission);
                changeAudioAnswerState(true);
            });
        }

        @Override
        protected void closeAudioLayout() {
            ViewHandler.runOnMain(() -> {
                if (mAudioAnswerLayout != null) {
                    mAudioAnswerLayout.removeView();
                    mAudioAnswerLayout = null;
                }
                changeAudioAnswerState(false);
            });
            // The downloaded audio-answer directory is deleted on the calling thread, outside the
            // posted block, and the result is only logged.
            boolean result = FileUtil.deleteDirectoryFile(FilePathUtil.getAudioAnswerRoot());
            HLog.d(TAG, "closeAudioLayout: 关闭音答页面，删除下载的音答文件b=" + result);
        }

        @Override
        protected void onDownloadSuccess(AudioAnswerDownloadBean audioAnswerDownloadBean) {
            LLog.d(TAG, "onDownloadSuccess: ");
            ViewHandler.runOnMain(() -> {
                // There is no answer-id check here: any download result goes to whichever layout
                // is open and is dropped if none is.
                if (mAudioAnswerLayout != null) {
                    mAudioAnswerLayout.downloadAnswerSuccess(audioAnswerDownloadBean);
                }
            });
        }

        @Override
        protected void stopAnswer(String audioAnswerId) {
            HLog.d(TAG, "stopAnswer: audioAnswerId=" + audioAnswerId);
            // Messages for any other answer are ignored. With current id a1, a stop for a2 does
            // nothing, and while no id is set every stop is ignored.
            if (mAudioAnswerId != null && mAudioAnswerId.equals(audioAnswerId)) {
                ViewHandler.runOnMain(() -> {
                    if (mAudioAnswerLayout != null) {
                        mAudioAnswerLayout.stopAnswer();
                    }
                });
            }
        }

        @Override
        protected void previewOrPause(AudioAnswerPreviewBean audioAnswerPreviewBean) {
            HLog.d(TAG, "previewOrPause: mAudioAnswerId=" + mAudioAnswerId
                    + " audioAnswerPreviewBean.getAudioAnswerId()=" + audioAnswerPreviewBean.getAudioAnswerId());
            // Uses the same id filter as stopAnswer, but with the id carried inside the bean.
            if (mAudioAnswerId != null && mAudioAnswerId.equals(audioAnswerPreviewBean.getAudioAnswerId())) {
                ViewHandler.runOnMain(() -> {
                    if (mAudioAnswerLayout != null) {
                        mAudioAnswerLayout.startOrPauseAudio(audioAnswerPreviewBean);
                    }
                });
            }
        }

        @Override
        protected void inviteMeAnswer(AudioAnswerInviteBean audioAnswerInviteBean) {
            HLog.d(TAG, "inviteMeAnswer: mAudioAnswerId=" + mAudioAnswerId
                    + " audioAnswerInviteBean.getAudioAnswerId()=" + audioAnswerInviteBean.getAudioAnswerId());
            // Only an invitation for the answer currently open reaches the layout.
            if (mAudioAnswerId != null && mAudioAnswerId.equals(audioAnswerInviteBean.getAudioAnswerId())) {
                ViewHandler.runOnMain(() -> {
                    if (mAudioAnswerLayout != null) {
                        mAudioAnswerLayout.inviteMeAnswer(audioAnswerInviteBean);
                    }
                });
            }
        }
    };

    /**
     * Reflects the last changeAudioAnswerState call. That call runs inside the posted blocks, so
     * the flag changes only together with the view work.
     */
    public boolean isOpenAudioAnswer() {
        return mAudioAnswerIsOpen;
    }

    private StudentAudioAnswerStateHelper mAudioAnswerStateHelper = new StudentAudioAnswerStateHelper();

    /**
     * 改变音答状态
     * @param audioAnswerIsOpen 是否打开
     */
    private void changeAudioAnswerState(boolean audioAnswerIsOpen) {
        mAudioAnswerIsOpen = audioAnswerIsOpen;
        if (mAudioAnswerStateHelper != null) {
            mAudioAnswerStateHelper.changeAudioAnswerState(audioAnswerIsOpen);
        }
        StuPlayerStatusHelper.sendMsg(!audioAnswerIsOpen);
    }

    /**
     * Registration and removal go straight to the helper, which skips null and duplicate
     * listeners.
     */
    public void addAudioAnswerStateListener(OnAudioAnswerStateListener listener) {
        if (mAudioAnswerStateHelper != null) {
            mAudioAnswerStateHelper.addAudioAnswerListener(listener);
        }
    }

    public void removeAudioAnswerStateListener(OnAudioAnswerStateListener listener) {
        if (mAudioAnswerStateHelper != null) {
            mAudioAnswerStateHelper.removeAudioAnswerListener(listener);
        }
    }
}
