/*
 * Records 16 kHz mono 16-bit PCM from the microphone on one background thread and hands each
 * buffer to every registered listener. checkToStart starts the thread only when there are
 * listeners and no thread is running. checkToStop ends it by clearing recordThread, which the loop
 * checks on every pass.
 */
package com.xh.business_module.agoralivechat;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.xh.common.log.HLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 自采集麦克风声音（16k 单声道 16bit PCM），分发给监听者（如微录）。有监听者时 checkToStart 开始采集，
 * checkToStop 在没有监听者时停止。
 */
public class CustomVoiceManager {
    private static final String TAG = "CustomVoiceManager";
    private static final int SAMPLE_RATE = 16000;
    private static final CustomVoiceManager instance = new CustomVoiceManager();
    private final List<OnCustomDataHelper.OnCustomDataListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The running recorder thread, or null; volatile so the loop sees checkToStop clearing it.
     */
    private volatile Thread recordThread;

    public static CustomVoiceManager getInstance() {
        return instance;
    }

    public void addCustomDataListener(OnCustomDataHelper.OnCustomDataListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCustomDataListener(OnCustomDataHelper.OnCustomDataListener listener) {
        listeners.remove(listener);
    }

    public synchronized void checkToStart() {
        // Synchronized with checkToStop, so two calls cannot both start a thread.
        if (recordThread != null || listeners.isEmpty()) {
            return;
        }
        recordThread = new Thread(this::record, TAG);
        recordThread.start();
    }

    /**
     * 仍有监听者时不停止（停止的监听者先移除自己）
     */
    public synchronized void checkToStop() {
        Thread thread = recordThread;
        // With 0 or 1 listeners left the thread stops; with 2 or more it keeps running.
        if (thread != null && listeners.size() <= 1) {
            recordThread = null;
            // The loop exits once its current read returns, then stops and releases the recorder.
            thread.interrupt();
        }
    }

    private void record() {
        // At least 4096 bytes, or more if the device's minimum is larger.
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            audioRecord.startRecording();
        } catch (RuntimeException e) {
            HLog.e(TAG, "麦克风打开失败: " + e.getMessage());
            // Cleared so that a later checkToStart can try again.
            recordThread = null;
            return;
        }
        byte[] buffer = new byte[size];
        // Runs only while this thread is still recordThread; null or a newer thread ends the loop.
        while (recordThread == Thread.currentThread()) {
            int read = audioRecord.read(buffer, 0, buffer.length);
            for (OnCustomDataHelper.OnCustomDataListener listener : listeners) {
                // The same buffer is overwritten by the next read, so a listener that keeps the
                // data must copy it. A read of 0 or an error code is passed on as -1.
                listener.onData(read > 0 ? read : -1, buffer);
            }
        }
        audioRecord.stop();
        audioRecord.release();
    }
}
