package com.xh.comm.inter;

/**
 * Told when the local strokes of a correction page change.
 */
public interface IHandWritingStokesObserver {
    /**
     * Carries no strokes; the observer has to read the current strokes itself.
     */
    void onLocalStrokesChanged();
}
