package com.xh.pdf.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.xh.player.widget.RecordPdfHandWritingView;

/**
 * The handwriting layer over a PDF: the notes of the page in view, kept in document coordinates,
 * follow the document's scroll (scroll) and zoom (onScale); the other pages' notes are kept by page. It takes touches only while writing is on;
 * otherwise they fall through to the PDF below, and the intercept handler is told which.
 */
public class PdfHandWritingView extends RecordPdfHandWritingView {

    /**
     * The document's offsets at zoom 1, 0 or less; the layer's scroll is their negation times the
     * zoom.
     */
    private int offsetX;
    private int offsetY;
    private float scale = 1f;
    private int recentPointThreshold;
    private int strokesThreshold;
    private InterceptHandler interceptHandler;
    /**
     * Notes of pages not in view, by page number; the page in view keeps its notes in the layer
     * itself.
     */
    private final SparseArray<String> pageStrokes = new SparseArray<>();
    private int curPage = 1;
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean markEnabled;
    private boolean markShown;
    private float markX;
    private float markY;

    public PdfHandWritingView(Context context) {
        this(context, null);
    }

    public PdfHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param x the document's x offset (0 or less) at zoom 1
     * @param y the document's y offset (0 or less) at zoom 1
     */
    public void scroll(int x, int y) {
        offsetX = x;
        offsetY = y;
        // Offsets are at zoom 1 and 0 or less, so the scroll is minus offset times zoom: x = -120
        // at scale 1.5 scrolls to 180.
        scrollTo(Math.round(-x * scale), Math.round(-y * scale));
    }

    public int getOffsetX() {
        return offsetX;
    }

    public int getOffsetY() {
        return offsetY;
    }

    /**
     * @param scale the document's zoom over its zoom at opening
     */
    public void onScale(float scale) {
        this.scale = scale;
        setStrokesScaleOffset(scale);
        // Re-applies the stored offsets at the new zoom; without it the notes would stay placed
        // for the old zoom.
        scroll(offsetX, offsetY);
    }

    /**
     * The notes of the page in view are drawn here; those of the other pages are kept by page.
     */
    public void setCurPage(int page) {
        if (page == curPage) {
            return;
        }
        // Saves the leaving page's notes before the layer loads the new page's; a page never seen
        // restores as empty.
        pageStrokes.put(curPage, getStrokes());
        curPage = page;
        String strokes = pageStrokes.get(page);
        restoreToImage(strokes == null ? "" : strokes);
    }

    public String getStrokes(int page) {
        // The page in view is read from the layer, because its stored copy may be older.
        if (page == curPage) {
            return getStrokes();
        }
        String strokes = pageStrokes.get(page);
        return strokes == null ? "" : strokes;
    }

    public void restoreToImage(String strokes, int pageNumber) {
        // Stored even for the page in view, but leaving that page overwrites it with the layer's
        // notes.
        pageStrokes.put(pageNumber, strokes);
        if (pageNumber == curPage) {
            restoreToImage(strokes);
        }
    }

    /**
     * The shapes of a page's notes, put in place of the layer's shapes when the page is in view.
     */
    public void restoreToGeometryOnly(String strokes, int pageNumber) {
        if (pageNumber == curPage) {
            restoreToGeometryOnly(strokes);
        }
    }

    /**
     * Whether the pen of the strokes received from the teacher is shown (any of pen, rubber, shape
     * or text marks).
     */
    public void setMarkVisible(boolean pen, boolean rubber, boolean shape, boolean text) {
        // The dot is drawn when any one of the four kinds is on.
        markEnabled = pen || rubber || shape || text;
    }

    public void clearMark() {
        markShown = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (markEnabled && markShown) {
            canvas.drawCircle(markX, markY, 8f, markPaint);
        }
    }

    /**
     * The user cleared the notes.
     */
    public void userClear() {
        clear();
    }

    /**
     * Draws a point of another device's strokes, given in document coordinates at zoom 1, with its
     * pen (colour, size, rubber).
     */
    public void drawReceivedPoint(int action, float x, float y, float pressure, int color, float size, boolean rubber) {
        setPenColor(color);
        setPaintSizeThreshold(size);
        if (rubber) {
            setToRubber();
        } else {
            setToWriting();
        }
        // The dot is placed at the zoom-1 point times the zoom: x = 100 at scale 2 gives 200.
        markX = x * scale;
        markY = y * scale;
        // The dot shows while the stroke goes on and hides once it ends.
        markShown = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL && action != 213;
        markPaint.setColor(color);
        // The event position is the zoomed point less the scroll, in the layer's touch
        // coordinates.
        MotionEvent event = MotionEvent.obtain(0L, 0L, action, x * scale - getScrollX(), y * scale - getScrollY(), pressure, 0f, 0, 0f, 0f, 0, 0);
        drawWithoutListeners(event);
        // The obtained event goes back to the pool once drawn and must not be kept.
        event.recycle();
    }

    public void setRecentPointThreshold(int recentPointThreshold) {
        this.recentPointThreshold = recentPointThreshold;
    }

    public void setStrokesThreshold(int strokesThreshold) {
        this.strokesThreshold = strokesThreshold;
    }

    public void setInterceptHandler(InterceptHandler interceptHandler) {
        this.interceptHandler = interceptHandler;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && interceptHandler != null) {
            // Told on each down, before the touch is dropped or handled, so the whole gesture is
            // decided at once.
            interceptHandler.onIntercept(getCanDraw());
        }
        if (!getCanDraw()) {
            // Returning false lets the touch fall through to the PDF under this layer.
            return false;
        }
        return super.dispatchTouchEvent(event);
    }

    public interface InterceptHandler {
        /**
         * @param intercept true when the touch writes here and must not move the PDF
         */
        void onIntercept(boolean intercept);
    }
}
