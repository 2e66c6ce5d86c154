/*
 * Loads what a synced image board shows: the task material and, unless the paper is material-only,
 * one student's answers. It can instead show a teacher's collected answer looked up by favorite
 * id. Each entry call stores its ids and flags in fields, and the callbacks and retry dialogs read
 * them later, so every result is handled with the most recent call's state. Once content is laid
 * out, notifyTeaOrStu signals the other end of the sync. Failures toast the code and message and
 * offer a reload dialog that repeats the same request.
 */
package com.xh.business_module.synchronous.presenter.impl;

import android.util.Log;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.CollectAnswerBean;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SimpleAnswerInfoBean;
import com.xh.business_module.dbhelper.MaterialInfoEntityDaoHelper;
import com.xh.business_module.synchronous.model.ISynImageModel;
import com.xh.business_module.synchronous.model.impl.SynImageModel;
import com.xh.business_module.synchronous.presenter.ISynImagePresenter;
import com.xh.business_module.synchronous.ui.ISynImageView;
import com.xh.comm.bean.TaskInfoResultBean;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.common.util.ToastUtils;
import com.xh.tea.bean.req.CollectListReqBean;
import com.xh.tea.bean.res.CollectionResBean;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.List;

public class SynImagePresenter extends XhBasePresenter<ISynImageView> implements ISynImagePresenter{

    private ISynImageModel mModel;
    /**
     * Kept after the first answer request, so a retry sends the ids from the latest
     * getStudentAnswer call.
     */
    private TaskInfoResultBean mTaskInfoResultBean;
    /** 老师机是否同步端 */
    private boolean mIsTeacher;
    /** 是否是初次进入还是看板设置时 */
    private boolean mIsFirstGet;
    /** 是哪种试卷 */
    private boolean mIsMaterial;
    private String mDeskTopId;
    private String mTaskId;
    private int mSynStuId;


    /** 收藏 */
    private List<CollectAnswerBean> mCollectionPageBeanList;
    /**
     * Set by getCollectListByTea and matched against each collected entry's favorite id.
     */
    private String mFavoId;
    /**
     * Kept so the reload dialog can resend the same collection request.
     */
    private CollectListReqBean mCollectListReqBean;

    public SynImagePresenter() {
        mModel = new SynImageModel(this);
    }

    /**
     * 获取学生作答，获取试卷
     * @param isTeacherSynClientId 老师机是否同步端
     * @param deskTopId 看板Id
     * @param taskId 任务Id
     * @param stuId 学生Id
     * @param isFirstGet 是否是老师点击看板时回调，true 老师点击，false 老师切换
     * @param intFiledType 试卷类型，为 7 时只加载试卷
     */
    @Override
    public void getStudentAnswer(boolean isTeacherSynClientId, String deskTopId, String taskId, int stuId, boolean isFirstGet, int intFiledType) {
        mIsTeacher = isTeacherSynClientId;
        mDeskTopId = deskTopId;
        mTaskId = taskId;
        mSynStuId = stuId;
        mIsFirstGet = isFirstGet;
        // Type 7 switches to material-only mode; every other type also requests the student's
        // answers.
        mIsMaterial = intFiledType == 7;
        if (mView != null) {
            mView.showProgress();
            // The material is requested on every call. In answer mode the answer request is
            // outstanding at the same time, and both success callbacks hide the progress
            // indicator.
            mModel.getMaterial(mTaskId, mSynStuId);
            if (!mIsMaterial) {
                // The request bean is built once and reused; later calls set this call's task,
                // desktop and student on it.
                if (mTaskInfoResultBean == null) {
                    mTaskInfoResultBean = new TaskInfoResultBean(mTaskId, mDeskTopId,
                            mSynStuId, mSynStuId, new int[]{4});
                }else {
                    mTaskInfoResultBean.setTaskId(mTaskId);
                    mTaskInfoResultBean.setDesktopId(mDeskTopId);
                    mTaskInfoResultBean.setStuId(mSynStuId);
                    mTaskInfoResultBean.setUserId(mSynStuId);
                }
                mModel.getStudentAnswer(mTaskInfoResultBean);
            }
        }
    }

    @Override
    public void getMaterialSuccess(int dataType) {
        if (mView != null) {
            mView.hideProgress();
            // The material is read back from the local table by task id rather than from the
            // callback, so the view gets whatever row is stored, possibly null.
            MaterialInfoEntity query = MaterialInfoEntityDaoHelper.newInstance().query(mTaskId);
            // In material-only mode no answer callback follows, so the layout is built and the
            // other end is notified here. Otherwise only the material info is shown, and
            // notification waits for the answers.
            if (mIsMaterial) {
                mView.initTeaDataLayout(query);
                notifyTeaOrStu();
            } else {
                mView.showMaterialInfo(query);
            }
        }
    }

    @Override
    public void getMaterialFailed(int code, String msg) {
        if (mView != null) {
            mView.hideProgress();
            ToastUtils.showShort("msg: " + msg + " code: " + code);
            // Confirm resends the material request with the stored task and student ids; cancel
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
    public void getStudentAnswerSuccess(List<SimpleAnswerInfoBean> simpleAnswerInfoBeans) {
        if (mView != null) {
            // The layout is built before notifying the other end, and progress is hidden last.
            mView.initStuDataLayout(simpleAnswerInfoBeans);
            notifyTeaOrStu();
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
                    // The retry resends the shared bean, which holds the ids of the latest
                    // getStudentAnswer call.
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
    public void getCollectListByTea(boolean isTeacherSynClientId, String deskTopId, String favoId, boolean isFirstGet) {
        mIsTeacher = isTeacherSynClientId;
        mDeskTopId = deskTopId;
        mFavoId = favoId;
        mIsFirstGet = isFirstGet;
        if (mView != null) {
            mView.showProgress();
            // A list fetched earlier is searched first. On a hit, the entry is laid out and the
            // other end notified without any request.
            if (getCollectListResBean()) {
                notifyTeaOrStu();
                mView.hideProgress();
            } else {
                // The teacher-side request carries no teacher or classroom id. The student side
                // adds both from the student classroom config.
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
    @Override
    public void getTeaCollectListSuccessCallBack(CollectionResBean resBean) {
        if (mView != null) {
            mView.hideProgress();
            CollectionResBean.DataBean resultBean = resBean.getData();
            // When the response has no data, the cached list is left unchanged and nothing is
            // notified.
            if (resultBean != null) {
                mCollectionPageBeanList = resultBean.getPage();
                // The lookup result is not checked, so notification is sent even when no entry
                // matches the favorite id.
                getCollectListResBean();
                notifyTeaOrStu();
            }
        }
    }

    @Override
    public void getTeaCollectListFailedCallBack(int code, String msg) {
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
     * Linear search that lays out the first entry whose favorite id equals mFavoId. Returns false
     * when the list was never fetched or nothing matches.
     */
    private boolean getCollectListResBean() {
        if (mCollectionPageBeanList != null) {
            for (CollectAnswerBean collectionDataBean : mCollectionPageBeanList) {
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


    /**
     * Example: teacher entering gives notifyStuSyn(true), and a teacher switch gives
     * notifyStuSyn(false). A student entering gives notifyTeaComeIn, and a later student call
     * sends nothing.
     */
    private void notifyTeaOrStu() {
        Log.d("devtag", "notifyTeaOrStu: ");
        if (mView != null) {
            if (mIsTeacher) {
                mView.notifyStuSyn(mIsFirstGet);
            } else if (mIsFirstGet) {
                mView.notifyTeaComeIn();
            }
        }
    }
}
