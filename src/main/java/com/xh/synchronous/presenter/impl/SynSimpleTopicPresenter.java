/*
 * Presenter for a synchronous single-topic screen: it asks the model for material task info, one
 * student's answer pages or a saved collection entry, and passes the results to the view. The role
 * is fixed once in the constructor and decides which classroom config supplies the room, desktop
 * and user ids. The query methods store the task id, student id and the first-load and material
 * flags in fields, and the model callbacks read those fields later to choose what the view shows
 * and to rebuild retry requests. Failure callbacks hide the progress dialog, toast the error, and
 * offer a reload dialog that replays the last request.
 */
package com.xh.synchronous.presenter.impl;

import android.view.View;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.dbhelper.TeacherAnswerSheetDaoHelper;
import com.xh.business_module.synchronous.manager.SynChannelManager;
import com.xh.comm.bean.SendReplyInfoBean;
import com.xh.comm.bean.reqBean.QuerySingleAnswerReqBean;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.comm.manager.SaveThumbAndUploadManager;
import com.xh.comm.manager.UploadReplyManager;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.synchronous.model.ISynSimpleTopicModel;
import com.xh.synchronous.model.impl.SynSimpleTopicModel;
import com.xh.synchronous.presenter.ISynSimpleTopicPresenter;
import com.xh.synchronous.ui.ISynSimpleTopicView;
import com.xh.tea.bean.req.CollectListReqBean;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CollectionResBean;
import com.xh.tea.image.image.presenter.impl.ImageNotePresenter;

import java.util.List;

public class SynSimpleTopicPresenter extends ImageNotePresenter<ISynSimpleTopicView> implements ISynSimpleTopicPresenter {
    private static final String TAG = "SynSimpleTopicPresenter";
    /**
     * Created with this presenter as its callback target, so model results come back through the
     * Success and Failed methods below.
     */
    private ISynSimpleTopicModel mModel;

    private int mSynStuId;
    private String mTaskId;
    private String mClassRoomId;
    private String mDeskTopId;
    private String mFavoId;//收藏ID

    private CollectListReqBean mCollectListReqBean;
    /**
     * Collection entries from the last successful list fetch. It is null until that fetch, so the
     * first queryCollectStudentAnswer goes to the network and later calls search this list in
     * memory.
     */
    private List<CollectAnswerBean> mCollectionPageBeanList;
    /**
     * Built on the first querySingleStudentAnswer only. Later calls change just the student id and
     * page, so the classroom, desktop, task and user ids from the first call stay in the request.
     * The retry dialog resends this same object.
     */
    private QuerySingleAnswerReqBean mSingleAnswerReqBean;
    private int mUserRole;
    /**
     * Shared by both query paths; notifyTeaOrStu reads whichever value the most recent query set.
     */
    private boolean mIsFirstGet;
    /**
     * When true, querySingleStudentAnswer stops after the material request, and
     * getMaterialTaskSuccess builds the teacher layout instead of only showing the material info.
     */
    private boolean mIsMaterial;

