/*
 * A student-side panel for a recorded audio answer. From it the student can ask for playback with
 * the hand button, preview the recording on a seek bar, start a new answer, and submit. Submitting
 * has two stages: while no uploaded URL is held, the file at mAudioFilePath is uploaded first, and
 * the returned URL is then sent together with mAudioAnswerId. Once a URL is held, submit skips the
 * upload. Click handling and the MediaPlayerManager PreviewObserver callbacks share the preview
 * state (isPreviewing, currentPreviewTime), and play-state changes are reported to the optional
 * ISelfAnswerPlayObserver. setAudioInfo must run before any preview or re-answer click, because it
 * creates the player manager those paths call.
 */
package com.xh.audioanswer.stu.weiget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.audioanswer.comm.util.AudioUtil;
import com.xh.audioanswer.stu.manager.AudioAnswerReqManager;
import com.xh.audioanswer_module.R;
import com.xh.comm.manager.UploadFileManager;
import com.xh.comm.weiget.CommonSeekBar;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.OneDrawableUnits;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.tea.manager.MediaPlayerManager;

import java.util.List;

public class SelfAnswerPlayGroup extends ConstraintLayout implements View.OnClickListener, MediaPlayerManager.PreviewObserver {
    private static final String TAG = SelfAnswerPlayGroup.class.getSimpleName();
    private ImageView mIvHandPlay;
    private ImageView mIvUploading;
    private TextView mBtnTrySubmit;
    private ConstraintLayout mClPlayAudio;
    private ImageView mIvPlayAudio;
    private CommonSeekBar mProgress;
    private TextView mTvAudio;
    private TextView mTvTimeAudio;
    private TextView mReAudioBtn;
    private FrameLayout mFlUploading;
    private Drawable mDrawableHand;
    private Drawable mDrawableHanded;
    private Drawable mDrawablePlay;
    private Drawable mDrawablePause;
    private ObjectAnimator mObjectAnimator;
    private MediaPlayerManager mMediaPlayerManager;
    /**
     * True from startPreview until a pause, completion, error or re-answer; the play button click
     * uses it to choose between starting and pausing.
     */
    private boolean isPreviewing;
    /**
     * Resume position as returned by getCurrentMediaPlayerProgress. stopPreview stores it;
     * completion, error and re-answer reset it to 0, so the next play starts from the beginning.
     */
    private int currentPreviewTime;
    private String mAudioFilePath;
    /**
     * Recorded length in whole seconds, passed on unchanged through onSubmitAnswerSuccess.
     */
    private int mAudioFileSeconds;
    /**
     * Remote URL returned by the upload. While it is null or empty, a submit click uploads first.
     * Re-answer clears it, so a new recording is always uploaded again.
     */
    private String mAudioFileUrl;
    private String mAudioAnswerId;
    private ConstraintLayout mClStoppedAudio;
    private TextView mTvStopAnswer;
    /**
     * Written only by startUploadAudio. A submit click passes the stored value back in, so a retry
     * keeps the mode of the last upload.
     */
    private boolean isStoppedAnswer; // 是否停答
    /**
     * May be null; every call on it is guarded.
     */
    private ISelfAnswerPlayObserver mSelfAnswerPlayObserver;

    public SelfAnswerPlayGroup(Context context) {
        // Both shorter constructors chain into the three-argument one, so initView runs exactly
        // once whichever constructor inflates the view.
        this(context,null);
    }

    public SelfAnswerPlayGroup(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }

    public SelfAnswerPlayGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with this view as root, so the children attach directly to it and the
        // findViewById lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_audio_answer_student_play_group,this);
        mIvHandPlay = findViewById(R.id.iv_hand_audio_student_play_group);
        mBtnTrySubmit = findViewById(R.id.btn_try_submit_audio_student_play_group);
        mFlUploading = findViewById(R.id.fl_uploading_student_play_group);
        mIvUploading = findViewById(R.id.iv_uploading_student_play_group);
        mClPlayAudio = findViewById(R.id.cl_play_audio_student_play_group);
        mReAudioBtn = findViewById(R.id.btn_re_audio_student_play_group);
        mIvPlayAudio = findViewById(R.id.iv_play_audio_student_play_group);
        mProgress = findViewById(R.id.progress_audio_student_play_group);
        mTvAudio = findViewById(R.id.tv_audio_student_play_group);
        mTvTimeAudio = findViewById(R.id.tv_time_audio_student_play_group);

