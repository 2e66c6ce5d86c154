/*
 * Declares what the image crop screen needs from its presenter: reading the launch intent,
 * tracking original and cropped image paths, converting and uploading the crops, creating a task
 * from the uploaded paths, and taking back the model's success and failure results.
 */
package com.xh.tea.image.image.presenter;

import android.content.Intent;

import com.xh.tea.image.widget.ImageCropView;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.ArrayList;
import java.util.List;

public interface IImageCropPresenter extends IBasePresenter {

    void getIntent(Intent intent);
    boolean isStudent();
    ArrayList<String> getImagePathList();
    ArrayList<String> getCropImagePathList();
    void updateImagePath(String path,int position);
    void doCreateTask(List<String> imagePathList);
    /**
     * Result callbacks for the task-creation request; the implementation clears its busy flag in
     * both, so a later submit can run again.
     */
    void createTaskDone();
    void createTaskFailed(int code, String msg, String msgDetail);

    /**
     * 异步压缩图片
     */
    void doZipImage(ArrayList<ImageCropView> imgCropImageViewList);

    /**
     * 上传文件服务失败
     * @param code
     * @param errorMsg
     */
    void doUploadFileFailed(int code, String errorMsg);
}
