/*
 * Renders page thumbnails of the PDF at pdfPath on demand and keeps up to 30 of them in an
 * LruCache keyed by page index. The cache counts entries because sizeOf is not overridden. The
 * page's aspect ratio comes from the ZoomPDFView, and the pixels come from a fresh PdfRenderer for
 * each cache miss.
 */
package com.xh.pdf.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.LruCache;
import android.widget.ImageView;

import com.xh.pdf.weiget.ZoomPDFView;
import com.xh.xhcore.common.util.DensityUtil;

import java.io.File;
import java.io.IOException;

/**
 * Thumbnails of a PDF's pages for the page strip, rendered by PdfRenderer and kept in memory.
 */
public class PreviewUtils {

    private final String pdfPath;
    private final ZoomPDFView pdfView;
    private final LruCache<Integer, Bitmap> thumbnails = new LruCache<>(30);

    public PreviewUtils(String pdfPath, ZoomPDFView pdfView) {
        this.pdfPath = pdfPath;
        this.pdfView = pdfView;
    }

    /**
     * Shows the page, heightDp high, in the image view; a blank page when it cannot be rendered.
     */
    public void loadBitmapFromPdf(ImageView imageView, int page, int heightDp) {
        Bitmap bitmap = thumbnails.get(page);
        if (bitmap == null) {
            int height = DensityUtil.dp2px(heightDp);
            // Width over height of the page, with 0.75 when the height is zero; the bitmap is the
            // pixel height times this ratio wide, and each side is kept at 1 px or more because
            // createBitmap rejects zero sizes.
            float ratio = pdfView.getPageSize(page).getHeight() == 0 ? 0.75f
                    : pdfView.getPageSize(page).getWidth() / pdfView.getPageSize(page).getHeight();
            bitmap = Bitmap.createBitmap(Math.max(1, (int) (height * ratio)), Math.max(1, height), Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            // Try-with-resources closes the page, then the renderer, then the descriptor, so the
            // page is closed before its renderer.
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(pdfPath), ParcelFileDescriptor.MODE_READ_ONLY);
                 PdfRenderer renderer = new PdfRenderer(fd);
                 PdfRenderer.Page pdfPage = renderer.openPage(page)) {
                pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
            // A page that failed to render is still cached as its white bitmap, so it stays blank
            // until evicted.
            thumbnails.put(page, bitmap);
        }
        imageView.setImageBitmap(bitmap);
    }
}