    public SynSimpleTopicPresenter() {
        mModel = new SynSimpleTopicModel(this);
        //角色：1 老师，2 简单模式老师，3 学生
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            // For example, a teacher client running the simple app gets 2, a teacher client in the
            // full app gets 1, and any non-teacher client gets 3.
            mUserRole = RoleJudgmentHelper.getInstance().isSimpleApp() ? 2 : 1;
        } else {
            mUserRole = 3;
        }
    }

    public int getUserRole() {
        return mUserRole;
    }

    @Override
    public void getMaterialTaskSuccess(int total) {
        CommonDialogHelper.getInstance().hideProgress();
        // The entity is read from the local database by mTaskId rather than taken from the
        // callback, and total is not used.
        MaterialInfoEntity materialInfoEntity = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
        if (mIsMaterial) {
            if (mView != null)
                mView.initTeaDataLayout(materialInfoEntity);
            // Only the material branch notifies here; in the answer path,
            // querySingleStudentAnswerSuccess does the notifying.
            notifyTeaOrStu();
        } else if (mView != null)
            mView.showMaterialInfo(materialInfoEntity);
    }

    @Override
    public void getMaterialTaskFailed(int errorCode, String errorStr) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("msg: " + errorStr + " code: " + errorCode);
        DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
            @Override
            public void onConfirmClick() {
                // The retry reads the fields at click time, so a query started after the failure
                // changes what is requested again.
                mModel.queryMaterialTask(mTaskId, mUserRole, mSynStuId);
            }

            @Override
            public void onCancelClick() {
                if (mView != null)
                    mView.reLoadDataFailed();
            }
        });
    }

    @Override
    public void queryCollectStudentAnswer(String favoId, boolean isFirstGet) {
        // Roles 1 and 2 read the teacher-side config and role 3 reads the student-side config; the
        // same split decides the desktop id below.
        mClassRoomId = mUserRole == 1 || mUserRole == 2 ?
                ClassRoomConfig.getInstance().getClassRoomId() :
                StudentClassRoomConfig.getInstance().getClassRoomId();
        mDeskTopId = mUserRole == 1 || mUserRole == 2 ?
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition() :
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        mFavoId = favoId;
        mIsFirstGet = isFirstGet;
        // The dialog is hidden right away on a cache hit, or otherwise in the collect-list success
        // or failure callback.
        CommonDialogHelper.getInstance().showProgress(false);//显示进度框
        boolean isSuccess = getCollectListResBean();
        if (isSuccess) {
            notifyTeaOrStu();
            CommonDialogHelper.getInstance().hideProgress();//取消进度框
        } else {
            // Only role 1 uses the short constructor. Role 2 is built like a student request, with
            // the student config's teacher id and the classroom id. The request is kept in a field
            // so the retry dialog can resend it.
            if (mUserRole == 1) {
                mCollectListReqBean = new CollectListReqBean(0, 1000, 10);
            } else {
                mCollectListReqBean = new CollectListReqBean(StudentClassRoomConfig.getInstance().getTeacherId(), mClassRoomId, 0, 1000, 10);
            }
            mModel.getCollectListByTea(mCollectListReqBean);//请求收藏列表数据
        }
    }

    @Override
    public void querySingleStudentAnswerSuccess(boolean hasAnswer, List<SimpleAnswerInfoBean> simpleAnswerInfoBeans, int total, String currentStuName,
                                                String currentStuAvatarUrl, boolean isStuAnswerDataComplete, int pageIndex) {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            mView.initStudentAnswer(hasAnswer, simpleAnswerInfoBeans, total, currentStuName, currentStuAvatarUrl,
                    isStuAnswerDataComplete, pageIndex);
            notifyTeaOrStu();
            // After an answer loads, the second flag is false; the not-found and save-failure
            // paths pass true instead.
            mView.setClickAndWriteEnable(true, false);
        }
    }

    @Override
    public void querySingleStudentAnswerFailed(int errorCode, String errorStr) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("msg: " + errorStr + " code: " + errorCode);
        DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
            @Override
            public void onConfirmClick() {
                mModel.querySingleStudentAnswer(mUserRole, mSingleAnswerReqBean);
            }

            @Override
            public void onCancelClick() {
                if (mView != null) mView.reLoadDataFailed();
            }
        });
    }

    @Override
    public void canNotFoundStudentAnswerCallBack(String stuAnswerFileDownLoadUrl) {
        if (mView != null)
            mView.setClickAndWriteEnable(true, true);
        // The student answer download URL is forwarded over the sync channel after the view is
        // re-enabled.
        SynChannelManager.getInstance().sendCanNotFoundStudentAnswerMsg(stuAnswerFileDownLoadUrl);
    }

    /**
     * 保存批改笔记
     *
     * @param isSaveAndSendReply 保存后是否发送回执
     * @param nextTag            回执上传时使用的索引位置
     * @param hand               手写层视图
     * @param pageIndex          当前页码
     * @param indexesBeans       需要保存的批改笔迹
     * @param stuId              当前学生ID
     */
    @Override
    public void saveThumbnailPath(boolean isSaveAndSendReply, int nextTag, View hand, int pageIndex,
                                  List<TeacherReplyReqBean.ReplyListBean.IndexesBean> indexesBeans, int stuId) {
        // When hand is null, nothing is stored, no observer runs and the caller gets no feedback.
        if (hand != null) {//进行批改临时数据的异步保存
            //先将批改笔迹保存到数据库
            TeacherAnswerSheetDaoHelper.getInstance().updateLocalAnswerReply(mTaskId, stuId, pageIndex, indexesBeans);
            // Runs after the thumbnail of hand is produced. On success it records the thumbnail
            // path, and it broadcasts and uploads replies only when isSaveAndSendReply is true.
            SaveThumbAndUploadManager.ISaveThumbAndUploadResultObserver executeCallBack = new SaveThumbAndUploadManager.ISaveThumbAndUploadResultObserver() {
                @Override
                public void onExecuteSuccess(String thumbnailPath) {
                    //记录缩略图本地存储路径
                    HLog.d(TAG, "去保存: " + stuId + "的临时批改笔迹");
                    TeacherAnswerSheetDaoHelper.getInstance().upStuAnswersBeanThumbnailUrl(mTaskId, stuId, thumbnailPath);
                    if (isSaveAndSendReply) {//如果是，保存并发送
                        // The stroke broadcast with stuId goes out before the stored replies are
                        // read, so it is sent even when nothing turns out to be uploadable.
                        ContextMessage.sendMsg("action_tea_single_correct_up_strokes", stuId);

                        SendReplyInfoBean replyInfoBean = TeacherAnswerSheetDaoHelper.getInstance().
                                querySingleStudentAnswerReplies(mTaskId, stuId);
                        // With no stored replies, the upload-end action is still broadcast with
                        // nextTag, so listeners for that action receive it even though no upload
                        // starts.
                        if (replyInfoBean == null) {
                            //通知回执上传结束
                            ContextMessage.sendMsg("action_teacher_syn_single_upload_reply_files_end", nextTag);
                            HLog.d(TAG, "onExecuteSuccess: 没有待发送的笔迹");
                            ToastUtils.showShort("没有待发送的笔迹！");
                            return;
                        }
                        UploadReplyManager.getInstance().start(mTaskId, nextTag, replyInfoBean);
                    }
                }

                @Override
                public void onExecuteFail(int errorCode, String errorStr) {
                    if (mView != null) {
                        // A failed thumbnail save re-enables the view with the same flags as the
                        // not-found path, then shows the code and message.
                        mView.setClickAndWriteEnable(true, true);
                    }
                    ToastUtils.showShort("errorCode=" + errorCode + " errorStr=" + errorStr);
                }
            };
            SaveThumbAndUploadManager.getInstance().executeThumbnail(hand, false, executeCallBack);
        }
    }

    @Override
    public void querySingleStudentAnswer(String taskId, int synStuId, int pagePre, int totalNum, int pageIndex, boolean isFirstGet, boolean isMaterial) {
        mClassRoomId = mUserRole == 1 || mUserRole == 2 ?
                ClassRoomConfig.getInstance().getClassRoomId() :
                StudentClassRoomConfig.getInstance().getClassRoomId();
        mDeskTopId = mUserRole == 1 || mUserRole == 2 ?
                ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition() :
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        mTaskId = taskId;
        mSynStuId = synStuId;
        mIsFirstGet = isFirstGet;
        mIsMaterial = isMaterial;
        CommonDialogHelper.getInstance().showProgress(false);//显示进度框
        // On a first load, the material request and the answer request below are both sent; in
        // material mode, only the material request goes out.
        if (mIsFirstGet)
            mModel.queryMaterialTask(mTaskId, mUserRole, mSynStuId);
        if (mIsMaterial)
            return;
        int userId;//请求参数区分角色
        int voteId;
        // Teacher roles use their own user id as both userId and voteId. A student uses the
        // teacher id as userId and its own student id as voteId.
        if (this.mUserRole == 1 || this.mUserRole == 2) {
            userId = ClassRoomConfig.getInstance().getUserId();
            voteId = ClassRoomConfig.getInstance().getUserId();
        } else {
            userId = StudentClassRoomConfig.getInstance().getTeacherId();
            voteId = StudentClassRoomConfig.getInstance().getStudentId();
        }
        // pagePre and totalNum only take effect when the request is first built.
        if (mSingleAnswerReqBean == null)
            mSingleAnswerReqBean = new QuerySingleAnswerReqBean(mClassRoomId, mDeskTopId, mTaskId, userId, mSynStuId, voteId,
                    pagePre, totalNum, pageIndex);
        else {
            this.mSingleAnswerReqBean.setStuId(mSynStuId);
            this.mSingleAnswerReqBean.setNext(pageIndex);
        }
        mModel.querySingleStudentAnswer(this.mUserRole, mSingleAnswerReqBean);
    }

    /**
     * Linear search of the cached list for the entry whose favoId equals mFavoId, which must be
     * non-null. With entries "a" and "b" and mFavoId "b", the second entry goes to the view. A
     * match returns true even if the view is gone.
     */
    private boolean getCollectListResBean() {
        if (mCollectionPageBeanList != null) {
            for (CollectAnswerBean bean : mCollectionPageBeanList) {
                if (this.mFavoId.equals(bean.getFavoId())) {
                    if (mView != null)
                        mView.initCollectDataLayoutByTea(bean);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getTeaCollectListSuccessCallBack(CollectionResBean collectionResBean) {
        CommonDialogHelper.getInstance().hideProgress();
        CollectionResBean.DataBean data = collectionResBean.getData();
        if (data != null) {
            mCollectionPageBeanList = data.getPage();
            // The match result is ignored. If the requested id is missing from the page, the view
            // gets no collect layout, but notifyTeaOrStu still runs. When data is null, the only
            // effect is that the progress dialog is hidden.
            getCollectListResBean();
            notifyTeaOrStu();
        }
    }

    @Override
    public void getTeaCollectListFailedCallBack(int errorCode, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        ToastUtils.showShort("msg: " + msg + " code: " + errorCode);
        DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
            @Override
            public void onConfirmClick() {
                mModel.getCollectListByTea(mCollectListReqBean);
            }

            @Override
            public void onCancelClick() {
                if (mView != null) mView.reLoadDataFailed();
            }
        });
    }

    /**
     * notifyStuSyn runs whenever a view is attached. notifyTeaComeIn is added only for roles 2 and
     * 3 on a first load, so role 1 never sends it.
     */
    private void notifyTeaOrStu() {
        if (mView != null) {
            mView.notifyStuSyn(mIsFirstGet);
            //简单模式老师或学生首次加载时，通知老师
            if ((mUserRole == 2
                    || mUserRole == 3)
                    && mIsFirstGet) {
                String message = "同步: 学生通知老师 我加载完了数据 给我发之前的笔迹还有当前的位置吧！";
                HLog.d(TAG, message);
                mView.notifyTeaComeIn();
            }
        }
    }
}
