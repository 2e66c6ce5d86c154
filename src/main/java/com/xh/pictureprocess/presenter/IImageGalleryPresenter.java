/*
 * Presenter of the gallery screen; loadImage starts loading local images for the given activity.
 */
package com.xh.pictureprocess.presenter;

import com.xh.pictureprocess.ui.impl.ImageGalleryActivity;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IImageGalleryPresenter extends IBasePresenter {
    void loadImage(ImageGalleryActivity activity);
}
