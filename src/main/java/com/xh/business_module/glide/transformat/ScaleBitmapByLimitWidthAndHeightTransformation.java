/*
 * Scales a bitmap uniformly to fit inside limitWidth by limitHeight and reports the chosen scale
 * to an optional listener. All settings go into the cache key through key().
 */
package com.xh.business_module.glide.transformat;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 等比缩放图片到限定的宽高之内；canEnlarge 为 true 时小图也放大到限定区域
 */
public class ScaleBitmapByLimitWidthAndHeightTransformation extends BitmapTransformation {
    private final String path;
    private final boolean canEnlarge;
    private final int limitWidth;
    private final int limitHeight;
    private final OnScaleListener listener;

    public interface OnScaleListener {
        void onScale(float scale);
    }

    public ScaleBitmapByLimitWidthAndHeightTransformation(String path, boolean canEnlarge, int limitWidth, int limitHeight, OnScaleListener listener) {
        this.path = path;
        this.canEnlarge = canEnlarge;
        this.limitWidth = limitWidth;
        this.limitHeight = limitHeight;
        this.listener = listener;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The smaller ratio keeps both sides within the limits; e.g. 2000x1000 into 1000x1000
        // gives min(0.5, 1.0) = 0.5 and a 1000x500 result.
        float scale = Math.min(limitWidth * 1f / toTransform.getWidth(), limitHeight * 1f / toTransform.getHeight());
        // Without canEnlarge a small image keeps its size; e.g. 400x300 into 1000x1000 would scale
        // by 2.5 but is held at 1.
        if (scale > 1 && !canEnlarge) {
            scale = 1;
        }
        if (listener != null) {
            // The listener hears the scale even when it is 1 and the bitmap is left unchanged.
            listener.onScale(scale);
        }
        if (scale == 1) {
            return toTransform;
        }
        // Rounding with a floor of 1 px keeps very thin images valid for createScaledBitmap.
        int width = Math.max(1, Math.round(toTransform.getWidth() * scale));
        int height = Math.max(1, Math.round(toTransform.getHeight() * scale));
        return Bitmap.createScaledBitmap(toTransform, width, height, true);
    }

    private String key() {
        // Includes path, flag and both limits, so instances that differ in any of them never share
        // a cache entry; the listener is not part of the key.
        return "scaleLimit" + path + canEnlarge + limitWidth + "x" + limitHeight;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(key().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScaleBitmapByLimitWidthAndHeightTransformation
                && ((ScaleBitmapByLimitWidthAndHeightTransformation) o).key().equals(key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }
}
