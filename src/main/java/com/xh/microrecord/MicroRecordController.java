/*
 * Records one section at a time. startRecord makes a new course id and folder, resets the actions,
 * pictures and pause time, and starts the audio recorder, which drops sound frames while paused.
 * Each obtain listener and the other action methods call record, which appends a line of elapsed
 * milliseconds, action name and tab-separated values, but only while recording and not paused.
 * This cuts pauses from both the sound and the action timeline. stopRecord closes any open pause,
 * fixes the duration, stops the sound, writes the action file and hands the section and its
 * pictures to PackCwpFile. Its callbacks clear packing and tell the listener. startRecord is
 * refused while recording or packing, so the same controller can record again only after packing
 * ends.
 */
package com.xh.microrecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.xh.common.util.ViewHandler;
import com.xh.microrecord.audio.CwpAudioRecorder;
import com.xh.microrecord.audio.IAudioProvider;
import com.xh.microrecord.audio.ICwpRecorder;
import com.xh.microrecord.entity.PowerPointEntity;
import com.xh.microrecord.entity.SectionEntity;
import com.xh.microrecord.lisener.MicroRecordListener;
import com.xh.microrecord.utils.DateUtils;
import com.xh.microrecord.utils.PackCwpFile;
import com.xh.microrecord.utils.file.FileUtils;
import com.xh.microrecord.widget.RecordScrollView;
import com.xh.player.widget.RecordHandWritingListener;
import com.xh.player.widget.RecordPDFView;
import com.xh.xhcore.common.util.XHScreenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Records a micro-lesson: the sound into audio.amr and, line by line with its time in
 * milliseconds, every action on the screen (strokes of the main and the scratch layer, pen
 * changes, clears, page scroll and zoom, page changes, pictures, whole page strokes) into the
 * action file. Stopping packs the section into a course file (PackCwpFile).
 */
public class MicroRecordController {

    /**
     * Base folder; every recording gets a subfolder named by its course id.
     */
    private final String microRecordPath;
    private final String courseType;
    /**
     * When null, startRecord falls back to the device microphone.
     */
    private final IAudioProvider audioProvider;
    private MicroRecordListener recordListener;
    private SectionEntity section;
    private String courseId;
    private ICwpRecorder audioRecorder;
    /**
     * Actions stay in memory and are written to the action file only in stopRecord.
     */
    private StringBuilder actions;
    /**
     * startTime, pauseStart and pausedDuration are wall-clock milliseconds; pausedDuration sums
     * every finished pause of the current recording.
     */
    private long startTime;
    private long pauseStart;
    private long pausedDuration;
    private boolean recording;
    private boolean pausing;
    /**
     * True from stopRecord until the packer reports success or failure.
     */
    private boolean packing;
    private PowerPointEntity powerPointEntity;
    /**
     * Key is the picture's insertion index, which is also part of its file name; value is the
     * saved path handed to the packer.
     */
    private final SparseArray<String> images = new SparseArray<>();

    private MicroRecordController(Builder builder) {
        this.microRecordPath = builder.microRecordPath;
        this.courseType = builder.courseType;
        this.audioProvider = builder.audioProvider;
    }

