/*
 * Shows an audio clip's length as a progress bar whose width grows with the clip's duration, plus
 * a time label. setAudioTime sizes the view, sets the bar's maximum in milliseconds and fills the
 * primary and secondary progress depending on whether the clip has been previewed.
 */
package com.xh.audioanswer.tea.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.xh.audioanswer.comm.util.AudioUtil;
import com.xh.audioanswer_module.R;
import com.xh.common.log.LLog;

/**
 * 语音播放进度条custom组件
 */
public class TeacherPreviewProgressGroup extends ConstraintLayout {
    private static final String TAG = "TeacherPreviewProgressGroup";
    private ProgressBar mProgressBar;
    private TextView tvTimeAudio;

    public TeacherPreviewProgressGroup(Context context) {
        this(context, null);
    }

    public TeacherPreviewProgressGroup(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TeacherPreviewProgressGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_teacher_preview_progress_group, this);

        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar_audio_answer_progress_group);
        tvTimeAudio = (TextView) findViewById(R.id.tv_time_audio_answer_progress_group);
    }

    /** 设置语音的时间长度
     * @param audioTime 语音的时间长度
     * */
    public void setAudioTime(int audioTime, boolean isPreviewed, long playProgress) {
        LLog.d(TAG, "setAudioTime: audioTime=" + audioTime + " isPreviewed=" + isPreviewed + " playProgress=" + playProgress);
        // The width is 18 px per second plus 50 px. For example, 10 s gives 230 px before it is
        // clamped to the layout's min and max width.
        int width = audioTime * 18 + 50;

        int maxWidth = getMaxWidth();
        int minWidth = getMinWidth();
        ViewGroup.LayoutParams params = getLayoutParams();
        if (width > maxWidth) {
            width = maxWidth;
        } else if (width < minWidth) {
            width = minWidth;
        }
        params.width = width;
        setLayoutParams(params);

        // Seconds become milliseconds, so 10 s gives a maximum of 10000, and the label shows that
        // duration.
        int maxDuration = audioTime * 1000;
        mProgressBar.setMax(maxDuration);
        tvTimeAudio.setText(AudioUtil.second2Time(maxDuration));
        if (isPreviewed) {
            mProgressBar.setProgress(maxDuration);
            // For a previewed clip the primary bar is full. Secondary progress shows the play
            // position only when it lies strictly between 0 and the maximum; otherwise it is
            // cleared to 0.
            if (playProgress == 0 || playProgress >= maxDuration) {
                mProgressBar.setSecondaryProgress(0);
            } else {
                mProgressBar.setSecondaryProgress((int) playProgress);
            }
        } else {
            // For a clip not yet previewed, the primary bar is empty and the secondary bar shows
            // playProgress as given.
            mProgressBar.setProgress(0);
            mProgressBar.setSecondaryProgress((int) playProgress);
        }

    }
}
