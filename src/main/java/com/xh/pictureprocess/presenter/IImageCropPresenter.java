package com.xh.pictureprocess.presenter;

import android.content.Intent;

import com.xh.comm.weiget.ImageCropView;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The crop screen: reads the chosen images, converts them to webp, uploads them and creates the
 * image task from the uploaded addresses.
 */
public interface IImageCropPresenter extends IBasePresenter {
    void getIntent(Intent intent);

    boolean isStudent();

    ArrayList<String> getImagePathList();

    ArrayList<String> getCropImagePathList();

    void updateImagePath(String path, int position);

    /**
     * Creates the image task from the uploaded image addresses.
     */
    void doCreateTask(List<String> imagePathList);

    void createTaskDone();

    void createTaskFailed(int code, String msg, String msgDetail);

    /**
     * Converts the images of these crop views to webp, then uploads them.
     */
    void doZipImage(ArrayList<ImageCropView> imageCropViewList);

    void doUploadFileFailed(int code, String errorMsg);
}
