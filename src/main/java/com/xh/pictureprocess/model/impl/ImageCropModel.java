/*
 * Uploads a batch of local image files, then creates a server task from the uploaded URLs, in two
 * asynchronous steps driven by the presenter that owns this model. When the upload succeeds, the
 * URLs go back to the presenter, which builds the request and calls doCreateTask here. Each
 * success and failure is reported only through that presenter.
 */
package com.xh.pictureprocess.model.impl;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.helper.CreateTaskHelper;
import com.xh.common.http.HttpBaseUpload;
import com.xh.common.http.RequestCallBack;
import com.xh.common.log.HLog;
import com.xh.pictureprocess.model.IImageCropModel;
import com.xh.pictureprocess.presenter.impl.ImageCropPresenter;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;

import java.util.Arrays;
import java.util.List;

public class ImageCropModel implements IImageCropModel {
    private final String TAG = "ImageCropModel";
    private ImageCropPresenter mPresenter;

    public ImageCropModel(ImageCropPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public void doUploadFileService(List<String> imagePaths) {
        // All files go up in a single batch call with two empty strings as its extra arguments,
        // and upload progress is ignored.
        HttpBaseUpload.batchUpload("http://fileserver.example/XHFileServer/file/upload/CA104004", imagePaths,
                "", "", new RequestCallBack.UploadListener() {
                    @Override
                    public void onProgress(double percent) {

                    }

                    @Override
                    public void onSuccess(String requestCode, String fileName, String fileId, String... url) {
                        HLog.d(TAG, "上传文件服务成功：" + fileName + " url: " + Arrays.asList(url).toString());
                        // The returned URL varargs become a list, and the presenter numbers the
                        // task items in that order.
                        mPresenter.doCreateTask(Arrays.asList(url));
                    }

                    @Override
                    public void onFailed(String requestCode, int code, String errorMsg) {
                        mPresenter.doUploadFileFailed(code, errorMsg);
                    }
                });

    }

    @Override
    public void doCreateTask(ImageCreateReqBean reqBean) {
        CreateTaskHelper.getInstance().createTask(2, reqBean, new CreateTaskHelper.ICreateTaskCallBackListener() {
            @Override
            public void createTaskSuccess(TaskDetail taskDetail) {
                HLog.d(TAG, "创建图片任务成功： ");
                mPresenter.createTaskDone();
            }

            @Override
            public void createTaskFailed(int code, String msg) {
                HLog.d(TAG, "创建图片任务失败： code:" + code + " msg:" + msg);
                // This callback gives no error JSON, so an empty string is passed on.
                mPresenter.createTaskFailed(code,msg,"");
            }
        });
    }
}
