/*
 * Wraps Glide so every load decodes to a Bitmap through bitmap(), then adds placeholders, cache
 * strategy or transformations per overload. Loads with an ImageView go into that view and use its
 * context. Loads without one use the application context and submit(), so the result reaches the
 * caller only through CommonRequestListener and its ILoadResultObserver.
 */
package com.xh.business_module.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.xh.business_module.glide.observer.ILoadResultObserver;
import com.xh.common.util.Utils;

import java.io.File;

/**
 * 图片加载（Glide）：加载结果经 CommonRequestListener 通知，失败时清掉该地址的缓存
 */
public class SmartGlideUtil {
    private static final SmartGlideUtil instance = new SmartGlideUtil();

    public static SmartGlideUtil getInstance() {
        return instance;
    }

    /**
     * Every load here is asBitmap, so an animated image shows only its first frame.
     */
    private RequestBuilder<Bitmap> bitmap(Context context, Object model) {
        return Glide.with(context).asBitmap().load(model);
    }

    public void loadImage(int resId, ImageView imageView) {
        // Loads a drawable resource with no listener, placeholder or error image.
        bitmap(imageView.getContext(), resId).into(imageView);
    }

    public void loadImage(String url, int loadingRes, int errorRes, ImageView imageView) {
        bitmap(imageView.getContext(), url).placeholder(loadingRes).error(errorRes)
                .listener(new CommonRequestListener(url, null)).into(imageView);
    }

    public void loadImage(String url, ILoadResultObserver observer, ImageView imageView) {
        bitmap(imageView.getContext(), url).listener(new CommonRequestListener(url, observer)).into(imageView);
    }

    /**
     * @param checkCacheSize 加载成功后核对本地缓存与线上文件的md5
     */
    public void loadImage(String url, boolean checkCacheSize, DiskCacheStrategy strategy, ILoadResultObserver observer, ImageView imageView) {
        bitmap(imageView.getContext(), url).diskCacheStrategy(strategy)
                .listener(new CommonRequestListener(checkCacheSize, url, observer)).into(imageView);
    }

    /**
     * 只取图片，结果交给 observer；tags 原样回传给 onLoadSuccess
     */
    public void loadImage(String url, DiskCacheStrategy strategy, ILoadResultObserver observer, Object... tags) {
        // Nothing is bound to a view, so the bitmap reaches the caller only via the observer,
        // together with tags.
        bitmap(Utils.getContext(), url).diskCacheStrategy(strategy)
                .listener(new CommonRequestListener(url, observer, tags)).submit();
    }

    public void loadImage(String url, DiskCacheStrategy strategy, Transformation<Bitmap> transformation, ILoadResultObserver observer) {
        loadImage(Utils.getContext(), url, strategy, transformation, observer);
    }

    public void loadImage(Context context, String url, DiskCacheStrategy strategy, Transformation<Bitmap> transformation, ILoadResultObserver observer) {
        bitmap(context, url).diskCacheStrategy(strategy).transform(transformation)
                .listener(new CommonRequestListener(url, observer)).submit();
    }

    public void loadImageCenterCrop(String url, int loadingRes, int errorRes, Key signature, Transformation<Bitmap> transformation, ImageView imageView) {
        // The caller's transformation runs before CenterCrop, and the signature is part of the
        // cache key, so a new signature forces a fresh load.
        bitmap(imageView.getContext(), url).placeholder(loadingRes).error(errorRes).signature(signature)
                .transform(transformation, new CenterCrop()).listener(new CommonRequestListener(url, null)).into(imageView);
    }

    /**
     * @param radius 圆角，dp
     */
    public void loadImageRound(String url, int radius, ImageView imageView) {
        // Converts dp to px with the screen density and keeps at least 1 px, since RoundedCorners
        // rejects a radius of 0; e.g. radius 8 at density 2.0 gives 16 px.
        int px = Math.round(radius * imageView.getResources().getDisplayMetrics().density);
        bitmap(imageView.getContext(), url).transform(new CenterCrop(), new RoundedCorners(Math.max(1, px)))
                .listener(new CommonRequestListener(url, null)).into(imageView);
    }

    /**
     * 列表中的图片：核对缓存，按控件大小解码
     */
    public void loadImageList(String url, ImageView imageView) {
        loadImageList(url, imageView, null);
    }

    public void loadImageList(String url, ImageView imageView, ILoadResultObserver observer) {
        // DATA caches the original bytes, so the same file can be decoded again at other sizes and
        // checked by the listener.
        bitmap(imageView.getContext(), url).diskCacheStrategy(DiskCacheStrategy.DATA)
                .listener(new CommonRequestListener(true, url, observer)).into(imageView);
    }

    /**
     * 该地址在 Glide 磁盘缓存中的文件，没有缓存时为null（阻塞，勿在主线程调用）
     */
    public File getCacheFile(String url) {
        try {
            // onlyRetrieveFromCache makes the request fail instead of downloading when nothing is
            // cached. get() blocks until the request ends, and any failure or interruption returns
            // null.
            return Glide.with(Utils.getContext()).downloadOnly().load(url).onlyRetrieveFromCache(true).submit().get();
        } catch (Exception e) {
            return null;
        }
    }
}
