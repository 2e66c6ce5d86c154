/*
 * Loads an image material task, saves edited images and strokes through the model, and passes the
 * results to the teacher view. The task id from getTaskDetail and the bean from updateImage are
 * kept, so that after a successful update a socket message with the changed material can be sent
 * to all connected clients. Most callbacks act only while a view is attached.
 */
package com.xh.tea.image.image.presenter.impl;

import com.xh.business_module.db.ImageMaterialTaskDataBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerSheetBean;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SocketSendMaterialBean;
import com.xh.commbean.ClassRoomStuListBean;
import com.xh.common.manager.RelationManager;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.tea.bean.req.BaseTeaReqBean;
import com.xh.tea.image.bean.requestbean.ImageCreateReqBean;
import com.xh.simple.tea.model.ITeacherImageModel;
import com.xh.simple.tea.model.impl.TeacherImageModel;
import com.xh.tea.image.image.presenter.ITeacherImagePresenter;
import com.xh.tea.image.image.ui.ITeacherImageView;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;

import java.util.ArrayList;
import java.util.List;

public class TeacherImagePresenter extends XhBasePresenter<ITeacherImageView> implements ITeacherImagePresenter {

    private ITeacherImageModel mImageCheckModel;
    private final String TAG = TeacherImagePresenter.class.getSimpleName();
    private String mTaskId;
    private ArrayList<ClassRoomStuListBean> subItems;
    private ImageCreateReqBean mImageCreateReqBean;

    public TeacherImagePresenter(){
        mImageCheckModel = new TeacherImageModel(this);
    }

    @Override
    public void getTaskDetail(String taskId, boolean requestNow) {
        // The id is stored before the view check, so it is kept for the later socket message even
        // if no request is made.
        mTaskId = taskId;
        BaseTeaReqBean requestBean = new BaseTeaReqBean(taskId);
        // No request is sent while the view is detached.
        if (mView != null) {
            mView.showProgress();
            mImageCheckModel.getTaskDetail(requestBean,requestNow);
        }
    }

    @Override
    public void updateImage(ImageCreateReqBean bean,int status) {
        if (mView != null) {
            mView.showProgress();
            // Kept so that sendMsgMaterialUpdate can put the same images into the socket message.
            mImageCreateReqBean = bean;
            mImageCheckModel.updateImage(bean,status);
        }
    }

    @Override
    public void getTaskFailed(int code, String msg, String msgDetail) {
        if (mView != null) {
            mView.hideProgress();
            //任务已被删除
            if(code == 431){
                mView.showTaskDeleted();
            }else {
                // Any other code goes to the shared error handler, with a toast of the message and
                // code as the fallback.
                HttpCallBackHandleHelper.getInstance().doHandleError(code,msg,msgDetail,() -> {
                    ToastUtils.showShort("msg: " + msg +" code: " +code);
                });
            }
        }
    }

    @Override
    public void getTaskSuccess(ImageMaterialTaskDataBean bean) {
        if (mView != null) {
            mView.hideProgress();
            MaterialInfoEntity infoEntity = bean.getMaterial();
            // Without material the view is not filled.
            if (infoEntity == null) {
                return;
            }
            mView.setImageMaterialData(infoEntity);
        }
    }

    @Override
    public void getTaskSuccess(SimpleTaskDataBean bean) {
        if (mView != null) {
            mView.hideProgress();
            MaterialInfoEntity infoEntity = bean.getMaterial();
            if (infoEntity == null) {
                return;
            }
            mView.setImageMaterialData(infoEntity);
            // This is only reached when material is present; the answer sheet is then saved to the
            // local database.
            SimpleAnswerSheetBean answerIds = bean.getAnswerSheet();
            if (answerIds != null) {
                TeacherAnswerSheetDaoHelper.getInstance().insertAnswersSheetBean(answerIds);
            }
        }
    }




    @Override
    public void updateImageSuccess() {
        if (mView != null) {
            mView.hideProgress();
            // Clearing the changed flag and refreshing the MD5 mark the current strokes as saved.
            mView.setStorkeChanged(false);
            mView.setFileMd5();
            ToastUtils.showShort("更新成功!");
        }
        // Runs whether or not a view is attached.
        sendMsgMaterialUpdate();
    }


    /**
     * 发送socket 消息 材料发送更改
     */
    private void sendMsgMaterialUpdate() {
        // Does nothing unless updateImage ran earlier in this presenter.
        if (mImageCreateReqBean != null) {
            SocketSendMaterialBean socketSendMaterialBean = new SocketSendMaterialBean();
            socketSendMaterialBean.setTaskId(mTaskId);

            // The locally stored material for the task is the base, and only its images are
            // replaced with the ones just saved; if it is absent, no message is sent.
            MaterialInfoEntity materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
            XHLog.d(TAG,"材料信息：materialInfoEntity " +materialInfoEntity);
            if(materialInfoEntity!= null){
                materialInfoEntity.setImages(mImageCreateReqBean.getImages());
                socketSendMaterialBean.setMaterialInfoEntity(materialInfoEntity);
                //老师更改发送材料数据
                SocketMessage msg = new SocketMessage();
                msg.setDataBean(socketSendMaterialBean);
                msg.setMessageType(100);
                msg.setMessageCreateByWwz();
                // Sent to all connected clients through the service helper.
                StartServiceHelper.getInstance().sendMsgTeacherToAll(msg);
            }

        }
    }

    @Override
    public void getCurrentRelation() {
        // Reads the current relation from the shared RelationManager and stores it on this
        // presenter.
        subItems = RelationManager.getInstance().getCurrentRelation();
    }

    @Override
    public void uploadStorkes(List<String> pointList) {
       mImageCheckModel.uploadStorkes(pointList);
    }

    @Override
    public void doUploadFileSuc(List<String> mFileServicePathList) {
        // Forwards the file service result to the view only while the view is attached; the
        // failure callback below works the same way.
        if(mView != null){
            mView.doUploadFileSuc(mFileServicePathList);
        }
    }

    @Override
    public void doUploadFileFailed(int code, String errorMsg) {
        if(mView!= null){
            mView.doUploadFileFail(code,errorMsg);
        }
    }
}
