/*
 * Connects the PDF module to the other feature modules in both directions. managerPdf installs
 * anonymous adapters on PdfBridgeManager for cover, micro-record and answer-sheet work. Each
 * adapter method forwards its call to CoverModuleManager, StudentListTeaManager,
 * MicroRecordModuleManager, TeaAnswerCardModuleManager or AnswerSheetModuleManager. It also
 * registers listeners on StudentListModuleManager and AnswerSheetBridgeManager that relay their
 * events to listeners fetched from PdfBridgeManager. The other public methods push events from
 * those modules into the PDF side, either to listeners held by PdfBridgeManager or to
 * IPdfAnswerCardStateHelper, converting answer-sheet state beans into the helper's own bean type.
 * The forwarding only exists once managerPdf has run, and each run builds and registers new
 * adapter objects.
 */
package com.xh.moduleconfig.pdf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xh.answersheet.common.bean.AnswerStateBean;
import com.xh.answersheet.student.manager.AnswerSheetBridgeManager;
import com.xh.business_module.arouter.IStudentListListener;
import com.xh.business_module.response.MessageType;
import com.xh.moduleconfig.answersheet.AnswerSheetModuleManager;
import com.xh.moduleconfig.answersheet.TeaAnswerCardModuleManager;
import com.xh.moduleconfig.cover.CoverModuleManager;
import com.xh.moduleconfig.microrecord.MicroRecordModuleManager;
import com.xh.moduleconfig.studentlist.StudentListModuleManager;
import com.xh.pdf.help.IPdfAnswerCardStateHelper;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.ZoomPDFView;
import com.xh.player.cover.model.CoverBlock;
import com.xh.stu.answer.StudentAnswerHelper;
import com.xh.stu.answer.upload.OnAllTaskSuccess;
import com.xh.stu.answer.upload.OnReadySaveListener;
import com.xh.studentlist.manager.StudentListTeaManager;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.List;
import java.util.Set;

/**
 * 提供Pdf模块功能
 */

public class PdfModuleManager {

    /**
     * Lazily created shared instance. Once set it is never cleared here, so every caller of
     * getInstance gets the same object for the life of the class.
     */
    private static PdfModuleManager pdfManager;

    /**
     * The static synchronized modifier makes every caller wait on the PdfModuleManager class lock,
     * so only one thread at a time can reach the null check and at most one instance is ever
     * built. The nested block repeats the check while also holding the lock on
     * PdfBridgeManager.class.
     */
    public synchronized static PdfModuleManager getInstance() {
        if (pdfManager == null) {
            //针对多线程操作（防止重复创建Instance）
            synchronized (PdfBridgeManager.class) {
                if (pdfManager == null) {
                    pdfManager = new PdfModuleManager();
                }
            }
        }
        return pdfManager;
    }


