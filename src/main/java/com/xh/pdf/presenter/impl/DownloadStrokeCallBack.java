package com.xh.pdf.presenter.impl;

/**
 * The three stroke layers of a cloud-bean answer, fetched; an absent layer is "".
 */
public interface DownloadStrokeCallBack {
    void onDownloadStrokeBack(String stuAnswerStrokeJson, String teaCorrectStrokeJson, String studentModifyStrokeJson);

    /**
     * Code -1 means a fetched layer could not be read back from its file.
     */
    void onDownloadFail(int code, String text);
}
