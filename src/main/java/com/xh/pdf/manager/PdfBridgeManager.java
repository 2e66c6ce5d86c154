/*
 * Holds one process-wide instance through which each module's implementation is stored and
 * fetched. Setters install an implementation and getters return whatever was last set, or null if
 * none was, so every caller must check for null before calling through. Each slot keeps just one
 * value, so a later set replaces the earlier one. Only the answer-sheet observers form a list: add
 * keeps it free of duplicates, and entries leave only through remove. The interfaces below are the
 * contracts the modules and screens implement; nothing in this class calls them itself, it only
 * hands them out.
 */
package com.xh.pdf.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.response.MessageType;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.ZoomPDFView;
import com.xh.player.cover.model.CoverBlock;
import com.xh.stu.answer.StudentAnswerHelper;
import com.xh.stu.answer.upload.OnAllTaskSuccess;
import com.xh.stu.answer.upload.OnReadySaveListener;
import com.zhitongyunle.xh_handwriting.HandWritingView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Where the PDF screens meet the modules they use without knowing them (answer card, cover,
 * micro-record, response messages, student list): the program's module config sets each module's
 * interface here, the screens call through it, and the screens register here for what the
 * modules report back.
 */
public class PdfBridgeManager {

    /**
     * Created lazily on the first getInstance call and never replaced, so every slot below lives
     * as long as this static object.
     */
    private static PdfBridgeManager instance;
    /**
     * Each slot starts null and is replaced wholesale by its setter; a getter called before
     * anything was set returns null.
     */
    private INeedToDoHandInterface needToDoHandInterface;
    private IMicroRecordInterface microRecordInterface;
    private IResponseMessageInterface responseMessageInterface;
    private IAnswerSheetInterface answerSheetInterface;
    private IPdfEditModleChangeListener pdfEditModleChangeListener;
    private IScreenShotClickObserver screenShotClickObserver;
    private OnStudentListChangedListener onStudentListChangedListener;
    /**
     * Final, so the same list is used for the object's lifetime; adding order is kept, and a
     * caller iterating getAnswerSheetObserver sees observers in that order.
     */
    private final List<IAnswerSheetObserver> answerSheetObservers = new ArrayList<>();

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private PdfBridgeManager() {
    }

    /**
     * synchronized makes the null check and the creation one step, so two threads racing on the
     * first call still get the same instance.
     */
    public static synchronized PdfBridgeManager getInstance() {
        if (instance == null) {
            instance = new PdfBridgeManager();
        }
        return instance;
    }

    public INeedToDoHandInterface getNeedToDoHandInterface() {
        return needToDoHandInterface;
    }

    /**
     * Passing null empties the slot; CoverDataManager then skips every cover call because it
     * checks the getter for null each time.
     */
    public void setNeedToDoHandInterface(INeedToDoHandInterface needToDoHandInterface) {
        this.needToDoHandInterface = needToDoHandInterface;
    }

    public IMicroRecordInterface getMicroRecordInterface() {
        return microRecordInterface;
    }

    public void setMicroRecordInterface(IMicroRecordInterface microRecordInterface) {
        this.microRecordInterface = microRecordInterface;
    }

    public IResponseMessageInterface getResponseMessageInterface() {
        return responseMessageInterface;
    }

    public void setResponseMessageInterface(IResponseMessageInterface responseMessageInterface) {
        this.responseMessageInterface = responseMessageInterface;
    }

    public IAnswerSheetInterface getAnswerSheetInterface() {
        return answerSheetInterface;
    }

    public void setAnswerSheetInterface(IAnswerSheetInterface answerSheetInterface) {
        this.answerSheetInterface = answerSheetInterface;
    }

    public IPdfEditModleChangeListener getPdfEditModleChangeListener() {
        return pdfEditModleChangeListener;
    }

    /**
     * The screen that follows the cover edit mode and its blocks.
     */
    public void onEditModeChanged(IPdfEditModleChangeListener listener) {
        // Only stores the listener, replacing any earlier one; nothing here fires it, and callers
        // fetch it through getPdfEditModleChangeListener.
        this.pdfEditModleChangeListener = listener;
    }

    public IScreenShotClickObserver getScreenShotClickObserver() {
        return screenShotClickObserver;
    }

    public void setScreenShotClickObserver(IScreenShotClickObserver screenShotClickObserver) {
        this.screenShotClickObserver = screenShotClickObserver;
    }

    public OnStudentListChangedListener getOnStudentListChangedListener() {
        return onStudentListChangedListener;
    }

    public void setOnStudentListChangedListener(OnStudentListChangedListener onStudentListChangedListener) {
        this.onStudentListChangedListener = onStudentListChangedListener;
    }

    public void addAnswerSheetObserver(IAnswerSheetObserver observer) {
        // contains uses equals, so registering the same observer twice keeps one entry and it is
        // called once per pass over the list.
        if (!answerSheetObservers.contains(observer)) {
            answerSheetObservers.add(observer);
        }
    }

    public void removeAnswerSheetObserver(IAnswerSheetObserver observer) {
        // Removes one matching entry; an observer never added is ignored, since List.remove just
        // returns false.
        answerSheetObservers.remove(observer);
    }

