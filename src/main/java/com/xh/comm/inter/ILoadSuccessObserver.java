package com.xh.comm.inter;

/**
 * Told when the picture of a page has loaded.
 */
public interface ILoadSuccessObserver {
    /**
     * Carries no page or picture; the observer must know which page it watches.
     */
    void onImageLoadSuccess();
}
