/*
 * Declares the image-task requests: task detail, an image create request with an answer type, and
 * an upload taking image path strings.
 */
package com.xh.simple.tea.model;

import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;

import java.util.List;

/**
 * 老师图片题的请求
 */
public interface ITeacherImageModel {
    void getTaskDetail(BaseTeaReqBean reqBean, boolean isFromMaterialTask);
    void updateImage(ImageCreateReqBean reqBean, int widthAnswerType);
    void uploadStorkes(List<String> imagePathList);
}