    /**
     * 管理pdf逻辑
     */
    public void managerPdf() {
        // Cover adapter: each method looks up CoverModuleManager.getInstance() when it is called
        // rather than caching it, so calls always reach whatever cover manager instance exists at
        // that moment.
        PdfBridgeManager.getInstance().setNeedToDoHandInterface(new PdfBridgeManager.INeedToDoHandInterface() {
            @Override
            public void callBack(ViewGroup pdf_parent_container, View answercard,
                                 boolean hasAnswerCard) {
                // Passes the PDF parent container, the answer card view and the flag saying
                // whether a card exists straight to the cover module, unchanged.
                CoverModuleManager.getInstance().info(pdf_parent_container, answercard, hasAnswerCard);
            }

            @Override
            public void setCoverBlockList(List<CoverBlock> blockList) {
                CoverModuleManager.getInstance().getCoverManager().setCoverBlockList(blockList);
            }

            @Override
            public void setTipVisible(boolean tipVisible) {
                CoverModuleManager.getInstance().getCoverManager().setTipVisible(tipVisible);
            }

            @Override
            public void setMaterialHeight(float materialHeight) {
                CoverModuleManager.getInstance().getCoverManager().setMaterialHeight(materialHeight);
            }

            @Override
            public void refreshLineStatus() {
                CoverModuleManager.getInstance().getCoverManager().refreshLineStatus();
            }

            @Override
            public void setSlideEnable(boolean enable) {
                CoverModuleManager.getInstance().getCoverManager().setSlideEnable(enable);
            }

            @Override
            public void updateCoverBlockStatus(int index, boolean status) {
                CoverModuleManager.getInstance().getCoverManager().updateCoverBlockStatus(index, status);
            }

            @Override
            public void scrollTo(float scrollX, float scrollY, float scale) {
                CoverModuleManager.getInstance().getCoverManager().scrollTo(scrollX, scrollY, scale);
            }

            @Override
            public void zoomTo(float scrollY) {
                CoverModuleManager.getInstance().getCoverManager().zoomTo(scrollY);
            }

            @Override
            public void switchCoverEditMode(boolean isOpen) {
                CoverModuleManager.getInstance().getCoverManager().switchCoverEditMode(isOpen);
            }

            @Override
            public void setAllWhite(boolean allWhite) {
                CoverModuleManager.getInstance().getCoverManager().setAllWhite(allWhite);
            }

            // This member of the cover interface reaches the teacher student-list manager instead
            // of the cover module, so the PDF side can start that listener through the same
            // bridge.
            @Override
            public void initStudentListTeaListener() {
                StudentListTeaManager.getInstance().initListener();
            }

            // Only the cover module is destroyed here; the micro-record adapter below has its own
            // onDestroy that the bridge must call separately.
            @Override
            public void onDestroy() {
                CoverModuleManager.getInstance().onDestroy();
            }
        });
        //初始化微录制管理器UI
        PdfBridgeManager.getInstance().setMicroRecordInterface(new PdfBridgeManager.IMicroRecordInterface() {

            // Micro-record adapter: every argument and every boolean result passes through to
            // MicroRecordModuleManager unchanged, so this adapter adds no state or checks of its
            // own.
            @Override
            public void initMicroRecord(String action, boolean isStop, ViewGroup parent, boolean hasStopped) {
                MicroRecordModuleManager.getInstance().init(action, isStop, parent, hasStopped);
            }

            @Override
            public void setOnRecordStatusListener(PdfBridgeManager.OnRecordStatusListener listener) {
                MicroRecordModuleManager.getInstance().setOnRecordStatusListener(listener);
            }

            // Query methods such as this one report MicroRecordModuleManager's current value on
            // each call rather than a cached copy.
            @Override
            public boolean isRecording() {
                return MicroRecordModuleManager.getInstance().isRecording();
            }

            @Override
            public boolean isRecordPausing() {
                return MicroRecordModuleManager.getInstance().isRecordPausing();
            }

            @Override
            public void show(boolean show) {
                MicroRecordModuleManager.getInstance().show(show);
            }

            @Override
            public boolean isDeleted() {
                return MicroRecordModuleManager.getInstance().isDeleted();
            }

            @Override
            public boolean isShowingConfirmDialog() {
                return MicroRecordModuleManager.getInstance().isShowingConfirmDialog();
            }

            @Override
            public void setShowingConfirmDialog(boolean confirmDialog) {
                MicroRecordModuleManager.getInstance().setShowingConfirmDialog(confirmDialog);
            }

            @Override
            public boolean isEmpty() {
                return MicroRecordModuleManager.getInstance().isEmpty();
            }

            // The showFloatViewIfNecessary flag is forwarded unchanged; this adapter does not
            // decide whether a float view appears.
            @Override
            public void stopRecord(boolean showFloatViewIfNecessary) {
                MicroRecordModuleManager.getInstance().stopRecord(showFloatViewIfNecessary);
            }

            @Override
            public void onDestroy() {
                MicroRecordModuleManager.getInstance().onDestroy();
            }

            @Override
            public void startRecord(String microRecordFilePath) {
                MicroRecordModuleManager.getInstance().startRecord(microRecordFilePath);
            }

            @Override
            public void setResourceLocalPath(String localPath) {
                MicroRecordModuleManager.getInstance().setResourceLocalPath(localPath);
            }

            // Hands the PDF handwriting layer and the zoomable page view to the recorder together,
            // so both views are bound in one call.
            @Override
            public void bindViews(PdfHandWritingView pdfHandView, ZoomPDFView pdfBackView) {
                MicroRecordModuleManager.getInstance().bindViews(pdfHandView, pdfBackView);
            }
        });

        //添加学生列表监听器
        StudentListModuleManager.getInstance().addOnStudentListListener(new IStudentListListener() {
            // The PDF-side listener is fetched from the bridge on every event, so a listener set
            // after managerPdf still receives changes; if none is set, the event is dropped.
            @Override
            public void onOpenOrCloseStatusChange(boolean studentListOpen) {
                // Read into a local so the null check and the call use the same reference.
                PdfBridgeManager.OnStudentListChangedListener listener = PdfBridgeManager.getInstance().getOnStudentListChangedListener();
                if (listener != null) listener.onOpenOrCloseStatusChange(studentListOpen);
            }

            @Override
            public void onCommunicateStatusChange(boolean communicating) {

            }
        });

        //响应消息
        PdfBridgeManager.getInstance().setResponseMessageInterface(new PdfBridgeManager.IResponseMessageInterface() {
            @Override
            public void showResponseMessageDialog(Context context, MessageType messageType, int objectId, String objectName) {
            }

            @Override
            public void getResponseMessageTemplateFromServer() {
            }
        });

        //电子答题卡
        PdfBridgeManager.getInstance().setAnswerSheetInterface(new PdfBridgeManager.IAnswerSheetInterface() {
            @Override
            public void onEnterTask(String taskId){

            }

            @Override
            public void showCreateAnswerCardView() {
                TeaAnswerCardModuleManager.getInstance().showCreateAnswerCardView();
            }

            @Override
            public void onDeleteAnswerCard(String answerCardId) {
                TeaAnswerCardModuleManager.getInstance().deleteAnswerCard();
            }

            @Override
            public void showEditView() {
                TeaAnswerCardModuleManager.getInstance().showEditView();
            }

            @Override
            public void showStatisticsViewByClassData(String classId, Set<String> studentIds) {
                // The class id and the set of selected student ids are passed together, so the
                // teacher statistics view is limited to those students.
                TeaAnswerCardModuleManager.getInstance().showStatisticsViewByClassData(classId,studentIds);
            }

            @Override
            public void requestStateByTaskId(String taskId) {
                // Maps the bridge's requestStateByTaskId onto the teacher manager's
                // requestStateByTask with the same task id.
                TeaAnswerCardModuleManager.getInstance().requestStateByTask(taskId);
            }

            // Teacher overload: shows the chosen students' scores for one card, with the type code
            // forwarded untouched. The ViewGroup overload below is the student-side card display.
            @Override
            public void showStuAnswerCard(String answerCardId, Set<String> studentIds, int type) {
                TeaAnswerCardModuleManager.getInstance().teaShowStuScore(answerCardId, studentIds, type);
            }

            @Override
            public boolean hasChanged() {
                // The boolean from the teacher manager's back handling is returned to the PDF side
                // as the answer to whether the card has changed.
                return TeaAnswerCardModuleManager.getInstance().onBackHandler();
            }

            @Override
            public void showStuAnswerCard(ViewGroup view, String taskId, String answerCardId, int quesNum, boolean isProblemCard) {
                // Student side: the card is drawn inside the given container for the task; quesNum
                // and isProblemCard go through unchanged.
                AnswerSheetModuleManager.getInstance().showStuAnswerCard(view, taskId, answerCardId, quesNum, isProblemCard);
            }

            @Override
            public void stuAnswerCardStateChange() {
                // A change in a student's card state makes the teacher manager refresh the student
                // scores it shows.
                TeaAnswerCardModuleManager.getInstance().refreshStuScore();
            }

            @Override
            public void submitAnswerSuccess(String taskId, String answerCardId, ViewGroup view) {
                AnswerSheetModuleManager.getInstance().submitAnswerSuccess(taskId, answerCardId, view);
            }

            @Override
            public boolean isInit(String taskId) {
                return AnswerSheetModuleManager.getInstance().isInit(taskId);
            }

            @Override
            public void clearStuAnswerCache(String taskUuid) {
                AnswerSheetModuleManager.getInstance().clearStuAnswerCache(taskUuid);
            }

            @Override
            public void startFile(String taskId, OnAllTaskSuccess onAllTaskSuccess) {
                // The bridge name startFile maps onto startUp; the OnAllTaskSuccess callback is
                // handed on for the answer-sheet module to call.
                AnswerSheetModuleManager.getInstance().startUp(taskId, onAllTaskSuccess);
            }

            @Override
            public void readyUp(String taskId, OnReadySaveListener onReadySaveListener) {
                // readyUp passes its OnReadySaveListener on in the same way; this adapter never
                // calls either listener itself.
                AnswerSheetModuleManager.getInstance().readyUp(taskId, onReadySaveListener);
            }

            @Override
            public void showStudentAnswerPreLayout(ViewGroup fl_answer_sheet_student_pre_view, String taskId) {
                // Forwards the preview container and task id to showStuAnswerPreLayout, which
                // differs slightly in name from the bridge method.
                AnswerSheetModuleManager.getInstance().showStuAnswerPreLayout(fl_answer_sheet_student_pre_view, taskId);
            }

            @Override
            public void getAnswerCardDetail(ViewGroup fl_answer_sheet_student_pre_view, String taskId) {
                AnswerSheetModuleManager.getInstance().getAnswerCardDetail(fl_answer_sheet_student_pre_view, taskId);
            }

            @Override
            public void saveCardAnswer(String quesNum) {
                AnswerSheetModuleManager.getInstance().saveCardAnswer(quesNum);
            }

            @Override
            public void clearCache() {
                AnswerSheetModuleManager.getInstance().clearCache();
            }

            @Override
            public void destroy(String pageId, int fileType) {
                AnswerSheetModuleManager.getInstance().destroy(pageId, fileType);
            }

            @Override
            public void init(String mAnswerCardId, int mAnswerCardSize, String mPageId, int mFileType) {
                // Maps init to initManager with the arguments in the same order: card id, card
                // size, page id, file type.
                AnswerSheetModuleManager.getInstance().initManager(mAnswerCardId, mAnswerCardSize, mPageId, mFileType);
            }

            @Override
            public StudentAnswerHelper getStuAnswerHelper(String pageId) {
                // Returns the StudentAnswerHelper for the given page exactly as
                // AnswerSheetModuleManager supplies it.
                return AnswerSheetModuleManager.getInstance().getStuAnswerHelper(pageId);
            }

            @Override
            public void initHandWritingObserver() {
                AnswerSheetModuleManager.getInstance().initHandWritingObserver();
            }

        });

        //答题卡截图点击转发给pdf模块
        AnswerSheetBridgeManager.getInstance().setScreenShotClickObserver(new AnswerSheetBridgeManager.IScreenShotClickObserver() {
            @Override
            public void onScreenShotClick(AnswerSheetBridgeManager.IScreenShotViewObserver iScreenShotViewObserver) {

                // Fetched when the click happens, so with no PDF observer registered the click is
                // ignored and the answer-sheet observer is never called.
                PdfBridgeManager.IScreenShotClickObserver screenShotClickObserver = PdfBridgeManager.getInstance().getScreenShotClickObserver();
                if (screenShotClickObserver != null) {
                    // Wraps the answer-sheet observer in a PDF-bridge observer, so the view
                    // produced by the PDF side is handed back to the answer-sheet caller.
                    screenShotClickObserver.onScreenShotClick(new PdfBridgeManager.IScreenShotViewObserver() {
                        @Override
                        public void onScreenShotView(View view) {
                            // The answer-sheet observer may be null; then the screenshot view is
                            // discarded without error.
                            if (iScreenShotViewObserver != null) {
                                iScreenShotViewObserver.onScreenShotView(view);
                            }
                        }
                    });
                }


            }
        });

    }

