/*
 * Model side of the crop screen: uploads image files and creates a task from a request.
 */
package com.xh.pictureprocess.model;

import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;

import java.util.List;

public interface IImageCropModel {
    void doUploadFileService(List<String> imagePaths);

    void doCreateTask(ImageCreateReqBean reqBean);
}
