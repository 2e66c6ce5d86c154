package com.xh.pdf.ui.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xh.business_module.customview.SynHeadBar;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.ZoomPDFView;

/**
 * What the PDF presenter asks of its screen.
 */
public interface IPdfView {

    SynHeadBar getSynHeadBar();

    PdfHandWritingView getHandWritingView();

    PdfHandWritingView getHandWritingScratchView();

    ZoomPDFView getZoomPdfView();

    RelativeLayout getRlContainer();

    View getRlTitleLayout();

    void setTitleLayoutVisible(int visible);

    HandWritingToolView getHandWritingToolsView();

    ImageView getIvDraftView();

    String getTaskDetailId();

    int getTaskType();

    String getWebViewUrl();

    float getInitZoom();

    boolean getIsFromPrepareDeskTop();

    boolean teaCurrentDeskIsPrepare();

    void switchNarratorViewStatus(boolean isFront);

    void onPageLoadRecoverCurPageNoteCache(int page);

    void finshActivity();

    /**
     * Pair every showProgress with a hideProgress on each path, failures included.
     */
    void hideProgress();

    void showProgress();

    void showToast(String msg);

    /**
     * The student screens set up their tools for the sync state; the teacher's has nothing to do.
     */
    default void syncOper() {
    }
}