    /**
     * Passes the edit mode flag to the PDF bridge's edit-mode listener. The listener is fetched
     * twice, and the event is dropped when none is set.
     */
    public void onEditModeChanged(boolean editMode) {
        if (PdfBridgeManager.getInstance().getPdfEditModleChangeListener() != null) {
            PdfBridgeManager.getInstance().getPdfEditModleChangeListener().onEditModeChanged(editMode);
        }
    }

    /**
     * Sends both the full block list and the block that changed to the same bridge listener as
     * onEditModeChanged, with the same null check.
     */
    public void onCoverBlockChange(List<CoverBlock> coverBlockList, CoverBlock block) {
        if (PdfBridgeManager.getInstance().getPdfEditModleChangeListener() != null) {
            PdfBridgeManager.getInstance().getPdfEditModleChangeListener().onCoverBlockChange(coverBlockList, block);
        }
    }

    /**
     * Every registered answer-sheet observer receives the handwriting tool view in list order. A
     * null list and null entries are skipped, so a missing observer never stops the others.
     */
    public void onBindHandWritingToolView(HandWritingView handWritingToolView) {
        List<PdfBridgeManager.IAnswerSheetObserver> answerSheetObserverList = PdfBridgeManager.getInstance().getAnswerSheetObserver();
        if (answerSheetObserverList != null) {
            for (PdfBridgeManager.IAnswerSheetObserver answerSheetObserver : answerSheetObserverList) {
                if (answerSheetObserver != null) {
                    answerSheetObserver.onBindHandWritingToolView(handWritingToolView);
                }
            }
        }
    }

