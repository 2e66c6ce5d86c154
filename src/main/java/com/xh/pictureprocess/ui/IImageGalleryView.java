/*
 * Gallery view side: shows image paths and binds the folder list.
 */
package com.xh.pictureprocess.ui;

import com.xh.pictureprocess.bean.ImageFolderInfo;

import java.util.List;

public interface IImageGalleryView {
    void showImageList(List<String> imagePathList);

    void bindFolder(List<ImageFolderInfo> folders);
}
