/*
 * Asks the model to load all local images, grouped into folders, and hands the result to the
 * gallery view. The first folder's images are shown by default, and the whole folder list is bound
 * for switching. A null result or a load failure shows an empty list.
 */
package com.xh.tea.image.image.presenter.impl;

import com.xh.common.util.ToastUtils;
import com.xh.tea.image.bean.ImageFolderInfo;
import com.xh.tea.image.image.model.IImageGalleryModel;
import com.xh.tea.image.image.model.impl.ImageGalleryModel;
import com.xh.tea.image.image.presenter.IImageGalleryPresenter;
import com.xh.tea.image.image.ui.IImageGalleryView;
import com.xh.tea.image.image.ui.impl.ImageGalleryActivity;
import com.xh.tea.image.interfaces.ILocalImageLoadListener;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.List;

public class ImageGalleryPresenter extends XhBasePresenter<IImageGalleryView> implements IImageGalleryPresenter {

    private IImageGalleryModel mImageGalleryModel;

    public ImageGalleryPresenter(){
        mImageGalleryModel = new ImageGalleryModel(this);
    }

    @Override
    public void loadImage(ImageGalleryActivity activity) {
        // The listener reaches the view through mView, so results that arrive after detach are
        // dropped.
        mImageGalleryModel.loadAllImage(activity, new ILocalImageLoadListener() {
            @Override
            public void loadComplete(List<ImageFolderInfo> list) {
                if(list == null){
                    if(mView != null){
                        mView.showImageList(new ArrayList<>());
                    }
                }else {
                    if(mView != null){
                        // A non-null list must have at least one folder, or get(0) throws.
                        mView.showImageList(list.get(0).getLocalImageList());
                        mView.bindFolder(list);
                    }
                }
            }

            @Override
            public void loadFailed() {
                if(mView != null){
                    mView.showImageList(new ArrayList<>());
                }
                // The failure toast is shown even when no view is attached.
                ToastUtils.showShort("加载失败！");
            }
        });
    }
}
