/*
 * Fills each student row from an AudioAnswerStudentBean: name, answer count, hand and invite
 * icons, a recording animation and a preview progress group. BaseQuickAdapter calls convert for
 * every bound row and reuses rows, so each call sets every view. The only shared state is the
 * play-audio observer; the row's click listener reads it at tap time, so registering it after rows
 * are bound still works.
 */
package com.xh.audioanswer.tea;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.audioanswer.comm.bean.StudentOnceAudioAnswerInfoBean;
import com.xh.audioanswer.tea.bean.AudioAnswerStudentBean;
import com.xh.audioanswer.tea.weiget.TeacherPreviewProgressGroup;
import com.xh.audioanswer_module.R;

import frame.utils.FileUtil;

import java.util.List;

public class AudioAnswerStudentListAdapter extends BaseQuickAdapter<AudioAnswerStudentBean, BaseViewHolder> {

    private IPlayAudioObserver mIPlayAudioObserver;

    public AudioAnswerStudentListAdapter(int viewLayoutId, List<AudioAnswerStudentBean> dataList) {
        super(viewLayoutId, dataList);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, AudioAnswerStudentBean mBean) {
        viewHolder.setText(R.id.tv_name_item_audio_answer_student_list,
                mBean.getStuChineseName());
        viewHolder.setText(R.id.tv_count_item_audio_answer_student_list,
                String.valueOf(mBean.getAnswerCount()));
        viewHolder.setVisible(R.id.iv_hand_item_audio_answer_student_list,
                mBean.isHand());
        viewHolder.setGone(R.id.iv_ask_play_item_audio_answer_student_list,
                mBean.isInvite());

        boolean isRecording = mBean.isRecording();
        View recordingView = viewHolder.getView(R.id.iv_loading_item_audio_answer_student_list);
        // Assumes the loading view's background is an AnimationDrawable; any other drawable makes
        // this cast throw.
        AnimationDrawable anim = (AnimationDrawable) recordingView.getBackground();
        if (isRecording) {
            //显示
            recordingView.setVisibility(View.VISIBLE);
            // Skipping start while the animation is running keeps a rebind from restarting its
            // frames.
            if (!anim.isRunning()) {
                //开始播放
                anim.start();
            }
        } else {
            //停止播放
            anim.stop();
            recordingView.setVisibility(View.INVISIBLE);
        }

        // Gives the answer flagged as previewing, else the one with the highest recordIndex, or
        // null when the student has no answers.
        StudentOnceAudioAnswerInfoBean previewingAudioAnswerInfoBean =
                mBean.getIsPreviewingAudioAnswerInfoBean();
        TeacherPreviewProgressGroup mPreviewProgressGroupView =
                viewHolder.getView(R.id.progress_bar_item_audio_answer_student_list);
        // An answer whose audio file is not on local storage gets no progress group, the same as
        // having no answer.
        if (previewingAudioAnswerInfoBean != null &&
                FileUtil.isFileExist(previewingAudioAnswerInfoBean.getAudioPath())) {
            mPreviewProgressGroupView.setVisibility(View.VISIBLE);
            mPreviewProgressGroupView.setAudioTime(previewingAudioAnswerInfoBean.getAudioTime(),
                    previewingAudioAnswerInfoBean.isPreviewed(),
                    previewingAudioAnswerInfoBean.getPlayProgress());
        } else {
            mPreviewProgressGroupView.setVisibility(View.INVISIBLE);
        }

        // A new listener is set on every bind and captures this row's bean, so a reused row
        // reports the student it now shows.
        mPreviewProgressGroupView.setOnClickListener(v -> {
            if (mIPlayAudioObserver != null){
                mIPlayAudioObserver.onPlayAudio(mBean);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }

    /**
     * 注册播放音频监听
     * @param mIPlayAudioObserver 监听器
     */
    public void registerPlayAudioObserver(IPlayAudioObserver mIPlayAudioObserver){
        // Holds one observer only; a later call replaces it, and null stops callbacks.
        this.mIPlayAudioObserver = mIPlayAudioObserver;
    }

    /**
     * 播放音频监听接口
     */
    public interface IPlayAudioObserver{
        void onPlayAudio(AudioAnswerStudentBean mBean);
    }
}
