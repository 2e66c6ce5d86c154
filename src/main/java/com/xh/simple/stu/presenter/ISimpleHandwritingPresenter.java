/*
 * Presenter contract to screenshot a view for submission, or to upload a local image list together
 * with keyboard and handwriting data.
 */
package com.xh.simple.stu.presenter;

import android.view.View;

import com.xh.stu.bean.other.StudentTempImageBean;

import java.util.List;

/**
 * 手写作答：截图上交、上传调整后的临时答案
 */
public interface ISimpleHandwritingPresenter {
    void screenshotView(View pptView);
    void uploadImageFileAndKeyboardFile(String localPath, List<StudentTempImageBean> imageList, String keyboardData, String handwritingData);
}