    /**
     * Mirror of onBindHandWritingToolView with the same null handling, used when the tool view is
     * detached.
     */
    public void onUnBindHandWritingToolView(HandWritingView handWritingToolView) {
        List<PdfBridgeManager.IAnswerSheetObserver> answerSheetObserverList = PdfBridgeManager.getInstance().getAnswerSheetObserver();
        if (answerSheetObserverList != null) {
            for (PdfBridgeManager.IAnswerSheetObserver answerSheetObserver : answerSheetObserverList) {
                if (answerSheetObserver != null) {
                    answerSheetObserver.onUnBindHandWritingToolView(handWritingToolView);
                }
            }
        }
    }

    /**
     * Converts the answer-sheet state bean into the PDF helper's bean type before handing it to
     * IPdfAnswerCardStateHelper.
     */
    public void setAnswerCardState(com.xh.answersheet.common.bean.AnswerStateBean stateBean) {
        IPdfAnswerCardStateHelper.AnswerStateBean answerStateBean = getAnswerStateBean(stateBean);
        IPdfAnswerCardStateHelper.getInstance().doAnswerCardStatusChange(answerStateBean);
    }

    /**
     * Student state maps NONE to NONE and HAVE_COMMIT_END to HAVE_COMMIT_END; any other value,
     * including null, becomes NOT_COMMIT. For example, getStuState() returning null fails both
     * comparisons and yields NOT_COMMIT. Teacher state maps NONE to NONE and every other value,
     * null included, to HAVE. A null stateBean throws NullPointerException at the first getter.
     */
    private IPdfAnswerCardStateHelper.AnswerStateBean getAnswerStateBean(com.xh.answersheet.common.bean.AnswerStateBean stateBean) {

        IPdfAnswerCardStateHelper.AnswerStateBean answerStateBean = new IPdfAnswerCardStateHelper.AnswerStateBean();
        if (stateBean.getStuState() == com.xh.answersheet.common.bean.AnswerStateBean.StuState.NONE) {
            answerStateBean.setStuState(IPdfAnswerCardStateHelper.StuState.NONE);
        } else if (stateBean.getStuState() == com.xh.answersheet.common.bean.AnswerStateBean.StuState.HAVE_COMMIT_END) {
            answerStateBean.setStuState(IPdfAnswerCardStateHelper.StuState.HAVE_COMMIT_END);
        } else {
            answerStateBean.setStuState(IPdfAnswerCardStateHelper.StuState.NOT_COMMIT);
        }

        if (stateBean.getTeaState() == com.xh.answersheet.common.bean.AnswerStateBean.TeaState.NONE) {
            answerStateBean.setTeaState(IPdfAnswerCardStateHelper.TeaState.NONE);
        } else {
            answerStateBean.setTeaState(IPdfAnswerCardStateHelper.TeaState.HAVE);
        }

        // The answer card id and task id are copied across as the same references, with no
        // conversion.
        answerStateBean.setAnswerCardId(stateBean.getAnswerCardId());
        answerStateBean.setTaskId(stateBean.getTaskId());
        return answerStateBean;
    }