    public void setRecordListener(MicroRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void setPowerPoint(PowerPointEntity powerPointEntity) {
        this.powerPointEntity = powerPointEntity;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isPausing() {
        return pausing;
    }

    public boolean isPacking() {
        return packing;
    }

    public void startRecord() {
        if (recording || packing) {
            return;
        }
        // A fresh id per recording keeps each section in its own folder.
        courseId = DateUtils.randomFileName2("course", "-");
        section = new SectionEntity(microRecordPath + File.separator + courseId, courseId, courseType);
        // The entity is read only here, so setPowerPoint affects the next recording, not the
        // running one.
        section.setPowerPointEntity(powerPointEntity);
        new File(section.getDirectory()).mkdirs();
        actions = new StringBuilder();
        // Pictures and pause time are reset, so a second recording starts its numbering and
        // timeline from zero.
        images.clear();
        pausedDuration = 0;
        startTime = System.currentTimeMillis();
        recording = true;
        pausing = false;
        audioRecorder = new CwpAudioRecorder();
        audioRecorder.setUp(audioProvider != null ? audioProvider : new MicAudioProvider());
        audioRecorder.setFrameCallBack(new ICwpRecorder.FrameCallBack() {
            @Override
            public boolean onSkipFrame(long duration) {
                // Returning true while paused drops the frame, so the audio leaves out the pause
                // just as getDuration does.
                return pausing;
            }

            @Override
            public void onRecordFrame(long duration, int maxAmplitude) {
                if (recordListener != null) {
                    // The listener hears the length on the main thread, whatever thread delivers
                    // the frame.
                    ViewHandler.runOnMain(() -> recordListener.onRecordProgress(getDuration()));
                }
            }
        });
        // Sound is encoded as AMR wideband into the section's audio file.
        audioRecorder.init(MediaRecorder.AudioSource.MIC, 23850, MediaRecorder.OutputFormat.AMR_WB,
                MediaRecorder.AudioEncoder.AMR_WB, section.getAudioFile());
        audioRecorder.start();
    }

    public void pauseRecord() {
        // A second pause does nothing, so pauseStart keeps the moment the first pause began.
        if (recording && !pausing) {
            pausing = true;
            pauseStart = System.currentTimeMillis();
        }
    }

    public void resumeRecord() {
        if (pausing) {
            pausing = false;
            // Example: a pause starting at 10000 and resumed at 13000 adds 3000.
            pausedDuration += System.currentTimeMillis() - pauseStart;
        }
    }

    /**
     * The recorded time in milliseconds, pauses left out.
     */
    public long getDuration() {
        // After stopping it returns the length fixed in stopRecord; before any recording, 0.
        if (!recording) {
            return section == null ? 0 : section.getDuration();
        }
        // Frozen at the pause's start while paused. Example: start 1000, 2000 already paused, now
        // 9000, gives 6000.
        long now = pausing ? pauseStart : System.currentTimeMillis();
        return now - startTime - pausedDuration;
    }

    /**
     * Stops the sound and the actions and packs the course; the listener hears of the packing, or
     * of its failure.
     */
    public void stopRecord() {
        if (!recording) {
            return;
        }
        // Resuming first adds an open pause to pausedDuration before the length is fixed.
        resumeRecord();
        section.setDuration(getDuration());
        // Cleared before the file is written, so actions arriving now are dropped by record.
        recording = false;
        audioRecorder.stop();
        audioRecorder.release();
        FileUtils.writeFile(section.getActionFile(), actions.toString(), false);
        packing = true;
        if (recordListener != null) {
            recordListener.onPackageCourseStart();
        }
        PackCwpFile packCwpFile = new PackCwpFile(section, XHScreenUtil.getScreenWidth(), XHScreenUtil.getScreenHeight(),
                XHScreenUtil.getScreenHeight(), images);
        // Local copies fix the section and id this packing reports.
        SectionEntity packed = section;
        String packedId = courseId;
        packCwpFile.registerSaveProgress(new PackCwpFile.SaveProgressObserver() {
            @Override
            public void needInitProgress() {
            }

            @Override
            public void saveProgress(int progress) {
                if (recordListener != null) {
                    // Only progress is posted to the main thread here; completion and failure are
                    // called directly from the packer's callbacks.
                    ViewHandler.runOnMain(() -> recordListener.onPackageCourseProgress(progress));
                }
            }

            @Override
            public void saveSucceed() {
            }
        });
        packCwpFile.setPackCourseWareCall(new PackCwpFile.PackCourseWareCall() {
            @Override
            public void onPreparePackage() {
            }

            @Override
            public void onPackSuccess(String fileName) {
                // Cleared before the listener is called, so the listener can start a new recording
                // at once.
                packing = false;
                if (recordListener != null) {
                    recordListener.onPackageCourseComplete(fileName, packedId, packed.getDuration());
                }
            }

            @Override
            public void onPackFail(String desc) {
                packing = false;
                if (recordListener != null) {
                    recordListener.onPackageCourseFail(desc);
                }
            }
        });
        packCwpFile.execute();
    }

    /**
     * Builds one line per action. Example: record("PAGE", 2) at 1500 ms appends "1500\tPAGE\t2\n".
     */
    private void record(String action, Object... args) {
        if (!recording || pausing) {
            return;
        }
        StringBuilder line = new StringBuilder().append(getDuration()).append('\t').append(action);
        for (Object arg : args) {
            line.append('\t').append(arg);
        }
        actions.append(line).append('\n');
    }

    public void obtainPageCanvasMatrixAction(float centerX, float centerY, float scale) {
        record("MATRIX", centerX, centerY, scale);
    }

    public void obtainPageChangeAction(int pageIndex) {
        record("PAGE", pageIndex);
    }

    public void obtainHandwritingLayerAction(boolean visible) {
        record("DRAFT_VISIBLE", visible);
    }

    /**
     * Strokes already on a page when recording reaches it.
     */
    public void createPowerPointStrokeAction(String strokes, int pageNumber) {
        // Newlines become spaces, because every action must stay on one line of the file.
        record("STROKES", pageNumber, strokes == null ? "" : strokes.replace('\n', ' '));
    }

    /**
     * A picture shown on a page: kept in the section's picture folder and named in the actions.
     */
    public void insertImage(RectF rect, Bitmap bitmap, int pageNumber) {
        // Without a running recording, the picture is neither saved nor recorded.
        if (!recording) {
            return;
        }
        // Numbered by the count saved so far: image0-ObjectPic.png, then image1, and so on.
        File file = new File(section.getDirectory() + File.separator + "ObjectFile", "image" + images.size() + "-ObjectPic.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write error there is no map entry and no action line.
            return;
        }
        images.put(images.size(), file.getPath());
        record("IMAGE", pageNumber, rect.left, rect.top, rect.right, rect.bottom, file.getName());
    }

    public RecordHandWritingListener obtainHandWritingListener() {
        return new ActionHandWritingListener("PEN");
    }

    /**
     * The listener of the scratch layer.
     */
    public RecordHandWritingListener obtainMinorHandWritingListener() {
        return new ActionHandWritingListener("DRAFT");
    }

    public RecordPDFView.RecordPdfListener obtainPdfListener() {
        return (xOffset, yOffset, zoom) -> record("PDF", xOffset, yOffset, zoom);
    }

    public RecordScrollView.ScrollRecorder obtainScrollRecordListener() {
        return (scrollX, scrollY) -> record("SCROLL", scrollX, scrollY);
    }

    /**
     * Writes a layer's touches and pen changes into the actions, besides handing them on.
     */
    private class ActionHandWritingListener extends RecordHandWritingListener {
        private final String layer;

        ActionHandWritingListener(String layer) {
            this.layer = layer;
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            // The touch is handed on first, then written as action, x, y and pressure.
            super.onTouchEvent(event);
            // Locale.US keeps a dot as the decimal sign on any device; an x of 120.46 is written
            // as 120.5.
            record(layer, event.getActionMasked(), String.format(Locale.US, "%.1f", event.getX()),
                    String.format(Locale.US, "%.1f", event.getY()), String.format(Locale.US, "%.3f", event.getPressure()));
        }

        @Override
        public void onClear() {
            // The layer prefix tells the layers apart, for example PEN_CLEAR or DRAFT_CLEAR.
            record(layer + "_CLEAR");
        }

        @Override
        public void setToRubber() {
            record(layer + "_RUBBER");
        }

        @Override
        public void onPenColorChange(int color) {
            record(layer + "_COLOR", color);
        }

        @Override
        public void onPaintSizeThresholdChange(float size) {
            record(layer + "_SIZE", size);
        }
    }

    /**
     * Sound from the device's microphone.
     */
    private static class MicAudioProvider implements IAudioProvider {
        private AudioRecord audioRecord;

        @Override
        public void init(int audioSource, int sampleRateInHz, int channelConfig, int audioFormat, int bufferSizeInBytes) {
            audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSizeInBytes);
        }

        @Override
        public int getState() {
            // Reported as uninitialized until init has built the AudioRecord.
            return audioRecord == null ? AudioRecord.STATE_UNINITIALIZED : audioRecord.getState();
        }

        @Override
        public void startRecording() {
            audioRecord.startRecording();
        }

        @Override
        public int read(byte[] buffer, int offset, int size) {
            // Returns -1 once the recorder is no longer in its recording state, instead of
            // reading.
            return audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING ? audioRecord.read(buffer, offset, size) : -1;
        }

        @Override
        public void stop() {
            audioRecord.stop();
        }

        @Override
        public void release() {
            audioRecord.release();
        }
    }

    public static class Builder {
        private String microRecordPath;
        private String courseType;
        private IAudioProvider audioProvider;

        public Builder(Context context) {
        }

        public Builder setMicroRecordPath(String microRecordPath) {
            this.microRecordPath = microRecordPath;
            return this;
        }

        public Builder setCourseType(String courseType) {
            this.courseType = courseType;
            return this;
        }

        public Builder setAudioProvider(IAudioProvider audioProvider) {
            this.audioProvider = audioProvider;
            return this;
        }

        public MicroRecordController build() {
            return new MicroRecordController(this);
        }
    }
}
