package com.xh.tea.image.image.model;

import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;

import java.util.List;

/**
 * Loads and updates an image task, and uploads its stroke files.
 */
public interface ITeacherImageModel {
    void getTaskDetail(BaseTeaReqBean reqBean, boolean isFromMaterialTask);

    void updateImage(ImageCreateReqBean reqBean, int widthAnswerType);

    void uploadStorkes(List<String> pointList);
}
