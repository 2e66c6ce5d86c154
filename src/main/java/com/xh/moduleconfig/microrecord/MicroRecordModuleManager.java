/*
 * Holds one MicroRecordCourseManager, which init builds from a subject name, a store flag, a view
 * group and a pdf flag, and forwards every recording, display and dialog call to it. init must run
 * before any other instance method, because until then the field is null and each forwarder would
 * throw NullPointerException. Calling init again replaces the course manager, and nothing here
 * re-applies listeners or bound views to the new one.
 */
package com.xh.moduleconfig.microrecord;

import android.view.ViewGroup;

import com.xh.microrecord.manager.MicroRecordCourseManager;
import com.xh.microrecord.manager.TeaMicroRecordManager;
import com.xh.pdf.manager.PdfBridgeManager;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.ZoomPDFView;

/**
 * 描述：微课录制总管理器
 */
public class MicroRecordModuleManager {
    private static MicroRecordModuleManager microRecordModuleManager;
    private MicroRecordCourseManager microRecordCourseManager;
    /**
     * The method is already synchronized on the class, so the inner block on the same monitor
     * simply re-enters a lock the thread holds.
     */
    public static synchronized MicroRecordModuleManager getInstance(){
        if(microRecordModuleManager == null){
            synchronized (MicroRecordModuleManager.class){
                if (microRecordModuleManager == null) {
                    microRecordModuleManager = new MicroRecordModuleManager();
                }
            }
        }
        return microRecordModuleManager;
    }

    public void init(String subjectName,boolean isStoreNeed,ViewGroup svgViewGroup,boolean isPdf){
        microRecordCourseManager = new MicroRecordCourseManager(subjectName,isStoreNeed,svgViewGroup,isPdf);
    }

    /**
     * Adapts the pdf module's listener type to the record manager's listener type, forwarding
     * start and stop one to one; listener is only dereferenced when an event fires, so a null
     * listener fails at that point.
     */
    public void setOnRecordStatusListener(final PdfBridgeManager.OnRecordStatusListener listener){
        microRecordCourseManager.setOnRecordStatusListener(new TeaMicroRecordManager.OnRecordStatusListener() {
            @Override
            public void onStartRecord() {
                listener.onStartRecord();
            }

            @Override
            public void onStopRecord() {
                listener.onStopRecord();
            }
        });
    }

    public boolean isRecording() {
        return microRecordCourseManager.isRecording();
    }

    public void show(boolean show) {
        microRecordCourseManager.show(show);
    }

    public boolean isDeleted() {
        return microRecordCourseManager.isDeleted();
    }

    public boolean isShowingConfirmDialog() {
        return microRecordCourseManager.isShowingConfirmDialog();
    }

    public void setShowingConfirmDialog(boolean showingConfirmDialog) {
        microRecordCourseManager.setShowingConfirmDialog(showingConfirmDialog);
    }

    public boolean isEmpty() {
        return microRecordCourseManager.isEmpty();
    }

    public void stopRecord(boolean isNeedStoreLocal) {
        microRecordCourseManager.stopRecord(isNeedStoreLocal);
    }

    /**
     * The file path passes through unchanged to the course manager.
     */
    public void startRecord(String filePath) {
        microRecordCourseManager.startRecord(filePath);
    }

    public void setResourceLocalPath(String localPath){
        microRecordCourseManager.setResourceLocalPath(localPath);
    }

    public void bindViews(final PdfHandWritingView handWritingView, final ZoomPDFView renderView) {
        microRecordCourseManager.bindViews(handWritingView,renderView);
    }

    /**
     * The field is left set after destroy, so later calls still reach the same course manager
     * until init builds a new one.
     */
    public void onDestroy() {
        microRecordCourseManager.onDestroy();
    }

    public boolean isRecordPausing() {
        return microRecordCourseManager.isRecordPausing();
    }
}
