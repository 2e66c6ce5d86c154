/*
 * Shows and drives the student's audio-answer overlay: recording an answer, restoring an earlier
 * one, and previewing classmates' audio that is pushed into the class. startShow inflates the
 * overlay and must run before any other call, because the other methods use its views without null
 * checks; removeView tears it down and resets the session. Recording flows from the press
 * callbacks through onFinished to an upload and a channel message. Preview requests flow from
 * startOrPauseAudio through checkHasDownloaded or the download service to
 * doSomethingAfterDownload, which feeds the single shared MediaPlayerManager. The recording flags
 * decide whether that preview player is muted.
 */
package com.xh.audioanswer.stu;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.audioanswer.comm.bean.RestoreSelfAnswerBean;
import com.xh.audioanswer.stu.bean.channel.AskPlayBean;
import com.xh.audioanswer.stu.bean.channel.AudioAnswerRecordStateBean;
import com.xh.audioanswer.stu.bean.channel.SubmitAudioAnswerBean;
import com.xh.audioanswer.stu.manager.AudioAnswerReqManager;
import com.xh.audioanswer.stu.manager.StudentChannelSendManager;
import com.xh.audioanswer.stu.weiget.SelfAnswerPlayGroup;
import com.xh.audioanswer.stu.weiget.StudentPreviewProgressGroup;
import com.xh.audioanswer.stu.weiget.WaveView;
import com.xh.audioanswer.tea.bean.AudioAnswerDownloadBean;
import com.xh.audioanswer.tea.bean.AudioAnswerInviteBean;
import com.xh.audioanswer.tea.bean.AudioAnswerPreviewBean;
import com.xh.audioanswer.tea.manager.DownloadAudioAnswerService;
import com.xh.audioanswer_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.livechat.util.VolumeChangeManager;
import com.xh.business_module.record.AudioRecordRelative;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.DateUtils;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.tea.manager.MediaPlayerManager;

import frame.utils.FileUtil;
import frame.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Notes: 学生端音答的layout，负责音答中的视图展示
 */
