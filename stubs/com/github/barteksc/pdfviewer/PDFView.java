// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer, not served here), written from
// this app's callers; pages are rendered by android.graphics.pdf.PdfRenderer.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.SizeF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.OverScroller;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pages of a PDF file one under the other. At zoom 1 the largest page fits the view by the fit
 * policy; the offsets are where the document's top-left corner lies in the view (0 or less).
 */
public class PDFView extends RelativeLayout {

    private static final int MAX_BITMAP_SIDE = 2048;

    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;
    private final List<SizeF> originalSizes = new ArrayList<>();
    private final List<SizeF> pageSizes = new ArrayList<>();
    private final Map<Integer, Bitmap> pageBitmaps = new HashMap<>();
    private Configurator config;
    private boolean rendered;
    private float zoom = 1f;
    private float minZoom = 1f;
    private float maxZoom = 3f;
    private float xOffset;
    private float yOffset;
    private int currentPage = -1;
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private boolean flinging;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                stopFling();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                moveRelativeTo(-distanceX, -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                flinging = true;
                scroller.fling((int) xOffset, (int) yOffset, (int) velocityX, (int) velocityY,
                        (int) Math.min(0, getWidth() - documentWidth()), 0, (int) Math.min(0, getHeight() - documentHeight()), 0);
                postInvalidateOnAnimation();
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(minZoom, Math.min(maxZoom, zoom * detector.getScaleFactor()));
                zoomCenteredTo(target, new PointF(detector.getFocusX(), detector.getFocusY()));
                onZoom(zoom, new PointF(detector.getFocusX(), detector.getFocusY()));
                return true;
            }
        });
    }

    /**
     * Told of each pinch zoom step (the new zoom and its focus).
     */
    protected void onZoom(float zoom, PointF focal) {
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * Here the file is opened and its pages are measured on the calling thread, and the load and
     * error listeners run before load() returns. The library decodes the document in a background
     * task and calls them later.
     */
    private void load(Configurator configurator) {
        recycle();
        config = configurator;
        try {
            descriptor = ParcelFileDescriptor.open(configurator.file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    originalSizes.add(new SizeF(page.getWidth(), page.getHeight()));
                }
            }
        } catch (IOException | RuntimeException e) {
            recycle();
            if (configurator.onErrorListener != null) {
                configurator.onErrorListener.onError(e);
                return;
            }
            // Without an error listener, this stub throws on a file it cannot open. The library
            // only logs the error.
            throw new IllegalStateException("cannot open " + configurator.file, e);
        }
        if (configurator.onLoadCompleteListener != null) {
            configurator.onLoadCompleteListener.loadComplete(originalSizes.size());
        }
        if (configurator.scrollHandle != null) {
            configurator.scrollHandle.setupLayout(this);
        }
        if (getWidth() > 0 && getHeight() > 0) {
            initialRender();
        } else {
            requestLayout();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (config != null && !originalSizes.isEmpty() && w > 0 && h > 0) {
            if (rendered) {
                computePageSizes();
                moveTo(xOffset, yOffset);
            } else {
                initialRender();
            }
        }
    }

    private void initialRender() {
        computePageSizes();
        rendered = true;
        zoom = minZoom;
        moveTo(0, 0);
        if (config.onRenderListener != null) {
            config.onRenderListener.onInitiallyRendered(originalSizes.size());
        }
        updatePage();
    }

    private void computePageSizes() {
        float maxWidth = 0;
        float maxHeight = 0;
        for (SizeF size : originalSizes) {
            maxWidth = Math.max(maxWidth, size.getWidth());
            maxHeight = Math.max(maxHeight, size.getHeight());
        }
        float ratio;
        if (config.fitPolicy == FitPolicy.HEIGHT) {
            ratio = getHeight() / maxHeight;
        } else if (config.fitPolicy == FitPolicy.WIDTH) {
            ratio = getWidth() / maxWidth;
        } else {
            ratio = Math.min(getWidth() / maxWidth, getHeight() / maxHeight);
        }
        pageSizes.clear();
        for (SizeF size : originalSizes) {
            pageSizes.add(new SizeF(size.getWidth() * ratio, size.getHeight() * ratio));
        }
        pageBitmaps.clear();
    }

    public void recycle() {
        stopFling();
        originalSizes.clear();
        pageSizes.clear();
        pageBitmaps.clear();
        rendered = false;
        currentPage = -1;
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
            descriptor = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    // ---- sizes and positions

    public int getPageCount() {
        return pageSizes.isEmpty() ? originalSizes.size() : pageSizes.size();
    }

    /**
     * The page's size at zoom 1.
     */
    public SizeF getPageSize(int index) {
        return index >= 0 && index < pageSizes.size() ? pageSizes.get(index) : new SizeF(0, 0);
    }

    private float spacing() {
        return config == null ? 0 : config.spacing;
    }

    private float documentWidth() {
        float max = 0;
        for (SizeF size : pageSizes) {
            max = Math.max(max, size.getWidth());
        }
        return max * zoom;
    }

    private float documentHeight() {
        float height = 0;
        for (SizeF size : pageSizes) {
            height += size.getHeight();
        }
        return (height + spacing() * Math.max(0, pageSizes.size() - 1)) * zoom;
    }

    private float pageTop(int index) {
        float top = 0;
        for (int i = 0; i < index; i++) {
            top += pageSizes.get(i).getHeight() + spacing();
        }
        return top * zoom;
    }

    public float getZoom() {
        return zoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    public float getMaxZoom() {
        return maxZoom;
    }

    public void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
    }

    public float getCurrentXOffset() {
        return xOffset;
    }

    public float getCurrentYOffset() {
        return yOffset;
    }

    public int getCurrentPage() {
        return Math.max(currentPage, 0);
    }

    /**
     * How far the document is scrolled down, from 0 (top) to 1 (bottom).
     */
    public float getPositionOffset() {
        float range = documentHeight() - getHeight();
        return range <= 0 ? 0 : Math.max(0, Math.min(1, -yOffset / range));
    }

    public void setPositionOffset(float progress) {
        setPositionOffset(progress, true);
    }

    public void setPositionOffset(float progress, boolean moveHandle) {
        moveTo(xOffset, -progress * (documentHeight() - getHeight()), moveHandle);
    }

    /**
     * The page in the middle of the view when scrolled to positionOffset.
     */
    public int getPageAtPositionOffset(float positionOffset) {
        float y = positionOffset * Math.max(0, documentHeight() - getHeight()) + getHeight() / 2f;
        return pageAt(y);
    }

    private int pageAt(float documentY) {
        for (int i = 0; i < pageSizes.size(); i++) {
            if (documentY < pageTop(i) + (pageSizes.get(i).getHeight() + spacing()) * zoom) {
                return i;
            }
        }
        return Math.max(0, pageSizes.size() - 1);
    }

    // ---- moving and zooming

    public void moveTo(float offsetX, float offsetY) {
        moveTo(offsetX, offsetY, true);
    }

    /**
     * Keeps the document inside the view (or centred when narrower), tells the listeners and
     * redraws.
     */
    public void moveTo(float offsetX, float offsetY, boolean moveHandle) {
        float docWidth = documentWidth();
        float docHeight = documentHeight();
        xOffset = docWidth < getWidth() ? (getWidth() - docWidth) / 2 : Math.max(getWidth() - docWidth, Math.min(0, offsetX));
        // A document shorter than the view sits at the top here. The library centres it
        // vertically.
        yOffset = docHeight < getHeight() ? 0 : Math.max(getHeight() - docHeight, Math.min(0, offsetY));
        if (config != null && rendered) {
            float positionOffset = getPositionOffset();
            if (moveHandle && config.scrollHandle != null) {
                config.scrollHandle.setScroll(positionOffset);
            }
            updatePage();
            if (config.onPageScrollListener != null) {
                config.onPageScrollListener.onPageScrolled(getCurrentPage(), positionOffset);
            }
        }
        invalidate();
    }

    public void moveRelativeTo(float dx, float dy) {
        moveTo(xOffset + dx, yOffset + dy);
    }

    private void updatePage() {
        int page = pageAt(-yOffset + getHeight() / 2f);
        if (page != currentPage && !pageSizes.isEmpty()) {
            currentPage = page;
            if (config.onPageChangeListener != null) {
                config.onPageChangeListener.onPageChanged(page, pageSizes.size());
            }
        }
    }

    public void jumpTo(int page) {
        // A page number out of range is ignored here. The library clamps it to the first or last
        // page and jumps there.
        if (page < 0 || page >= pageSizes.size()) {
            return;
        }
        moveTo(xOffset, -pageTop(page));
    }

    public void zoomTo(float zoom) {
        this.zoom = zoom;
    }

    public void zoomCenteredTo(float zoom, PointF pivot) {
        float ratio = zoom / this.zoom;
        this.zoom = zoom;
        moveTo(pivot.x - (pivot.x - xOffset) * ratio, pivot.y - (pivot.y - yOffset) * ratio);
    }

    public void resetZoomWithAnimation() {
        // This zooms out at once around the view's centre, whereas the library animates the
        // change.
        zoomCenteredTo(minZoom, new PointF(getWidth() / 2f, getHeight() / 2f));
    }

    /**
     * Zooms so that the page's width fills the view.
     */
    public void fitToWidth(int page) {
        SizeF size = getPageSize(page);
        if (size.getWidth() > 0) {
            zoom = getWidth() / size.getWidth();
            moveTo(0, yOffset);
        }
    }

    public void stopFling() {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        flinging = false;
    }

    /**
     * Draws the pages again.
     */
    public void loadPages() {
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            moveTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        } else if (flinging) {
            flinging = false;
            if (config != null && config.scrollHandle != null) {
                config.scrollHandle.hide();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!rendered) {
            return false;
        }
        scaleGestureDetector.onTouchEvent(event);
        if (!scaleGestureDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging
                && config.scrollHandle != null) {
            config.scrollHandle.hideDelayed();
        }
        return true;
    }

    // ---- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (renderer == null || !rendered) {
            return;
        }
        canvas.drawColor(Color.LTGRAY);
        for (int i = 0; i < pageSizes.size(); i++) {
            SizeF size = pageSizes.get(i);
            float top = yOffset + pageTop(i);
            float bottom = top + size.getHeight() * zoom;
            if (bottom < 0 || top > getHeight()) {
                continue;
            }
            RectF dest = new RectF(xOffset, top, xOffset + size.getWidth() * zoom, bottom);
            Bitmap bitmap = pageBitmap(i, size);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, dest, null);
            }
        }
    }

    private Bitmap pageBitmap(int index, SizeF size) {
        Bitmap bitmap = pageBitmaps.get(index);
        if (bitmap == null) {
            // Each page is rendered once at its zoom-1 size, capped at 2048 px on the longer side,
            // and then only scaled when drawn. For example, a 1000x4096 page gives scale 0.5 and a
            // 500x2048 bitmap. Zooming in therefore adds no detail, unlike the library, which
            // renders parts of pages at the current zoom.
            float scale = Math.min(1f, MAX_BITMAP_SIDE / Math.max(size.getWidth(), size.getHeight()));
            int width = Math.max(1, (int) (size.getWidth() * scale));
            int height = Math.max(1, (int) (size.getHeight() * scale));
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            try (PdfRenderer.Page page = renderer.openPage(index)) {
                page.render(bitmap, new Rect(0, 0, width, height), null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            } catch (RuntimeException e) {
                return null;
            }
            pageBitmaps.put(index, bitmap);
        }
        return bitmap;
    }

    /**
     * The settings of one load of a file.
     */
    public class Configurator {
        private final File file;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageScrollListener onPageScrollListener;
        private OnRenderListener onRenderListener;
        private OnErrorListener onErrorListener;
        private ScrollHandle scrollHandle;
        private FitPolicy fitPolicy = FitPolicy.WIDTH;
        private int spacing;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            onPageScrollListener = listener;
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            onRenderListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            scrollHandle = handle;
            return this;
        }

        public Configurator pageFitPolicy(FitPolicy policy) {
            fitPolicy = policy;
            return this;
        }

        public Configurator spacing(int spacingDp) {
            spacing = Math.round(spacingDp * getResources().getDisplayMetrics().density);
            return this;
        }

        /**
         * Annotations are drawn as PdfRenderer draws them for display.
         */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        /**
         * PdfRenderer opens no protected files, so only null is taken.
         */
        public Configurator password(String password) {
            return this;
        }

        /**
         * Links are not followed.
         */
        public Configurator linkHandler(Object linkHandler) {
            return this;
        }

        /**
         * A double tap does nothing.
         */
        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        /**
         * The flag is ignored here. In the library it turns antialiasing of the drawn pages on or
         * off.
         */
        public Configurator enableAntialiasing(boolean enable) {
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
