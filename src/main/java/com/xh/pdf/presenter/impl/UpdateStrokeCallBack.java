package com.xh.pdf.presenter.impl;

/**
 * Strokes stored on the file server, at strokeUrl.
 */
public interface UpdateStrokeCallBack {
    /**
     * Receives the address on the file server that the stored strokes can be fetched from.
     */
    void onUpdateStrokeSuccess(String strokeUrl);
}
