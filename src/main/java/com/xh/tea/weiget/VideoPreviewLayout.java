/*
 * Shows a video from a URL in a full-screen dialog with its own controller: play/pause, a position
 * seek bar, a volume bar, speed options and a close button. The constructor inflates the layout,
 * shows the dialog, registers this object as listener for every control and for the player, and
 * starts playback at 0. A Handler drives two timed jobs: while the player is READY and playing, it
 * refreshes the position every 500 ms, and it hides the controls 3 s after the last interaction.
 * Dismissing resets the static playback speed to 1. Detaching the layout clears all messages,
 * unregisters the player listener and pauses.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.xh.business_module.R;
import com.xh.business_module.menu.XhDisplay;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.comm.utils.TimeUtil;
import com.xh.common.dialog.BaseDialog;
import com.xh.common.util.Utils;
import com.xh.player.util.AnimatorUtils;
import com.xh.player.widget.ShadowDrawable;
import com.xh.player.widget.XhExoVideoPlayer;

import frame.view.alpha.AlphaTextView;

public class VideoPreviewLayout implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener, Player.EventListener {

    private View videoPreviewLayout;
    private final BaseDialog dialog;
    private View videoController;
    private SeekBar seekBarVolume;
    private SeekBar seekBarVideo;
    private View ivVolume;
    private XhExoVideoPlayer videoPlayer;
    private View ivTogglePauseStart;
    private TextView tvDuration;
    private TextView tvProgressTime;
    private ViewGroup layoutVideoController;
    private ViewGroup layoutVideoCloseController;
    private ViewGroup layoutVideoVolumeController;
    private View ivCloseVideoPreview;
    private View ivShowVolumeController;
    private ViewGroup layoutSpeedOptions;
    private TimeUtil timeUtil = new TimeUtil();

    /**
     * Refreshes the position text and seek bar, then reschedules itself.
     */
    private static final int MSG_UPDATE_VIDEO_PROCESS = 100;
    /**
     * Fades the controller out; it is re-sent with a 3000 ms delay on each interaction that should
     * keep the controls up.
     */
    private static final int MSG_HIDE_VIDEO_CONTROLLER = 101;

    /**
     * Whether playback was running when a position drag began; it decides whether releasing the
     * drag resumes or stays paused.
     */
    private boolean playingOnSeek = false;
    /**
     * One instance serves every fade, so its in-animation flag lets setControllerVisible drop
     * requests while any fade is running.
     */
    private AnimatorUtils mAnimatorUtils = new AnimatorUtils();

    public VideoPreviewLayout(Context context, String videoUrl) {

        videoPreviewLayout = LayoutInflater.from(context).inflate(R.layout.layouyt_dialog_video_preview, null, false);
        dialog = new BaseDialog(context, R.style.full_screen_dialog_fragment);
        dialog.setContentView(this.videoPreviewLayout);
        // Speed is set through a static method, so the reset on dismiss keeps the chosen rate from
        // carrying over beyond this dialog.
        dialog.setOnDismissListener(dialog -> XhExoVideoPlayer.setSpeed(1f));
        dialog.show();

        // The window is sized after show() to the real screen width and height, so the dialog
        // covers the whole display.
        final Window window = dialog.getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        layoutParams.width = SimpleCommonUtils.getRealWidth();
        layoutParams.height = SimpleCommonUtils.getRealHeight();
        window.setAttributes(layoutParams);

        //初始化声音播放进度条
        videoController = videoPreviewLayout.findViewById(R.id.progress_ll);
        seekBarVolume = videoPreviewLayout.findViewById(R.id.seek_bar_video_preview);
        seekBarVolume.setOnSeekBarChangeListener(VideoPreviewLayout.this);
        seekBarVideo = videoPreviewLayout.findViewById(R.id.seek_bar);
        seekBarVideo.setOnSeekBarChangeListener(VideoPreviewLayout.this);
        ivVolume = videoPreviewLayout.findViewById(R.id.iv_video_volume);
        videoPlayer = videoPreviewLayout.findViewById(R.id.video_player);
        videoPreviewLayout.findViewById(R.id.view_touch_delegate).setOnClickListener(this);
        ivTogglePauseStart = videoPreviewLayout.findViewById(R.id.pause_start_iv);
        ivTogglePauseStart.setOnClickListener(this);
        tvDuration = videoPreviewLayout.findViewById(R.id.total_time_tv);
        tvProgressTime = videoPreviewLayout.findViewById(R.id.current_time_tv);
        layoutVideoController = videoPreviewLayout.findViewById(R.id.layout_video_controller);
        layoutVideoCloseController = videoPreviewLayout.findViewById(R.id.layout_video_tools);
        layoutVideoVolumeController = videoPreviewLayout.findViewById(R.id.layout_volume_controller);
        ShadowDrawable.setShadowDrawable(layoutVideoVolumeController, Color.WHITE,
                XhDisplay.dip2px(Utils.getContext(), 4), Color.parseColor("#1E000000"),
                XhDisplay.dip2px(Utils.getContext(), 3), 0, 0);
        ivCloseVideoPreview = videoPreviewLayout.findViewById(R.id.iv_close_video);
        ivCloseVideoPreview.setOnClickListener(VideoPreviewLayout.this);
        ivShowVolumeController = videoPreviewLayout.findViewById(R.id.iv_show_volume_controller);
        ivShowVolumeController.setOnClickListener(VideoPreviewLayout.this);
        layoutSpeedOptions = videoPreviewLayout.findViewById(R.id.layout_speed_options);
        int childCount = layoutSpeedOptions.getChildCount();
        // Only the first AlphaTextView child starts selected, marking the default speed. Every
        // such child then gets the shared id play_rate, so onClick handles all speed options in
        // one branch and reads each rate from the child's tag.
        boolean isSelected = true;
        for (int i = 0; i < childCount; i++) {
            final View child = layoutSpeedOptions.getChildAt(i);
            if (child instanceof AlphaTextView) {
                if (isSelected) {
                    child.setSelected(true);
                    isSelected = false;
                }
                child.setId(R.id.play_rate);
                child.setOnClickListener(VideoPreviewLayout.this);
            }
        }
        videoPlayer.setTouchable(true);
        videoPlayer.init(context, videoUrl);
        videoPlayer.getPlayer().addListener(this);
        // Starts playback from position 0 as soon as the dialog is built.
        videoPlayer.resume(0);
        videoPreviewLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Setting progress to 50 fires onProgressChanged when the value changes, which
                // sets the volume to 50 / 100 = 0.5 and schedules the controller hide.
                seekBarVolume.setProgress(50);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // A null token removes both message kinds, which stops the 500 ms refresh loop and
                // any pending hide.
                handler.removeCallbacksAndMessages(null);
                videoPlayer.getPlayer().removeListener(VideoPreviewLayout.this);
                videoPlayer.pause();
            }
        });
        // 是否可以拖动播放器进度条
        setSeekBarTouchEnable(videoUrl);
    }

    /**
     * Created without an explicit looper, so it uses the looper of the thread that builds this
     * object.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_UPDATE_VIDEO_PROCESS: {
                    updateProcessText();
                    // The loop only ends through removeMessages in onPlayerStateChanged or the
                    // detach cleanup.
                    handler.sendEmptyMessageDelayed(MSG_UPDATE_VIDEO_PROCESS, 500);
                    break;
                }
                case MSG_HIDE_VIDEO_CONTROLLER: {
                    setControllerVisible(false);
                    break;
                }
            }
        }
    };

    private void updateProcessText() {
        // The position is in milliseconds, the same unit as the seek bar maximum set in
        // onTimelineChanged, so it is used as the progress directly.
        int currentDuration = (int) videoPlayer.getPlayer().getCurrentPosition();
        tvProgressTime.setText(String.valueOf(timeUtil.getFormatTimeForRecordDuration(currentDuration)));
        seekBarVideo.setProgress(currentDuration);
    }

    private void setSeekBarTouchEnable(String videoUrl) {
        if (null != videoUrl) {
            // Dragging is disabled for URLs ending in ".flv"; a null URL leaves the seek bar's
            // enabled state unchanged.
            seekBarVideo.setEnabled(!videoUrl.endsWith(".flv"));
        }
    }

    private void hideVideoPreviewLayout() {
        dialog.dismiss();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the volume bar reacts here. Position bar changes, whether from updateProcessText or
        // a drag, do nothing until the drag is released.
        if (seekBar == seekBarVolume) {
            updateVolumeSeekBar(seekBar);
            // Progress maps linearly to volume; for example, 30 becomes 0.3.
            videoPlayer.setVolume(seekBar.getProgress() / 100f);// 调节播放器的音量
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == seekBarVideo) {
            onVideoSeekBarStartTrackingTouch(seekBar);
        }
    }

    private void onVolumeSeekBarStopTrackingTouch(SeekBar seekBar) {
    }

    private void onVideoSeekBarStartTrackingTouch(SeekBar seekBar) {
        // Remembers the play state before pausing, so onVideoSeekBarStopTrackingTouch can restore
        // it.
        playingOnSeek = videoPlayer.isPlaying();
        videoPlayer.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == seekBarVideo) {
            onVideoSeekBarStopTrackingTouch(seekBar);
        } else if (seekBar == seekBarVolume) {
            onVolumeSeekBarStopTrackingTouch(seekBar);
        }
        // Both bars are reported to analytics on release, whichever one was dragged.
        SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
    }

    private void onVideoSeekBarStopTrackingTouch(SeekBar seekBar) {
        // If it was playing, playback resumes at the dragged position. Otherwise it pauses there,
        // and the text is refreshed once by hand because no refresh loop is running.
        if (playingOnSeek) {
            videoPlayer.resume(seekBar.getProgress());
        } else {
            videoPlayer.pause(seekBar.getProgress());
            updateProcessText();
        }
    }

    private void updateVolumeSeekBar(SeekBar seekBar) {
        // The volume icon is enabled only above 0, and the show-volume button is selected only at
        // exactly 0. The hide timer restarts on each change, so the controls stay up for 3 s after
        // the last adjustment.
        ivVolume.setEnabled(seekBar.getProgress() > 0);
        ivShowVolumeController.setSelected(seekBar.getProgress() == 0);
        handler.removeMessages(MSG_HIDE_VIDEO_CONTROLLER);
        handler.sendEmptyMessageDelayed(MSG_HIDE_VIDEO_CONTROLLER, 3000);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.pause_start_iv) {
            // The button's selected state follows the player (set true only in READY with
            // playWhenReady), so selected means playing and a click pauses.
            if (v.isSelected()) {
                videoPlayer.pause();
            } else {
                final int currentDuration = (int) videoPlayer.getPlayer().getCurrentPosition();
                // Playing from the end restarts at 0. For example, with a duration of 60000 and a
                // position of 60000, it seeks to 0; at 30000 it resumes there.
                final int seekDuration = currentDuration >= videoPlayer.getPlayer().getDuration() ? 0 : currentDuration;
                videoPlayer.resume(seekDuration);
            }
        } else if (id == R.id.play_rate) {
            //避免无效点击
            if (v.isSelected()) {
                // Tracks the click here because the return skips the tracking call at the end.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            int childCount = layoutSpeedOptions.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = layoutSpeedOptions.getChildAt(i);
                if (child instanceof AlphaTextView) {
                    // Selects only the clicked option and deselects the rest.
                    child.setSelected(v == child);
                }
            }
            // The tag must be a numeric String; for example, a tag of "1.5" plays at 1.5x.
            XhExoVideoPlayer.setSpeed(Float.parseFloat((String) v.getTag()));
        } else if (id == R.id.iv_close_video) {
            hideVideoPreviewLayout();
        } else if (id == R.id.iv_show_volume_controller) {
            layoutVideoVolumeController.setVisibility(View.VISIBLE);
            // Cancels the auto-hide, so the volume panel stays until another interaction schedules
            // the hide again.
            handler.removeMessages(MSG_HIDE_VIDEO_CONTROLLER);
        } else if (id == R.id.view_touch_delegate) {
            // isShown is true only if the controller and all its ancestors are visible. Tapping
            // toggles the controls, and the hide timer is scheduled only when they are being
            // shown.
            boolean isControllerShow = videoController.isShown();
            setControllerVisible(!isControllerShow);
            handler.removeMessages(MSG_HIDE_VIDEO_CONTROLLER);
            if (!isControllerShow) {
                handler.sendEmptyMessageDelayed(MSG_HIDE_VIDEO_CONTROLLER, 3000);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setControllerVisible(boolean show) {
        // A request made during a running fade is dropped, not queued.
        if (mAnimatorUtils.isInAnimation()) {
            return;
        }
        // Only the controller's fade carries this callback; it sets the final visibility of both
        // bars and sets the volume panel GONE in both directions.
        AnimatorUtils.OnAnimateFinishCallback callback = () -> {
            videoController.setVisibility(show ? View.VISIBLE : View.GONE);
            layoutVideoCloseController.setVisibility(show ? View.VISIBLE : View.GONE);
            layoutVideoVolumeController.setVisibility(View.GONE);
        };
        if (show) {
            mAnimatorUtils.animateFadeIn(videoController, 200, callback);
            mAnimatorUtils.animateFadeIn(layoutVideoCloseController, 200, null);
            mAnimatorUtils.animateFadeIn(layoutVideoVolumeController, 200, null);
        } else {
            mAnimatorUtils.animateFadeOut(videoController, 200, callback);
            mAnimatorUtils.animateFadeOut(layoutVideoCloseController, 200, null);
            mAnimatorUtils.animateFadeOut(layoutVideoVolumeController, 200, null);
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        int duration = (int) videoPlayer.getPlayer().getDuration();
        // The seek bar maximum is the duration in milliseconds, matching the positions from
        // updateProcessText.
        seekBarVideo.setMax(duration);
        tvDuration.setText(String.valueOf(timeUtil.getFormatTimeForRecordDuration(duration)));
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING: {
                ivTogglePauseStart.setSelected(false);
                handler.removeMessages(MSG_UPDATE_VIDEO_PROCESS);
                break;
            }
            case Player.STATE_READY: {
                ivTogglePauseStart.setSelected(playWhenReady);
                // Removing before sending keeps a single refresh chain, even when READY is
                // reported more than once.
                handler.removeMessages(MSG_UPDATE_VIDEO_PROCESS);
                if (playWhenReady) {
                    handler.sendEmptyMessage(MSG_UPDATE_VIDEO_PROCESS);
                }
                break;
            }
            case Player.STATE_ENDED: {
                // One last refresh so the bar and text show the final position before the loop
                // stops.
                updateProcessText();
                handler.removeMessages(MSG_UPDATE_VIDEO_PROCESS);
                ivTogglePauseStart.setSelected(false);
                break;
            }
            default: {
                // In any other state, such as idle, the button shows paused and the refresh loop
                // stops.
                ivTogglePauseStart.setSelected(false);
                handler.removeMessages(MSG_UPDATE_VIDEO_PROCESS);
                break;
            }
        }
    }
}
