/*
 * Loads a simple-topic board for sync: the task material on first entry, and one student's answers
 * on every call. It can instead show a teacher's collected answer found by favorite id. Each entry
 * call stores ids and flags in fields that later callbacks and retry dialogs reuse. After content
 * is laid out, notifyTeaOrStu writes an operation-log line and signals the other end: the teacher
 * side always notifies students, and the student side notifies the teacher only on first entry.
 * Failures toast the code and message and show a reload dialog that repeats the request.
 */
package com.xh.business_module.synchronous.presenter.impl;

import android.util.Log;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerSheetBean;
import com.xh.business_module.db.SimpleTaskDataBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.common.log.OperationLogHelper;
import com.xh.business_module.synchronous.model.ISynSimpleTopicModel;
import com.xh.business_module.synchronous.model.impl.SynSimpleTopicModel;
import com.xh.business_module.synchronous.presenter.ISynSimpleTopicPresenter;
import com.xh.business_module.synchronous.ui.ISynSimpleTopicView;
import com.xh.comm.bean.TaskInfoResultBean;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.common.util.ToastUtils;
import com.xh.tea.bean.req.CollectListReqBean;
import com.xh.tea.bean.res.CollectionResBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

public class SynSimpleTopicPresenter extends XhBasePresenter<ISynSimpleTopicView> implements ISynSimpleTopicPresenter{

    private static final String TAG = SynSimpleTopicPresenter.class.getSimpleName();

    private ISynSimpleTopicModel mModel;
    /**
     * Created on the first answer request and then updated in place; retries resend it with the
     * latest ids.
     */
    private TaskInfoResultBean mTaskInfoResultBean;
    /** 老师机是否同步端 */
    private boolean mIsTeacher;
    /** 是否是初次进入还是看板设置时 */
    private boolean mIsFirstGet;
    private String mDeskTopId;
    private String mTaskId;
    private int mSynStuId;


    /** 收藏 */
    private List<CollectAnswerBean> mCollectStuAnswerList;
    /**
     * Set by getCollectStudentAnswer and compared with each collected entry's favorite id.
     */
    private String mFavoId;
    /**
     * Kept so the reload dialog resends the same collection request.
     */
    private CollectListReqBean mCollectListReqBean;

    public SynSimpleTopicPresenter() {
        mModel = new SynSimpleTopicModel(this);
    }

    /**
     * 获取学生作答，获取试卷
     * @param isTeacherSynClientId 老师机是否同步端
     * @param deskTopId 看板Id
     * @param taskId 任务Id
     * @param stuId 学生Id
     * @param isFirstGet 是否是老师点击看板时回调，true 老师点击，false 老师切换
     */
    @Override
    public void getStudentAnswer(boolean isTeacherSynClientId, String deskTopId, String taskId, int stuId, boolean isFirstGet) {
        mTaskId    = taskId;
        mDeskTopId = deskTopId;
        mSynStuId = stuId;
        mIsTeacher = isTeacherSynClientId;
        mIsFirstGet = isFirstGet;
        if (mView != null) {
            mView.showProgress();
            // Material is fetched only when isFirstGet is true. A switch between students keeps
            // the material already shown and refreshes only the answers.
            if (mIsFirstGet) {
                mModel.getMaterial(mTaskId, mSynStuId);
            }
            // The bean is built once; later calls set this call's task, desktop, student and user
            // id on it.
            if (mTaskInfoResultBean == null) {
                mTaskInfoResultBean = new TaskInfoResultBean(mTaskId, mDeskTopId, mSynStuId, mSynStuId, new int[]{4});
            }else {
                mTaskInfoResultBean.setTaskId(mTaskId);
                mTaskInfoResultBean.setDesktopId(mDeskTopId);
                mTaskInfoResultBean.setStuId(mSynStuId);
                mTaskInfoResultBean.setUserId(mSynStuId);
            }
            // Answers are requested on every call; progress is hidden by the answer callbacks, not
            // the material one.
            mModel.getStudentAnswer(mTaskInfoResultBean);
        }
    }

    @Override
    public void getMaterialSuccess(int dataType) {
        if (mView != null) {
            // The material is read back from the local table by task id. A missing row draws
            // nothing, and progress stays for the answer callback to hide.
            MaterialInfoEntity query = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
            if (query != null) {
                mView.showMaterialInfo(query);
            }
        }
    }

