/*
 * Lets a teacher compose a reference answer by handwriting or typed text on a content view, and
 * routes saving and submission through the presenter. initView registers this activity as observer
 * of the content view, the handwriting toolbar and the write-type switch, so their events come
 * back here. Picking a photo opens the gallery limited to one image, and the cropped path returns
 * as a message that is placed as a floating picture. Saving flushes the floating picture, hands
 * the content to the presenter, and can submit. The presenter is told to finish once a stroke-file
 * upload success message arrives.
 */
package com.xh.simple.tea.ui.impl;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.xh.comm.bean.UploadTempStrokesFileBean;
import com.xh.common.constants.PictureProcessActivityHelper;
import com.xh.common.log.HLog;
import com.xh.handwritingtool.listener.HandToolObserver;
import com.xh.simple.comm.ui.impl.BaseSimpleTeaAnswerActivity;
import com.xh.simple.comm.weiget.EditAnswerViewGroup;
import com.xh.simple.tea.weiget.ChoiceWriteTypeViewGroup;

import java.util.ArrayList;

public class SimpleTeaAnswerTeaActivity extends BaseSimpleTeaAnswerActivity implements HandToolObserver.ITakePhotoObserver , EditAnswerViewGroup.FloatImageViewStateObserver , ChoiceWriteTypeViewGroup.IChangeWriteTypeObserver {

    @Override
    public void initView(){
        // Base setup runs first; the registrations below then make each widget report back to this
        // activity.
        super.initView();
        mContentView.registerFloatImageViewStateObserver(this);
        mBtnSave.setOnClickListener(this);
        mContentView.setOnItemClickListener(this);
        mHandwritingToolView.registerTakePhotoObserver(this);
        mWriteTypeViewGroup.registerChangeWriteTypeObserver(this);

        // The screen opens in non-text input; setTeacherOrStudentUI calls changeInputMode again
        // with the second flag false.
        mWriteTypeViewGroup.changeInputMode(false,true);
    }

    @Override
    protected void setTeacherOrStudentUI() {
        mWriteTypeViewGroup.changeInputMode(false,false);
        mHandwritingToolView.setVisibility(View.VISIBLE);
        mBtnSave.setVisibility(View.VISIBLE);
    }

    @Override
    protected void saveAndSubmitTeacherAnswer(boolean submit) {
        if(mContentView!=null) {
            // The keyboard is hidden and the floating picture saved before the content getters are
            // read, in that order.
            hideInput(this, mContentView);
            mContentView.saveFloatingImageView();
            //保存教师答案内容
            presenter.saveLocalAnswer(mContentView.getBgImageUrl(),
                    mContentView.getTeaHandWritingStokes(),
                    mContentView.getTeaKeyBoardContent(),
                    mContentView.getHeight(),
                    mContentView.getWidth(),
                    mContentView.getEditTextParams(),
                    mContentView.getAddImageParams());
            //如果要提交答案的话
            if(submit) {
                // Submission only follows a local save, so a submit always sends the content just
                // stored.
                presenter.submitTeacherAnswer();
            }
        }
    }

    //隐藏软键盘
    private void hideInput(Context context,View view){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so the keyboard is only hidden when the manager
        // exists.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving the screen stores the current content locally without submitting it.
        saveAndSubmitTeacherAnswer(false);
        super.onBackPressed();
    }

    /**
     * 消息接收处理方法
     */
    @Override
    public void onMsgEvent(String action,Object data){
        super.onMsgEvent(action, data);
        try{
            switch (action){
                case "simple_teacher_set_answer_crop_image_path": //从相册选择并裁剪后的图片
                    HLog.d(TAG,"onMsgEvent: 从相册来的获取的底图");
                    // The cast is unchecked; a wrong type throws and is caught below. An empty or
                    // null list ends handling, and only the first path is used.
                    ArrayList<String> pictureList = (ArrayList<String>) data;
                    if(pictureList == null || pictureList.size() == 0){
                        return;
                    }
                    String path = pictureList.get(0);
                    //加载到floatingImageView上
                    addFloatingPicView(path);
                    break;
                case "action_temp_strokes_file_all_upload_success"://教师笔迹上传文件全部上传成功
                    HLog.d(TAG,"onMsgEvent: 笔迹上传成功...");
                    UploadTempStrokesFileBean uploadTempStrokesFileBean = (UploadTempStrokesFileBean) data;
                    //进行答案提交操作
                    presenter.teacherUploadAnswerSuccess(uploadTempStrokesFileBean);
                    break;
            }
        }catch (Exception e){
            // A bad payload only prints its stack trace, so one malformed message does not crash
            // the screen.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        hideSoftKeyboard2();
        super.onPause();
    }


    @Override
    public void onTakePhotoClicked() {
        //打开图库选择一张图片
        Intent intent = new Intent();
        intent.putExtra("max_selected_image_count",1); //最大可选择的图片数量
        intent.putExtra("is_from_tea_set_simple_topic",true);
        // The extra count of 1 limits the gallery to a single image.
        PictureProcessActivityHelper.jump("ImageGalleryActivity",intent);
    }

    @Override
    public void showStateChanged(boolean loading) {
        // Hides progress, then sets the write-type buttons from the loading flag and the toolbar
        // and save button from its opposite.
        hideProgress();
        mWriteTypeViewGroup.setButtonEnable(loading);
        mHandwritingToolView.setToolButtonsClickEnable(!loading);
        mBtnSave.setEnabled(!loading);
    }

    @Override
    public void onChangeWriteType(boolean isTextWrite) {
        //隐藏笔迹工具
        if(isTextWrite){
            mHandwritingToolView.setVisibility(View.GONE);
        }else{
            mHandwritingToolView.setVisibility(View.VISIBLE);
            hideSoftKeyboard();
        }

        // The content view is switched last, after the toolbar and keyboard match the new mode.
        mContentView.setInputMode(isTextWrite);
    }
}
