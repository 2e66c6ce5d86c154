/*
 * Drives the crop-and-submit flow: it holds the picked image paths and their cropped replacements.
 * On submit it converts the cropped images, uploads them through ImageCropModel and creates a task
 * from the returned URLs. Each step reports back through model callbacks that call doCreateTask,
 * doUploadFileFailed, createTaskDone or createTaskFailed here. Converted files and uploaded URLs
 * are kept so a retry after a failure resumes from the last finished step, and the isCreateTask
 * flag blocks a second submit while one is running.
 */
package com.xh.pictureprocess.presenter.impl;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.comm.weiget.ImageCropView;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.pictureprocess.model.IImageCropModel;
import com.xh.pictureprocess.model.impl.ImageCropModel;
import com.xh.pictureprocess.presenter.IImageCropPresenter;
import com.xh.pictureprocess.ui.IImageCropView;
import com.xh.pictureprocess.ui.impl.ImageCropActivity;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHFileUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageCropPresenter extends XhBasePresenter<IImageCropView> implements IImageCropPresenter {
    private final String TAG = "ImageCropPresenter";
    private IImageCropModel mImageCropModel;
    /**
     * Parallel to mImagePathList: entry i starts as a copy of original path i and is replaced by
     * its crop.
     */
    private ArrayList<String> mCropImagePathList = new ArrayList<>();
    private ArrayList<String> mImagePathList;
    private String mCurrentCropImagePath;//裁剪之后的路径
    /**
     * Local files produced by the conversion step, ready for upload.
     */
    private ArrayList<String> mUploadImagePathList = new ArrayList<>();
    /**
     * URLs returned by the file server for the uploaded files.
     */
    private List<String> mFileServiceImagePathList = new ArrayList<>();
    private boolean mIsStudent;
    /**
     * True from submit until the run ends in success, failure or detach.
     */
    private boolean isCreateTask = false;

    public ImageCropPresenter() {
        mImageCropModel = new ImageCropModel(this);
    }

    @Override
    public void getIntent(Intent intent) {
        Bundle bundle = intent.getBundleExtra("bundle");
        mIsStudent = bundle.getBoolean("isStudent", false);
        mImagePathList = bundle.getStringArrayList("image_path");
        if (mImagePathList == null) {
            mImagePathList = new ArrayList<>();
        }
        // Later removal and replacement by index rely on both lists having the same length and
        // order.
        for (String path : mImagePathList) {
            mCropImagePathList.add("" + path);
        }
    }

    /**
     * 是否是学生的图片
     */
    @Override
    public boolean isStudent() {
        return mIsStudent;
    }

    @Override
    public ArrayList<String> getImagePathList() {
        if (mImagePathList == null) {
            mImagePathList = new ArrayList<>();
        }
        return mImagePathList;
    }

    public ArrayList<String> getImageCropPathList() {
        if (mCropImagePathList == null) {
            mCropImagePathList = new ArrayList<>();
        }
        return mCropImagePathList;
    }

    /**
     * 删除了就不显示
     */
    public void removeImagePath(int index) {
        // Both lists drop the same index so they stay aligned; an index past the end is ignored.
        if (!Utils.isListEmpty(mImagePathList) && mImagePathList.size() > index) {
            mImagePathList.remove(index);
        }
        if (!Utils.isListEmpty(mCropImagePathList) && mCropImagePathList.size() > index) {
            mCropImagePathList.remove(index);
        }
    }

    @Override
    public void updateImagePath(String imagePath, int index) {
        mCurrentCropImagePath = imagePath;
        mCropImagePathList.set(index, imagePath);
        // A new crop makes earlier converted and uploaded results stale.
        mUploadImagePathList = new ArrayList<>();
        mFileServiceImagePathList = new ArrayList<>();
    }

    @Override
    public ArrayList<String> getCropImagePathList() {
        // Returns only the most recent crop in a one-element list; before any crop that element is
        // null.
        ArrayList<String> strings = new ArrayList<>();
        strings.add(mCurrentCropImagePath);
        return strings;
    }

    @Override
    public void doCreateTask(List<String> mFileServiceImagePathList) {
        // Kept so a retry after a failed task creation can skip conversion and upload.
        this.mFileServiceImagePathList = mFileServiceImagePathList;
        List<MaterialInfoDetailEntity> items = new ArrayList<>();
        for (int i = 0; i < mFileServiceImagePathList.size(); i++) {
            // At most five items are sent, numbered from 1; with seven URLs, items 1 to 5 are
            // built and the last two are left out.
            if (i == 5) {
                break;
            }
            MaterialInfoDetailEntity imageUrlInfoBean = new MaterialInfoDetailEntity();
            imageUrlInfoBean.setImageUrl(mFileServiceImagePathList.get(i));
            imageUrlInfoBean.setIndex(i + 1);
            items.add(imageUrlInfoBean);
        }
        ImageCreateReqBean imageCreateReqBean = new ImageCreateReqBean(items);
        mImageCropModel.doCreateTask(imageCreateReqBean);
    }

    @Override
    public void doZipImage(ArrayList<ImageCropView> imageCropViewArrayList) {
        // Ignores submits while a run is in progress.
        if (isCreateTask) {
            return;
        }
        isCreateTask = true;
        // Resumes from the furthest finished step, where a count equal to the number of views
        // means that step covered every image. With three views, a failed upload leaves three
        // converted files and no URLs, so the second branch re-uploads without converting again.
        if (mFileServiceImagePathList.size() == imageCropViewArrayList.size()) {
            doCreateTask(mFileServiceImagePathList);
        } else if (mUploadImagePathList.size() == imageCropViewArrayList.size()) {
            mImageCropModel.doUploadFileService(mUploadImagePathList);
        } else {
            mFileServiceImagePathList.clear();
            mUploadImagePathList.clear();
            doConvert2webp(imageCropViewArrayList);
        }
    }

    private void doConvert2webp(ArrayList<ImageCropView> imageCropViewArrayList) {
        if (mView != null) {
            mView.showProgress();
        }
        List<String> imagePathList = new ArrayList<>();
        int length = imageCropViewArrayList.size();
        String[] imagePaths = new String[length];
        for (int i = 0; i < imagePaths.length; i++) {
            String mFilePath = imageCropViewArrayList.get(i).getImagePath();
            // Files that no longer exist are skipped, so the result may hold fewer paths than
            // views; the counts in doZipImage then fail to match and a retry converts again.
            if (XHFileUtil.isFileExists(mFilePath)) {
                imagePathList.add(mFilePath);
            }
        }
        ScreenshotViewUtil.getInstance().saveBitmapToFullScreenBitmap(imagePathList,
                new ScreenshotViewUtil.ISaveAndParseMapWebpObserver() {
                    @Override
                    public void onResultSuccess(SparseArray<String> sparseArray) {
                        int length = sparseArray.size();
                        // SparseArray keys iterate in ascending order, so results are stored in
                        // key order at positions 0 to n-1.
                        for (int i = 0; i < length; i++) {
                            int key = sparseArray.keyAt(i);
                            mUploadImagePathList.add(i, sparseArray.get(key));
                        }
                        // Progress stays on screen until the model reports upload failure or the
                        // task outcome.
                        mImageCropModel.doUploadFileService(mUploadImagePathList);
                    }

                    @Override
                    public void onResultFail() {
                        // Clearing the flag lets the user submit again.
                        isCreateTask = false;
                        if (mView != null) {
                            mView.hideProgress();
                        }
                    }
                });
    }

    @Override
    public void doUploadFileFailed(int code, String errorMsg) {
        isCreateTask = false;
        if (mView != null) {
            mView.hideProgress();
        }
        ToastUtils.showShort("上传文件服务器失败！" + " code:" + code + " errorMsg: " + errorMsg);
        HLog.d(TAG, "上传文件服务失败： " + errorMsg + "  code: " + code);
    }

    @Override
    public void createTaskDone() {
        isCreateTask = false;
        if (mView != null) {
            mView.hideProgress();
            // Sends the gallery-finish message before closing; the cast requires the attached view
            // to be an ImageCropActivity.
            ContextMessage.sendMsg("image_gallery_finish_msg", "");
            ((ImageCropActivity) mView).finish();
        }
    }

    @Override
    public void createTaskFailed(int code, String msg, String errorJson) {
        isCreateTask = false;
        if (mView != null) {
            mView.hideProgress();
            // A toast of the message and code is handed to the helper as its callback.
            HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, errorJson, () -> ToastUtils.showShort("msg: " + msg + " code: " + code));
        }
    }

    @Override
    public void detach() {
        super.detach();
        // A later attach can start a new run; callbacks from a run still in flight check mView
        // before touching the view.
        isCreateTask = false;
    }
}