    @Override
    public void getMaterialFailed(int code, String msg) {
        if (mView != null) {
            mView.hideProgress();
            ToastUtils.showShort("msg: " + msg + " code: " + code);
            // Confirm retries the material request with the stored task and student ids; cancel
            // reports the failure to the view.
            DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
                @Override
                public void onConfirmClick() {
                    mModel.getMaterial(mTaskId, mSynStuId);
                }

                @Override
                public void onCancelClick() {
                    if (mView != null) {
                        mView.reLoadDataFailed();
                    }
                }
            });
        }

    }

    @Override
    public void getStudentAnswerSuccess(SimpleTaskDataBean resultBeans) {
        if (mView != null) {
            // The result bean is read without a null check, so the model must pass a non-null
            // bean.
            SimpleAnswerSheetBean answerSheet = resultBeans.getAnswerSheet();
            if (answerSheet != null) {
                // getMyAnswer is assumed non-null.
                mView.initDataLayoutByTea(answerSheet.getMyAnswer().getAnswers2());
            }
            // With no answer sheet yet (the student has not answered) nothing is drawn, but the
            // load still ends and the notice is sent.
            notifyTeaOrStu();
            // Progress is hidden only after the layout and the notification.
            mView.hideProgress();
        }
    }

    @Override
    public void getStudentAnswerFailed(int code, String msg) {
        if (mView != null) {
            mView.hideProgress();
            ToastUtils.showShort("msg: " + msg + " code: " + code);
            DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
                @Override
                public void onConfirmClick() {
                    // The retry resends the shared bean carrying the latest call's ids.
                    mModel.getStudentAnswer(mTaskInfoResultBean);
                }

                @Override
                public void onCancelClick() {
                    if (mView != null) {
                        mView.reLoadDataFailed();
                    }
                }
            });
        }
    }


    /**
     * 获取收藏答案
     */
    @Override
    public void getCollectStudentAnswer(boolean isTeacherSynClientId, String deskTopId, String favoId, boolean isFirstGet) {
        mIsTeacher = isTeacherSynClientId;
        mDeskTopId = deskTopId;
        mFavoId = favoId;
        mIsFirstGet = isFirstGet;
        if (mView != null) {
            mView.showProgress();
            // A list fetched earlier is searched first. On a match, the entry is shown and the
            // other end notified with no network request.
            if (getCollectListResBean()) {
                notifyTeaOrStu();
                mView.hideProgress();
            } else {
                // The teacher-side request omits the teacher and classroom ids. The student side
                // takes both from the student classroom config.
                if (isTeacherSynClientId) {
                    mCollectListReqBean = new CollectListReqBean(0, 1000, 10);
                } else {
                    mCollectListReqBean = new CollectListReqBean(StudentClassRoomConfig.getInstance().getTeacherId(),
                            StudentClassRoomConfig.getInstance().getClassRoomId(), 0, 1000, 10);
                }
                mModel.getCollectListByTea(mCollectListReqBean);
            }
        }

    }
    /**
     * Lays out the first entry whose favorite id equals mFavoId. Returns false if the list was
     * never fetched or nothing matches.
     */
    private boolean getCollectListResBean() {
        if (mCollectStuAnswerList != null) {
            for (CollectAnswerBean collectionDataBean : mCollectStuAnswerList) {
                if (mFavoId.equals(collectionDataBean.getFavoId())) {
                    if (mView != null) {
                        mView.initCollectDataLayoutByTea(collectionDataBean);
                    }
                    return true;
                }
            }
        }
        return false;
    }



    @Override
    public void getTeaCollectListSuccess(CollectionResBean collectionResultBean) {
        if (mView != null) {
            mView.hideProgress();
            CollectionResBean.DataBean resultBean = collectionResultBean.getData();
            // A response without data leaves the cached list as it was and sends no notification.
            if (resultBean != null) {
                mCollectStuAnswerList = resultBean.getPage();
                // The match result is ignored, so the other end is notified even when the favorite
                // id is not in the list.
                getCollectListResBean();
                notifyTeaOrStu();
            }
        }
    }

    @Override
    public void getTeaCollectListFailed(int code, String msg) {
        if (mView != null) {
            mView.hideProgress();
            ToastUtils.showShort("msg: " + msg + " code: " + code);
            DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
                @Override
                public void onConfirmClick() {
                    mModel.getCollectListByTea(mCollectListReqBean);
                }

                @Override
                public void onCancelClick() {
                    if (mView != null) {
                        mView.reLoadDataFailed();
                    }
                }
            });
        }
    }


    /**
     * Example: teacher with isFirstGet true logs the start and calls notifyStuSyn(true), and with
     * false logs a switch and calls notifyStuSyn(false). A student calls notifyTeaComeIn only on
     * first entry.
     */
    private void notifyTeaOrStu() {
        Log.d("devtag", "notifyTeaOrStu: ");
        if (mView != null) {
            if (mIsTeacher) {
                OperationLogHelper.getInstance().startOperationLogService("DEV 同步: 老师通知学生 " + (mIsFirstGet ? "开始同步了" : "切换学生答案"));
                mView.notifyStuSyn(mIsFirstGet);
            } else if (mIsFirstGet){
                // 初次进入时通知老师
                    OperationLogHelper.getInstance().startOperationLogService("DEV 同步: 学生通知老师 我加载完了数据 给我发之前的笔迹还有当前的位置吧！");
                    mView.notifyTeaComeIn();
            }
        }
    }
}
