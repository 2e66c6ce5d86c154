/*
 * Connects the teacher image screen with TeacherImageModel. The view calls getTaskDetail,
 * uploadStorkes and updateImage, and each call is passed straight to the model. The model reports
 * back through the getTaskSuccess, getTaskFailed, doUploadFileSuc/doUploadFileFailed and
 * updateImageSuccess methods, which hand the result on to the attached view. Every callback checks
 * mView for null first, so a result that arrives after the view has detached is dropped. The view
 * is told to close only after an image update succeeds, not after an upload.
 */
package com.xh.simple.tea.presenter.impl;

import com.xh.business_module.db.ImageMaterialTaskDataBean;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.common.util.ToastUtils;
import com.xh.simple.tea.model.ITeacherImageModel;
import com.xh.simple.tea.model.impl.TeacherImageModel;
import com.xh.simple.tea.ui.ITeacherImageView;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;
import com.xh.tea.image.image.presenter.ITeacherImagePresenter;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

/**
 * 老师看图片题：取材料，批注、草稿笔迹上传后更新图片题
 */
public class TeacherImagePresenter extends XhBasePresenter<ITeacherImageView> implements ITeacherImagePresenter {
    private final ITeacherImageModel mModel;

    public TeacherImagePresenter() {
        // The model is given this presenter, so its results come back through the callback methods
        // below.
        mModel = new TeacherImageModel(this);
    }

    /**
     * 进来时笔迹还没有改动
     */
    public void getCurrentRelation() {
        if (mView != null) {
            mView.setStorkeChanged(false);
        }
    }

    /**
     * 从答案列表进来的是作业(简答题卡)，否则是材料任务
     */
    public void getTaskDetail(String taskId, boolean isFromAnswerList) {
        // The model's flag is the negation: a call with isFromAnswerList false asks the model for
        // the material task.
        mModel.getTaskDetail(new BaseTeaReqBean(taskId), !isFromAnswerList);
    }

    /**
     * Both task shapes carry a material, and in either case only the material reaches the view.
     */
    public void getTaskSuccess(ImageMaterialTaskDataBean data) {
        if (mView != null) {
            mView.setImageMaterialData(data.getMaterial());
        }
    }

    public void getTaskSuccess(SimpleTaskDataBean data) {
        if (mView != null) {
            mView.setImageMaterialData(data.getMaterial());
        }
    }

    public void getTaskFailed(int code, String msg, String httpMsg) {
        // 431 任务已被删除
        if (code == 431) {
            if (mView != null) {
                mView.showTaskDeleted();
            }
        } else {
            // Any code other than 431 only shows a short toast with the message and the code, and
            // the view is not told.
            ToastUtils.showShort("msg: " + msg + " code: " + code);
        }
    }

    public void uploadStorkes(List<String> pathList) {
        mModel.uploadStorkes(pathList);
    }

    public void doUploadFileSuc(List<String> urls) {
        if (mView != null) {
            mView.doUploadFileSuc(urls);
        }
    }

    public void doUploadFileFailed(int code, String msg) {
        if (mView != null) {
            mView.doUploadFileFail(code, msg);
        }
    }

    public void updateImage(ImageCreateReqBean reqBean, int taskType) {
        mModel.updateImage(reqBean, taskType);
    }

    /**
     * 更新成功：记下已上传文件的 md5，笔迹不再算改动，可以关闭了
     */
    public void updateImageSuccess() {
        if (mView != null) {
            mView.setFileMd5();
            mView.setStorkeChanged(false);
            mView.needClose();
        }
    }
}
