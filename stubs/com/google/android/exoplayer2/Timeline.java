// Stand-in for ExoPlayer 2's Timeline (com.google.android.exoplayer2, not served here): what is
// loaded for playing; here one media item of a known length.
package com.google.android.exoplayer2;

public class Timeline {

    private final long durationMs;

    /**
     * ExoPlayer's Timeline is abstract and gives lengths per window; this one holds one length.
     */
    public Timeline(long durationMs) {
        this.durationMs = durationMs;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