    /**
     * Unlike setAnswerCardState, this passes the student state as a raw int, with no enum mapping.
     */
    public void setAnswerCardStateFailed(String answerCardId, int stuState, String msg) {
        IPdfAnswerCardStateHelper.getInstance().doAnswerCardStatusFailed(answerCardId, stuState, msg);
    }

    /**
     * Forwards the open or closed display state of the answer card to the helper.
     */
    public void setShowState(boolean isOpen) {
        IPdfAnswerCardStateHelper.getInstance().doAnswerCardShowChange(isOpen);
    }

    /**
     * Forwards the score unchanged; no rounding or range check is applied here.
     */
    public void onScoreRefresh(float score) {
        IPdfAnswerCardStateHelper.getInstance().onScoreRefresh(score);
    }

    public void setSaveOrEditSuccess(boolean saveOrEditSuccess) {
        IPdfAnswerCardStateHelper.getInstance().doSaveOrEditSuccess(saveOrEditSuccess);
    }

    public void setLeftViewStateChange(boolean isShowLeftView) {
        IPdfAnswerCardStateHelper.getInstance().doLeftViewStateChange(isShowLeftView);
    }

    /**
     * Uses the same getAnswerStateBean conversion as setAnswerCardState, so a submit success and a
     * state change carry identically mapped states.
     */
    public void doStuSubmitSuccess(com.xh.answersheet.common.bean.AnswerStateBean stateBean) {
        IPdfAnswerCardStateHelper.getInstance().doStuSubmitSuccess(getAnswerStateBean(stateBean));
    }

    public void closePrepareTask(boolean closePrepareTask) { }

    public void setiFileBtinViewCallback(IFileBtinViewCallback callback) { }

    /**
     * Callback type with a single method that receives an int status code.
     */
    public interface IFileBtinViewCallback { void onStatusChange(int status);}

    public void setOnPdfTaskListener() { }
}
