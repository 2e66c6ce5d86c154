/*
 * The view draws a decoded image inset by mDragPointWidth on every side and sets its own
 * FrameLayout.LayoutParams in the constructor. Touch handling changes those params: the margins to
 * move and width and height to resize, each bounded by the parent size given at construction.
 * ACTION_DOWN records the raw position and the zone, MOVE applies the step since the last event,
 * and UP calls the observer if the finger lifts in the zone it pressed. getBitmap returns the
 * source scaled to the current inner size.
 */
package com.xh.stu.weiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.xh.xhcore.common.util.XHDensityUtil;

/**
 * 作答区里可拖动、缩放的悬浮图片。图片四周留出拖拽点宽度的边框：右下角拖拽缩放，右上角取消，
 * 左下角确认放置；其余位置拖动移动。确认或取消交给 FloatImageObserver。
 */
public class FloatingImageView extends View {
    private final Bitmap mSource;
    private final FloatImageObserver mObserver;
    private final int mParentWidth;
    private final int mParentHeight;
    /**
     * The inset on each side and the radius of each corner handle.
     */
    private final int mDragPointWidth = XHDensityUtil.dp2px(12.0F);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownX, mDownY;
    /**
     * The zone code from corner() at the press, used for the whole gesture.
     */
    private int mDownCorner;

    public FloatingImageView(Context context, String imagePath, FloatImageObserver observer, int parentWidth, int parentHeight) {
        super(context);
        // The decode can give null, leaving a 0x0 image area, so the view is only its border and
        // handles.
        mSource = BitmapFactory.decodeFile(imagePath);
        mObserver = observer;
        mParentWidth = parentWidth;
        mParentHeight = parentHeight;
        int width = mSource == null ? 0 : mSource.getWidth();
        int height = mSource == null ? 0 : mSource.getHeight();
        // 放不下时等比缩小到父布局内
        float scale = Math.min(1f, Math.min(limit(parentWidth, width), limit(parentHeight, height)));
        // Example: with a 24 px inset, a 1000x800 parent and a 2000x500 image, the limits are
        // 952/2000 = 0.476 and 752/500 = 1.504. Scale 0.476 gives a 952x238 image in a 1000x286
        // view.
        setLayoutParams(new FrameLayout.LayoutParams((int) (width * scale) + mDragPointWidth * 2, (int) (height * scale) + mDragPointWidth * 2));
    }

    private float limit(int parent, int size) {
        // Returns 1 when the parent or image size is unknown or zero, so the image keeps its size
        // in that dimension.
        return parent <= 0 || size <= 0 ? 1f : (parent - mDragPointWidth * 2) * 1f / size;
    }

    public int getDragPointWidth() {
        return mDragPointWidth;
    }

    /**
     * 按当前显示大小缩放后的图片
     */
    public Bitmap getBitmap() {
        // The inner size is the layout size minus both insets, at least 1 px. With no source, a
        // blank ARGB_8888 bitmap of that size is returned.
        int width = Math.max(1, getLayoutParams().width - mDragPointWidth * 2);
        int height = Math.max(1, getLayoutParams().height - mDragPointWidth * 2);
        if (mSource == null) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return Bitmap.createScaledBitmap(mSource, width, height, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight(), d = mDragPointWidth;
        if (mSource != null) {
            // A null source rect draws the whole bitmap stretched into the inner rectangle, so it
            // follows the current aspect of the layout params.
            canvas.drawBitmap(mSource, null, new Rect(d, d, w - d, h - d), null);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.parseColor("#499348"));
        canvas.drawRect(d, d, w - d, h - d, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // Each handle is a filled circle of radius d centered on a corner of the inner rectangle;
        // the bottom-right one shares the border's color.
        canvas.drawCircle(w - d, h - d, d, mPaint);
        mPaint.setColor(Color.parseColor("#A85050"));
        canvas.drawCircle(w - d, d, d, mPaint);
        mPaint.setColor(Color.parseColor("#7ED17C"));
        canvas.drawCircle(d, h - d, d, mPaint);
    }

    /**
     * 1 右上取消，2 左下确认，3 右下缩放，0 移动
     */
    private int corner(float x, float y) {
        int size = mDragPointWidth * 2;
        // Each zone is a 2d square from the view's edges. The checks run in order, so a point in
        // several zones (possible when the view is short) gets cancel first, then confirm, then
        // resize.
        boolean right = x >= getWidth() - size, bottom = y >= getHeight() - size;
        if (right && y <= size) return 1;
        if (x <= size && bottom) return 2;
        if (right && bottom) return 3;
        return 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mDownCorner = corner(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the view moves under the finger, which
                // would shift view-relative coordinates. Resetting the start point makes each
                // delta incremental.
                int dx = (int) (event.getRawX() - mDownX), dy = (int) (event.getRawY() - mDownY);
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                if (mDownCorner == 3) {
                    // 等比缩放，最大不超出父布局
                    float ratio = params.height * 1f / params.width;
                    // The width is kept between 4d and the room right of leftMargin, and the
                    // height follows the ratio taken before the change. Example: 200x100 with dx
                    // 50 becomes 250x125.
                    params.width = Math.max(mDragPointWidth * 4, Math.min(params.width + dx, mParentWidth - params.leftMargin));
                    params.height = (int) (params.width * ratio);
                } else if (mDownCorner == 0) {
                    // Margins are clamped so the whole view stays inside the parent. A press in
                    // the cancel or confirm zone changes nothing while moving.
                    params.leftMargin = Math.max(0, Math.min(params.leftMargin + dx, mParentWidth - params.width));
                    params.topMargin = Math.max(0, Math.min(params.topMargin + dy, mParentHeight - params.height));
                }
                setLayoutParams(params);
                return true;
            case MotionEvent.ACTION_UP:
                // The action fires only if the lift point falls in the same zone as the press, so
                // sliding off the cancel or confirm handle before lifting does nothing.
                if (mObserver != null && mDownCorner == corner(event.getX(), event.getY())) {
                    if (mDownCorner == 1) {
                        mObserver.onImageCancel(this);
                    } else if (mDownCorner == 2) {
                        mObserver.onImageSaved(this);
                    }
                }
                return true;
            default:
                // Other actions, such as ACTION_CANCEL, go to View's default handling.
                return super.onTouchEvent(event);
        }
    }

    /**
     * Both callbacks pass the view itself, so the owner can read getBitmap or remove that view.
     */
    public interface FloatImageObserver {
        void onImageSaved(FloatingImageView floatingImageView);

        void onImageCancel(FloatingImageView floatingImageView);
    }
}
