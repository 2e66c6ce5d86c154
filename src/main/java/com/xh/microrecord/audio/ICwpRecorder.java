package com.xh.microrecord.audio;

/**
 * Records the sound of a micro-lesson into its audio file.
 */
public interface ICwpRecorder {
    void init(int audioSource, int bitRate, int outputFormat, int audioEncoder, String outputFile);

    void setUp(IAudioProvider audioProvider);

    void start();

    void stop();

    void release();

    int getMaxAmplitude();

    void setFrameCallBack(FrameCallBack frameCallBack);

    interface FrameCallBack {
        /**
         * @return true to leave this frame out (while the recording pauses)
         */
        boolean onSkipFrame(long duration);

        /**
         * Called for frames that are kept, those for which onSkipFrame returned false.
         */
        void onRecordFrame(long duration, int maxAmplitude);
    }
}
