/*
 * Fetches one student's fill-in answer sheet and shows it with the score, while keeping the
 * teacher's accepted answers for each blank. The request goes through the model, with desktop and
 * classroom ids taken from the teacher or student classroom config. On success, the material is
 * shown once, then the student's answers and score. On success the presenter also rebuilds
 * teaSetAnswerMap, which the view later reads by index through getCurrentTeaAnswer. Failures hide
 * the progress indicator and go to the shared HTTP error helper.
 */
package com.xh.business_module.synchronous.presenter.impl;

import android.text.TextUtils;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.CompletionAnswerEntity;
import com.xh.business_module.db.CompletionAnswerSheetEntity;
import com.xh.business_module.db.CompletionStuAnswerEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SingleStuCompletionAnswerEntity;
import com.xh.business_module.synchronous.model.ISynCompletionSingleStuCheckModel;
import com.xh.business_module.synchronous.model.impl.SynCompletionSingleStuCheckModel;
import com.xh.business_module.synchronous.presenter.ISynCompletionSingleStuCheckPresenter;
import com.xh.business_module.synchronous.ui.ISynCompletionSingleStuCheckView;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.xhcore.common.base.XhBasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SynCompletionSingleStuCheckPresenter extends XhBasePresenter<ISynCompletionSingleStuCheckView> implements ISynCompletionSingleStuCheckPresenter{

    private ISynCompletionSingleStuCheckModel mISynCompletionSingleStuCheckModel;

    /** 老师设置的答案 */
    private HashMap<Integer, List<String>> teaSetAnswerMap = new HashMap<>();
    /** 是否是第一次加载 */
    private boolean firstLoad = true;

    public SynCompletionSingleStuCheckPresenter() {
        mISynCompletionSingleStuCheckModel = new SynCompletionSingleStuCheckModel(this);
    }


    /**
     * 获取服务器数据接口
     * @param isTea 是否是老师端
     * @param taskId taskId
     * @param userId 用户id
     */
    @Override
    public void getNetData(boolean isTea, String taskId, int userId) {
        // 单个学生任务
        getSingleStuAnswerFromNet(taskId, userId, isTea);
    }

    /**
     * 请求网络数据 (单个学生任务详情)
     * @param taskId 任务id
     * @param stuId 学生id
     * @param isTea 是否是老师端
     */
    @Override
    public void getSingleStuAnswerFromNet(String taskId, int stuId, boolean isTea) {
        String deskTopId;
        String classRoomId;

        // The teacher side uses the desktop at the current view-pager position and its own
        // classroom. The student side uses the desktop and classroom of the teacher it is synced
        // with.
        if (isTea) {
            deskTopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
            classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        } else {
            deskTopId = StudentClassRoomConfig.getInstance().getSynTeaDesktopId();
            classRoomId = StudentClassRoomConfig.getInstance().getSynTeaClassRoomId();
        }

        BaseTaskDetailReqBean bean = new BaseTaskDetailReqBean(taskId, stuId, deskTopId, classRoomId);

        // The request is still sent when no view is attached; only the progress indicator is
        // skipped.
        if (mView != null) {
            mView.showProgress();
        }

        // This class hides the progress indicator only on the failure path.
        mISynCompletionSingleStuCheckModel.getStuTaskDetail(bean);
    }

    /**
     * 获取当前老师的答案
     * @param currentIndex index
     */
    @Override
    public List<String> getCurrentTeaAnswer(int currentIndex) {
        // Returns null for an index with no non-empty teacher answer, and before any successful
        // load.
        return teaSetAnswerMap.get(currentIndex);
    }

    /**
     * 获取学生任务详情成功
     * @param sheet sheet
     */
    @Override
    public void getStuTaskSuccess(CompletionAnswerSheetEntity sheet, MaterialInfoEntity material, int type) {
        SingleStuCompletionAnswerEntity myAnswer = sheet.getMyAnswer();
        List<CompletionStuAnswerEntity> list = myAnswer.getAnswers();

        if (mView != null) {
            // Material is shown only on the first load with a known type; a type of -1 skips it.
            // Since firstLoad never resets, later reloads keep the material already shown.
            if (material != null && type != -1 && firstLoad) {
                mView.showMaterialInfo(material);
                firstLoad = false;
            }

            // With an empty answer list nothing is drawn and the teacher answer map keeps its
            // earlier contents.
            if (!Utils.isListEmpty(list)) {
                // The per-row count is read from the first answer entry only.
                mView.showCompletionData(list, list.get(0).getEachRowNum(), myAnswer.getIsCorrected());
                mView.showStuScore(myAnswer.getTotalPoints(), myAnswer.getRanking(), myAnswer.getTotalCount());

                // 处理老师答案
                teaSetAnswerMap.clear();
                // The map was cleared just above, so answers from a previous load do not leak into
                // this one.
                List<CompletionAnswerEntity> teaAnswers = sheet.getTeacherAnswer();
                setCorrectAnswer(teaAnswers);
            }
        }
    }

    /**
     * 设置老师答案
     * @param teaAnswers teaAnswers
     */
    public void setCorrectAnswer(List<CompletionAnswerEntity> teaAnswers) {
        // A null or empty list leaves the map empty after the clear in getStuTaskSuccess.
        if (!Utils.isListEmpty(teaAnswers)) {
            for (CompletionAnswerEntity teaAnswer : teaAnswers) {
                setCorrectAnswer(teaAnswer.getIndex(), teaAnswer.getAnswer());
            }
        }
    }

    /**
     * Groups answers by blank index and drops empty and repeated strings. Example: (1,"a"),
     * (1,"b"), (1,"a"), (2,"") gives {1: ["a","b"]}, and index 2 stays absent.
     */
    private void setCorrectAnswer(int index, String ans) {
        if (!TextUtils.isEmpty(ans)) {
            if (teaSetAnswerMap.containsKey(index)) {
                List<String> arrayList = teaSetAnswerMap.get(index);
                // Answers keep the order in which they first appear.
                if (!arrayList.contains(ans)) {
                    arrayList.add(ans);
                }
            } else {
                List<String> strings = new ArrayList<>();
                strings.add(ans);
                teaSetAnswerMap.put(index, strings);
            }
        }
    }

    /**
     * 获取学生任务详情失败
     * @param code code
     * @param msg msg
     */
    @Override
    public void getStuTaskFailed(int code, String msg, String errorString) {
        // Failures are dropped when no view is attached.
        if (mView != null) {
            mView.hideProgress();
            // The toast callback is passed to the shared error helper along with the code and both
            // messages.
            HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, errorString, () -> {
                ToastUtils.showShort("msg: " + msg + " code: " + code);
            });
        }
    }
}
