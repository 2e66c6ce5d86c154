/*
 * Paints a rounded rectangle twice inside inset bounds: first with a transparent paint that
 * carries a blurred shadow layer, then with the background color on top. The static helpers
 * install it as a view's background and switch that view to software rendering.
 */
package com.xh.player.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A rounded panel background with a soft shadow around it.
 */
public class ShadowDrawable extends Drawable {

    /**
     * Its color is transparent, so only the shadow set on it shows.
     */
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int shapeRadius;
    private final int shadowRadius;
    private final int offsetX;
    private final int offsetY;
    /**
     * Null until the first bounds change, and draw does nothing before that.
     */
    private RectF rect;

    private ShadowDrawable(int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        this.shapeRadius = shapeRadius;
        this.shadowRadius = shadowRadius;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
        bgPaint.setColor(bgColor);
    }

    /**
     * A transparent panel whose shadow alone shows.
     */
    public static void setShadowDrawable(View view, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        setShadowDrawable(view, Color.TRANSPARENT, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY);
    }

    public static void setShadowDrawable(View view, int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        // On older Android versions, hardware acceleration does not draw shadow layers on shapes,
        // so the view is rendered in software.
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The shape shrinks by shadowRadius on each side and shifts against the offset, so the
        // offset blur still fits inside the bounds. Example: bounds 0,0,200,100 with radius 10 and
        // offset 0,4 give 10,6,190,86. The shadow then lands at 10,10,190,90 and blurs out to the
        // bounds.
        rect = new RectF(bounds.left + shadowRadius - offsetX, bounds.top + shadowRadius - offsetY,
                bounds.right - shadowRadius - offsetX, bounds.bottom - shadowRadius - offsetY);
    }

    @Override
    public void draw(Canvas canvas) {
        if (rect == null) {
            return;
        }
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shadowPaint);
        canvas.drawRoundRect(rect, shapeRadius, shapeRadius, bgPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the shadow paint takes the alpha and the color filter; the background paint keeps
        // its own.
        shadowPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shadowPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the blurred edge and the panel color may be partly
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
