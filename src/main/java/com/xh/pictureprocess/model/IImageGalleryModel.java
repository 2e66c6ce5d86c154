/*
 * Loads local images for the gallery screen and reports their folders, or failure, to the
 * listener.
 */
package com.xh.pictureprocess.model;

import com.xh.pictureprocess.inter.ILocalImageLoadListener;
import com.xh.pictureprocess.ui.impl.ImageGalleryActivity;

public interface IImageGalleryModel {
    void loadAllImage(ImageGalleryActivity activity, ILocalImageLoadListener iLocalImageLoadListener);
}