    public List<IAnswerSheetObserver> getAnswerSheetObserver() {
        // Returns the internal list itself, not a copy, so changes made through it, or through add
        // and remove, are seen by every holder.
        return answerSheetObservers;
    }

    /**
     * The cover module: blocks hiding parts of the document from the students.
     */
    public interface INeedToDoHandInterface {
        /**
         * CoverDataManager passes its ZoomPDFView as the second argument and false for the flag.
         */
        void callBack(ViewGroup pdfParentContainer, View answerCard, boolean hasAnswerCard);

        void setCoverBlockList(List<CoverBlock> blockList);

        void setTipVisible(boolean tipVisible);

        void setMaterialHeight(float materialHeight);

        void refreshLineStatus();

        void setSlideEnable(boolean enable);

        /**
         * CoverDataManager passes the status bean's index and its hidden flag, so true here means
         * the block at that index is hidden.
         */
        void updateCoverBlockStatus(int index, boolean status);

        /**
         * CoverDataManager calls this with its x and y offsets first and its page offset in the
         * third place.
         */
        void scrollTo(float scrollX, float scrollY, float scale);

        /**
         * CoverDataManager forwards its zoom scale here.
         */
        void zoomTo(float scrollY);

        void switchCoverEditMode(boolean isOpen);

        /**
         * CoverDataManager's setAllOpened forwards its opened flag here.
         */
        void setAllWhite(boolean allWhite);

        void initStudentListTeaListener();

        void onDestroy();
    }

    /**
     * The teacher's micro-lesson recording on a document.
     */
    public interface IMicroRecordInterface {
        void initMicroRecord(String action, boolean isStop, ViewGroup parent, boolean hasStopped);

        void setOnRecordStatusListener(OnRecordStatusListener listener);

        boolean isRecording();

        boolean isRecordPausing();

        void show(boolean show);

        boolean isDeleted();

        boolean isShowingConfirmDialog();

        void setShowingConfirmDialog(boolean confirmDialog);

        boolean isEmpty();

        void stopRecord(boolean showFloatViewIfNecessary);

        void onDestroy();

        void startRecord(String coverListData);

        void setResourceLocalPath(String localPath);

        void bindViews(PdfHandWritingView pdfHandView, ZoomPDFView pdfBackView);
    }

    public interface OnRecordStatusListener {
        void onStartRecord();

        void onStopRecord();
    }

    public interface OnStudentListChangedListener {
        void onOpenOrCloseStatusChange(boolean studentListOpen);
    }

    public interface IResponseMessageInterface {
        void showResponseMessageDialog(Context context, MessageType messageType, int objectId, String objectName);

        void getResponseMessageTemplateFromServer();
    }

    /**
     * The answer card module.
     */
    public interface IAnswerSheetInterface {
        void onEnterTask(String taskId);

        void showCreateAnswerCardView();

        void onDeleteAnswerCard(String answerCardId);

        void showEditView();

        void showStatisticsViewByClassData(String classId, Set<String> studentIds);

        void requestStateByTaskId(String taskId);

        /**
         * Two overloads share this name: one takes a card id, a set of student ids and a type, the
         * other a container, a task, a card id, a question count and a flag; the argument list
         * picks which runs.
         */
        void showStuAnswerCard(String answerCardId, Set<String> studentIds, int type);

        boolean hasChanged();

        void showStuAnswerCard(ViewGroup view, String taskId, String answerCardId, int quesNum, boolean isProblemCard);

        void stuAnswerCardStateChange();

        void submitAnswerSuccess(String taskId, String answerCardId, ViewGroup view);

        boolean isInit(String taskId);

        void clearStuAnswerCache(String taskUuid);

        void startFile(String taskId, OnAllTaskSuccess onAllTaskSuccess);

        void readyUp(String taskId, OnReadySaveListener onReadySaveListener);

        void showStudentAnswerPreLayout(ViewGroup container, String taskId);

        void getAnswerCardDetail(ViewGroup container, String taskId);

        void saveCardAnswer(String quesNum);

        void clearCache();

        void destroy(String pageId, int fileType);

        void init(String answerCardId, int answerCardSize, String pageId, int fileType);

        StudentAnswerHelper getStuAnswerHelper(String pageId);

        void initHandWritingObserver();
    }

    /**
     * The screen the answer card hands its handwriting layer to.
     */
    public interface IAnswerSheetObserver {
        void onBindHandWritingToolView(HandWritingView handWritingView);

        void onUnBindHandWritingToolView(HandWritingView handWritingView);
    }

    public interface IPdfEditModleChangeListener {
        void onEditModeChanged(boolean editMode);

        /**
         * Takes the same arguments as CoverDataManager.onCoverBlockChange, which treats a null
         * list as empty and passes a non-null block on with its index in that list.
         */
        void onCoverBlockChange(List<CoverBlock> coverBlockList, CoverBlock block);
    }

    public interface IScreenShotClickObserver {
        /**
         * The click hands over a second observer, whose onScreenShotView takes a View.
         */
        void onScreenShotClick(IScreenShotViewObserver observer);
    }

    public interface IScreenShotViewObserver {
        void onScreenShotView(View view);
    }
}
