// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer, not served here), written from
// this app's callers; pages are rendered by android.graphics.pdf.PdfRenderer.
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * Told of the document's scrolling: setScroll while it moves, hide/hideDelayed when it stops.
 */
public interface ScrollHandle {
    void setScroll(float position);

    void setupLayout(PDFView pdfView);

    void destroyLayout();

    void setPageNum(int pageNum);

    boolean shown();

    void show();

    void hide();

    void hideDelayed();
}
