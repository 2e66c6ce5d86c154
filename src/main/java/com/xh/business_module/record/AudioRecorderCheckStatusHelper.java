/*
 * Tests the microphone by opening a 16 kHz mono 16-bit AudioRecord and starting it; the result is
 * true only if the recorder both initializes and reports that it is recording.
 */
package com.xh.business_module.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * 开始同步（录音）前检查麦克风能否录音：没有权限或被占用时为false
 */
public class AudioRecorderCheckStatusHelper {
    private static final AudioRecorderCheckStatusHelper instance = new AudioRecorderCheckStatusHelper();

    public static AudioRecorderCheckStatusHelper getInstance() {
        return instance;
    }

    public boolean checkAudioRecorderStatus() {
        int rate = 16000;
        int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = null;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(size, 1024));
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            audioRecord.startRecording();
            return audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (audioRecord != null) {
                // Released on every outcome, success included, so the check does not keep the
                // microphone.
                audioRecord.release();
            }
        }
    }
}
