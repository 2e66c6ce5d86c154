/*
 * Declares what the teacher image screen needs from its presenter: loading a task's detail,
 * updating its images and uploading stroke data. It also declares the callbacks through which the
 * model reports success or failure of each request, so the presenter can pass the results on to
 * the view.
 */
package com.xh.tea.image.image.presenter;

import com.xh.business_module.db.ImageMaterialTaskDataBean;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;
import com.xh.xhcore.common.base.IBasePresenter;

import java.util.List;

public interface ITeacherImagePresenter extends IBasePresenter {


    /**
     * requestNow is handed to the model unchanged.
     */
    void getTaskDetail(String taskId, boolean requestNow);
    void updateImage(ImageCreateReqBean bean,int type);
    void getTaskFailed(int code, String msg, String msgDetail);

    /**
     * Two overloads accept the two task detail shapes the model may return.
     */
    void getTaskSuccess(ImageMaterialTaskDataBean bean);

    void getTaskSuccess(SimpleTaskDataBean bean);

    void updateImageSuccess();

    void getCurrentRelation();

    /**
     * 上传笔锋信息
     * @param pointList
     */
    void uploadStorkes(List<String> pointList);

    /**
     * 上传文件服务成功
     * @param mFileServicePathLis
     */
    void doUploadFileSuc(List<String> mFileServicePathLis);

    /**
     * 上传失败
     * @param code
     * @param errorMsg
     */
    void doUploadFileFailed(int code, String errorMsg);


}
