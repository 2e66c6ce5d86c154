/*
 * Glide transformation that reads the EXIF orientation of the file at path and rotates the decoded
 * bitmap to match; path also keys the caches.
 */
package com.xh.business_module.glide.transformat;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 按本地图片的 EXIF 方向旋转（相册里拍照的图片）
 */
public class RotateTransformation extends BitmapTransformation {
    private final String path;

    public RotateTransformation(String path) {
        this.path = path;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int degree = 0;
        try {
            // Only the three pure rotations are handled; mirrored orientations and a missing tag
            // leave degree at 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            // A file whose EXIF cannot be read is treated as upright rather than failing the load.
            e.printStackTrace();
        }
        if (degree == 0) {
            // Returning the same bitmap avoids allocating a copy when no rotation is needed.
            return toTransform;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotating by 90 or 270 swaps width and height; filter true smooths the result.
        return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Kept consistent with equals and hashCode, so two instances with the same path share one
        // cache entry.
        messageDigest.update(("rotate" + path).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RotateTransformation && ((RotateTransformation) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return ("rotate" + path).hashCode();
    }
}
