/*
 * Loads the teacher's fill-in-the-blank answer sheet for the synchronized screen, shows its blanks
 * and material, and keeps the teacher's standard answers grouped by blank index for lookup.
 * getNetData delegates to getTeaCompletionTaskDetail, which sends the request through
 * SynCompletionCheckModel, built with this presenter. Results arrive through
 * getCompletionTaskSuccess or getTaskDetailFailed. The answer map is rebuilt inside an
 * AbstractRxAsyncTask that is started after the view has been updated. Until that rebuild runs,
 * getCurrentTeaAnswer may return the previous answers or null.
 */
package com.xh.business_module.synchronous.presenter.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.CompletionAnswerEntity;
import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.db.CompletionContentEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.synchronous.model.ISynCompletionCheckModel;
import com.xh.business_module.synchronous.model.impl.SynCompletionCheckModel;
import com.xh.business_module.synchronous.presenter.ISynCompletionCheckPresenter;
import com.xh.business_module.synchronous.ui.ISynCompletionCheckView;
import com.xh.common.util.AbstractRxAsyncTask;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 同步端填空批改presenter实现类
 */
public class SynCompletionCheckPresenter extends XhBasePresenter<ISynCompletionCheckView> implements ISynCompletionCheckPresenter {

    /**
     * Maps a blank index to its accepted answers, in the order they appear in the teacher's answer
     * list. Duplicate answers are kept.
     */
    private HashMap<Integer, List<String>> teaSetAnswerMap;
    private ISynCompletionCheckModel mISynCompletionCheckModel;


    /**
     * Creates the map before the model, so a callback can never find the map missing.
     */
    public SynCompletionCheckPresenter() {
        teaSetAnswerMap = new HashMap<>();
        mISynCompletionCheckModel = new SynCompletionCheckModel(this);
    }

    /**
     * Passes isLandScreen on as isChoiceShow. No progress indicator is shown on this path.
     */
    @Override
    public void getNetData(boolean isLandScreen, String taskId) {
        getTeaCompletionTaskDetail(taskId, isLandScreen);
    }

    /**
     * With no network it hides progress and returns without a request. When isChoiceShow is true,
     * the desktop, classroom and shared-preference teacher id describe this device's own view.
     * Otherwise the ids come from StudentClassRoomConfig, using its synchronized teacher id and
     * desktop.
     */
    @Override
    public void getTeaCompletionTaskDetail(String taskId, boolean isChoiceShow) {
        if (NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
            mView.hideProgress();
            return;
        }
        BaseTaskDetailReqBean baseTaskDetailReqBean;
        if (isChoiceShow) {
            //传入显示老师所在的屏幕id 和 教室id
            String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
            int teaId = XHSPUtil.getInt("teacher_userId");
            String classId = ClassRoomConfig.getInstance().getClassRoomId();
            baseTaskDetailReqBean = new BaseTaskDetailReqBean(taskId, teaId,desktopId, classId);
        } else { //获取老师端任务信息，根据学生是否不同步传入desktopID
            int teaId = StudentClassRoomConfig.getInstance().getSynTeaId();
            String classId = StudentClassRoomConfig.getInstance().getClassRoomId();
            String desktopId = StudentClassRoomConfig.getInstance().getSynTeaDesktopId();
            baseTaskDetailReqBean = new BaseTaskDetailReqBean(taskId, teaId,desktopId, classId);
        }
        mISynCompletionCheckModel.getCompletionTaskDetail(baseTaskDetailReqBean);
    }

    /**
     * Returns null for any index with no stored answers, including any call before the first
     * rebuild has run.
     */
    @Override
    public List<String> getCurrentTeaAnswer(int currentIndex) {
        return teaSetAnswerMap.get(currentIndex);
    }

    /**
     * A null sheet only raises a toast and leaves both the view and the map untouched. The view
     * first gets the isSetAnswer and isStartModify flags, then the blanks with the per-row count.
     * Material is shown only when present and when currentScreenIndex is not -1. The map is
     * rebuilt even if the view is detached.
     */
    @Override
    public void getCompletionTaskSuccess(CompletionAnswerSheetEntity answerSheetBean, MaterialInfoEntity materialInfoEntity, int currentScreenIndex) {
        if (answerSheetBean == null) {
            ToastUtils.showShort("服务端返回数据为空!");
            return;
        }
        final List<CompletionContentEntity> blanks = answerSheetBean.getBlanks();
        if (mView != null) {
            mView.setRefreshUi(answerSheetBean.getIsSetAnswer(), answerSheetBean.getIsStartModify());
            if (materialInfoEntity != null && currentScreenIndex != -1) {
                mView.showMaterialInfo(materialInfoEntity);
            }
            ((ISynCompletionCheckView) mView).showCompletionData(blanks, answerSheetBean.getEachRowNum());
        }
        // The task's return value is unused and onResult does nothing; the work exists only for
        // its effect on teaSetAnswerMap.
        new AbstractRxAsyncTask<String>() {
            @Override
            protected String call() {
                List<CompletionAnswerEntity> teacherAnswers = answerSheetBean.getTeacherAnswer();
                setCorrectAnswer(teacherAnswers);
                return "";
            }

            @Override
            protected void onResult(String string) {

            }
        }.execute();
    }


    /**
     * 保存老师设置的标准答案
     *
     * @param teacherAnswers
     */
    private void setCorrectAnswer(List<CompletionAnswerEntity> teacherAnswers) {
        // Clears the map first, so no answers from an earlier sheet remain, even when the new list
        // is empty. For example, the entries (1,"a"), (2,"b") and (1,"c") give {1:[a,c], 2:[b]}.
        teaSetAnswerMap.clear();
        if (Utils.isListEmpty(teacherAnswers)) {
            return;
        }
        for (CompletionAnswerEntity completionAnswerEntity : teacherAnswers) {
            int blanksIndex = completionAnswerEntity.getIndex();
            String correctAnswer = completionAnswerEntity.getAnswer();
            if (teaSetAnswerMap.containsKey(blanksIndex)) {
                List<String> answerList = teaSetAnswerMap.get(blanksIndex);
                answerList.add(correctAnswer);
            } else {
                List<String> mCorrectAnswer = new ArrayList<>();
                mCorrectAnswer.add(correctAnswer);
                teaSetAnswerMap.put(blanksIndex, mCorrectAnswer);
            }
        }
    }

    /**
     * Does nothing once the view is detached. Otherwise it hides progress and delegates to
     * HttpCallBackHandleHelper, with a toast of the message and code as the fallback.
     */
    @Override
    public void getTaskDetailFailed(int servicerCode, String serviceMsg, String url) {
        if (mView != null) {
            mView.hideProgress();
            HttpCallBackHandleHelper.getInstance().doHandleError(servicerCode, serviceMsg,
                    url, () -> ToastUtils.showShort("msg: " + serviceMsg + " code: " + servicerCode));
        }
    }
}
