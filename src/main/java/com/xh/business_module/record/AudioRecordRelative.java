/*
 * A RelativeLayout that records the microphone to an AAC file in the app cache while it is held
 * down. ACTION_DOWN starts a recording. ACTION_UP or the maxTimeStop timer finishes it and reports
 * its length in whole seconds, and ACTION_CANCEL discards it. recorder is the shared state: it is
 * non-null only while a recording runs, and release() sets it back to null, which turns a second
 * finish (timer, then lift) into a no-op.
 */
package com.xh.business_module.record;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.xh.common.log.HLog;

import java.io.File;
import java.io.IOException;

/**
 * 按住录音：按下开始录音，抬起结束并回调录音时长（秒）和文件；到最长时长自动结束。按下和抬起也告诉监听者
 */
public class AudioRecordRelative extends RelativeLayout {
    private static final String TAG = "AudioRecordRelative";
    private MediaRecorder recorder;
    private String filePath;
    private long startTime;
    /**
     * In seconds; read at each start, so a change applies from the next recording on.
     */
    private int maxRecordTime = 60;
    private AudioFinishRecorderListener listener;
    /**
     * Kept as a single instance so that removeCallbacks in release can cancel the pending timer.
     */
    private final Runnable maxTimeStop = this::finishRecord;

    public interface AudioFinishRecorderListener {
        void pressDown();

        void pressRelease();

        void onFinished(int audioTime, String filePath);
    }

    public AudioRecordRelative(Context context) {
        super(context);
    }

    public AudioRecordRelative(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        this.listener = listener;
    }

    /**
     * @param maxRecordTime 秒
     */
    public void setMaxRecordTime(int maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed; returning true on ACTION_DOWN is what makes the later UP and
        // CANCEL events arrive here.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.pressDown();
                }
                // The listener hears pressDown before recording starts, even when starting then
                // fails.
                startRecord();
                return true;
            case MotionEvent.ACTION_UP:
                // Finish runs before pressRelease, so onFinished reaches the listener first. If
                // the timer already finished the recording, only pressRelease is sent.
                finishRecord();
                if (listener != null) {
                    listener.pressRelease();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel deletes the file and sends no onFinished.
                handCancelRecord();
                if (listener != null) {
                    listener.pressRelease();
                }
                return true;
            default:
                return true;
        }
    }

    private void startRecord() {
        // Discards any recording still open, deleting its file, before a new one starts.
        handCancelRecord();
        // Each recording gets its own name, stamped with the current time in milliseconds.
        File file = new File(getContext().getCacheDir(), "audio_answer_" + System.currentTimeMillis() + ".aac");
        filePath = file.getAbsolutePath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            // For example, maxRecordTime 60 posts the stop after 60000 ms; the long multiply keeps
            // large values from overflowing int.
            postDelayed(maxTimeStop, maxRecordTime * 1000L);
        } catch (IOException | RuntimeException e) {
            HLog.e(TAG, "录音失败: " + e.getMessage());
            // On failure the recorder is released and set to null, so a later lift finishes
            // nothing and no onFinished is sent.
            release();
        }
    }

    private void finishRecord() {
        if (recorder == null) {
            return;
        }
        // Whole seconds, truncated: holding for 2.9 s gives 2, and anything under one second gives
        // 0.
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        release();
        if (listener != null) {
            listener.onFinished(seconds, filePath);
        }
    }

    /**
     * 取消录音，不回调
     */
    public void handCancelRecord() {
        if (recorder != null) {
            release();
            // filePath still names the recording being cancelled, as set in startRecord.
            new File(filePath).delete();
        }
    }

    private void release() {
        // The timer is cleared first so it cannot fire on a recorder that has been released.
        removeCallbacks(maxTimeStop);
        try {
            recorder.stop();
        } catch (RuntimeException ignored) {
            // 录音时间过短或未开始
        }
        recorder.release();
        recorder = null;
    }
}
