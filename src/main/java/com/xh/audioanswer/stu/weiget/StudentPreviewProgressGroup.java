/*
 * Shows the playback progress of another student's audio answer: that student's name, the answer
 * length and a progress bar. The panel slides in from below and fades out upward. setAudioTime
 * sets the bar's millisecond scale before setPlayProgress updates it. isPreviewing tracks whether
 * the panel is shown, so showAnimator and hideAnimator each run only when the state actually
 * changes.
 */
package com.xh.audioanswer.stu.weiget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xh.audioanswer.comm.util.AudioUtil;
import com.xh.audioanswer_module.R;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;

/**
 * 语音回答其他同学音频播放进度
 */
public class StudentPreviewProgressGroup extends ConstraintLayout {
    private static final String TAG = StudentPreviewProgressGroup.class.getSimpleName();
    private ProgressBar mProgressBar;
    private int mAudioTime;
    private ImageView mIvPreviewState;
    private TextView mTvAudioTime;
    private TextView mTvStudentName;
    private AnimatorSet mShowAnimatorSet;
    private AnimatorSet mHideAnimatorSet;
    private boolean isPreviewing;

    public StudentPreviewProgressGroup(Context context) {
        this(context, null);
    }

    public StudentPreviewProgressGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public StudentPreviewProgressGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_student_preview_progress_group, this);
        mProgressBar = findViewById(R.id.progress_bar_audio_answer_progress_group);
        mIvPreviewState = findViewById(R.id.iv_audio_answer_progress_group);
        mTvStudentName = findViewById(R.id.tv_audio_student_name);
        mTvAudioTime = findViewById(R.id.tv_time_audio_answer_progress_group);
    }

    public void setPreviewState(boolean isPreview) {
        // True shows the mute icon and false the wave icon.
        mIvPreviewState.setImageResource(isPreview?R.drawable.audio_answer_student_mute:R.drawable.audio_answer_teacher_audio_wave);
    }

    public void setAudioTime(String studentName, int audioAnswerTimes) {
        HLog.d(TAG, "setAudioTime: stuName=" + studentName + " audioTime=" + audioAnswerTimes);
        // Seconds become milliseconds. For example, 30 gives a bar maximum of 30000 and a label
        // formatted from 30000, and both progress values are cleared.
        mAudioTime = audioAnswerTimes*1000;
        mProgressBar.setMax(mAudioTime);
        mProgressBar.setSecondaryProgress(0);
        mProgressBar.setProgress(0);

        mTvAudioTime.setText(AudioUtil.second2Time(mAudioTime));
        mTvStudentName.setText(studentName);
    }

    public void setPlayProgress(long progress) {
        // A progress of 0 clears both bars. Any other value fills the primary bar to the full
        // length and marks the position on the secondary bar; 12000 of 30000 shows the secondary
        // bar at 40 percent. The cast to int keeps only the low bits of a long.
        if (progress == 0){
            mProgressBar.setProgress(0);
            mProgressBar.setSecondaryProgress(0);
        }else {
            mProgressBar.setProgress(mAudioTime);
            mProgressBar.setSecondaryProgress((int)progress);
        }
    }

    public void showAnimator() {
        // Already shown, so nothing happens. Ending a running hide first fires its end listener,
        // which sets INVISIBLE; setVisibility(VISIBLE) below comes after it and therefore wins.
        if (isPreviewing) return;
        if (mHideAnimatorSet != null) {
            mHideAnimatorSet.end();
        }
        if (mShowAnimatorSet == null) {
            mShowAnimatorSet = new AnimatorSet();
        }
        LLog.d(TAG, "showAnimator: ");
        setVisibility(VISIBLE);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0F);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 0F, 1F);
        // The reused set plays a slide up from one panel height below together with a fade in,
        // over 500 ms.
        mShowAnimatorSet.play(translationY).with(alpha);
        mShowAnimatorSet.setDuration(500);
        mShowAnimatorSet.start();
        isPreviewing = true;
    }

    public void hideAnimator() {
        // 只有在显示时才隐藏
        if (!isPreviewing) return;
        LLog.d(TAG, "hideAnimator: ");
        if (mHideAnimatorSet == null) {
            mHideAnimatorSet = new AnimatorSet();
        }
        // Slides up by the panel's height while fading out over 500 ms; the end listener then
        // makes the view INVISIBLE.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "translationY", 0F, -getHeight());
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1F, 0F);
        mHideAnimatorSet.play(translationY).with(alpha);
        mHideAnimatorSet.setDuration(500);
        mHideAnimatorSet.start();

        mHideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
            }
        });
        // The flag flips at once rather than at the end of the animation, so a showAnimator call
        // during the hide is accepted and ends it.
        isPreviewing = false;
    }
}
