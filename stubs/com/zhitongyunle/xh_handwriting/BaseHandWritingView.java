// Stand-in for the maker's handwriting library (com.zhitongyunle.xh_handwriting, not served here),
// written from this app's callers: the drawing surface under HandWritingView and ScrollHandWritingView.
// It records strokes from touch (pen, straight lines and shapes; rubber erases whole strokes), draws
// them, keeps a drawn shape editable until it is saved or cancelled, and saves and restores them as text:
//   canvasWidth,canvasHeight,viewWidth,viewHeight&1.0@penSize@=stroke=stroke...
//   stroke: id#color#x,y,pressure;x,y,pressure...#left,top,right,bottom#drawTypeCode,width
// Coordinates are the view's divided by the strokes scale (setStrokesScaleOffset); "" means no strokes.
package com.zhitongyunle.xh_handwriting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zhitongyunle.xh_handwriting.utils.HandWritingCacheUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHandWritingView extends View {

    /** Action codes of rubber points sent from another device: down, move, up. */
    private static final int ACTION_RUBBER_DOWN = 211;
    private static final int ACTION_RUBBER_UP = 213;
    private static final float RUBBER_RADIUS = 20f;

    private final List<Stroke> strokes = new ArrayList<>();
    private Stroke current;
    private Stroke geometry;
    private boolean movingGeometry;
    private float lastX;
    private float lastY;
    private int nextId;

    private int fixedWidth;
    private int fixedHeight;
    private float scale = 1f;
    private int penColor = Color.BLACK;
    private int geometryColor = Color.BLACK;
    private float paintSize = 3f;
    private DrawType drawType = DrawType.CURVE;
    private boolean rubber;
    private boolean canDraw = true;
    private MotionEventCallback motionEventCallback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BaseHandWritingView(Context context) {
        this(context, null);
    }

    public BaseHandWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** A view of a fixed size, e.g. to draw saved strokes into a bitmap without laying it out. */
    BaseHandWritingView(Context context, int width, int height) {
        this(context);
        fixedWidth = width;
        fixedHeight = height;
    }

    abstract void onGeometrySaved();

    abstract void onGeometryCancelled();

    // ---- settings ----

    public void setPenColor(int color) {
        penColor = color;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setGeometryPaintColor(int color) {
        geometryColor = color;
    }

    public void setPaintSizeThreshold(float size) {
        paintSize = size;
    }

    public float getPaintSizeThreshold() {
        return paintSize;
    }

    public void setDrawType(DrawType type) {
        drawType = type;
    }

    public DrawType getDrawType() {
        return drawType;
    }

    public void setToWriting() {
        rubber = false;
    }

    public void setToRubber() {
        rubber = true;
    }

    public boolean isRubber() {
        return rubber;
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public boolean getCanDraw() {
        return canDraw;
    }

    public void setStrokesScaleOffset(float scale) {
        this.scale = scale;
        invalidate();
    }

    public void setMotionEventCallback(MotionEventCallback callback) {
        motionEventCallback = callback;
    }

    public void clear() {
        strokes.clear();
        current = null;
        geometry = null;
        invalidate();
    }

    // ---- shapes waiting to be saved ----

    public boolean isGeometryEditable() {
        return geometry != null;
    }

    public void saveGeometryView() {
        if (geometry != null) {
            strokes.add(geometry);
            geometry = null;
            invalidate();
            onGeometrySaved();
        }
    }

    public void cancelGeometryView() {
        if (geometry != null) {
            geometry = null;
            invalidate();
            onGeometryCancelled();
        }
    }

    // ---- save and restore ----

    public String getStrokes() {
        return strokes.isEmpty() ? "" : toText(strokes);
    }

    /** Saves a shape still being edited, then gives all strokes. */
    public String getStrokesSaveGeometry() {
        saveGeometryView();
        return getStrokes();
    }

    public String getGeometryStrokesOnly() {
        List<Stroke> shapes = new ArrayList<>();
        for (Stroke stroke : strokes) {
            if (stroke.type.isGeometry()) {
                shapes.add(stroke);
            }
        }
        return shapes.isEmpty() ? "" : toText(shapes);
    }

    /** Replaces all strokes by the saved ones; empty or null text leaves none. */
    public void restoreToImage(String text) {
        strokes.clear();
        current = null;
        geometry = null;
        strokes.addAll(parse(text));
        invalidate();
    }

    /** Replaces only the shapes by the saved shapes. */
    public void restoreToGeometryOnly(String text) {
        for (int i = strokes.size() - 1; i >= 0; i--) {
            if (strokes.get(i).type.isGeometry()) {
                strokes.remove(i);
            }
        }
        for (Stroke stroke : parse(text)) {
            if (stroke.type.isGeometry()) {
                strokes.add(stroke);
            }
        }
        invalidate();
    }

    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, viewWidth()), Math.max(1, viewHeight()), Bitmap.Config.ARGB_8888);
        drawStrokes(new Canvas(bitmap));
        return bitmap;
    }

    private int viewWidth() {
        return getWidth() > 0 ? getWidth() : fixedWidth;
    }

    private int viewHeight() {
        return getHeight() > 0 ? getHeight() : fixedHeight;
    }

    private String toText(List<Stroke> list) {
        int width = Math.round(viewWidth() / scale);
        int height = Math.round(viewHeight() / scale);
        StringBuilder text = new StringBuilder();
        text.append(width).append(',').append(height).append(',').append(width).append(',').append(height)
                .append("&1.0@").append(paintSize).append("@=");
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                text.append('=');
            }
            list.get(i).appendTo(text);
        }
        return text.toString();
    }

    private static List<Stroke> parse(String text) {
        List<Stroke> list = new ArrayList<>();
        int start = TextUtils.isEmpty(text) ? -1 : text.indexOf('=');
        if (start < 0) {
            return list;
        }
        for (String item : text.substring(start + 1).split("=")) {
            String[] fields = item.split("#");
            if (fields.length < 5) {
                continue;
            }
            String[] typeAndWidth = fields[4].split(",");
            Stroke stroke = new Stroke(HandWritingCacheUtils.toInt(fields[0]), HandWritingCacheUtils.toInt(fields[1]),
                    DrawType.of(HandWritingCacheUtils.toInt(typeAndWidth[0])),
                    typeAndWidth.length > 1 ? HandWritingCacheUtils.toFloat(typeAndWidth[1]) : 3f);
            for (String point : fields[2].split(";")) {
                String[] xyp = point.split(",");
                if (xyp.length >= 2) {
                    stroke.add(HandWritingCacheUtils.toFloat(xyp[0]), HandWritingCacheUtils.toFloat(xyp[1]),
                            xyp.length > 2 ? HandWritingCacheUtils.toFloat(xyp[2]) : 1f);
                }
            }
            list.add(stroke);
        }
        return list;
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canDraw) {
            return false;
        }
        if (event.getPointerCount() >= 2) {
            current = null;
            if (!HandWritingViewHelper.ENABLE_TWO_FINGER_RUBBER || HandWritingViewHelper.isSpecialDevice()) {
                return false;
            }
            for (int i = 0; i < event.getPointerCount(); i++) {
                erase(toContentX(event.getX(i)), toContentY(event.getY(i)));
            }
            return true;
        }
        if (motionEventCallback != null) {
            motionEventCallback.onTouchEvent(event);
        }
        float x = toContentX(event.getX());
        float y = toContentY(event.getY());
        int action = event.getActionMasked();
        if (action >= ACTION_RUBBER_DOWN && action <= ACTION_RUBBER_UP) {
            erase(x, y);
        } else if (action == MotionEvent.ACTION_DOWN) {
            onDown(x, y, event.getPressure());
        } else if (action == MotionEvent.ACTION_MOVE) {
            onMove(x, y, event.getPressure());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            onMove(x, y, event.getPressure());
            onUp();
        }
        invalidate();
        return true;
    }

    private float toContentX(float x) {
        return (x + getScrollX()) / scale;
    }

    private float toContentY(float y) {
        return (y + getScrollY()) / scale;
    }

    private void onDown(float x, float y, float pressure) {
        if (geometry != null) {
            if (geometry.bounds().contains(x, y)) {
                movingGeometry = true;
                lastX = x;
                lastY = y;
                return;
            }
            saveGeometryView();
        }
        if (rubber) {
            erase(x, y);
            return;
        }
        current = new Stroke(nextId++, drawType.isGeometry() ? geometryColor : penColor, drawType, paintSize / scale);
        current.add(x, y, pressure);
    }

    private void onMove(float x, float y, float pressure) {
        if (movingGeometry) {
            geometry.offset(x - lastX, y - lastY);
            lastX = x;
            lastY = y;
        } else if (rubber) {
            erase(x, y);
        } else if (current != null) {
            if (!current.type.isFreeHand() && current.points.size() > 1) {
                current.points.remove(current.points.size() - 1);
            }
            current.add(x, y, pressure);
        }
    }

    private void onUp() {
        movingGeometry = false;
        if (current == null) {
            return;
        }
        if (current.type.isGeometry()) {
            geometry = current;
        } else {
            strokes.add(current);
        }
        current = null;
    }

    private void erase(float x, float y) {
        float radius = RUBBER_RADIUS / scale;
        for (int i = strokes.size() - 1; i >= 0; i--) {
            if (strokes.get(i).passesNear(x, y, radius)) {
                strokes.remove(i);
            }
        }
    }

    // ---- drawing ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedWidth > 0 && fixedHeight > 0) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas);
    }

    private void drawStrokes(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale);
        for (Stroke stroke : strokes) {
            stroke.draw(canvas, paint);
        }
        if (current != null) {
            current.draw(canvas, paint);
        }
        if (geometry != null) {
            geometry.draw(canvas, paint);
        }
        canvas.restore();
    }

    private static final class Stroke {
        final int id;
        final int color;
        final DrawType type;
        final float width;
        final List<float[]> points = new ArrayList<>();

        Stroke(int id, int color, DrawType type, float width) {
            this.id = id;
            this.color = color;
            this.type = type;
            this.width = width;
        }

        void add(float x, float y, float pressure) {
            points.add(new float[]{x, y, pressure});
        }

        void offset(float dx, float dy) {
            for (float[] point : points) {
                point[0] += dx;
                point[1] += dy;
            }
        }

        RectF bounds() {
            float[] first = points.get(0);
            RectF rect = new RectF(first[0], first[1], first[0], first[1]);
            for (float[] point : points) {
                rect.union(point[0], point[1]);
            }
            return rect;
        }

        void appendTo(StringBuilder text) {
            text.append(id).append('#').append(color).append('#');
            for (int i = 0; i < points.size(); i++) {
                float[] point = points.get(i);
                text.append(i > 0 ? ";" : "").append(point[0]).append(',').append(point[1]).append(',').append(point[2]);
            }
            RectF rect = bounds();
            text.append('#').append(rect.left).append(',').append(rect.top).append(',').append(rect.right).append(',')
                    .append(rect.bottom).append('#').append(type.getCode()).append(',').append(width);
        }

        /** The line the stroke is drawn along: its points, or for a shape the corners of its box. */
        private float[] outline() {
            if (!type.isGeometry()) {
                float[] line = new float[points.size() * 2];
                for (int i = 0; i < points.size(); i++) {
                    line[2 * i] = points.get(i)[0];
                    line[2 * i + 1] = points.get(i)[1];
                }
                return line;
            }
            RectF r = bounds();
            return new float[]{r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom, r.left, r.top};
        }

        boolean passesNear(float x, float y, float radius) {
            float[] line = outline();
            if (line.length == 2) {
                return Math.hypot(line[0] - x, line[1] - y) <= radius;
            }
            for (int i = 0; i + 3 < line.length; i += 2) {
                if (distanceToSegment(x, y, line[i], line[i + 1], line[i + 2], line[i + 3]) <= radius) {
                    return true;
                }
            }
            return false;
        }

        private static double distanceToSegment(float x, float y, float x1, float y1, float x2, float y2) {
            float dx = x2 - x1;
            float dy = y2 - y1;
            float lengthSquared = dx * dx + dy * dy;
            float t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((x - x1) * dx + (y - y1) * dy) / lengthSquared));
            return Math.hypot(x1 + t * dx - x, y1 + t * dy - y);
        }

        void draw(Canvas canvas, Paint paint) {
            paint.setColor(color);
            paint.setStrokeWidth(width);
            paint.setPathEffect(type == DrawType.DASH || type == DrawType.DASHLINE
                    ? new DashPathEffect(new float[]{width * 3, width * 3}, 0) : null);
            float[] a = points.get(0);
            float[] b = points.get(points.size() - 1);
            RectF r = bounds();
            Path path = new Path();
            switch (type) {
                case CURVE:
                case DASH:
                    path.moveTo(a[0], a[1]);
                    for (float[] point : points) {
                        path.lineTo(point[0], point[1]);
                    }
                    break;
                case LINE:
                case DASHLINE:
                    path.moveTo(a[0], a[1]);
                    path.lineTo(b[0], b[1]);
                    break;
                case ARROW:
                case NUMBER_AXIS:
                    path.moveTo(a[0], a[1]);
                    path.lineTo(b[0], b[1]);
                    addArrowHead(path, a[0], a[1], b[0], b[1]);
                    if (type == DrawType.NUMBER_AXIS) {
                        addTicks(path, a[0], a[1], b[0], b[1]);
                    }
                    break;
                case COORDINATE:
                    // Axes through the start point, reaching as far as the end point on each side.
                    float dx = Math.abs(b[0] - a[0]);
                    float dy = Math.abs(b[1] - a[1]);
                    path.moveTo(a[0] - dx, a[1]);
                    path.lineTo(a[0] + dx, a[1]);
                    addArrowHead(path, a[0] - dx, a[1], a[0] + dx, a[1]);
                    path.moveTo(a[0], a[1] + dy);
                    path.lineTo(a[0], a[1] - dy);
                    addArrowHead(path, a[0], a[1] + dy, a[0], a[1] - dy);
                    break;
                case TRIANGLE:
                    path.moveTo(r.centerX(), r.top);
                    path.lineTo(r.right, r.bottom);
                    path.lineTo(r.left, r.bottom);
                    path.close();
                    break;
                case TRAPEZIUM:
                    path.moveTo(r.left + r.width() / 4, r.top);
                    path.lineTo(r.right - r.width() / 4, r.top);
                    path.lineTo(r.right, r.bottom);
                    path.lineTo(r.left, r.bottom);
                    path.close();
                    break;
                case RECTANGLE:
                    path.addRect(r, Path.Direction.CW);
                    break;
                case CIRCLE:
                case CIRCLE_INCLUSIVE_CENTER:
                    path.addCircle(r.centerX(), r.centerY(), Math.min(r.width(), r.height()) / 2, Path.Direction.CW);
                    if (type == DrawType.CIRCLE_INCLUSIVE_CENTER) {
                        path.addCircle(r.centerX(), r.centerY(), width, Path.Direction.CW);
                    }
                    break;
                case OVAL:
                    path.addOval(r, Path.Direction.CW);
                    break;
                case ARC2:
                    path.addArc(r, 180, 180);
                    break;
            }
            canvas.drawPath(path, paint);
        }

        private void addArrowHead(Path path, float x1, float y1, float x2, float y2) {
            double angle = Math.atan2(y2 - y1, x2 - x1);
            float size = width * 4 + 8;
            for (double side : new double[]{Math.PI * 5 / 6, -Math.PI * 5 / 6}) {
                path.moveTo(x2, y2);
                path.lineTo(x2 + (float) (size * Math.cos(angle + side)), y2 + (float) (size * Math.sin(angle + side)));
            }
        }

        private void addTicks(Path path, float x1, float y1, float x2, float y2) {
            double length = Math.hypot(x2 - x1, y2 - y1);
            if (length == 0) {
                return;
            }
            float nx = (float) (-(y2 - y1) / length * 6);
            float ny = (float) ((x2 - x1) / length * 6);
            for (int i = 1; i < 10; i++) {
                float x = x1 + (x2 - x1) * i / 10;
                float y = y1 + (y2 - y1) * i / 10;
                path.moveTo(x - nx, y - ny);
                path.lineTo(x + nx, y + ny);
            }
        }
    }
}
