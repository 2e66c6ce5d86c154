/*
 * Wraps a MicroRecordController set up for a PDF course. The constructor builds the controller and
 * installs one listener that shows and hides the shared progress dialog, adds the packed course to
 * ScreenRecordManager and runs a one-shot callback. The bind methods hand the controller's
 * listeners to the PDF and handwriting views, so their moves and strokes reach the recording;
 * updateStrokeFile and the clear and layer methods push actions in directly. startRecord and
 * stopRecord bracket a session and broadcast start and stop messages. The callback given to
 * stopRecord is kept until packing ends, on success or failure.
 */
package com.xh.pdf.manager;

import android.content.Context;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.microrecord.MicroRecordController;
import com.xh.microrecord.entity.PowerPointEntity;
import com.xh.microrecord.lisener.MicroRecordListener;
import com.xh.pdf.weiget.PdfHandWritingView;
import com.xh.pdf.weiget.ZoomPDFView;
import com.xh.recordscreen.ScreenRecordManager;

/**
 * Records the synced PDF screen as a course (sound, notes, scratch notes and the document's moves)
 * while the classroom's screen recording is on; the packed course goes to the screen records.
 */
public class MicroRecordManager {

    private final MicroRecordController controller;
    private boolean showProgressDialog = true;
    /**
     * Callback from the latest stopRecord, cleared before it runs so that each stop fires it at
     * most once.
     */
    private Runnable packageComplete;

    public MicroRecordManager(Context context, String taskId, String courseRootDir, String pdfNoteDir, String pdfPath) {
        controller = new MicroRecordController.Builder(context).setMicroRecordPath(courseRootDir).setCourseType("PDF").build();
        controller.setPowerPoint(new PowerPointEntity(pdfPath, pdfNoteDir, null));
        controller.setRecordListener(new MicroRecordListener() {
            @Override
            public void onPackageCourseStart() {
                // Only showing the dialog depends on this flag; both end paths hide the progress
                // whatever its value.
                if (showProgressDialog) {
                    CommonDialogHelper.getInstance().showProgress(false);
                }
            }

            @Override
            public void onPackageCourseComplete(String path, String courseId, long duration) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShortSafe("录屏已保存到本地！");
                ScreenRecordManager.getInstance().addRecordBean(path, duration);
                if (packageComplete != null) {
                    // Copied to a local and the field cleared before running, so a stopRecord
                    // called from inside the callback can store a new callback without it being
                    // wiped.
                    Runnable runnable = packageComplete;
                    packageComplete = null;
                    runnable.run();
                }
            }

            @Override
            public void onPackageCourseFail(String desc) {
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShortSafe(desc);
                if (packageComplete != null) {
                    Runnable runnable = packageComplete;
                    packageComplete = null;
                    runnable.run();
                }
            }
        });
    }

    public void setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
    }

    public void bindPdfView(ZoomPDFView pdfView) {
        pdfView.setRecordPdfListener(controller.obtainPdfListener());
    }

    public void binderHandWritingView(PdfHandWritingView view) {
        view.setHandWritingListener(controller.obtainHandWritingListener());
    }

    public void binderDraftHandWritingView(PdfHandWritingView view) {
        // Scratch notes go to the controller's minor listener, which keeps them apart from the
        // main notes bound by binderHandWritingView.
        view.setHandWritingListener(controller.obtainMinorHandWritingListener());
    }

    public void startRecord() {
        controller.startRecord();
        ContextMessage.sendMsg("ACTION_MICRO_RECORD_START", "");
        ToastUtils.showShortSafe("录屏功能已开启！");
    }

    public boolean isRecording() {
        return controller.isRecording();
    }

    /**
     * @param packageComplete run once the course is packed (may be null)
     */
    public void stopRecord(Runnable packageComplete) {
        // Stored before controller.stopRecord so it is already in place if the package callbacks
        // fire during that call; a second stop before packing ends replaces the first callback.
        this.packageComplete = packageComplete;
        controller.stopRecord();
        ContextMessage.sendMsg("ACTION_MICRO_RECORD_STOP", "");
    }

    /**
     * A page's notes as they now stand (file name "n.txt", scratch notes "draftn.txt").
     */
    public void updateStrokeFile(String strokes, String fileName) {
        // Both "draft12.txt" and "12.txt" reduce to "12" and go to page 12; a name that is still
        // not all digits, such as "notes.txt", goes to page 0.
        String page = fileName.replace("draft", "").replace(".txt", "");
        controller.createPowerPointStrokeAction(strokes, page.matches("\\d+") ? Integer.parseInt(page) : 0);
    }

    public void recordHandWritingViewClear() {
        // Records a clear through the same listener the bound view uses, as if the view itself had
        // reported it.
        controller.obtainHandWritingListener().onClear();
    }

    public void recordDraftHandWritingViewClear() {
        controller.obtainMinorHandWritingListener().onClear();
    }

    public void recordDraftHandWritingViewAction(boolean visible) {
        controller.obtainHandwritingLayerAction(visible);
    }
}
