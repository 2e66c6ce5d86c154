package com.xh.microrecord.audio;

/**
 * Where a micro-lesson's sound comes from, read like AudioRecord.
 */
public interface IAudioProvider {
    void init(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes);

    /**
     * One of AudioRecord's STATE_ constants.
     */
    int getState();

    void startRecording();

    /**
     * @return the bytes read, or -1 at the end
     */
    int read(byte[] buffer, int offset, int size);

    /**
     * Queued sound can still be read after stop.
     */
    void stop();

    void release();
}
