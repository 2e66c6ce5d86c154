/*
 * Displays the music stream volume as ten equal bars, with lit bars at full alpha and the rest at
 * 0.2. updateLines reads the current and maximum volume from AudioManager. It runs at construction
 * and on setVolumeState. After addAudioVolumeListener it also runs on every system settings
 * change, through a content observer that onDetachedFromWindow unregisters.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows the media volume as a row of bars: as many lit as the volume fills; all dimmed while the
 * sound is off (setVolumeState(false)).
 */
public class VolumeWaveLineLayout extends LinearLayout {

    private static final int LINE_COUNT = 10;
    private boolean volumeOn = true;
    private ContentObserver volumeObserver;

    public VolumeWaveLineLayout(Context context) {
        this(context, null);
    }

    public VolumeWaveLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LINE_COUNT; i++) {
            View line = new View(context);
            line.setBackgroundColor(0xFF4A90E2);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            // These margins are raw pixels, not density-scaled.
            params.setMargins(2, 0, 2, 0);
            addView(line, params);
        }
        updateLines();
    }

    public void setVolumeState(boolean volumeOn) {
        this.volumeOn = volumeOn;
        updateLines();
    }

    /**
     * Follows the system volume from now on, until the view leaves the window.
     */
    public void addAudioVolumeListener() {
        // A second call is ignored, so at most one observer is registered at a time.
        if (volumeObserver != null) {
            return;
        }
        // The main-looper handler makes onChange run on the UI thread, where the bar alphas are
        // changed.
        volumeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                updateLines();
            }
        };
        // Watches the whole system settings tree including descendants, so any settings change,
        // not only a volume change, triggers a recount.
        getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
        // Refreshes at once, since the volume may have changed after construction.
        updateLines();
    }

    private void updateLines() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Rounds to the nearest bar, so volume 7 of 15 gives 4.67 and lights 5 bars; with the
        // sound off or a maximum of 0, no bar is lit.
        int lit = volumeOn && max > 0 ? Math.round(volume * LINE_COUNT * 1f / max) : 0;
        for (int i = 0; i < getChildCount(); i++) {
            // Dims bars instead of hiding them, so the row keeps its width.
            getChildAt(i).setAlpha(i < lit ? 1f : 0.2f);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (volumeObserver != null) {
            getContext().getContentResolver().unregisterContentObserver(volumeObserver);
            // Cleared so that a later addAudioVolumeListener, for example after reattaching,
            // registers again.
            volumeObserver = null;
        }
    }
}
