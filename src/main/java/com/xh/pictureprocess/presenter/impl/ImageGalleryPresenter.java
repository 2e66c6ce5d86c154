/*
 * Loads the device's images through ImageGalleryModel and hands them to the attached view, showing
 * an empty list when nothing is found or loading fails.
 */
package com.xh.pictureprocess.presenter.impl;

import com.xh.common.util.ToastUtils;
import com.xh.pictureprocess.bean.ImageFolderInfo;
import com.xh.pictureprocess.inter.ILocalImageLoadListener;
import com.xh.pictureprocess.model.IImageGalleryModel;
import com.xh.pictureprocess.model.impl.ImageGalleryModel;
import com.xh.pictureprocess.presenter.IImageGalleryPresenter;
import com.xh.pictureprocess.ui.IImageGalleryView;
import com.xh.pictureprocess.ui.impl.ImageGalleryActivity;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryPresenter extends XhBasePresenter<IImageGalleryView> implements IImageGalleryPresenter {
    private IImageGalleryModel mImageGalleryModel;

    public ImageGalleryPresenter() {
        mImageGalleryModel = new ImageGalleryModel(this);
    }

    @Override
    public void loadImage(ImageGalleryActivity context) {
        mImageGalleryModel.loadAllImage(context, new ILocalImageLoadListener() {
            @Override
            public void loadComplete(List<ImageFolderInfo> folders) {
                // Null means the cursor was missing or held no rows.
                if (folders == null) {
                    if (mView != null) {
                        mView.showImageList(new ArrayList<>());
                    }
                    return;
                }
                if (mView != null) {
                    // After sorting, the first folder is the aggregate of all images, or on a tie
                    // a folder with the same paths. The grid therefore starts with every image,
                    // while bindFolder gets the full folder list.
                    mView.showImageList(folders.get(0).getLocalImageList());
                    mView.bindFolder(folders);
                }
            }

            @Override
            public void loadFailed() {
                if (mView != null) {
                    mView.showImageList(new ArrayList<>());
                }
                // The toast is shown even when no view is attached.
                ToastUtils.showShort("加载失败！");
            }
        });
    }
}
