/*
 * Callback pair that SmartGlideUtil's listener uses to report a decoded bitmap or an error
 * message.
 */
package com.xh.business_module.glide.observer;

import android.graphics.Bitmap;

/**
 * 图片加载结果；args 为加载时传入的附加参数（如页码）
 */
public interface ILoadResultObserver {
    void onLoadSuccess(Bitmap bitmap, Object... args);

    void onLoadFailed(String errorMsg);
}
