// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer, not served here), written from
// this app's callers; pages are rendered by android.graphics.pdf.PdfRenderer.
package com.github.barteksc.pdfviewer.listener;

public interface OnRenderListener {
    void onInitiallyRendered(int nbPages);
}
