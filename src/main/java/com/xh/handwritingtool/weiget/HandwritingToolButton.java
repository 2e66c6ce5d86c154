package com.xh.handwritingtool.weiget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

/**
 * A toolbar button whose icon is one drawable, or a head drawable over a line drawable (the pen).
 */
public class HandwritingToolButton extends AppCompatImageView {

    public HandwritingToolButton(Context context) {
        super(context);
    }

    public HandwritingToolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToolDrawable(int drawableResId) {
        setImageResource(drawableResId);
    }

    /**
     * The top drawable fills the upper half of the icon, the bottom one the lower half.
     */
    public void setToolDrawable(int topDrawableResId, int bottomDrawableResId) {
        Drawable top = ContextCompat.getDrawable(getContext(), topDrawableResId);
        Drawable bottom = ContextCompat.getDrawable(getContext(), bottomDrawableResId);
        // Layer order matters: index 0 is the head, index 1 the line drawable below it, as the
        // insets assume.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{top, bottom});
        // The taller height is used for both insets. With two 24 px drawables the icon is 48 px,
        // the head in the upper 24 and the line in the lower 24.
        int half = Math.max(top.getIntrinsicHeight(), bottom.getIntrinsicHeight());
        layerDrawable.setLayerInset(0, 0, 0, 0, half);
        layerDrawable.setLayerInset(1, 0, half, 0, 0);
        setImageDrawable(layerDrawable);
    }
}
