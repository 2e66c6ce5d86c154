/*
 * Declares a presenter that loads local images for the gallery screen.
 */
package com.xh.tea.image.image.presenter;

import com.xh.tea.image.image.ui.impl.ImageGalleryActivity;
import com.xh.xhcore.common.base.IBasePresenter;

public interface IImageGalleryPresenter extends IBasePresenter {

    void loadImage(ImageGalleryActivity activity);
}
