/*
 * Drives the crop-and-submit flow: it keeps the original paths and a parallel list of cropped
 * paths, converts each cropped image to WebP on a background task, sends the WebP files to the
 * file service through the model, and then asks the model to create a task from the returned
 * paths. doZipImage picks where to resume from which result lists are already full, and the
 * isCreateTask flag blocks a second run until a success or failure callback clears it. Temporary
 * WebP files are deleted before task creation, after a new crop, and on detach.
 */
package com.xh.tea.image.image.presenter.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.xh.business_module.db.MaterialInfoDetailEntity;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.comm.utils.ScreenshotViewUtil;
import com.xh.common.convert.ConvertWebpTools;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;
import com.xh.tea.image.image.model.IImageCropModel;
import com.xh.tea.image.image.model.impl.ImageCropModel;
import com.xh.tea.image.image.presenter.IImageCropPresenter;
import com.xh.tea.image.image.ui.IImageCropView;
import com.xh.tea.image.image.ui.impl.ImageCropActivity;
import com.xh.tea.image.widget.ImageCropView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHFileUtil;
import com.xh.xhcore.common.util.XHLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageCropPresenter extends XhBasePresenter<IImageCropView> implements IImageCropPresenter {

    private boolean mIsStudent;
    private IImageCropModel mImageCropModel;
    private final String TAG = ImageCropPresenter.class.getSimpleName();
    /**
     * Original paths from the intent; mCropImagePathList starts as a copy, so the same position
     * refers to the same image in both.
     */
    private ArrayList<String> mImagePathList;
    private ArrayList<String> mCropImagePathList = new ArrayList<>();
    /**
     * Local WebP paths ready to upload, in image order, with failed conversions left out.
     */
    private ArrayList<String> mUplaodImagePathList = new ArrayList<>();
    /**向文件服务器上传图片成功的*/
    private List<String> mFileServiceImagePathList = new ArrayList<>();
    private String mCurrentCropImagePath;
    /**
     * Per-position conversion results, gathered until every task has reported.
     */
    private volatile SparseArray<String> mTempImageArray = new SparseArray<>();

    /**超过此大小(500k)的图片先压缩再转化 */
    private final int dstSize = 500 * 1024;
    /**是否开始创建任务 由于多线程异步多次调用此标记防止接口多次调用*/
    private boolean isCreateTask = false;


    @Override
    public void getIntent(Intent intent) {
        // The intent must carry a "bundle" extra, or getBoolean is called on null and throws.
        // Paths are appended to the crop list without clearing it first, so this should run once
        // per presenter.
        Bundle bundle = intent.getBundleExtra("bundle");
        mIsStudent = bundle.getBoolean("isStudent", false);
        mImagePathList = bundle.getStringArrayList("image_path");
        if (mImagePathList == null) {
            mImagePathList = new ArrayList<>();
        }
        for (String path : mImagePathList) {
            mCropImagePathList.add(path + "");
        }
    }

    public ImageCropPresenter() {
        mImageCropModel = new ImageCropModel(this);
    }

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

    /**
     * Returns the field itself, so changes the caller makes to the list change the presenter's
     * state.
     */
    public ArrayList<String> getImageCropPathList() {
        if (mCropImagePathList == null) {
            mCropImagePathList = new ArrayList<>();
        }
        return mCropImagePathList;
    }

    /**
     * 根据 localId 移除pathlist里面对应的数据以 及 剪切图片里面的数据
     *
     * @param localId
     */
    public void removeImagePath(int localId) {
        // Out-of-range ids are ignored. remove(int) drops by position, so later entries in both
        // lists shift down by one and stay aligned.
        if (!Utils.isListEmpty(mImagePathList) && mImagePathList.size() > localId) {
            mImagePathList.remove(localId);
        }
        if (!Utils.isListEmpty(mCropImagePathList) && mCropImagePathList.size() > localId) {
            mCropImagePathList.remove(localId);
        }
    }

    @Override
    public void updateImagePath(String path, int localId) {
        this.mCurrentCropImagePath = path;
        // localId must be a valid position in the crop list, or set throws
        // IndexOutOfBoundsException.
        mCropImagePathList.set(localId, mCurrentCropImagePath);
        // A new crop makes earlier converted and uploaded results stale.
        doDeleteTempFile();
        // With both lists emptied, the size checks in doZipImage fail for a non-empty view list,
        // so the next submit converts every image again.
        mUplaodImagePathList = new ArrayList<>();
        mFileServiceImagePathList = new ArrayList<>();
    }

    @Override
    public ArrayList<String> getCropImagePathList() {
        // Holds only the latest crop; the element is null if updateImagePath has not been called.
        ArrayList<String> list = new ArrayList<>();
        list.add(this.mCurrentCropImagePath);
        return list;
    }

    @Override
    public void doCreateTask(List<String> imagePathList) {
        // Keeping these paths lets a retry after a failed create request skip conversion and
        // upload.
        mFileServiceImagePathList =imagePathList;
        List<MaterialInfoDetailEntity> imgs = new ArrayList<>();
        for (int i = 0; i <imagePathList.size(); i++) {
            // At most the first three paths are used, with 1-based indexes: for five paths,
            // entries get indexes 1, 2 and 3.
            if(i == 3){
                break;
            }
            MaterialInfoDetailEntity info = new MaterialInfoDetailEntity();
            info.setImageUrl(imagePathList.get(i));
            info.setIndex(i + 1);
            imgs.add(info);
        }
        ImageCreateReqBean bean = new ImageCreateReqBean(imgs);
        // The local WebP files are deleted before the request; the bean carries only the paths
        // passed in.
        doDeleteTempFile();
        mImageCropModel.doCreateTask(bean);
    }

    @Override
    public void doZipImage(ArrayList<ImageCropView> imgCroppedImageList) {
        // Ignores repeat calls while a run is in progress; only doUploadFileFailed,
        // createTaskDone, createTaskFailed and detach clear the flag.
        if(isCreateTask){
            return;
        }
        isCreateTask = true;
        // Resumes from the furthest finished stage. For example, with three views, if conversion
        // finished but the upload failed, mUplaodImagePathList holds three paths, so a retry
        // uploads them again without converting. With an empty view list and empty result lists,
        // the first branch runs and creates a task with no images.
        if(mFileServiceImagePathList.size() == imgCroppedImageList.size()){
            //如果成功上传到文件服务就不再上传
            doCreateTask(mFileServiceImagePathList);
        }else if(mUplaodImagePathList.size() == imgCroppedImageList.size()){
            //如果图片转化了直接上传文件服务
            mImageCropModel.doUploadFileService(mUplaodImagePathList);
        }else {
            //如果一个图片都没转化且没上传过文件也没创建任务，先清空数据，因为可能某一个有不成功的。
            mFileServiceImagePathList.clear();
            mUplaodImagePathList.clear();
            mTempImageArray.clear();
            //转化webp
            doConvert2webp(imgCroppedImageList);
        }

    }

    /**
     * 图片转化为webp 格式
     * @param imgCropImageViewList
     */
    private void doConvert2webp(ArrayList<ImageCropView> imgCropImageViewList) {
        // Starts one async task per image, and the tasks may finish in any order; each result is
        // keyed by its position.
        for(int i = 0; i < imgCropImageViewList.size();i++){
            final int number = i;
            AbstractRxAsyncTask<SparseArray<String>> task = new AbstractRxAsyncTask<SparseArray<String>>() {
                @Override
                protected SparseArray<String> call() {
                    SparseArray<String> array = new SparseArray<>();
                    String path = imgCropImageViewList.get(number).getImagePath();
                    // A missing file still reports an empty path, so the completion count can
                    // reach the list size.
                    if(!XHFileUtil.isFileExists(path)){
                        array.put(number,"");
                        return array;
                    }

                    // The position in the name keeps files from tasks that start in the same
                    // millisecond distinct.
                    String dsf = FilePathUtil.getTempWepPath() + System.currentTimeMillis() +"_"+ number + ".webp";
                    XHLog.d("testImage"," 文件原大小: " + new File(path).length());
                    long time = System.currentTimeMillis();
                    //如果图片太大压缩小一点
                    if(new File(path).length() > dstSize){
                        Bitmap  srcbmp = ScreenshotViewUtil.getInstance().compressBitmapFromFile(path);
                        XHLog.d("testImage"," 缩放后的宽: " + srcbmp.getWidth() + "  高: " + srcbmp.getHeight());
                        ConvertWebpTools.getInstance().setConverListener(null).compress(srcbmp, 90,dsf);
                    }else {
                        //不压缩，直接转化为webp，质量90
                        ConvertWebpTools.getInstance().setConverListener(null).compress(BitmapFactory.decodeFile(path), 90,dsf);
                    }

                    XHLog.d("testImage"," consume Time: " + (System.currentTimeMillis() - time));
                    array.put(number,dsf);
                    return array;
                }

                @Override
                protected void onResult(SparseArray<String> array) {
                    // Each task's array holds exactly one entry, its own position.
                    int key = array.keyAt(0);
                    String dstpath = array.get(key);
                    mTempImageArray.put(key,dstpath);
                    //转化完成
                    if(mTempImageArray.size() == imgCropImageViewList.size()){
                        //排序
                        for (int i = 0; i < mTempImageArray.size(); i++) {
                            // SparseArray keeps its keys in ascending order, so reading by index
                            // restores image order. For example, with results for 2, 0 and 1,
                            // where 1 is empty, the upload list becomes [path0, path2]. That list
                            // is then shorter than the view list, so a later doZipImage call
                            // converts everything again.
                            int key2 = mTempImageArray.keyAt(i);
                            String path = mTempImageArray.get(key2);
                            if(!TextUtils.isEmpty(path)){
                                //转化失败的就不上传。
                                mUplaodImagePathList.add(path);
                            }
                        }
                        // Cleared so that a later conversion run starts counting from zero.
                        mTempImageArray.clear();
                        //上传文件服务保存
                        mImageCropModel.doUploadFileService(mUplaodImagePathList);
                    }
                }
            };
            task.execute();
        }

    }

    /**
     * 删除临时生成的文件
     */
    private void doDeleteTempFile() {
        // Only the files are deleted; the list still holds their paths until updateImagePath
        // replaces it.
        for(String path:mUplaodImagePathList){
            XHFileUtil.deleteFile(path);
        }
    }

    @Override
    public void doUploadFileFailed(int code, String errorMsg) {
        // The result lists are left intact, so a retry through doZipImage picks up at the stage
        // that had finished.
        isCreateTask = false;
        if (mView != null) {
            mView.hideProgress();
        }
        ToastUtils.showShort("上传文件服务器失败！ code:" + code + " errorMsg: " + errorMsg);
        XHLog.d(TAG,"上传文件服务失败： " + errorMsg +"  code: " + code);
    }

    @Override
    public void createTaskDone() {
        // The view must be an ImageCropActivity; the message is sent before the screen closes.
        isCreateTask = false;
        if (mView != null) {
            mView.hideProgress();
            ContextMessage.sendMsg("image_gallery_finish_msg", "");
            ((ImageCropActivity)mView).finish();
        }
    }

    @Override
    public void createTaskFailed(int code, String errorMsg, String msgDetail) {
        isCreateTask = false;
        if (mView != null) {
            mView.hideProgress();
             // The helper handles the error code, and the lambda shows a toast with the message
             // and code.
             HttpCallBackHandleHelper.getInstance().doHandleError(code,errorMsg,msgDetail,() -> {
                 ToastUtils.showShort("msg: " + errorMsg +" code: " +code);
             });

        }
    }

    @Override
    public void detach() {
        super.detach();

        // Resets the guard and deletes any WebP files still listed, so no temporary files outlive
        // the screen.
        isCreateTask = false;
        isStudent();
        for (String path : mUplaodImagePathList) {
            XHFileUtil.deleteFile(path);
        }
    }
}