public class StudentAudioAnswerLayout implements AudioRecordRelative.AudioFinishRecorderListener,
        MediaPlayerManager.PreviewObserver, SelfAnswerPlayGroup.ISelfAnswerPlayObserver {
    private static final String TAG = "StudentAudioAnswerLayout";
    /*
     * 所有布局控件相关参数*/
    private View mRootView;
    private StudentPreviewProgressGroup mProgressGroup;
    private TextView mTvInviteInfo;
    private ImageView mIvAudio;
    private AudioRecordRelative mRelativeAudio;
    private WaveView mWaveView;
    private SelfAnswerPlayGroup mSelfAudioPlayGroup;
    private VolumeChangeManager mVolumeChangeManager;
    private MediaPlayerManager mMediaPlayerManager;
    /* 音答相关参数*/
    private RestoreSelfAnswerBean mRestoreSelfAnswerBean;//恢复自己的录音信息的数据对象，如果没有作答数据则为null
    /**
     * The classmate's audio currently shown in the progress bar, compared by student id and record
     * index (or url when pausing) to tell a new preview from a repeated one; cleared when playback
     * completes.
     */
    private AudioAnswerPreviewBean mCurrentPreviewAudio;
    private SparseArray<String> mMyAudioAnswerPathList = new SparseArray<>();//自己的作答音频的本地路径数组
    private List<AudioAnswerDownloadBean> mDownloadAnswerList;//同屏学生音频集合
    private String mAudioAnswerId;//唯一标识符
    private String mCreateTime;
    private boolean mIsInvite;//是否是邀请作答
    private boolean mHasAnswerPermission;//是否有作答权限
    /**
     * Index of the student's current recording, starting at 0 or the restored value and
     * incremented on each re-record; it keys mMyAudioAnswerPathList and is sent with ask-play and
     * submit messages.
     */
    private int mRecordIndex;
    private boolean mIsRecording;
    /**
     * True while the student plays back their own answer; together with mIsRecording it decides
     * whether classmates' preview is muted.
     */
    private boolean mIsPreviewingSelf;
    private boolean mIsStoppedAnswer;
    /**
     * System volume saved at pressDown so that pressRelease can restore it after recording at
     * volume 0.
     */
    private int mCurrentVolume;

    /**
     * The session fields are stored before the null check, so a null activity still sets the id
     * and permission but creates no views.
     */
    public void startShow(BaseActivity activity, String audioAnswerId,
                          RestoreSelfAnswerBean restoreBean,
                          boolean hasAnswerPermission) {
        mAudioAnswerId = audioAnswerId;
        mRestoreSelfAnswerBean = restoreBean;
        mHasAnswerPermission = hasAnswerPermission;
        HLog.d("BtnLayout", "show: activity = " + activity + " mAudioAnswerId=" + mAudioAnswerId
                + " hasAnswerPermission=" + hasAnswerPermission + " mRestoreSelfAnswerBean=" + mRestoreSelfAnswerBean);
        if (activity == null) {
            return;
        }
        mRootView = LayoutInflater.from(activity).inflate(R.layout.layout_student_audio_answer_dialog_fragment, null);
        final ViewGroup viewGroup = (ViewGroup) activity.getContentView();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(lp);
        ViewUtil.addView(viewGroup, mRootView, ViewUtil.ViewLevel.MEDIUM);
        viewGroup.requestLayout();
        HLog.d(TAG,  "addView: 添加音答");
        // findView may start a restore download, so it runs only after mRootView is attached.
        findView(activity);
        // Session-wide name passed to every download request made by this overlay.
        mCreateTime = DateUtils.randomFileName4();
    }

    private void findView(BaseActivity activity) {
        mProgressGroup = (StudentPreviewProgressGroup) mRootView.findViewById(R.id.progress_bar_student_audio_answer);
        mTvInviteInfo = (TextView) mRootView.findViewById(R.id.tv_invite_student_audio_answer);
        mRelativeAudio = (AudioRecordRelative) mRootView.findViewById(R.id.audio_relative_audio_student_audio_answer);
        mIvAudio = (ImageView) mRootView.findViewById(R.id.iv_relative_audio_student_audio_answer);
        mWaveView = (WaveView) mRootView.findViewById(R.id.wave_view_audio_student_audio_answer);
        mSelfAudioPlayGroup = (SelfAnswerPlayGroup) mRootView.findViewById(R.id.play_group_student_audio_answer);

        // This object receives the press and finish callbacks of the record button and the
        // ask-play, re-record, play-state and submit callbacks of the playback group.
        mRelativeAudio.setAudioFinishRecorderListener(this);
        mSelfAudioPlayGroup.setAudioAnswerId(mAudioAnswerId);
        mSelfAudioPlayGroup.setSelfAnswerPlayObserver(this);
        // Caps the length of a single recording at 60.
        mRelativeAudio.setMaxRecordTime(60);

        mIvAudio.setImageDrawable(OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_answer_student_audio_press));
        // A super student skips both the restore and the no-permission message, so the record
        // button keeps whatever visibility the layout gives it.
        if (!SuperRoleConfig.isSuperStu()) {
            if (mHasAnswerPermission) {
                restoreSelfAnswer(activity);
            } else {//无权限直接显示：暂时不允许回答语音内容
                mSelfAudioPlayGroup.setAnswerViewsVisibility(View.GONE, View.GONE,
                        View.GONE, View.VISIBLE, Utils.getString(R.string.voice_response_is_temporarily_unavailable));
                mSelfAudioPlayGroup.showAnimator();
            }
        }
        // Created last, but pressDown relies on it to read and mute the system volume.
        mVolumeChangeManager = new VolumeChangeManager(activity, false);
    }

    /**
     * Chooses one of three states: the teacher had stopped answering (message only), no answer yet
     * (record button plus invite UI), or an earlier answer whose audio must be downloaded before
     * it can be shown. A null restore bean only reveals the record button.
     */
    private void restoreSelfAnswer(BaseActivity activity) {
        if (mRestoreSelfAnswerBean != null) {
            String audioUrl = mRestoreSelfAnswerBean.getAudioUrl();
            mRecordIndex = mRestoreSelfAnswerBean.getRecordIndex();
            mIsStoppedAnswer = mRestoreSelfAnswerBean.isStopped();
            mIsInvite = mRestoreSelfAnswerBean.isInvite();
            if (mIsStoppedAnswer) {
                mSelfAudioPlayGroup.setAnswerViewsVisibility(View.GONE, View.GONE,
                        View.GONE, View.VISIBLE, Utils.getString(R.string.answer_stopped));
                mSelfAudioPlayGroup.showAnimator();
            } else {
                if (TextUtils.isEmpty(audioUrl)) {//未作答
                    mRelativeAudio.setVisibility(View.VISIBLE);
                    showOrHideInviteUi();
                    mSelfAudioPlayGroup.setAnswerViewsVisibility(View.GONE, View.GONE, View.GONE, View.GONE, "");
                } else {//作答了，但需要下载
                    mSelfAudioPlayGroup.setAnswerViewsVisibility(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, "");
                    // The true flag marks this download as a restore, so doSomethingAfterDownload
                    // later treats it as the student's own answer instead of a classmate preview.
                    DownloadAudioAnswerService.startDownloadAction(activity, mCreateTime, mRestoreSelfAnswerBean.getStuId(),
                            mRestoreSelfAnswerBean.getStuName(), mRestoreSelfAnswerBean.getRecordIndex(),
                            mRestoreSelfAnswerBean.getAudioUrl(), mRestoreSelfAnswerBean.getAudioTime(), true);
                }
            }
        } else {//未作答
            mRelativeAudio.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void pressDown() {
        //先记录当前的音量，然后在录制期间设置为0
        mCurrentVolume = mVolumeChangeManager.getCurrentVolume(false);
        mVolumeChangeManager.setVolumeValue(0);
        HLog.d(TAG, "pressDown: ");
        mIsRecording = true;
        // The invite wave is hidden while recording; pressRelease restarts it only if the
        // invitation still holds.
        mWaveView.stop();
        mWaveView.setVisibility(View.INVISIBLE);
        mIvAudio.setSelected(true);
        // Classmates' preview is muted while the microphone is live.
        setPreviewVolume(true);
        // Classmates and the teacher are told that recording has started; pressRelease or
        // onFinished later sends the matching false state.
        StudentChannelSendManager.getInstance().sendRecordStateMsg(new AudioAnswerRecordStateBean(mAudioAnswerId,
                StudentClassRoomConfig.getInstance().getStudentId(), true));
        // Recording has already begun; the server is asked afterwards whether answering is still
        // open.
        AudioAnswerReqManager.getInstance().startAudioAnswer(mAudioAnswerId, new AudioAnswerReqManager.IRequestResultObserver() {
            @Override
            public void onSuccess(Object response) {
                boolean enabled = true;
                if (response instanceof Boolean) {
                    enabled = (boolean) response;
                    if (!enabled) {
                        ToastUtils.showShort("老师已经停止作答！");
                        // When the server reports that answering is disabled, the recording is
                        // cancelled and the press is ended here. This restores the volume and sends
                        // the record state false before the stopped UI is shown.
                        mIsStoppedAnswer = true;
                        mRelativeAudio.handCancelRecord();
                        pressRelease();
                        mRelativeAudio.setVisibility(View.GONE);
                        mSelfAudioPlayGroup.setAnswerViewsVisibility(View.GONE, View.GONE,
                                View.GONE, View.VISIBLE, Utils.getString(R.string.answer_stopped));
                        mSelfAudioPlayGroup.showAnimator();
                    }
                } else {
                    // A non-Boolean response or a failed request only shows a toast; the recording
                    // carries on as if answering were enabled.
                    ToastUtils.showShort("获取音答enable数据异常");
                }
            }

            @Override
            public void onFailed(int code, String errMsg) {
                ToastUtils.showShort("获取音答enable失败");
            }
        });
    }

    @Override
    public void pressRelease() {
        //恢复之前的声音
        mVolumeChangeManager.setVolumeValue(mCurrentVolume);
        HLog.d(TAG, "pressRelease: ");
        mIsRecording = false;
        // Once answering is stopped, the invite text and record button are removed even though the
        // recording may still finish.
        if (mIsStoppedAnswer) {//已经停止作答时
            mTvInviteInfo.setVisibility(View.GONE);
            mRelativeAudio.setVisibility(View.GONE);
        } else {
            if (mIsInvite) {
                mWaveView.setVisibility(View.VISIBLE);
                mWaveView.start();
            }
        }
        // Unmutes classmates' preview, unless onPlayStateChange later mutes it again for the
        // student's own playback.
        setPreviewVolume(false);
        mIvAudio.setSelected(false);
        StudentChannelSendManager.getInstance().sendRecordStateMsg(new AudioAnswerRecordStateBean(mAudioAnswerId,
                StudentClassRoomConfig.getInstance().getStudentId(), false));
    }

    @Override
    public void onFinished(int audioTime, String filePath) {
        HLog.d(TAG, "onFinished: seconds=" + audioTime + " filePath=" + filePath + " size=" + FileUtil.getFileSize(filePath));
        // Recordings of 1 second or less are rejected with a toast; nothing is stored, and the
        // button and UI stay as they were so the student can record again.
        if (audioTime <= 1) {
            ToastUtils.showShort(Utils.getString(R.string.time_is_short));
            return;
        }
        // The file is stored under the current index, so a re-record after onStartReAudio gets its
        // own entry and the older path stays in the array.
        mMyAudioAnswerPathList.put(mRecordIndex, filePath);
        mIsRecording = false;
        mSelfAudioPlayGroup.setAudioInfo(filePath, audioTime);
        //此时已作答，重设邀请状态
        mIsInvite = false;
        showOrHideInviteUi();
        mRelativeAudio.setVisibility(View.GONE);
        // If the teacher stopped answering during the recording, the stopped message replaces the
        // playback views, but the audio is still uploaded with the stopped flag below.
        if (mIsStoppedAnswer) {//已经停止作答时
            mSelfAudioPlayGroup.setAnswerViewsVisibility(View.GONE, View.GONE,
                    View.GONE, View.VISIBLE, Utils.getString(R.string.answer_stopped));
        } else {
            mSelfAudioPlayGroup.setAnswerViewsVisibility(View.VISIBLE, View.GONE,
                    View.INVISIBLE, View.GONE, "");
        }
        mSelfAudioPlayGroup.showAnimator();
        setPreviewVolume(false);
        mIvAudio.setSelected(false);
        StudentChannelSendManager.getInstance().sendRecordStateMsg(new AudioAnswerRecordStateBean(mAudioAnswerId,
                StudentClassRoomConfig.getInstance().getStudentId(), false));
        mSelfAudioPlayGroup.startUploadAudio(mIsStoppedAnswer);
    }

    /**
     * 名称: doSomethingAfterDownload
     * 功能: 下载完成后的操作
     * @param bean : 下载音频结果对象
     */
    private void doSomethingAfterDownload(AudioAnswerDownloadBean bean) {
        String audioFilePath = bean.getAudioPath();
        if (bean.isRestore()) {//是恢复自己的录音
            mMyAudioAnswerPathList.put(mRecordIndex, audioFilePath);
            mSelfAudioPlayGroup.setAudioInfo(audioFilePath, bean.getAudioTime());
            // Uses the restore bean's hand flag before the bean is cleared on the next line; a
            // second restore result therefore gets false.
            mSelfAudioPlayGroup.setHand(mRestoreSelfAnswerBean != null && mRestoreSelfAnswerBean.isHand());
            mSelfAudioPlayGroup.showAnimator();
            // Clearing the bean means the restore data is applied once.
            mRestoreSelfAnswerBean = null;
        } else {//同屏学生的作答
            // Downloads that finish after the student has moved on to another classmate, or after
            // playback completed, are ignored, so a late file never replaces the current preview.
            if (mCurrentPreviewAudio == null || bean.getStuId() != mCurrentPreviewAudio.getStuId()) {
                return;
            }
            mProgressGroup.setAudioTime(bean.getStuName(), bean.getAudioTime());
            int progress = mCurrentPreviewAudio.getProgress();
            mProgressGroup.setPlayProgress(progress);
            mProgressGroup.showAnimator();
            initMediaPlayer(audioFilePath);
            // A paused request still loads the file and shows the progress position, but playback
            // starts only when the request asked to play.
            if (mCurrentPreviewAudio.isPreview()) {
                mMediaPlayerManager.startPlayer(progress);
            }
            // The player may be new here, so the mute state is applied again; for example, while
            // recording, mIsRecording is true and the new player starts muted.
            setPreviewVolume(mIsRecording || mIsPreviewingSelf);
            HLog.d(TAG, "doSomethingAfterDownload: mIsRecording=" + mIsRecording + " mIsPreviewingSelf=" + mIsPreviewingSelf);
        }
    }

    /**
     * Looks for a local copy before any download: first the student's own file for that index,
     * then a stored classmate download matching both student id and record index. Until a
     * classmate download has been stored, mDownloadAnswerList is null and the method returns null
     * for every request, including the student's own audio.
     */
    private AudioAnswerDownloadBean checkHasDownloaded(AudioAnswerPreviewBean audioView) {
        if (mDownloadAnswerList == null) {
            return null;
        }
        int stuId = audioView.getStuId();
        int recordIndex = audioView.getRecordIndex();
        if (StudentClassRoomConfig.getInstance().getStudentId() == stuId) {//自己
            String audioFilePath = mMyAudioAnswerPathList.get(recordIndex);
            if (FileUtil.isFileExist(audioFilePath)) {
                return new AudioAnswerDownloadBean(stuId, audioView.getStuName(), recordIndex,
                        audioView.getAudioUrl(), audioFilePath, audioView.getAudioTime(), 0L, false);
            }
        }
        for (AudioAnswerDownloadBean downloadBean : mDownloadAnswerList) {
            if (downloadBean.getStuId() == stuId && downloadBean.getRecordIndex() == recordIndex) {
                // The stored bean is flagged as not a restore so that doSomethingAfterDownload
                // sends it down the preview branch.
                downloadBean.setRestore(false);
                return downloadBean;
            }
        }
        return null;
    }

    /**
     * 名称: startOrPauseAudio
     * 功能: 开始或暂停接口
     * @param audioView : 一次播放对象
     */
    public void startOrPauseAudio(AudioAnswerPreviewBean audioView) {
        // The mute state is applied before any switch so that a player already running follows the
        // current recording and self-preview state.
        setPreviewVolume(mIsRecording || mIsPreviewingSelf);
        HLog.d(TAG, "startOrPauseAudio: mIsRecording=" + mIsRecording + " mIsPreviewingSelf=" + mIsPreviewingSelf);
        boolean isPreview = audioView.isPreview();
        int stuId = audioView.getStuId();
        String stuName = audioView.getStuName();
        int recordIndex = audioView.getRecordIndex();
        String audioUrl = audioView.getAudioUrl();
        int audioTime = audioView.getAudioTime();
        int currentPlayProgress = audioView.getProgress();
        HLog.d(TAG, "startOrPauseAudio: " + (isPreview ? "开始播放" : "暂停播放") + stuId + stuName + "的音频，"
                + "recordIndex=" + recordIndex + "，当前进度=" + currentPlayProgress);
        if (isPreview) {//播放时
            if (mCurrentPreviewAudio == null || mCurrentPreviewAudio.getStuId() != stuId
                    || mCurrentPreviewAudio.getRecordIndex() != recordIndex) {//对象不一致
                mCurrentPreviewAudio = audioView;
                mProgressGroup.setPlayProgress(currentPlayProgress);
                if (mMediaPlayerManager != null) {
                    // The previous classmate's audio is paused before the new one is fetched, so
                    // two files never play together.
                    mMediaPlayerManager.pausePlayer();
                }
                AudioAnswerDownloadBean bean = checkHasDownloaded(mCurrentPreviewAudio);
                if (bean == null) {//未下载
                    DownloadAudioAnswerService.startDownloadAction(AppManager.getAppManager().currentActivity(),
                            mCreateTime, stuId, stuName, recordIndex, audioUrl, audioTime, false);
                } else {//已下载
                    doSomethingAfterDownload(bean);
                }
            } else {//同一个对象
                mCurrentPreviewAudio = audioView;
                if (mMediaPlayerManager != null) {
                    mMediaPlayerManager.pausePlayer();
                    mProgressGroup.setPlayProgress(currentPlayProgress);
                    // Same audio with a player ready: it is paused, then restarted from the
                    // progress carried in the request, e.g. progress 12000 seeks there even if the
                    // player had moved on.
                    mMediaPlayerManager.startPlayer(currentPlayProgress);
                } else {//播放器尚未初始化
                    // The player is not created until a first download has been handled, so the
                    // same audio still has to be looked up or fetched.
                    AudioAnswerDownloadBean bean = checkHasDownloaded(mCurrentPreviewAudio);
                    if (bean == null) {//未下载
                        DownloadAudioAnswerService.startDownloadAction(AppManager.getAppManager().currentActivity(),
                                mCreateTime, stuId, stuName, recordIndex, audioUrl, audioTime, false);
                    } else {//已下载
                        doSomethingAfterDownload(bean);
                    }
                }
            }
        } else {//暂停播放时
            HLog.d(TAG, "startOrPauseAudio: 暂停播放" + stuId + "的音频，当前进度" + currentPlayProgress);
            if (mMediaPlayerManager != null) {
                mMediaPlayerManager.pausePlayer();
            }
            // The bar shows the paused position even before any file is loaded.
            mProgressGroup.setPlayProgress(currentPlayProgress);
            if (mCurrentPreviewAudio == null || mCurrentPreviewAudio.getStuId() != stuId
                    || !TextUtils.equals(mCurrentPreviewAudio.getAudioUrl(), audioUrl)) {//对象不一致
                mCurrentPreviewAudio = audioView;
                // Pausing a different audio still loads it, so the bar and player are ready at the
                // paused position without starting playback.
                AudioAnswerDownloadBean bean = checkHasDownloaded(mCurrentPreviewAudio);
                if (bean == null) {//未下载
                    DownloadAudioAnswerService.startDownloadAction(AppManager.getAppManager().currentActivity(),
                            mCreateTime, stuId, stuName, recordIndex, audioUrl, audioTime, false);
                } else {//已下载
                    doSomethingAfterDownload(bean);
                }
            } else {//是同一个对象
                mCurrentPreviewAudio = audioView;
                if (mMediaPlayerManager != null) {
                    mMediaPlayerManager.pausePlayer();
                }
            }
        }
    }

    /**
     * Mutes or unmutes the classmate preview player and shows the same state on the progress bar;
     * the bar is updated even when no player exists yet.
     */
    private void setPreviewVolume(boolean mute) {
        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.setVolume(mute);
        }
        mProgressGroup.setPreviewState(mute);
    }

    /**
     * One player is reused for every classmate preview: the first call creates it with this object
     * as observer, later calls swap the path, and each call initialises the player again.
     */
    private void initMediaPlayer(final String filePath) {
        HLog.d(TAG, "setAudioInfo: fileUrl=" + filePath);
        if (mMediaPlayerManager == null) {
            mMediaPlayerManager = new MediaPlayerManager(filePath, this);
        } else {
            mMediaPlayerManager.setAudioPath(filePath);
        }
        mMediaPlayerManager.initPlayer();
    }

    /**
     * 播放进度发生改变
     *
     * @param fileUrl  正在播放的音频地址
     * @param progress 当前播放进度
     * @param ratio    当前播放进度占总时长的比例
     */
    @Override
    public void onPreviewDataChanged(String fileUrl, int progress, float ratio) {
        mProgressGroup.setPlayProgress(progress);
    }

    /**
     * 播放完毕，隐藏音频进度条
     *
     * @param fileUrl 播放完毕的音频地址
     */
    @Override
    public void onPreviewComplete(String fileUrl) {
        // Clearing the current preview makes the next play request for the same audio count as a
        // new one, so it is looked up again instead of resumed.
        mCurrentPreviewAudio = null;
        mProgressGroup.hideAnimator();
    }

    /**
     * Playback errors change neither the progress bar nor the current preview.
     */
    @Override
    public void onStopByError(String errorMsg) {
    }

    @Override
    public void onAskPlay() {
        // Asks over the channel for the student's own answer at the current record index to be
        // played.
        StudentChannelSendManager.getInstance().sendAskPlayMsg(new AskPlayBean(mAudioAnswerId,
                mRecordIndex, StudentClassRoomConfig.getInstance().getStudentId()));
    }

    /**
     * 开始重录：录制序号加一，重新显示录音按钮并取消邀请状态
     */
    @Override
    public void onStartReAudio() {
        // Moving to the next index keeps the previous recording's path; e.g. from 0 the log
        // reports re-record 1, which is the second recording.
        mRecordIndex++;
        HLog.d(TAG, "onStartReAudio: 开始了第" + mRecordIndex + "次重录，相当于是第" + (mRecordIndex + 1) + "次录制");
        mRelativeAudio.setVisibility(View.VISIBLE);
        mIsInvite = false;
        showOrHideInviteUi();
    }

    /**
     * 自己的作答音频播放状态改变时，更新预览音量
     */
    @Override
    public void onPlayStateChange(boolean isPreview) {
        mIsPreviewingSelf = isPreview;
        // Muted if either the microphone is live or the student's own answer is playing; e.g.
        // recording false and own playback true still mutes classmates.
        setPreviewVolume(mIsRecording || isPreview);
        HLog.d(TAG, "onPlayStateChange: mIsRecording=" + mIsRecording + " mIsPreviewingSelf=" + mIsPreviewingSelf);
    }

    /**
     * 提交作答数据后，发送作答消息以便记录自己的作答数据
     *
     * @param fileUrl 作答的音频URL
     * @param seconds 音频时长
     */
    @Override
    public void onSubmitAnswerSuccess(String fileUrl, int seconds) {
        // The message carries the record index current when the upload succeeds, along with the
        // uploaded url and its length.
        StudentChannelSendManager.getInstance().sendAudioAnswerMsg(new SubmitAudioAnswerBean(mAudioAnswerId,
                mRecordIndex, StudentClassRoomConfig.getInstance().getStudentId(), fileUrl, seconds));
    }

    /**
     * 移除音答界面，并释放音频播放预览类mMediaPlayerManager及相关变量
     */
    public void removeView() {
        if (mMediaPlayerManager != null) {//媒体播放类可能尚未初始化
            mMediaPlayerManager.stopPlay();
        }
        // Set to null so that the next preview after a new startShow builds a fresh player.
        mMediaPlayerManager = null;
        if (mSelfAudioPlayGroup != null) {
            mSelfAudioPlayGroup.releaseMediaPlayerManager();
        }
        if (mRelativeAudio != null) {
            // Cancels any recording still in progress so that no finish callback arrives after the
            // views are gone.
            mRelativeAudio.handCancelRecord();
        }
        if (mRootView != null) {
            HLog.d(TAG, "removeView: 移除音答");
            ViewUtil.removeFromParent(mRootView);
            mRootView = null;
        }
        // The per-session state is reset so that the next startShow starts clean. mCurrentVolume
        // is not reset here.
        mRecordIndex = 0;
        mAudioAnswerId = "";
        mCreateTime = "";
        mIsInvite = false;
        mHasAnswerPermission = false;
        mCurrentPreviewAudio = null;
        mMyAudioAnswerPathList.clear();
        mRestoreSelfAnswerBean = null;
        mIsRecording = false;
        mIsPreviewingSelf = false;
        mIsStoppedAnswer = false;
        if (mDownloadAnswerList != null) {
            mDownloadAnswerList.clear();
        }
        mDownloadAnswerList = null;
    }

    /**
     * Only invitations for the current record index count; e.g. an invitation for index 1 arrives
     * while the student is at index 2 and is ignored.
     */
    public void inviteMeAnswer(AudioAnswerInviteBean audioAnswerInviteBean) {
        if (audioAnswerInviteBean.getRecordIndex() == mRecordIndex) {
            mIsInvite = audioAnswerInviteBean.isInvite();
            ToastUtils.showShort(mIsInvite ? "老师邀请你回答" : "老师取消邀请你回答");
            // When an answer file for this index exists or a recording is running, only the invite
            // text changes and the wave is left alone, because the wave is either hidden during
            // recording or not needed once the student has answered.
            if (FileUtil.isFileExist(mMyAudioAnswerPathList.get(mRecordIndex)) || mIsRecording) {
                mTvInviteInfo.setVisibility(mIsInvite ? View.VISIBLE : View.INVISIBLE);
            } else {
                showOrHideInviteUi();
            }
        }
    }

    /**
     * The invite text uses INVISIBLE rather than GONE, so its space in the layout is kept when it
     * is hidden.
     */
    private void showOrHideInviteUi() {
        mTvInviteInfo.setVisibility(mIsInvite ? View.VISIBLE : View.INVISIBLE);
        if (mIsInvite) {
            mWaveView.setVisibility(View.VISIBLE);
            mWaveView.start();
        } else {
            mWaveView.stop();
            mWaveView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 名称: stopAnswer
     * 功能: 老师停止学生作答
     */
    public void stopAnswer() {
        ToastUtils.showShort("老师已经停止作答！");
        mIsStoppedAnswer = true;
        if (!mIsRecording) {
            mRelativeAudio.setVisibility(View.GONE);
            mSelfAudioPlayGroup.setAnswerViewsVisibility(View.GONE, View.GONE,
                    View.GONE, View.VISIBLE, Utils.getString(R.string.answer_stopped));
            mSelfAudioPlayGroup.showAnimator();
            // The wave is only running while invited, so it is stopped only then.
            if (mIsInvite) {
                mWaveView.stop();
                mWaveView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 名称: downloadAnswerSuccess
     * 功能: 下载完成，如果是同屏其他学生的存储到集合中，把自己的保存到路径数组中
     * @param audioAnswerDownloadBean : 下载音频结果对象
     */
    public void downloadAnswerSuccess(AudioAnswerDownloadBean audioAnswerDownloadBean) {
        HLog.d(TAG, "下载完成学生音答文件");
        int stuId = audioAnswerDownloadBean.getStuId();
        int recordIndex = audioAnswerDownloadBean.getRecordIndex();
        if (stuId == StudentClassRoomConfig.getInstance().getStudentId()) {//自己
            mMyAudioAnswerPathList.put(recordIndex, audioAnswerDownloadBean.getAudioPath());
        } else {//同屏学生
            // A new list is created holding its first item, so the list is never empty while
            // non-null and the loop below always runs at least once.
            if (mDownloadAnswerList == null) {
                mDownloadAnswerList = new ArrayList<>();
                mDownloadAnswerList.add(audioAnswerDownloadBean);
            } else {
                int size = mDownloadAnswerList.size();
                // Each entry is checked for the same student id: a match stops the loop without
                // adding, and reaching the last index without a match appends the bean. A student
                // already in the list therefore keeps the first stored download, even for a
                // different record index.
                for (int i = 0; i < size; i++) {
                    if (mDownloadAnswerList.get(i).getStuId() == stuId) {
                        break;
                    }
                    if (i == size - 1) {
                        mDownloadAnswerList.add(audioAnswerDownloadBean);
                    }
                }
            }
        }
        doSomethingAfterDownload(audioAnswerDownloadBean);
    }
}
