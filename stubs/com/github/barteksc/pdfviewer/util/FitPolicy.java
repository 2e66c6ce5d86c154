// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer, not served here), written from
// this app's callers; pages are rendered by android.graphics.pdf.PdfRenderer.
package com.github.barteksc.pdfviewer.util;

/**
 * Which side of the largest page fills the view at zoom 1.
 */
public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
