package com.xh.comm.manager.cwp;

import android.view.View;
import android.view.ViewGroup;

/**
 * Holds a video view shown over the desktop; remove takes it off its parent.
 */
public class VideoManager {
    private final View videoView;

    public VideoManager(View videoView) {
        this.videoView = videoView;
    }

    public void remove() {
        // Does nothing when the view is not attached, so calling remove twice is harmless.
        if (videoView.getParent() instanceof ViewGroup) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
    }
}
