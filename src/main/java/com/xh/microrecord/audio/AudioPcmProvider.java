/*
 * Turns pushed PCM chunks into an AudioRecord-like stream: write queues copies only while
 * recording, and read drains the queue across chunk boundaries, keeping the partly read chunk and
 * its offset between calls. init and release only move state; after stop, read returns what it
 * has, then -1 once the queue is empty.
 */
package com.xh.microrecord.audio;

import android.media.AudioRecord;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Sound that another part of the app already captures (the class voice stream) handed on as PCM:
 * write puts it in, read takes it out in order, waiting for more while recording.
 */
public class AudioPcmProvider implements IAudioProvider {

    private final LinkedBlockingQueue<byte[]> chunks = new LinkedBlockingQueue<>();
    private byte[] current;
    private int currentOffset;
    private volatile int state = AudioRecord.STATE_UNINITIALIZED;
    private volatile boolean recording;

    public void write(byte[] pcm) {
        if (recording) {
            // The clone keeps queued bytes intact if the caller reuses its buffer.
            chunks.offer(pcm.clone());
        }
    }

    @Override
    public void init(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes) {
        state = AudioRecord.STATE_INITIALIZED;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void startRecording() {
        recording = true;
    }

    @Override
    public int read(byte[] buffer, int offset, int size) {
        int read = 0;
        try {
            while (read < size) {
                if (current == null || currentOffset == current.length) {
                    // Polls every 20 ms so a stop is noticed even when no data comes; while
                    // recording, an empty poll just waits again.
                    current = chunks.poll(20, TimeUnit.MILLISECONDS);
                    currentOffset = 0;
                    if (current == null) {
                        if (!recording) {
                            return read == 0 ? -1 : read;
                        }
                        continue;
                    }
                }
                // Example: size 100, read 40, an 80-byte chunk at offset 50 copies min(60, 30) =
                // 30 bytes, then the next chunk is fetched.
                int count = Math.min(size - read, current.length - currentOffset);
                System.arraycopy(current, currentOffset, buffer, offset + read, count);
                currentOffset += count;
                read += count;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return read == 0 ? -1 : read;
        }
        return read;
    }

    @Override
    public void stop() {
        recording = false;
    }

    @Override
    public void release() {
        recording = false;
        chunks.clear();
        state = AudioRecord.STATE_UNINITIALIZED;
    }
}
