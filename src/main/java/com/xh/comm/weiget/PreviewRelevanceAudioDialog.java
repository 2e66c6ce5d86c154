/*
 * Dialog that plays one audio file for a task, with a play/pause button, a progress bar and the
 * given duration. showPreviewAudioDialog removes any dialog under the same tag and passes the data
 * as arguments. initView prepares a MediaPlayer from those arguments, and the click handler starts
 * or pauses it. On each start it posts a main-thread runnable that refreshes the bar every 200 ms
 * while playing. A static field points at the live instance; the stop action pauses playback, and
 * onDestroy cancels the refresher and releases the player.
 */
package com.xh.comm.weiget;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.xh.business_module.R;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.ToastUtils;

import java.io.IOException;

/**
 * Plays the audio that goes with a task (its memo above), with play/pause and progress. Closes
 * its player on "action_stu_stop_audio_preview".
 */
public class PreviewRelevanceAudioDialog extends BaseDialogFragment {

    private static final String TAG = "PreviewRelevanceAudioDialog";
    /**
     * Set in onCreate, and cleared in onDestroy only while it still points at that instance, so a
     * newer dialog created before an older one is destroyed keeps the reference.
     */
    private static PreviewRelevanceAudioDialog previewAudioDialog;
    /**
     * Bound to the main looper, so progressUpdater changes the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private ImageView ivPlay;
    private ProgressBar progressBar;
    private TextView tvTime;
    private int audioTime;

    /**
     * Shows the dialog over the current screen, in place of one already shown.
     */
    public static void showPreviewAudioDialog(String memo, String audioPath, int audioTime, String taskId) {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        // Without a current activity there is no fragment manager, so nothing is shown.
        if (activity == null) {
            return;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag(TAG);
        if (prev != null) {
            // commitAllowingStateLoss lets this run even after the activity has saved its state,
            // at the cost of the change being lost if that state is restored.
            fm.beginTransaction().remove(prev).commitAllowingStateLoss();
        }
        PreviewRelevanceAudioDialog dialog = new PreviewRelevanceAudioDialog();
        Bundle bundle = new Bundle();
        bundle.putString("AudioMemo", memo);
        bundle.putString("AudioPath", audioPath);
        bundle.putInt("AudioTime", audioTime);
        bundle.putString("taskId", taskId);
        dialog.setArguments(bundle);
        fm.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
    }

    /**
     * The dialog now shown, or null.
     */
    public static PreviewRelevanceAudioDialog getPreviewAudioDialog() {
        return previewAudioDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        previewAudioDialog = this;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_preview_relevance_audio;
    }

    @Override
    protected void initView() {
        // Missing arguments are read as an empty bundle, which gives a null memo and path and a
        // time of 0.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        TextView tvMemo = generateFindViewById(R.id.tv_preview_audio_memo);
        ivPlay = generateFindViewById(R.id.iv_preview_audio_play);
        progressBar = generateFindViewById(R.id.pb_preview_audio);
        tvTime = generateFindViewById(R.id.tv_preview_audio_time);
        String memo = args.getString("AudioMemo");
        tvMemo.setText(TextUtils.isEmpty(memo) ? "" : memo);
        audioTime = args.getInt("AudioTime");
        // audioTime is taken as seconds and multiplied into milliseconds for second2Time.
        tvTime.setText(TimeUtil.second2Time(audioTime * 1000));
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(args.getString("AudioPath"));
            mediaPlayer.prepare();
            // The bar's range is the prepared duration in milliseconds, the same unit
            // getCurrentPosition uses in the updater.
            progressBar.setMax(mediaPlayer.getDuration());
        } catch (IOException | RuntimeException e) {
            HLog.d(TAG, "audio cannot be played: " + e.getMessage());
            ToastUtils.showShort("音频文件无法播放");
            mediaPlayer.release();
            mediaPlayer = null;
        }
        ivPlay.setOnClickListener(v -> {
            if (mediaPlayer == null) {
                return;
            }
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
                // Each start posts the updater once, and it reposts itself only while playing, so
                // a pause ends the chain.
                handler.post(progressUpdater);
            }
            // The selected state follows whether the player is playing.
            ivPlay.setSelected(mediaPlayer.isPlaying());
        });
    }

    /**
     * Moves the bar to the current position and syncs the button. It stops rescheduling once
     * playback pauses or completes, leaving the bar at the last position read.
     */
    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            progressBar.setProgress(mediaPlayer.getCurrentPosition());
            ivPlay.setSelected(mediaPlayer.isPlaying());
            if (mediaPlayer.isPlaying()) {
                handler.postDelayed(this, 200);
            }
        }
    };

    @Override
    protected void netWorkChange(boolean isConnected, int netWorkType) {
    }

    @Override
    public void onMsgEvent(String action, Object obj) {
        // Only pauses, so the player stays prepared and a later tap resumes from the same point.
        if ("action_stu_stop_audio_preview".equals(action) && mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            ivPlay.setSelected(false);
        }
    }

    @Override
    public void onDestroy() {
        // Pending updater posts are removed first, so none runs after the player is released.
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (previewAudioDialog == this) {
            previewAudioDialog = null;
        }
        super.onDestroy();
    }
}
