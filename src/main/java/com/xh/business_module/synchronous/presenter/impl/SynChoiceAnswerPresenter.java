/*
 * Loads a choice-question answer sheet for the synchronized screen and pushes per-question rows to
 * ISynChoiceAnswerView, either as the teacher's class-wide view or as one student's own answers.
 * getNetData picks the path by identity and sends a request through SynChoiceAnswerModel, which is
 * built with this presenter. Results arrive through the getTea/getStu success and failure
 * callbacks. The success handlers take the sheet's task id, question count, style and answer flags
 * from the response, but read each question's options from SelectionEntityDaoHelper by task id and
 * question index. Between calls the presenter keeps a sort flag, the current student id, a student
 * total and a first-load flag.
 */
package com.xh.business_module.synchronous.presenter.impl;

import android.annotation.TargetApi;
import android.os.Build;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.db.ChoiceAnswerSheetEntity;
import com.xh.business_module.db.MaterialInfoEntity;
import com.xh.business_module.db.SelectionEntity;
import com.xh.business_module.db.SingleStuChoiceAnswerEntity;
import com.xh.business_module.dbhelper.SelectionEntityDaoHelper;
import com.xh.business_module.synchronous.model.ISynChoiceAnswerModel;
import com.xh.business_module.synchronous.model.impl.SynChoiceAnswerModel;
import com.xh.business_module.synchronous.presenter.ISynChoiceAnswerPresenter;
import com.xh.business_module.synchronous.ui.ISynChoiceAnswerView;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.tea.choice.bean.TeaStudentTopicAnswerInfo;
import com.xh.tea.choice.bean.responsebean.ChoiceTaskDetailBean;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHLog;
import com.xh.xhcore.common.util.XHSPUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SynChoiceAnswerPresenter extends XhBasePresenter<ISynChoiceAnswerView> implements ISynChoiceAnswerPresenter {

    /**
     * Student total handed to initChoiceAnswerData; it starts at 1 and setStuTotalCount never lets
     * it drop below 1.
     */
    private int mStuTotalCount = 1;
    /**
     * 是否是根据选择人数的比例排序
     */
    private boolean mSortByPercent;
    /**
     * 当前学生Id
     */
    private int mStudentId;
    /**
     * 学生同步切屏时，只需要显示资料信息，不需反复显示
     */
    private boolean isFirstLoad = true;
    /**
     * Created in the constructor, so every request method can use it without a null check.
     */
    private ISynChoiceAnswerModel mSynChoiceAnswerModel;

    /**
     * The model receives this presenter at construction, before any request is made.
     */
    public SynChoiceAnswerPresenter() {
        mSynChoiceAnswerModel = new SynChoiceAnswerModel(this);
    }

    /**
     * Clamps non-positive totals to 1: for example, 0 or -3 is stored as 1, while 35 stays 35.
     */
    public void setStuTotalCount(int stuTotalCount) {
        this.mStuTotalCount = stuTotalCount;
        if (mStuTotalCount <= 0) {
            mStuTotalCount = 1;
        }
    }

    /**
     * Shows progress before branching; it is hidden again only by the no-network branch or a
     * failure callback. Identity 2 takes the student path, and any other value takes the teacher
     * path. In both paths isLandScreen is passed on as isChoiceShow.
     */
    @Override
    public void getNetData(boolean isLandScreen, int identity, String taskId, int studentId, boolean sortByPercent) {
        mView.showProgress();
        if (identity == 2) { //学生同步切屏答题
            getStuTaskDetail(taskId, studentId, isLandScreen);
        } else {    //老师同步切屏答题
            getTeaTaskDetail(taskId, isLandScreen, sortByPercent);
        }
    }

    /**
     * Records mStudentId first, because showStudentAnswer later uses it to query this student's
     * selections. When isChoiceShow is true, the desktop and classroom come from ClassRoomConfig,
     * with the desktop taken from the current view-pager position. Otherwise they come from the
     * synchronized teacher values in StudentClassRoomConfig. Both branches send the student id as
     * the request's user id.
     */
    public void getStuTaskDetail(String taskId, int studentId, boolean isChoiceShow) {
        mStudentId = studentId;
        if (isChoiceShow) {
            //传入显示老师所在的屏幕id 和 教室id
            String desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
            String classId = ClassRoomConfig.getInstance().getClassRoomId();
            BaseTaskDetailReqBean baseTaskDetailReqBean =
                    new BaseTaskDetailReqBean(taskId, studentId, desktopId, classId);
            mSynChoiceAnswerModel.getTaskDetail(baseTaskDetailReqBean);
        } else { //获取老师端任务信息，根据学生是否不同步传入desktopID
            String desktopId = StudentClassRoomConfig.getInstance().getSynTeaDesktopId();
            String classId = StudentClassRoomConfig.getInstance().getSynTeaClassRoomId();
            BaseTaskDetailReqBean baseTaskDetailReqBean =
                    new BaseTaskDetailReqBean(taskId, studentId, desktopId, classId);
            mSynChoiceAnswerModel.getTaskDetail(baseTaskDetailReqBean);
        }
    }

    /**
     * Stores the sort flag before the network check, so handleDataShowView sees the flag for this
     * request. With no network it hides progress and returns without any request. The teacher id
     * comes from the shared-preference key teacher_userId when isChoiceShow is true, and otherwise
     * from the synchronized teacher id. This path calls getChoiceTaskDetail rather than
     * getTaskDetail.
     */
    public void getTeaTaskDetail(String taskId, boolean isChoiceShow, boolean sortByPercent) {
        mSortByPercent = sortByPercent;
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
            baseTaskDetailReqBean = new BaseTaskDetailReqBean(taskId, teaId, desktopId, classId);
        } else { //获取老师端任务信息，根据学生是否不同步传入desktopID
            int teaId = StudentClassRoomConfig.getInstance().getSynTeaId();
            String classId = StudentClassRoomConfig.getInstance().getSynTeaClassRoomId();
            String desktopId = StudentClassRoomConfig.getInstance().getSynTeaDesktopId();
            baseTaskDetailReqBean = new BaseTaskDetailReqBean(taskId, teaId, desktopId, classId);
        }
        mSynChoiceAnswerModel.getChoiceTaskDetail(baseTaskDetailReqBean);
    }

    /**
     * Does nothing once the view is detached. Service code 431 shows the task-deleted state
     * instead of an error. Any other code goes to HttpCallBackHandleHelper, with a fallback toast
     * showing the message and code.
     */
    @Override
    public void getTeaChoiceTaskFailed(int serviceCode, String serviceMsg, String url) {
        // 获取数据失败
        if (mView != null) {
            mView.hideProgress();
            if (serviceCode == 431) {
                mView.showTaskDeleted();
            } else {
                HttpCallBackHandleHelper.getInstance().doHandleError(serviceCode, serviceMsg,
                        url, () -> ToastUtils.showShort("msg: " + serviceMsg + " code: " + serviceCode));
            }
        }
    }

    /**
     * A missing bean or answer sheet only raises a toast; no rows are built, so the view keeps
     * what it showed before.
     */
    @Override
    public void getTeaChoiceTaskSuccess(ChoiceTaskDetailBean choiceTaskDetailBean) {
        if (mView == null) {
            return;
        }
        if (choiceTaskDetailBean == null || choiceTaskDetailBean.getAnswerSheet() == null) {
            ToastUtils.showShort("返回数据data为空!");
            return;
        }
        ChoiceAnswerSheetEntity choiceAnswerSheetEntity = choiceTaskDetailBean.getAnswerSheet();
        handleDataShowView(choiceTaskDetailBean.getMaterial(), choiceAnswerSheetEntity);
    }

    /**
     * Builds the rows, shows the material when present, and sorts the rows when requested. The
     * rows go to the view only after sorting, so the view receives them already ordered.
     */
    private void handleDataShowView(MaterialInfoEntity materialInfoEntity, ChoiceAnswerSheetEntity choiceAnswerSheetEntity) {
        List<TeaStudentTopicAnswerInfo> teaStudentTopicAnswerInfos =
                initChoiceAnswerData(choiceAnswerSheetEntity, mStuTotalCount);
        // A null material skips only the material display; the choice rows are still shown.
        if (materialInfoEntity != null) {
            mView.showMaterialInfo(materialInfoEntity);
        }
        if (mSortByPercent) {
            sortSelection(teaStudentTopicAnswerInfos);
        }
        int style = choiceAnswerSheetEntity.getStyle();
        ((ISynChoiceAnswerView) mView).setChoiceData(teaStudentTopicAnswerInfos, style);
    }

    /**
     * Sorts each question's option list in place; the order of the questions themselves is
     * unchanged.
     */
    private void sortSelection(List<TeaStudentTopicAnswerInfo> teaStudentTopicAnswerInfos) {
        for (TeaStudentTopicAnswerInfo answerInfo : teaStudentTopicAnswerInfos) {
            List<SelectionEntity> selectionEntityList = answerInfo.getSelectionEntityList();
            sortByPercent(selectionEntityList);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void sortByPercent(List<SelectionEntity> selectionEntityList) {
        // Orders options by percent, highest first, by comparing o2 to o1: for example, percents
        // 20, 50, 30 become 50, 30, 20. Collections.sort is stable, so options with equal percents
        // keep their relative order. A pair that contains a null entry counts as equal.
        Collections.sort(selectionEntityList, (o1, o2) -> {
            if (o1 != null && o2 != null) {
                return Integer.compare(o2.getPercent(), o1.getPercent());
            } else {
                return 0;
            }

        });
    }

    /**
     * Builds one row per question for indices 1 to getNum(); for example, a count of 3 yields rows
     * 1, 2 and 3, and a count of 0 yields an empty list. Options are queried with student id 0,
     * whereas the student path passes mStudentId.
     */
    private List<TeaStudentTopicAnswerInfo> initChoiceAnswerData(ChoiceAnswerSheetEntity choiceAnswerSheetEntity, int stuTotalCount) {
        //答题卡id
        String taskId = choiceAnswerSheetEntity.getTaskId();
        List<TeaStudentTopicAnswerInfo> teaStudentTopicAnswerInfos = new ArrayList<>();
        for (int i = 0; i < choiceAnswerSheetEntity.getNum(); i++) {
            TeaStudentTopicAnswerInfo teaStudentTopicAnswerInfo = new TeaStudentTopicAnswerInfo();
            //选择的人数
            SelectionEntityDaoHelper selectionEntityDaoHelper = SelectionEntityDaoHelper.newInstance();
            List<SelectionEntity> selectionEntities = selectionEntityDaoHelper.queryByTaskIdAndIndex(taskId, i + 1, 0);
            // Teacher rows do not judge correctness, so every question gets state 1.
            int teaStatisticsState = 1;
            teaStudentTopicAnswerInfo.setCorrectState(teaStatisticsState);
            teaStudentTopicAnswerInfo.setTopicIndex(i + 1);
            // The option count shown for a question is simply the number of rows the query
            // returned.
            teaStudentTopicAnswerInfo.setTopicSelectionNum(selectionEntities.size());
            teaStudentTopicAnswerInfo.setStyle(choiceAnswerSheetEntity.getStyle());
            teaStudentTopicAnswerInfo.setSelectionEntityList(selectionEntities);
            // A sheet flag isSetAnswer of 1 marks that a standard answer exists; any other value
            // is treated as not set.
            boolean hasCorrectedAnswer = choiceAnswerSheetEntity.getIsSetAnswer() == 1;
            teaStudentTopicAnswerInfo.setIsCorrectAnswer(hasCorrectedAnswer);
            // Teacher rows call initAnswerList with true, while student rows pass false.
            teaStudentTopicAnswerInfo.initAnswerList(true);
            teaStudentTopicAnswerInfos.add(teaStudentTopicAnswerInfo);
        }
        return teaStudentTopicAnswerInfos;
    }

    /**
     * Unlike the teacher callback, there is no special case for code 431. Every error goes to
     * HttpCallBackHandleHelper with the fallback toast.
     */
    @Override
    public void getStuChoiceTaskFailed(int serviceCode, String serviceMsg, String url) {
        if (mView != null) {
            mView.hideProgress();
            HttpCallBackHandleHelper.getInstance().doHandleError(serviceCode, serviceMsg,
                    url, () -> ToastUtils.showShort("msg: " + serviceMsg + " code: " + serviceCode));
        }

    }

    /**
     * Ignores the result when the view is detached. A null bean or null answer sheet only raises a
     * toast.
     */
    @Override
    public void getStuChoiceTaskSuccess(ChoiceTaskDetailBean choiceTaskDetailBean) {
        if (mView == null) {
            return;
        }
        // As in the teacher callback, the bean and its answer sheet are checked for null before
        // they are used.
        if (choiceTaskDetailBean == null || choiceTaskDetailBean.getAnswerSheet() == null) {
            ToastUtils.showShort("返回数据data为空!");
            return;
        }
        ChoiceAnswerSheetEntity choiceAnswerSheetEntity = choiceTaskDetailBean.getAnswerSheet();
        String taskId = choiceAnswerSheetEntity.getTaskId();
        MaterialInfoEntity materialInfoEntity = choiceTaskDetailBean.getMaterial();
        if (materialInfoEntity != null) {
            // Material is shown only on the first successful load that carries material. Later
            // loads of the same presenter skip it, while a load without material leaves
            // isFirstLoad set.
            if (isFirstLoad) {

                mView.showMaterialInfo(materialInfoEntity);
                isFirstLoad = false;
            }
        }
        // The student's own answer record drives both the correctness flag and the score display
        // in showStudentAnswer.
        SingleStuChoiceAnswerEntity myAnswer = choiceAnswerSheetEntity.getMyAnswer();
        showStudentAnswer(taskId, choiceTaskDetailBean.getAnswerSheet(), myAnswer);
    }

    /**
     * Returns silently, without updating the view, when either the sheet or the student's answer
     * is missing. Otherwise it builds one row per question from this student's option rows.
     * Correctness is judged only when the teacher has set answers. The score is shown only when
     * the answer has been marked as corrected.
     */
    private void showStudentAnswer(String taskId, ChoiceAnswerSheetEntity choiceAnswerSheetEntity, SingleStuChoiceAnswerEntity myAnswer) {
        if (choiceAnswerSheetEntity == null) {
            return;
        }
        if (myAnswer == null) {
            return;
        }
        int length = choiceAnswerSheetEntity.getNum();
        List<TeaStudentTopicAnswerInfo> teaStudentTopicAnswerInfos = new ArrayList<>();   //构造数据
        // 这里拿到的是所有选项数据(每一小题都包含了所有的选项数，即使学生没有选择该选项)
        for (int i = 0; i < length; i++) {
            TeaStudentTopicAnswerInfo teaStudentTopicAnswerInfo = new TeaStudentTopicAnswerInfo();
            SelectionEntityDaoHelper selectionEntityDaoHelper = SelectionEntityDaoHelper.newInstance();
            // Each query is scoped to mStudentId, which getStuTaskDetail recorded for this
            // request.
            List<SelectionEntity> selectionEntities = selectionEntityDaoHelper.queryByTaskIdAndIndex(taskId, i + 1, mStudentId);
            teaStudentTopicAnswerInfo.setTopicIndex(i + 1);
            teaStudentTopicAnswerInfo.setTopicSelectionNum(selectionEntities.size());
            teaStudentTopicAnswerInfo.setStyle(choiceAnswerSheetEntity.getStyle());
            teaStudentTopicAnswerInfo.setSelectionEntityList(selectionEntities);
            // The corrected flag comes from the student's answer record, not from the sheet, so
            // every question row carries the same value.
            teaStudentTopicAnswerInfo.setIsCorrectAnswer(myAnswer.getIsCorrected() == 1);
            //当前小题正确的标志
            int subQuestionCorrectState = 1;
            // Each question starts as correct (1) and stays 1 when no answer is set. A standard
            // flag of -1 on any option stops the scan with state -1. Otherwise the first option
            // whose standard flag (1) differs from its chosen flag (1) makes the question wrong
            // (0). For example, A is the answer and chosen, and B is not the answer but chosen, so
            // B gives 0.
            if (choiceAnswerSheetEntity.getIsSetAnswer() == 1) {//老师已设置答案
                for (int j = 0; j < selectionEntities.size(); j++) {
                    SelectionEntity selectionEntity = selectionEntities.get(j);
                    //标准选项(是否为答案对应的选项)
                    int standard = selectionEntity.getIsAnswer();
                    int isChoose = selectionEntity.getIsChoose();
                    if (standard == -1) {   //标准选项(是否为答案对应的选项) 为 -1
                        subQuestionCorrectState = -1;
                        break;
                    } else {    //只要有一个选项是错的，本小题都是错的
                        boolean isStandard = standard == 1; //是否为答案对应的选项
                        boolean isStudentSelect = isChoose == 1; //是否被学生选中
                        if (isStandard != isStudentSelect) {
                            subQuestionCorrectState = 0;
                            break;
                        }
                    }
                }
            }
            // The state is set only after the scan, so an early break still records the state that
            // caused it.
            teaStudentTopicAnswerInfo.setCorrectState(subQuestionCorrectState);
            teaStudentTopicAnswerInfo.initAnswerList(false);
            teaStudentTopicAnswerInfos.add(teaStudentTopicAnswerInfo);
        }
        //设置数据类型
        int style = choiceAnswerSheetEntity.getStyle();
        // After filling the list, the view also shows total points, ranking and total count, but
        // only when the student's answer has isCorrected equal to 1.
        if (mView != null) {
            //填充界面
            XHLog.d("choicelog", "设置适配器数据！" + teaStudentTopicAnswerInfos.size());
            ((ISynChoiceAnswerView) mView).setChoiceData(teaStudentTopicAnswerInfos, style);
            //显示批阅结果
            if (myAnswer.getIsCorrected() == 1) {
                int ranking = myAnswer.getRanking();
                int totalCount = myAnswer.getTotalCount();
                mView.showStuScore(myAnswer.getTotalPoints(), ranking, totalCount);
            }
        }
    }
}
