/*
 * Loads remote images into bitmaps with Glide through a lazily created singleton, always using the
 * context returned by com.xh.common.util.Utils.getContext(). Four of the overloads decode with
 * asBitmap, skip animations and take the caller's disk cache strategy. The two
 * ImageView-plus-callback methods put a loading drawable on the view, then switch it to a failure
 * drawable on error and report the result through ILoadImageResult. Their Glide target is an empty
 * SimpleTarget, so the decoded bitmap reaches the caller only through the callback, and the caller
 * must display it. The other overloads hand the result to a caller's SimpleTarget or load straight
 * into an ImageView.
 */
package com.xh.comm.utils;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

public class GlideUtils {
    private static final String TAG = "GlideUtils";
    /**
     * Set on the first getInstance call. The class keeps no other state, so every request depends
     * only on its arguments.
     */
    private static GlideUtils instance;

    private GlideUtils() {

    }

    /**
     * Creates the instance only when none exists yet, then returns the same object on later calls.
     */
    public static GlideUtils getInstance() {
        if (instance == null) {
            instance = new GlideUtils();
        }
        return instance;
    }

    /**
     * The caller's RequestListener is the only way to get the bitmap, because the SimpleTarget
     * passed to into does nothing with it.
     */
    public void loadImage(String imageUrl, DiskCacheStrategy strategy, RequestListener<Bitmap> loadImageResult) {
        Log.d(TAG, "loadImage1: url=" + imageUrl);
        Glide.with(com.xh.common.util.Utils.getContext())
                .asBitmap()
                .load(imageUrl)
                .diskCacheStrategy(strategy)
                .dontAnimate()
                .listener(loadImageResult)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    }
                });
    }

    /**
     * The view only shows the loading and failure drawables here. On success the bitmap goes to
     * loadImageResult and is not set on the view.
     */
    public void loadImage(String imageUrl, ImageView imageView, DiskCacheStrategy strategy, ILoadImageResult loadImageResult) {
        Log.d(TAG, "loadImage2: url=" + imageUrl);
        imageView.setImageResource(com.xh.business_module.R.drawable.item_image_loading);
        Glide.with(com.xh.common.util.Utils.getContext())
                .asBitmap()
                .load(imageUrl)
                .diskCacheStrategy(strategy)
                .dontAnimate()
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // The failure drawable is set even when loadImageResult is null.
                        imageView.setImageResource(com.xh.business_module.R.drawable.image_load_failed);
                        if (loadImageResult != null) {
                            loadImageResult.onLoadFailed();
                        }
                        // Returning false lets Glide go on with its normal failure handling on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // A null callback is allowed. Then only the failure drawable is ever set
                        // on the view.
                        if (loadImageResult != null) {
                            // A null resource is reported as a failure, so callers of
                            // onLoadSuccess always get a non-null bitmap.
                            if (resource != null) {
                                loadImageResult.onLoadSuccess(resource);
                            } else {
                                loadImageResult.onLoadFailed();
                            }
                        }
                        // Returning false lets Glide also deliver the bitmap to the empty target
                        // below.
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    }
                });
    }

    /**
     * Works like the ImageView overload of loadImage, plus thumbnail(0.2f), which asks Glide to
     * load a copy at 20% of the full size alongside the full request. The log label is the same
     * one the other overload uses.
     */
    public void loadImageToList(String imageUrl, ImageView imageView, DiskCacheStrategy strategy, ILoadImageResult loadImageResult) {
        Log.d(TAG, "loadImage2: url=" + imageUrl);
        imageView.setImageResource(com.xh.business_module.R.drawable.item_image_loading);
        Glide.with(com.xh.common.util.Utils.getContext())
                .asBitmap()
                .load(imageUrl)
                .thumbnail(0.2f)
                .diskCacheStrategy(strategy)
                .dontAnimate()
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        imageView.setImageResource(com.xh.business_module.R.drawable.image_load_failed);
                        if (loadImageResult != null) {
                            loadImageResult.onLoadFailed();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if (loadImageResult != null) {
                            if (resource != null) {
                                loadImageResult.onLoadSuccess(resource);
                            } else {
                                loadImageResult.onLoadFailed();
                            }
                        }
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    }
                });
    }

    /**
     * No listener is attached, so success and failure arrive only through the caller's
     * SimpleTarget.
     */
    public void loadImage(String imageUrl, DiskCacheStrategy strategy, final SimpleTarget<Bitmap> simpleTarget) {
        Log.d(TAG, "loadImage3: url=" + imageUrl);
        Glide.with(com.xh.common.util.Utils.getContext())
                .asBitmap()
                .load(imageUrl)
                .dontAnimate()
                .diskCacheStrategy(strategy)
                .into(simpleTarget);
    }

    public void loadImage(String imageUrl, DiskCacheStrategy strategy, final SimpleTarget<Bitmap> simpleTarget, int imageWidth, int imageHeight) {
        Log.d(TAG, "loadImage4: url=" + imageUrl);
        // override makes Glide decode at imageWidth by imageHeight instead of the target's own
        // size.
        Glide.with(com.xh.common.util.Utils.getContext())
                .asBitmap()
                .load(imageUrl)
                .override(imageWidth, imageHeight)
                .dontAnimate()
                .diskCacheStrategy(strategy)
                .into(simpleTarget);
    }

    /**
     * Has no asBitmap or dontAnimate, so this is Glide's default drawable request placed directly
     * into the view.
     */
    public void loadImage(String imageUrl, DiskCacheStrategy strategy, final ImageView imageView) {
        Log.d(TAG, "loadImage5: url=" + imageUrl);
        Glide.with(com.xh.common.util.Utils.getContext())
                .load(imageUrl)
                .diskCacheStrategy(strategy)
                .into(imageView);
    }


    /**
     * Callback used by the ImageView overloads. onLoadSuccess gets the decoded bitmap and
     * onLoadFailed takes no details.
     */
    public interface ILoadImageResult {
        /**
         * 加载成功时使用
         *
         * @param bitmap 转换好的Bitmap
         */
        void onLoadSuccess(Bitmap bitmap);

        /**
         * 加载失败时使用
         */
        void onLoadFailed();
    }
}
