/*
 * The crop screen's view side: shows and hides a progress indicator.
 */
package com.xh.pictureprocess.ui;

public interface IImageCropView {
    void showProgress();

    void hideProgress();
}