        // 停答音频相关视图
        mClStoppedAudio = findViewById(R.id.cl_stoped_audio_student_play_group);
        mTvStopAnswer = findViewById(R.id.tv_stoped_audio_student_play_group);

        mIvHandPlay.setOnClickListener(this);
        mIvPlayAudio.setOnClickListener(this);
        mBtnTrySubmit.setOnClickListener(this);
        mReAudioBtn.setOnClickListener(this);

        mReAudioBtn.setEnabled(false); // 初始化"重新回答"按钮不可点击

        // 初始化drawable
        mDrawableHand = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_answer_student_hand);
        mDrawableHanded = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_answer_student_handed);
        mDrawablePlay = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_answer_student_play);
        mDrawablePause = OneDrawableUnits.getInstance().createDrawable(R.drawable.audio_answer_student_pause);
        // This must come after the drawables above are loaded, because setHand reads
        // mDrawableHand.
        setHand(false);
        mIvPlayAudio.setImageDrawable(mDrawablePlay);
        mBtnTrySubmit.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_audio_answer_try_submit_background));
        mReAudioBtn.setBackground(OneDrawableUnits.getInstance().createDrawable(R.drawable.shape_audio_answer_try_submit_background));
    }

    @Override
    public void onClick(View v) {
        // A click that comes too soon after the last one is still tracked but otherwise ignored.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int i = v.getId();
        if (i == R.id.iv_hand_audio_student_play_group) {
            //  申请播放
            if (!mIvHandPlay.isSelected()) {
                setHand(true);
                HLog.d(TAG, "onClick: 已经申请播放");
                ToastUtils.showShort("已申请播放");
                if (mSelfAnswerPlayObserver != null) {
                    mSelfAnswerPlayObserver.onAskPlay();
                }
            }

        } else if (i == R.id.iv_play_audio_student_play_group) {
            if (!isPreviewing) {
                // 播放试听音频
                startPreview();
            } else {
                // 停止播放
                stopPreview();
            }

        } else if (i == R.id.btn_re_audio_student_play_group) {
            // 重新回答
            ToastUtils.showShort("已重新回答");
            // Re-answer returns the panel to a fresh state. It slides the panel down, rewinds
            // position and progress, stops the player, and reports a stopped play state before
            // asking the observer to start a new answer. The player manager must exist here,
            // meaning setAudioInfo was called and releaseMediaPlayerManager was not called since.
            hideAnimator();
            currentPreviewTime = 0;
            // Dropping the URL forces the next submit to upload the new recording rather than
            // resend the old one.
            mAudioFileUrl = null;
            mProgress.setProgress(0);
            mIvPlayAudio.setImageDrawable(mDrawablePlay);
            mMediaPlayerManager.stopPlay();
            isPreviewing = false;
            if (mSelfAnswerPlayObserver != null) {
                mSelfAnswerPlayObserver.onPlayStateChange(false);
                mSelfAnswerPlayObserver.onStartReAudio();
            }
            setHand(false);

        } else if (i == R.id.btn_try_submit_audio_student_play_group) {
            // 检查录音文件是否不存在
            if (TextUtils.isEmpty(mAudioFileUrl)) {
                if (TextUtils.isEmpty(mAudioFilePath)) {
                    HLog.d(TAG, "onClick: 本地音频文件不存在");
                    ToastUtils.showShort("本地音频文件不存在！");
                } else {
                    // 上传音频文件
                    CommonDialogHelper.getInstance().showProgress();
                    startUploadAudio(isStoppedAnswer);
                }
            }else {
                CommonDialogHelper.getInstance().showProgress();
                submitAnswer();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 正在上传动画提示
     *  @param isUploading true，显示
     *                    false， 隐藏
     */
    private void setUploadingAnimation(boolean isUploading){
        // Submit is hidden only when the spinner is shown; when the spinner is hidden, the callers
        // bring submit back through setAnswerViewsVisibility.
        if (isUploading) {
            mBtnTrySubmit.setVisibility(GONE); // 隐藏提交按钮
        }
        mFlUploading.setVisibility(isUploading ? VISIBLE : GONE);
        if (isUploading) {
            // The animator is built once and reused: a linear 0 to 360 degree turn every 1000 ms,
            // repeated forever until cancelled.
            if (mObjectAnimator == null) { // 初始化动画
                mObjectAnimator = ObjectAnimator.ofFloat(mIvUploading, "rotation", 0, 360);
                mObjectAnimator.setDuration(1000);
                mObjectAnimator.setInterpolator(new LinearInterpolator());
                mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            }
            mObjectAnimator.start();
        } else {
            if (mObjectAnimator != null) {
                // Cancel stops the spin at its current angle; the frame holding it is already
                // GONE.
                mObjectAnimator.cancel();
            }
        }
    }

    /**
     * A raised hand shows the selected image and turns clickability off, so the request cannot be
     * repeated; false restores both.
     */
    public void setHand(boolean isSelect){
        if (mIvHandPlay != null) {
            mIvHandPlay.setImageDrawable(isSelect?mDrawableHanded:mDrawableHand);
            mIvHandPlay.setClickable(!isSelect);
        }
    }

    /**
     *  播放试听音频
     */
    private void startPreview(){

        // Playback starts from currentPreviewTime, which is 0 after a completion, an error or a
        // re-answer, and is the paused position otherwise.
        mIvPlayAudio.setImageDrawable(mDrawablePause);
        mMediaPlayerManager.startPlayer(currentPreviewTime);
        isPreviewing = true;

        if (mSelfAnswerPlayObserver != null) {
            mSelfAnswerPlayObserver.onPlayStateChange(true);
        }
    }

    /**
     *  停止播放试听音频
     */
    private void stopPreview(){

        // The position is read before pausing so that the next startPreview resumes from the same
        // spot.
        currentPreviewTime = mMediaPlayerManager.getCurrentMediaPlayerProgress();
        mMediaPlayerManager.pausePlayer();
        mIvPlayAudio.setImageDrawable(mDrawablePlay);
        isPreviewing = false;

        if (mSelfAnswerPlayObserver != null) {
            mSelfAnswerPlayObserver.onPlayStateChange(false);
        }
    }

    public void showAnimator() {
        setVisibility(VISIBLE);
        // Slides up from one panel height below into place over 500 ms. Before layout getHeight()
        // is 0, so no slide is visible then.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(SelfAnswerPlayGroup.this, "translationY", getHeight(), 0F);
        translationY.setDuration(500);
        translationY.start();
    }

    public void hideAnimator() {
        setVisibility(VISIBLE);
        // Slides down by the panel's height over 500 ms. The view stays VISIBLE and is only moved
        // out of place.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(SelfAnswerPlayGroup.this,"translationY",0F,getHeight());
        translationY.setDuration(500);
        translationY.start();
    }

    /**
     * Central visibility switch used by the upload and submit callbacks. After a success (VISIBLE,
     * GONE, VISIBLE, GONE, "") it hides submit, shows the hand button and enables re-answer. After
     * a failure (VISIBLE, VISIBLE, INVISIBLE, GONE, "") it shows submit, hides the hand button and
     * disables re-answer.
     */
    public void setAnswerViewsVisibility(int answerViewVisibility,
                                         int submitVisibility,
                                         int playAudioVisibility,
                                         int stopAudioVisibility,
                                         String stoppedAudioText) {
        mClPlayAudio.setVisibility(answerViewVisibility);
        mReAudioBtn.setVisibility(answerViewVisibility);
        mBtnTrySubmit.setVisibility(submitVisibility);
        mIvHandPlay.setVisibility(playAudioVisibility);
        // Re-answer is enabled exactly when the hand button is set to VISIBLE.
        mReAudioBtn.setEnabled(playAudioVisibility == VISIBLE);
        mClStoppedAudio.setVisibility(stopAudioVisibility);
        mTvStopAnswer.setText(stoppedAudioText);
    }

    /**
     * A later call reuses the existing manager and only swaps its path; both branches then
     * initialise the player for the new file.
     */
    public void setAudioInfo(String audioFilePath, int audioRecodeSeconds) {
        mAudioFilePath = audioFilePath;
        mAudioFileSeconds = audioRecodeSeconds;
        HLog.d(TAG, "setAudioInfo: audioFilePath=" + audioFilePath + " seconds=" + audioRecodeSeconds);
        if (mMediaPlayerManager == null) {
            mMediaPlayerManager = new MediaPlayerManager(audioFilePath, this);
        } else {
            mMediaPlayerManager.setAudioPath(audioFilePath);
        }
        mMediaPlayerManager.initPlayer();

        // 格式化录音时长
        String formatTime = AudioUtil.second2Time(audioRecodeSeconds * 1000);
        mTvTimeAudio.setText(formatTime);

        // The maximum is in milliseconds, matching the currentTimeMillis values that
        // onPreviewDataChanged writes into the bar.
        mProgress.setMax(audioRecodeSeconds*1000);
    }

    @Override
    public void onPreviewDataChanged(String path, int currentTimeMillis, float average) {
        // The seek bar is driven only by these player callbacks, not by the user.
        mProgress.setProgress(currentTimeMillis);
    }

    @Override
    public void onPreviewComplete(String path) {
        // At the end of playback, the icon, flag, position and bar are all reset, so the next play
        // starts from 0.
        HLog.d(TAG, "onPreviewComplete: 播放完成");
        mIvPlayAudio.setImageDrawable(mDrawablePlay);
        isPreviewing = false;
        currentPreviewTime = 0;
        mProgress.setProgress(0);
        if (mSelfAnswerPlayObserver != null) {
            mSelfAnswerPlayObserver.onPlayStateChange(false);
        }
    }

    @Override
    public void onStopByError(String path) {
        // A playback error gets the same reset as completion, plus a toast.
        ToastUtils.showShort("播放失败");
        mIvPlayAudio.setImageDrawable(mDrawablePlay);
        isPreviewing = false;
        currentPreviewTime = 0;
        mProgress.setProgress(0);
        if (mSelfAnswerPlayObserver != null) {
            mSelfAnswerPlayObserver.onPlayStateChange(false);
        }
    }

    public void setAudioAnswerId(String audioAnswerId) {
        mAudioAnswerId = audioAnswerId;
    }

    /**
     * Records the stopped-answer flag for the callbacks and starts the uploading spinner. On
     * success the first returned URL is stored and submitAnswer follows. On failure the progress
     * dialog is hidden and, unless answering was stopped, the submit button is brought back.
     */
    public void startUploadAudio(boolean isStoppedAnswer) {
        this.isStoppedAnswer = isStoppedAnswer;
        HLog.d(TAG, "startUploadAudio: 上传音频=" + mAudioFilePath);
        setUploadingAnimation(true);
        UploadFileManager.getInstance().singleUpload(mAudioFilePath, new UploadFileManager.UploadFileResultObserver() {
                    @Override
                    public void onBatchSuccessCallBack(List<String> sussList) {
                        // The first URL is kept, so a retry after a failed submit skips the
                        // upload.
                        mAudioFileUrl = sussList.get(0);
                        HLog.d(TAG, "onBatchSuccessCallBack: 上传音频成功 线上路径=" + mAudioFileUrl);
                        submitAnswer();
                    }

                    @Override
                    public void onFailedCallBack(String fileUrl, int errorCode, String errorStr) {
                        ToastUtils.showShort("上传失败 code=" + errorCode + " msg=" + errorStr);
                        HLog.d(TAG, "onFailedCallBack: 上传音频失败 errorCode=" + errorCode + " errorStr=" + errorStr);
                        CommonDialogHelper.getInstance().hideProgress();
                        // Reads the field rather than the parameter; both hold the value stored at
                        // the start of startUploadAudio.
                        if (!SelfAnswerPlayGroup.this.isStoppedAnswer) {
                            // 非停答情况，需要隐藏正在上传动画显示提交按钮
                            setAnswerViewsVisibility(View.VISIBLE,
                                    View.VISIBLE,
                                    View.INVISIBLE,
                                    View.GONE,
                                    "");
                            setUploadingAnimation(false);
                        }
                    }
                },
                false);
    }

    /**
     * Sends mAudioAnswerId with the uploaded URL. A Boolean true result counts as success and a
     * Boolean false as a rejected answer. Any other result only hides the progress dialog and
     * leaves the views as they are.
     */
    private void submitAnswer() {
        HLog.d(TAG,"submitAnswer: 上交音频答案 mAudioFileUrl=" + mAudioAnswerId + " mAudioFileUrl=" + mAudioFileUrl);
        AudioAnswerReqManager.getInstance().submitAudioAnswer(
                mAudioAnswerId,
                mAudioFileUrl,
                new AudioAnswerReqManager.IRequestResultObserver() {
                    @Override
                    public void onSuccess(Object data) {
                        HLog.d(TAG, "submitAnswer 上交音频答案 onSuccess: data=" + data);
                        if (data instanceof Boolean) {
                            if ((Boolean) data) {
                                if (!isStoppedAnswer) { // 停答情况下，不必重置试听、提交等
                                    setAnswerViewsVisibility(View.VISIBLE,
                                            View.GONE,
                                            View.VISIBLE,
                                            View.GONE,
                                            "");
                                }
                                setUploadingAnimation(false);
                                if (mSelfAnswerPlayObserver != null) {
                                    // The observer receives the remote URL and the recorded length
                                    // in seconds.
                                    mSelfAnswerPlayObserver.onSubmitAnswerSuccess(mAudioFileUrl, mAudioFileSeconds);
                                }
                            }else {
                                ToastUtils.showShort("回答失败了");
                                if (!isStoppedAnswer) {
                                    // 非停答情况，需要隐藏正在上传动画显示提交按钮
                                    setAnswerViewsVisibility(View.VISIBLE,
                                            View.VISIBLE,
                                            View.INVISIBLE,
                                            View.GONE,
                                            "");
                                }
                                setUploadingAnimation(false);
                            }
                        }
                        // Runs for every onSuccess result, whether true, false or not a Boolean.
                        CommonDialogHelper.getInstance().hideProgress();
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        ToastUtils.showShort("提交失败 code=" + errorCode + " msg=" + errorMsg);
                        HLog.d(TAG, "onFailedCallBack: 上交音频答案失败 errorCode=" + errorCode + " errorStr=" + errorMsg);
                        CommonDialogHelper.getInstance().hideProgress();
                        // In stopped-answer mode the views are left as they are and only the
                        // spinner is stopped.
                        if (!isStoppedAnswer) {
                            // 非停答情况，需要隐藏正在上传动画显示提交按钮
                            setAnswerViewsVisibility(View.VISIBLE,
                                    View.VISIBLE,
                                    View.INVISIBLE,
                                    View.GONE,
                                    "");
                        }
                        setUploadingAnimation(false);
                    }
                });
    }

    /**
     * After release, play and re-answer clicks need a new setAudioInfo call, because that is what
     * recreates the manager.
     */
    public void releaseMediaPlayerManager() {
        if (mMediaPlayerManager != null) {
            mMediaPlayerManager.stopPlay();
        }
        mMediaPlayerManager = null;
    }

    public void setSelfAnswerPlayObserver(ISelfAnswerPlayObserver selfAnswerPlayObserver) {
        mSelfAnswerPlayObserver = selfAnswerPlayObserver;
    }

    /**
     * Callbacks to the host screen. onPlayStateChange(true) comes only from startPreview; false
     * comes from a pause, completion, error or re-answer.
     */
    public interface ISelfAnswerPlayObserver{
        void onPlayStateChange(boolean isPlaying);
        void onStartReAudio();
        void onAskPlay();
        void onSubmitAnswerSuccess(String audioFileUrl, int audioFileSeconds);
    }
}
