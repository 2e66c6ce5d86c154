package com.xh.pictureprocess.inter;

import com.xh.pictureprocess.bean.ImageFolderInfo;

import java.util.List;

/**
 * Results of reading the device's images, grouped by folder.
 */
public interface ILocalImageLoadListener {
    /**
     * Null when there is no image.
     */
    void loadComplete(List<ImageFolderInfo> folders);

    void loadFailed();
}
